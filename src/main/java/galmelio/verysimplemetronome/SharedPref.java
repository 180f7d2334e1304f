/*
 * Settings shared across the app as static fields. BPM, IS_PORTRAIT and PITCH are loaded from and
 * saved to the private "prefs" file, with defaults of 100 bpm, portrait and "c". COLOR, MAX_BPM
 * and MIN_BPM keep their coded values.
 */
package galmelio.verysimplemetronome;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
	protected static boolean IS_PORTRAIT = true;
	protected static int BPM, COLOR = 30, MAX_BPM = 250, MIN_BPM = 10;
	protected static String PITCH;
	
	public static void loadSharedPref(Context context) {
		SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		BPM = settings.getInt("bpm", 100);
		IS_PORTRAIT = settings.getBoolean("portrait", true);
		PITCH = settings.getString("pitch", "c");
	}
	
	public static void saveSharedPref(Context context) {
		SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("bpm",	BPM		);
		editor.putBoolean("portrait",	IS_PORTRAIT		);
		editor.putString("pitch",	PITCH		);
		// commit writes synchronously, so the caller waits until the values are stored.
		editor.commit();
	}
}
