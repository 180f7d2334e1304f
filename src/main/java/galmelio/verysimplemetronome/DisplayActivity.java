/*
 * Base activity that holds the screen-on flag and a chosen portrait or landscape orientation, and
 * builds its layout only when the actual screen shape matches that choice. Subclasses set the two
 * layout ids and put their view setup in doCreateLayout. createLayout runs doCreateLayout and then
 * marks the layout as created. The two flags are static, so they are shared by every instance and
 * outlive a recreated activity.
 */
package galmelio.verysimplemetronome;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

public abstract class DisplayActivity extends Activity {

	protected int layoutIdPortrait;
	protected int layoutIdLandscape;
	protected static boolean layoutWasCreated;
	protected static boolean orientationDidChange;

	public void manageKeepScreenOn(boolean isKeepScreenOn) {
		if (isKeepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void manageScreenOrientation(boolean isPortrait) {

		// CHECK ORIENTATION CHANGE
		orientationDidChange = false;
		// On a mismatch only the orientation is requested and the layout stays unbuilt; it is set
		// and built on a later call, once width and height agree with the wanted orientation.
		if (checkIfPortrait() != isPortrait) {
			orientationDidChange = true;
			layoutWasCreated = false;
		}

		// MANAGE LAYOUT
		if (isPortrait) {
			if (orientationDidChange) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				if (!layoutWasCreated) {
					setContentView(layoutIdPortrait);
					createLayout();
				}
			}
		} else {
			if (orientationDidChange) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				if (!layoutWasCreated) {
					setContentView(layoutIdLandscape);
					createLayout();
				}
			}
		}
	}

	public boolean checkIfPortrait() {
		boolean is = true;
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		// A square screen counts as portrait.
		if (w > h) {
			is = false;
		}
		return is;
	}

	/**
	 * This method represents "onCreate" in an activity so it should be used instead of the activity's onCreate
	 */
	public void createLayout() {
		doCreateLayout();
		layoutWasCreated = true;
	}

	public abstract void doCreateLayout();
}
