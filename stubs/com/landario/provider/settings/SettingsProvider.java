/*
 * Stand-in for the settings provider of another app, authority com.landario.provider.settings,
 * which DsConfig reads. Not the real provider: it keeps the value inserted for each row
 * content://com.landario.provider.settings/setting/N and answers a query of that row with it, in
 * the one column "value". Compiled only with the tests and the example.
 */
package com.landario.provider.settings;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;

public class SettingsProvider extends ContentProvider {
	public static final String AUTHORITY = "com.landario.provider.settings";
	public static final String VALUE = "value";

	private final HashMap<String, String> values = new HashMap<String, String>();

	/** Gives settings row N the value, as the other app would. */
	public static void put(ContentResolver cr, int row, String value) {
		ContentValues values = new ContentValues();
		values.put(VALUE, value);
		cr.insert(Uri.parse("content://" + AUTHORITY + "/setting/" + row), values);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { VALUE });
		String value = values.get(uri.getPath());
		if (value != null) {
			cursor.addRow(new Object[] { value });
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		values.put(uri.getPath(), contentValues.getAsString(VALUE));
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("not used by DsConfig");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("not used by DsConfig");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
