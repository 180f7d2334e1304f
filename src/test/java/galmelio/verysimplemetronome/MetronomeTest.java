/*
 * Drives the metronome through touches on its view and buttons, and checks the sound by capturing
 * every buffer written to an AudioTrack. The shadow AudioTrack hands each write to the listener,
 * which appends the 16-bit PCM bytes to pcm. clearAudio empties pcm right before an action, and
 * await then waits for enough samples and decodes them, so sample 0 is the first one written after
 * the clear.
 */
package galmelio.verysimplemetronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** Start / stop, tempo by dragging and by minus / plus, pitch. */
@RunWith(RobolectricTestRunner.class)
public class MetronomeTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MyMetronomeView view;
	private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, bytes, format) -> {
		// The listener runs on the writing thread, so pcm is locked here and in every reader.
		synchronized (pcm) {
			// The host's track never blocks: only the first second after a reset is kept.
			if (pcm.size() < 1 << 20) pcm.write(bytes, 0, bytes.length);
		}
	};

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = activity.myMetroView;
		// Robolectric's surface gives the draw thread no canvas: one frame is drawn as it would be.
		view.onDraw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		ShadowAudioTrack.addAudioDataListener(listener);
	}

	@After
	public void finish() {
		controller.pause().stop().destroy();
		ShadowAudioTrack.removeAudioDataListener(listener);
	}

	@Test
	public void startButtonPlaysClicksAndSwingsTheStickUntilTappedAgain() throws Exception {
		clearAudio();
		// A tap at the bottom centre, 1/16 of the height above the bottom edge, hits the start
		// control.
		tap(view, view.getWidth() / 2f, view.getHeight() - view.getHeight() / 16f);
		assertTrue(MainActivity.MY_STICK_CONTROLLER.running);
		assertTrue(view.running);
		// Three periods of 4800 samples are awaited. The checks below show the first click lasts
		// under 1000 samples, then silence follows, and the second period repeats the first
		// exactly.
		short[] samples = await(3 * 4800);
		Thread.sleep(20);
		assertTrue(MainActivity.MY_STICK_CONTROLLER.calcTotalProgress() > 0);
		// 131 ± 3 sign changes in the first 1000 samples pin the default tone.
		assertEquals(131, zeroCrossings(samples, 0, 1000), 3);
		for (int i = 1000; i < 4800; i++) {
			assertEquals(0, samples[i]);
		}
		for (int i = 0; i < 4800; i++) {
			assertEquals(samples[i], samples[4800 + i]);
		}

		tap(view, view.getWidth() / 2f, view.getHeight() - view.getHeight() / 16f);
		assertFalse(MainActivity.MY_STICK_CONTROLLER.running);
		assertFalse(view.running);
		// The sound thread must end on its own once stopped, and join waits at most 2 s for it.
		activity.threadSound.join(2000);
		assertFalse(activity.threadSound.isAlive());
	}

	@Test
	public void dragOnTheStickSetsTheTempoClampedAndRestartsTheMetronome() throws Exception {
		Rect stick = view.dstick.getBounds();
		float x = view.getWidth() / 2f;
		// The drag band runs from 1/8 to 7/8 of the stick's height, and its middle should give
		// about 130 bpm (±1).
		float halfway = stick.top + stick.height() * 0.125f + stick.height() * 0.75f / 2;
		touch(view, MotionEvent.ACTION_DOWN, x, stick.top);
		touch(view, MotionEvent.ACTION_MOVE, x, halfway);
		assertEquals(130, SharedPref.BPM, 1);
		assertEquals(SharedPref.BPM + " bpm", activity.txtBPM.getText().toString());
		assertTrue(view.dstick.isLevelChanging);
		touch(view, MotionEvent.ACTION_MOVE, x, -500);
		assertEquals(SharedPref.MIN_BPM, SharedPref.BPM);
		touch(view, MotionEvent.ACTION_MOVE, x, view.getHeight() * 3);
		assertEquals("250 bpm", activity.txtBPM.getText().toString());
		// The buffer is cleared just before release, since lifting the finger restarts the
		// metronome at the new tempo.
		clearAudio();
		touch(view, MotionEvent.ACTION_UP, x, view.getHeight() * 3);

		assertFalse(view.dstick.isLevelChanging);
		assertTrue(MainActivity.MY_STICK_CONTROLLER.running);
		// At 250 bpm the period is 1920 samples. Sample 1919 being 0 shows that each click ends
		// before the next one.
		short[] samples = await(3 * 1920);
		for (int i = 0; i < 1920; i++) {
			assertEquals(samples[i], samples[1920 + i]);
		}
		assertEquals(0, samples[1919]);
	}

	@Test
	public void minusAndPlusStepOnceATapRepeatWhenHeldAndStayInRange() throws Exception {
		press(activity.imgBtnPlus, 100);
		assertEquals(101, SharedPref.BPM);
		assertEquals("101 bpm", activity.txtBPM.getText().toString());
		assertTrue(MainActivity.MY_STICK_CONTROLLER.running);

		// Held for 900 ms, the minus button repeats, so the tempo drops by at least two.
		press(activity.imgBtnMinus, 900);
		assertTrue(SharedPref.BPM < 99);

		SharedPref.BPM = SharedPref.MAX_BPM;
		press(activity.imgBtnPlus, 100);
		assertEquals(SharedPref.MAX_BPM, SharedPref.BPM);
		SharedPref.BPM = SharedPref.MIN_BPM;
		press(activity.imgBtnMinus, 100);
		assertEquals(SharedPref.MIN_BPM, SharedPref.BPM);
	}

	@Test
	public void pitchDialogStoresTheNoteAndTheRunningClickTakesIt() throws Exception {
		activity.startMetro();
		// A tap 20 px in from the view's bottom-left corner opens the pitch dialog, which starts
		// on c.
		tap(view, view.getLeft() + 20, view.getHeight() - 20);
		DialogPitch dialog = (DialogPitch) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((RadioButton) dialog.findViewById(R.id.radio_c)).isChecked());

		dialog.findViewById(R.id.radio_a).performClick();
		// A radio click stores the note at once, before OK, and the running sound switches to it.
		assertEquals("a", SharedPref.PITCH);
		assertFalse(((RadioButton) dialog.findViewById(R.id.radio_c)).isChecked());
		short[] click = lastClick();
		assertEquals(220, zeroCrossings(click, 0, 1000), 3);

		dialog.findViewById(R.id.radio_x).performClick();
		click = lastClick();
		// Pitch x is no tone: its click never changes sign and holds 0.99 of full scale.
		assertEquals(0, zeroCrossings(click, 0, 1000));
		assertEquals((short) (0.99 * Short.MAX_VALUE), click[500]);

		dialog.findViewById(R.id.button_diaPitch_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("x", SharedPref.PITCH);
	}

	private void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	private void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void press(View button, long millis) throws InterruptedException {
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		Thread.sleep(millis);
		touch(button, MotionEvent.ACTION_UP, 10, 10);
		// After release, a short wait and idling the main looper run any repeat or update
		// callbacks posted while the button was held.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void clearAudio() {
		synchronized (pcm) {
			pcm.reset();
		}
	}

	/** A click written well after this call, when the tone has surely been rebuilt. */
	private short[] lastClick() throws InterruptedException {
		clearAudio();
		short[] samples = await(4 * Metronome.SAMPLE_RATE);
		int start = 3 * Metronome.SAMPLE_RATE;
		// First finds two zero samples in a row, which lie in the silence between clicks. Then it
		// finds the first nonzero sample after them, the start of the next click.
		while (samples[start] != 0 || samples[start + 1] != 0) {
			start++;
		}
		while (samples[start] == 0) {
			start++;
		}
		short[] click = new short[1000];
		System.arraycopy(samples, start - 1, click, 0, 1000);
		return click;
	}

	private short[] await(int count) throws InterruptedException {
		// Polls every 10 ms up to 500 times, about 5 s, before failing.
		for (int wait = 0; wait < 500; wait++) {
			synchronized (pcm) {
				if (pcm.size() >= 2 * count) {
					byte[] bytes = pcm.toByteArray();
					short[] samples = new short[count];
					for (int i = 0; i < count; i++) {
						// Samples are little-endian 16-bit: the low byte is masked to 0..255 and
						// the high byte keeps its sign. For example, bytes 0x00, 0xFF give -256.
						samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
					}
					return samples;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no audio written");
	}

	private static int zeroCrossings(short[] samples, int from, int to) {
		int crossings = 0;
		for (int i = from + 1; i < to; i++) {
			// Zero counts as positive, so 1, 0, -1 gives one crossing and 1, -1, 1 gives two.
			if ((samples[i - 1] < 0) != (samples[i] < 0)) crossings++;
		}
		return crossings;
	}
}
