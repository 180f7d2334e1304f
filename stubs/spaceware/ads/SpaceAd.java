package spaceware.ads;

/* Stand-in for the ad SDK's ad, which can't be had here: the listener only receives it. */
public class SpaceAd {
}
