/*
 * Opens store pages by starting an ACTION_VIEW intent with a market URI from the caller's context.
 * It opens either the details page of a given package or a search for apps by the DEVELOPER
 * publisher.
 */
package galmelio.handy.playstore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens pages of the store app.
 */
public class PlayStore {
	public static final String DEVELOPER = "galmelio";
	
	public static void goToRateApp(Context context, String packageName) {
		openStore(context, "market://details?id=" + packageName);
	}
	
	public static void goToDeveloperPage(Context context) {
		openStore(context, "market://search?q=pub:" + DEVELOPER);
	}
	
	private static void openStore(Context context, String uri) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
