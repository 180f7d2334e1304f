/*
 * Checks the consent flow through whole app starts in Robolectric. The SIM country is set on the
 * shadow telephony service, and each start rebuilds MainActivity. A dialog counts only if it
 * differs from the last one seen. Ads are detected by the ad area's child count, so the tests
 * follow how the stored answer and the country decide whether the ad appears.
 */
package galmelio.verysimplemetronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import galmelio.userconsentcbb.MyConsentDialog;

/** The consent dialog, the privacy policy menu item, and when ads may show. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
	private ActivityController<MainActivity> controller;
	private Dialog lastDialog;

	/** Starts the app; returns the consent dialog that this start showed, or null. */
	private MyConsentDialog start() {
		// Destroys any previous activity first, so a test can call start repeatedly and each call
		// is a fresh launch over the same preferences.
		finish();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return shownDialog();
	}

	private MyConsentDialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This compares identity, so it returns null when no dialog was shown since the last
		// check, including when none was ever shown (both null).
		if (dialog == lastDialog) return null;
		lastDialog = dialog;
		return (MyConsentDialog) dialog;
	}

	@After
	public void finish() {
		if (controller != null) controller.pause().stop().destroy();
		controller = null;
	}

	private boolean adShown() {
		// The ad area holds the ImageView of the layout and, once displayed, the ad.
		return ((LinearLayout) controller.get().findViewById(R.id.linLay_ad)).getChildCount() > 1;
	}

	private static boolean shows(Dialog dialog, int id) {
		return dialog.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void setSimCountry(String country) {
		TelephonyManager telmanager = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telmanager).setSimCountryIso(country);
	}

	@Test
	public void outsideTheEuTheFirstStartAsksWithOkAndTheAdFollowsIt() {
		setSimCountry("us");
		MyConsentDialog dialog = start();
		assertTrue(dialog.isShowing());
		assertTrue(shows(dialog, galmelio.userconsentcbb.R.id.linlay_cd_buttonOk));
		assertFalse(shows(dialog, galmelio.userconsentcbb.R.id.linlay_cd_buttonsMustAccept));
		assertEquals("https://example.com/privacy", ((TextView) dialog.findViewById(galmelio.userconsentcbb.R.id.txt_cd_policy_link)).getText().toString());
		// No ad yet, because outside the EU the first run blocks ads until the dialog is answered.
		assertFalse(adShown());

		dialog.findViewById(galmelio.userconsentcbb.R.id.button_cd_ok).performClick();
		assertFalse(dialog.isShowing());
		// Dismissing stops the dialog, and its onStop clears isDialogActive.
		assertFalse(dialog.isDialogActive);
		assertTrue(adShown());

		// The first run has ended, so no dialog appears and the ad shows on its own.
		assertNull(start());
		assertTrue(adShown());
	}

	@Test
	public void inTheEuDisagreeingShowsNoAdAndAsksAgainAgreeingShowsItAtOnce() {
		setSimCountry("de");
		MyConsentDialog dialog = start();
		assertTrue(shows(dialog, galmelio.userconsentcbb.R.id.linlay_cd_buttonsMustAccept));
		assertTrue(shows(dialog, galmelio.userconsentcbb.R.id.txt_cd_euText));
		assertFalse(shows(dialog, galmelio.userconsentcbb.R.id.linlay_cd_buttonOk));
		dialog.findViewById(galmelio.userconsentcbb.R.id.button_cd_disagree).performClick();
		assertFalse(dialog.isShowing());
		// Disagreeing stores policyAccepted false, which keeps ads off in the EU.
		assertFalse(adShown());

		// The stored refusal makes the next start show the dialog again.
		dialog = start();
		assertFalse(adShown());
		dialog.findViewById(galmelio.userconsentcbb.R.id.button_cd_agree).performClick();
		// Agreeing shows the ad at once, from the dialog's listener, without a new start.
		assertTrue(adShown());

		assertNull(start());
		assertTrue(adShown());
	}

	@Test
	public void privacyPolicyItemShowsTheDialogAsInfoEvenAfterAcceptance() {
		setSimCountry("de");
		start().findViewById(galmelio.userconsentcbb.R.id.button_cd_agree).performClick();
		RoboMenu menu = new RoboMenu(controller.get());
		controller.get().onCreateOptionsMenu(menu);
		// The menu is built on a RoboMenu and the item is selected directly, as a tap on it would
		// be.
		controller.get().onOptionsItemSelected(menu.findItem(R.id.menu_policy));

		MyConsentDialog dialog = shownDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shows(dialog, galmelio.userconsentcbb.R.id.linlay_cd_buttonOk));
		assertFalse(shows(dialog, galmelio.userconsentcbb.R.id.linlay_cd_buttonsMustAccept));
	}
}
