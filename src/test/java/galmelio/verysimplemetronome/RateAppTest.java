/*
 * Checks the rating prompt across many app starts. Each start destroys the previous activity and
 * builds a new one over the same preferences. A prompt counts only if the latest AlertDialog is a
 * new object. Button clicks are followed by idling the main looper, since AlertDialog delivers
 * button presses through a handler message.
 */
package galmelio.verysimplemetronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate prompt and the store pages of the menu. */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {
	private ActivityController<MainActivity> controller;
	private AlertDialog lastPrompt;

	/** Starts the app; returns whether this start prompted for a rating. */
	private boolean startPrompts() {
		finish();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		boolean prompted = prompt != lastPrompt;
		lastPrompt = prompt;
		return prompted;
	}

	@After
	public void finish() {
		if (controller != null) controller.pause().stop().destroy();
		controller = null;
	}

	private String storePageStarted() {
		// Takes the next started intent off the shadow's queue, so each call checks the next store
		// page opened.
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void theTenthStartPromptsAndRatingOpensTheStorePageForGood() {
		for (int start = 1; start < 10; start++) {
			assertFalse(startPrompts());
		}
		// The tenth start reaches the threshold, because the count is 10 when the prompt is
		// checked.
		assertTrue(startPrompts());
		lastPrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Rating stores answered, so the ten starts after it never prompt.
		assertEquals("market://details?id=galmelio.verysimplemetronome", storePageStarted());

		for (int start = 0; start < 10; start++) {
			assertFalse(startPrompts());
		}
	}

	@Test
	public void puttingItOffPromptsAgainAfterTenMoreStarts() {
		for (int start = 1; start < 10; start++) {
			startPrompts();
		}
		assertTrue(startPrompts());
		// Later resets the count to 0, so starts 1 to 9 stay below 10 and the tenth prompts again.
		lastPrompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int start = 1; start < 10; start++) {
			assertFalse(startPrompts());
		}
		assertTrue(startPrompts());
	}

	@Test
	public void storeItemsOpenTheAppsPageAndTheMakersPage() {
		startPrompts();
		RoboMenu menu = new RoboMenu(controller.get());
		controller.get().onCreateOptionsMenu(menu);
		controller.get().onOptionsItemSelected(menu.findItem(R.id.menu_rateApp));
		assertEquals("market://details?id=galmelio.verysimplemetronome", storePageStarted());
		controller.get().onOptionsItemSelected(menu.findItem(R.id.menu_playStore));
		assertEquals("market://search?q=pub:galmelio", storePageStarted());
	}
}
