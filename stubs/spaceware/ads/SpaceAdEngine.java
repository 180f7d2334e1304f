package spaceware.ads;

/*
 * Stand-in for the ad SDK's engine type, which can't be had here. An engine without network gives
 * no ad view.
 */

import android.content.Context;
import android.view.View;

public class SpaceAdEngine {
	int priority;

	public View createAdView(Context context) {
		return null;
	}
}
