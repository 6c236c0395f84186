/*
 * Runs the library the way a host app would, under Robolectric: it registers SettingsProvider,
 * gives settings row 5 the local server address, opens MySQLConnection's connection from that
 * setting, prints what two queries return and then closes the connection.
 */
package com.landario.example;

import android.content.ContentResolver;

import com.landario.pam.db.interfaces.MySQLConnection;
import com.landario.pam.db.interfaces.PAMDBFieldContentKind;
import com.landario.provider.settings.SettingsProvider;

import java.sql.SQLException;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example, run in a Robolectric application as the host app would run it: prints
 * every device with its nickname and index and the value of every switch. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpadExample {

	@Test
	public void printDevices() throws SQLException {
		Robolectric.setupContentProvider(SettingsProvider.class, SettingsProvider.AUTHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// MySQLConnection reads the database server address from row 5, so this row must be set
		// before getConnection.
		SettingsProvider.put(cr, 5, "127.0.0.1");

		MySQLConnection db = MySQLConnection.getInstance();
		db.getConnection(cr);
		for (HashMap<String, String> device : db.getAllDevice()) {
			String rootUuid = device.get("rootUuid");
			System.out.println("device " + rootUuid + " \"" + device.get("nickName") + "\" index "
					+ db.getDevcieIndex(rootUuid));
		}
		// Each subUuid found for the binary-switch sort is looked up again in getDeviceValue for
		// its "value" field.
		for (String subUuid : db.getAllSubUuidByDeivcieSort(PAMDBFieldContentKind.SWITCH_BINARY)) {
			System.out.println("switch " + subUuid + " value " + db.getDeviceValue(subUuid).get("value"));
		}
		// Close drops the held connection, so a later getConnection reads row 5 again and opens a
		// new one.
		db.close();
	}
}
