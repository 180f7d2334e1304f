/*
 * Builds the consent dialog from a ConsentManager's public fields. It chooses between
 * agree/disagree buttons and a single OK button, and shows the policy and hint texts on request.
 * Every button gets a listener that saves an answer, closes the dialog and, if allowed, calls the
 * manager's ad callback. isDialogActive is true from construction until the dialog stops.
 */
package galmelio.userconsentcbb;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import galmelio.userconsent.ConsentManager;

/**
 * Consent dialog. EU users at start must agree or disagree, everybody else only confirms with OK.
 */
public class MyConsentDialog extends Dialog {
	
	private ConsentManager consentManager;
	public boolean isDialogActive;
	
	public MyConsentDialog(ConsentManager consentManager) {
		super(consentManager.context);
		this.consentManager = consentManager;
		isDialogActive = true;
		
		// The content must be set before the findViewById calls below, which otherwise find no
		// views.
		setContentView(R.layout.consent_dialog);
		setTitle(R.string.app_name);
		
		// A German SIM at start gives true, but the same user reaching the dialog with showAsInfo
		// set sees only OK.
		boolean mustAccept = !consentManager.showAsInfo && consentManager.checkIfEuCountry();
		setVisible(R.id.txt_cd_euText, mustAccept);
		setVisible(R.id.linlay_cd_buttonsMustAccept, mustAccept);
		setVisible(R.id.linlay_cd_buttonOk, !mustAccept);
		setVisible(R.id.txt_cd_policy, consentManager.showPolicy);
		setVisible(R.id.txt_cd_policy_link, consentManager.showPolicy);
		setVisible(R.id.txt_cd_hint, consentManager.showHint);
		setVisible(R.id.txt_cd_hint_link, consentManager.showHint);
		
		findViewById(R.id.button_cd_agree).setOnClickListener(new AnswerListener(true));
		findViewById(R.id.button_cd_disagree).setOnClickListener(new AnswerListener(false));
		// OK saves the acceptance read at construction, so it keeps whatever was stored: false on
		// a first run, or true after an earlier agree.
		findViewById(R.id.button_cd_ok).setOnClickListener(new AnswerListener(consentManager.getIsPolicyAccepted()));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Lets owners see that this dialog has closed and a new one may be created.
		isDialogActive = false;
	}
	
	public void setTextPolicyLink(String link) {
		// The view links web addresses itself (autoLink).
		((TextView) findViewById(R.id.txt_cd_policy_link)).setText(link);
	}
	
	private void setVisible(int id, boolean visible) {
		findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Stores the answer, closes and shows the ad if it may be shown now.
	 */
	private class AnswerListener implements View.OnClickListener {
		private boolean policyAccepted;
		
		AnswerListener(boolean policyAccepted) {
			this.policyAccepted = policyAccepted;
		}
		
		@Override
		public void onClick(View v) {
			consentManager.saveAnswer(policyAccepted);
			dismiss();
			if(consentManager.checkIfAdMayBeShown()){
				consentManager.showTheAdNow();
			}
		}
	}
}
