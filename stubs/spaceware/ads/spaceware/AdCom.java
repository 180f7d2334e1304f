package spaceware.ads.spaceware;

/* Stand-in for the SDK's ad server connection, which can't be had here: it only keeps the address and never calls it. */
public class AdCom {
	private static String testServer;

	public static void setTestServer(String address) {
		testServer = address;
	}
}
