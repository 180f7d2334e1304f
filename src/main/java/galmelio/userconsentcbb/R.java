package galmelio.userconsentcbb;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837531;
    }
    public static final class id {
        public static final int button_cd_agree = 2131427371;
        public static final int button_cd_disagree = 2131427370;
        public static final int button_cd_ok = 2131427373;
        public static final int linlay_cd_buttonOk = 2131427372;
        public static final int linlay_cd_buttonsMustAccept = 2131427369;
        public static final int rellay_cd_main = 2131427359;
        public static final int scrollView1 = 2131427360;
        public static final int txt_cd_euText = 2131427368;
        public static final int txt_cd_header = 2131427361;
        public static final int txt_cd_hint = 2131427366;
        public static final int txt_cd_hint_link = 2131427367;
        public static final int txt_cd_longText = 2131427363;
        public static final int txt_cd_policy = 2131427364;
        public static final int txt_cd_policy_link = 2131427365;
        public static final int txt_cd_shortText = 2131427362;
    }
    public static final class layout {
        public static final int consent_dialog = 2130903041;
    }
    public static final class string {
        public static final int app_name = 2131099683;
        public static final int button_agree = 2131099697;
        public static final int button_disagree = 2131099698;
        public static final int button_ok = 2131099699;
        public static final int eutext = 2131099692;
        public static final int header = 2131099689;
        public static final int hint = 2131099693;
        public static final int hint_link = 2131099694;
        public static final int longtext = 2131099691;
        public static final int policy = 2131099695;
        public static final int policy_link = 2131099696;
        public static final int shorttext = 2131099690;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131034117;
        public static final int AppTheme = 2131034118;
    }
}
