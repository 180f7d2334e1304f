package spaceware.ads.spaceware;

/* Stand-in for the SDK's own online engine, which can't be had here: it gives no ad. */

import spaceware.ads.SpaceAdEngine;

public class SpacewareAdEngine extends SpaceAdEngine {
}
