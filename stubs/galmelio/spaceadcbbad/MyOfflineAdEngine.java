package galmelio.spaceadcbbad;

/* Stand-in for the offline ad engine, which can't be had here: its house ad is one word in its font colour. */

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import spaceware.ads.SpaceAdEngine;

public class MyOfflineAdEngine extends SpaceAdEngine {
	private static int fontColor = Color.WHITE;

	public static void setFontColor(int color) {
		fontColor = color;
	}

	@Override
	public View createAdView(Context context) {
		TextView text = new TextView(context);
		text.setText("Metronome");
		text.setTextColor(fontColor);
		return text;
	}
}
