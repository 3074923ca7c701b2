/*
 * Holds app-wide settings read by other classes: the stats server address and script names that
 * HighScoreActivity joins into request URLs, the ad switches and unit id used by AdHelper, a local
 * high score name prefix, and three RGB colours.
 */
package ch.welvebex.mentalarithmetic;

import android.graphics.Color;

public class DevConstants
{	
	public final static String PackageName = "ch.welvebex.mentalarithmetic";
    public final static String ApiVersion = "100";
	public final static String HostName = "http://stats.example";
	/**
	 * Built once at class load, e.g. HostName + "/v100/".
	 */
	public final static String BaseUrl = HostName + "/v" + ApiVersion + "/";
	public final static String PostSingleplayerStatsScript = "postsingleplayerstats.php";
	public final static String GetSingleplayerStatsScript = "getsingleplayerstats.php";
	public static boolean DisableAds = false;
	public static boolean DevMode =  false;
	public static String AdMobId = "ADMOB_AD_UNIT_ID";
	public static String LocalHighScoreName = "highscore_";
	public static int Green = Color.rgb(193, 255, 193);
	public static int Gray = Color.rgb(211, 211, 211);
	public static int Red = Color.rgb(205, 38, 38);
}
