/*
 * Drives a rating prompt from two values in the "rateapp" preferences: a start count that
 * countOnCreatForRateDialog raises by one per call, and an answered flag. manageRateDialog reads
 * both, so the count must be raised first on each start for the threshold to be reached on that
 * start. It then shows an AlertDialog whose rate button also opens the store page through
 * PlayStore.
 */
package galmelio.handy.rateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import galmelio.handy.playstore.PlayStore;
import galmelio.verysimplemetronome.R;

/**
 * Counts the app's starts and, from a given count on, asks the user to rate the app until the
 * user rates it.
 */
public class ManageRateApp {
	
	public static void countOnCreatForRateDialog(Context context) {
		SharedPreferences settings = context.getSharedPreferences("rateapp", Context.MODE_PRIVATE);
		// A missing key counts as 0, so the first call stores 1. commit writes synchronously, so
		// the new count is stored before manageRateDialog reads it.
		settings.edit().putInt("starts", settings.getInt("starts", 0) + 1).commit();
	}
	
	/**
	 * Later starts the count again. Never (rating too) ends the prompting for good.
	 */
	public static void manageRateDialog(final Activity activity, final String packageName, int startsBeforePrompt, boolean showLaterButton, boolean showNeverButton) {
		final SharedPreferences settings = activity.getSharedPreferences("rateapp", Context.MODE_PRIVATE);
		if(settings.getBoolean("answered", false) || settings.getInt("starts", 0) < startsBeforePrompt || activity.isFinishing()){
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.rateApp_title);
		builder.setMessage(R.string.rateApp_text);
		builder.setPositiveButton(R.string.rateApp_rate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				settings.edit().putBoolean("answered", true).commit();
				PlayStore.goToRateApp(activity, packageName);
			}
		});
		if(showLaterButton){
			builder.setNegativeButton(R.string.rateApp_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					settings.edit().putInt("starts", 0).commit();
				}
			});
		}
		if(showNeverButton){
			builder.setNeutralButton(R.string.rateApp_never, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					settings.edit().putBoolean("answered", true).commit();
				}
			});
		}
		// Closing the dialog without pressing a button changes neither key, so the next start
		// prompts again.
		builder.show();
	}
}
