/*
 * Runs the app once with native graphics and renders the whole window into a bitmap. It adds one
 * frame of the metronome view, saves the result as a PNG and prints the tempo text.
 */
package galmelio.verysimplemetronome;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, the host of this build: `mvn -q test -Dtest=Start`.
 * Writes the screen to target/screen.png and prints the tempo shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		// Robolectric's surface gives the draw thread no canvas, so one frame is drawn here as it would.
		int[] xy = new int[2];
		activity.myMetroView.getLocationInWindow(xy);
		// Moving the canvas to the view's window position and clipping to its size makes onDraw
		// paint exactly over the view's area. The black fill first covers what the window pass
		// drew there.
		canvas.translate(xy[0], xy[1]);
		canvas.clipRect(0, 0, activity.myMetroView.getWidth(), activity.myMetroView.getHeight());
		canvas.drawColor(Color.BLACK);
		activity.myMetroView.onDraw(canvas);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality 100 is ignored, and the target folder must already
			// exist.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Shown: " + activity.txtBPM.getText() + " (screen in target/screen.png)");
	}
}
