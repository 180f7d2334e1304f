package spaceware.ads;

/*
 * Stand-in for the SpaceAds ad SDK, which can't be had here. It reaches no network: displayAd asks
 * the registered engines in their order for a placeholder view and puts the first one into the
 * given layout of the activity that init was called with.
 */

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SpaceAds {
	public static SpaceAds instance;

	public Config config = new Config();

	private Activity activity;
	private SpaceAdListener listener;
	private View adView;

	public static void init(Context context, boolean testMode) {
		instance = new SpaceAds();
		instance.activity = (Activity) context;
	}

	public void setAdListener(SpaceAdListener listener) {
		this.listener = listener;
	}

	public void displayAd(int layoutId) {
		removeAdView();
		SpaceAd ad = new SpaceAd();
		for (SpaceAdEngine engine : config.getEngines()) {
			adView = engine.createAdView(activity);
			if (adView != null) {
				((ViewGroup) activity.findViewById(layoutId)).addView(adView);
				if (listener != null) listener.onSuccess(ad);
				return;
			}
		}
		if (listener != null) listener.onFail(ad, true);
	}

	public void dispose() {
		removeAdView();
		instance = null;
	}

	private void removeAdView() {
		if (adView != null && adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		adView = null;
	}

	public static class Config {
		private ArrayList<SpaceAdEngine> engines = new ArrayList<SpaceAdEngine>();
		private String publisher;

		public void setPublisher(String publisher) {
			this.publisher = publisher;
		}

		public ArrayList<SpaceAdEngine> getEngines() {
			return engines;
		}

		public void registerEngine(SpaceAdEngine engine, int priority) {
			engine.priority = priority;
			engines.add(engine);
		}

		public void applyAdOrder() {
			Collections.sort(engines, new Comparator<SpaceAdEngine>() {
				@Override
				public int compare(SpaceAdEngine a, SpaceAdEngine b) {
					return a.priority - b.priority;
				}
			});
		}
	}

	public interface SpaceAdListener {
		void onSuccess(SpaceAd ad);

		void onFail(SpaceAd ad, boolean failedTotally);
	}
}
