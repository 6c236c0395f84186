/*
 * Reads single text settings from a content provider, one getter per setting. Each getter queries
 * a fixed URI whose final segment selects the setting, walks every returned row and returns the
 * "value" column. If the query yields a null cursor or no rows, the getter returns an empty
 * string.
 */
package com.landario.configs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class DsConfig {

	
	private static Uri DEVICE_SERVICE_CONTENT_URI = Uri.parse("content://com.landario.provider.settings/setting/5");
	/**
	 * Column read from each row; the same name serves all four settings.
	 */
	private static String VALUE = "value";
	
	public static String getDsServerIp(ContentResolver cr) {
		// Null projection, selection and sort order ask the provider for all its columns and rows
		// at this URI.
		Cursor cur = cr.query(	DEVICE_SERVICE_CONTENT_URI , null, null, null, null); 
		String strVal = "";
		if (cur != null) {   
		// Each row overwrites strVal, so with several rows the last one wins.
		while (cur.moveToNext()) {   
			strVal = 		cur.getString(cur.getColumnIndex(VALUE));
		}
		// The cursor is closed only when the query returned one, which is why this call sits
		// inside the null check.
		cur.close();
		}
		return strVal;
	}
	
	private static Uri HOME_GATEWAY_CONTENT_URI = Uri.parse("content://com.landario.provider.settings/setting/6");
	
	
	public static String getHomeGatewayIp(ContentResolver cr) {
		Cursor cur = cr.query(	HOME_GATEWAY_CONTENT_URI, null, null, null, null); 
		String strVal = "";
		if (cur != null) {   
		while (cur.moveToNext()) { 
			strVal = 		cur.getString(cur.getColumnIndex(VALUE));
		}
		cur.close();
		}
		return strVal;
	}
	
	
	private static Uri HOME_RESIDENCE_CONTENT_URI = Uri.parse("content://com.landario.provider.settings/setting/9");
	
	public static String getHomeResidence(ContentResolver cr) {
		Cursor cur = cr.query(	HOME_RESIDENCE_CONTENT_URI, null, null, null, null); 
		String strVal = "";
		if (cur != null) {   
		while (cur.moveToNext()) { 
			strVal = 		cur.getString(cur.getColumnIndex(VALUE));
		}
		cur.close();
		}
		return strVal;
	}
	
	
	private static Uri HOME_LOCALSERVER_CONTENT_URI = Uri.parse("content://com.landario.provider.settings/setting/1");
	
	
	/**
	 * Same read pattern as getDsServerIp; only the setting number at the end of the URI differs.
	 */
	public static String getHomeLocalServer(ContentResolver cr) {
		Cursor cur = cr.query(	HOME_LOCALSERVER_CONTENT_URI, null, null, null, null); 
		String strVal = "";
		if (cur != null) {   
		while (cur.moveToNext()) { 
			strVal = 		cur.getString(cur.getColumnIndex(VALUE));
		}
		cur.close();
		}
		return strVal;
	}
	
	
}
