package spaceware.ads.admob;

/* Stand-in for the SDK's AdMob engine, which can't be had here: it keeps its unit id and gives no ad. */

import spaceware.ads.SpaceAdEngine;

public class AdmobEngine extends SpaceAdEngine {
	private String adUnitId;

	public AdmobEngine(String adUnitId) {
		this.adUnitId = adUnitId;
	}
}
