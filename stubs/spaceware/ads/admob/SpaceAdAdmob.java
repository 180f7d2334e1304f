package spaceware.ads.admob;

/* Stand-in for the SDK's AdMob settings, which can't be had here. */
public class SpaceAdAdmob {
	public static boolean useSmartBanner;
}
