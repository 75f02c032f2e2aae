/*
 * Writes verbose log lines under one fixed tag; the two-argument form logs only when its tag is
 * "/debug/".
 */
package cn.solrelin.checkversion.util;

import android.util.Log;

public class VerLog {
	
	public final static String LOG_TAG = "SOLRELIN_VERSION";
	
	public static void v(String tag, String msg) {
		if (tag.equals("/debug/")) {
			Log.v(LOG_TAG, msg);
		}
	}
	
	public static void v(String msg) {
		Log.v(LOG_TAG, msg);
	}
}
