/*
 * Exercises MainActivity through Robolectric's ActivityController, where a start runs the full
 * create-to-resume sequence. Each test drives menus, rotation, lifecycle steps or a simulated
 * call, then reads the activity's fields, window flags and the static SharedPref values.
 */
package galmelio.verysimplemetronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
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

import galmelio.spaceadcbbad.MyOfflineAdEngine;
import spaceware.ads.SpaceAds;
import spaceware.ads.admob.AdmobEngine;
import spaceware.ads.spaceware.SpacewareAdEngine;

/** Start, orientation, settings, incoming call, ads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	@After
	public void finish() {
		// Runs pause, stop and destroy in that order, so a test that leaves the activity paused
		// must resume it first.
		if (controller != null) controller.pause().stop().destroy();
		controller = null;
	}

	@Test
	public void freshStartShowsTheTempoTheMetronomeViewAndKeepsTheScreenOn() {
		MainActivity activity = start();
		assertEquals("100 bpm", activity.txtBPM.getText().toString());
		assertSame(activity.relLayMyView, activity.myMetroView.getParent());
		assertTrue(activity.myMetroView.getHeight() > 0);
		assertEquals(View.VISIBLE, activity.imgBtnMinus.getVisibility());
		assertEquals(View.VISIBLE, activity.imgBtnPlus.getVisibility());
		assertNotNull(activity.findViewById(R.id.linLay_ad));
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		TelephonyManager telmanager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The activity has registered a MyPhoneListener with the telephony service on start.
		assertTrue(shadowOf(telmanager).getListener() instanceof MyPhoneListener);
	}

	@Test
	public void orientationItemNamesTheOtherOneAndTheRebuiltActivityKeepsIt() {
		MainActivity activity = start();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// In portrait the item names the orientation it would switch to.
		assertEquals("Landscape", menu.findItem(R.id.menu_settings).getTitle().toString());
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		// The host turns the display and rebuilds the activity, as a device does.
		RuntimeEnvironment.setQualifiers("+land");
		// recreate runs the destroy and rebuild that a configuration change causes, so the new
		// instance must read the orientation back from SharedPref.
		controller.recreate();
		activity = controller.get();
		assertFalse(SharedPref.IS_PORTRAIT);
		assertTrue(activity.myMetroView.getWidth() > activity.myMetroView.getHeight());
		menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Portrait", menu.findItem(R.id.menu_settings).getTitle().toString());
	}

	@Test
	public void tempoPitchAndOrientationSurviveAPauseAndANewStart() {
		start();
		SharedPref.BPM = 123;
		SharedPref.PITCH = "e";
		SharedPref.IS_PORTRAIT = false;
		// Finishing pauses the activity. The values are then overwritten, so the next start can
		// only get them back from storage.
		finish();
		SharedPref.BPM = 0;
		SharedPref.PITCH = null;
		SharedPref.IS_PORTRAIT = true;

		MainActivity activity = start();
		assertEquals(123, SharedPref.BPM);
		assertEquals("e", SharedPref.PITCH);
		assertFalse(SharedPref.IS_PORTRAIT);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		RuntimeEnvironment.setQualifiers("+land");
		controller.recreate();
		assertEquals("123 bpm", controller.get().txtBPM.getText().toString());
	}

	@Test
	public void pausingDuringACallStopsTheMetronomeAndOtherwiseNot() {
		MainActivity activity = start();
		activity.startMetro();
		controller.pause().resume();
		assertTrue(MainActivity.MY_STICK_CONTROLLER.running);

		TelephonyManager telmanager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The phone is set ringing with a caller number. The pause that follows sees this call
		// state and stops both the stick controller and the view.
		shadowOf(telmanager).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
		controller.pause();
		assertFalse(MainActivity.MY_STICK_CONTROLLER.running);
		assertFalse(activity.myMetroView.running);
		// Resumed again so that finish can run pause, stop and destroy from a resumed activity.
		controller.resume();
	}

	@Test
	public void adEnginesInOrderFillTheAdAreaInTheThemeColourUntilDestroyed() {
		MainActivity activity = start();
		// Answering the start's consent dialog with OK lets the ad be displayed.
		ShadowDialog.getLatestDialog().findViewById(galmelio.userconsentcbb.R.id.button_cd_ok).performClick();

		assertEquals(MyOfflineAdEngine.class, SpaceAds.instance.config.getEngines().get(0).getClass());
		assertEquals(SpacewareAdEngine.class, SpaceAds.instance.config.getEngines().get(1).getClass());
		// Engines are checked by position, so this pins the order in which the ad SDK tries them.
		assertEquals(AdmobEngine.class, SpaceAds.instance.config.getEngines().get(2).getClass());
		LinearLayout adArea = activity.findViewById(R.id.linLay_ad);
		TextView ad = (TextView) adArea.getChildAt(adArea.getChildCount() - 1);
		// The ad is the area's last child. Its text colour is the hue SharedPref.COLOR at
		// saturation 0.75 and full value.
		assertEquals(Color.HSVToColor(new float[]{SharedPref.COLOR, 0.75f, 1f}), ad.getCurrentTextColor());

		finish();
		assertNull(ad.getParent());
		// Destroying the activity removes the ad view and disposes the SDK, which clears its
		// static instance.
		assertNull(SpaceAds.instance);
	}
}
