/*
 * Records the consent dialog's outcome in the "consent" preferences as a first-run flag and an
 * accepted flag. From these and the user's country it decides whether ads may be shown. The owner
 * sets the dialog options as public fields, and the dialog reads them when it is built. The dialog
 * calls saveAnswer and then, if checkIfAdMayBeShown allows it, showTheAdNow.
 */
package galmelio.userconsent;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Keeps what the user answered to the consent dialog and decides whether ads may be shown.
 * Override showTheAdNow to display the ad once the user has agreed.
 */
public class ConsentManager {
	// ISO codes of the EU's member states
	private static final List<String> EU_COUNTRIES = Arrays.asList("at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se");
	
	public Context context;
	
	private SharedPreferences settings;
	public boolean showAsInfo, showPolicy, showHint, showDialogAtStartIfNoEuUser;
	
	public ConsentManager(Context context) {
		this.context = context;
		settings = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}
	
	/**
	 * Called after the user agreed in the dialog.
	 */
	public void showTheAdNow() {
	}
	
	/**
	 * As info the dialog only informs and offers OK. showPolicy and showHint show their text and link.
	 */
	public void prepareConsentDialogStuff(boolean showAsInfo, boolean showPolicy, boolean showHint) {
		this.showAsInfo = showAsInfo;
		this.showPolicy = showPolicy;
		this.showHint = showHint;
	}
	
	public void setShowDialogAtStartIfNoEuUser(boolean showDialogAtStartIfNoEuUser) {
		this.showDialogAtStartIfNoEuUser = showDialogAtStartIfNoEuUser;
	}
	
	/**
	 * The country of the SIM, else of the network, else of the locale.
	 */
	public boolean checkIfEuCountry() {
		TelephonyManager telmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = telmanager.getSimCountryIso();
		if(country == null || country.isEmpty()){
			country = telmanager.getNetworkCountryIso();
		}
		if(country == null || country.isEmpty()){
			// If the locale has no country either, the empty code matches no entry and counts as
			// outside the EU.
			country = Locale.getDefault().getCountry();
		}
		// Locale.ROOT keeps the lower-casing independent of the device language, so "DE" always
		// becomes "de" and matches.
		return EU_COUNTRIES.contains(country.toLowerCase(Locale.ROOT));
	}
	
	public boolean getIsFirstRun() {
		return settings.getBoolean("firstRun", true);
	}
	
	public boolean getIsPolicyAccepted() {
		return settings.getBoolean("policyAccepted", false);
	}
	
	/**
	 * Ends the first run and stores whether the policy is accepted.
	 */
	public void saveAnswer(boolean policyAccepted) {
		// Both keys go in one commit, so firstRun never ends without the answer stored alongside
		// it.
		settings.edit().putBoolean("firstRun", false).putBoolean("policyAccepted", policyAccepted).commit();
	}
	
	/**
	 * EU users must have accepted. Others must have answered the dialog at start, if it is shown to them.
	 */
	public boolean checkIfAdMayBeShown() {
		if(checkIfEuCountry()){
			return getIsPolicyAccepted();
		}
		// Outside the EU with the start dialog on, the first run gives !true || !true = false.
		// Once any answer is saved, firstRun is false and ads are allowed.
		return !showDialogAtStartIfNoEuUser || !getIsFirstRun();
	}
}
