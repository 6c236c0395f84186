package com.landario.pam.db.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.landario.provider.settings.SettingsProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import org.codehaus.jettison.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs against the MariaDB server of db/start-mariadb.sh, found through settings row 5. Each test
 * empties the tables and puts in its own rows inside a transaction that closing rolls back.
 */
@RunWith(RobolectricTestRunner.class)
public class MySQLConnectionTest implements PAMDBFieldContentKind {
	private final MySQLConnection db = MySQLConnection.getInstance();
	private ContentResolver cr;

	@Before
	public void openThroughTheSettings() throws SQLException {
		Robolectric.setupContentProvider(SettingsProvider.class, SettingsProvider.AUTHORITY);
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		setServer("127.0.0.1");
		Connection connection = db.getConnection(cr);
		connection.setAutoCommit(false);
		connection.createStatement().executeUpdate("DELETE FROM subDevice");
		connection.createStatement().executeUpdate("DELETE FROM rootDevice");

		putDevice(1, LIGHT, "light-1", "Living room", "{}");
		putDevice(2, LIGHT, "light-2", "Kitchen", "{}");
		putSubDevice("light-1-sw", SWITCH_BINARY, "{}");
		putSubDevice("light-2-sw", SWITCH_BINARY, "{}");
	}

	@After
	public void closeAndRollBack() throws SQLException {
		db.close();
	}

	@Test
	public void connectionIsKeptUntilClosedOrClearedThenOpensAnew() throws SQLException {
		Connection first = db.getConnection(cr);
		assertSame(first, db.getConnectionVariable());
		assertEquals(1, db.getDiconnected());
		assertNotNull(db.getClientInfor());

		first.close();
		assertEquals(0, db.getDiconnected());
		assertSame(first, db.getConnection(cr));
		db.clearConnectionVariable();
		Connection second = db.getConnection(cr);
		assertNotSame(first, second);
		assertEquals(1, db.getDiconnected());

		assertTrue(db.close());
		assertTrue(second.isClosed());
		assertNull(db.getConnectionVariable());
		// The next opening reads the server from the settings again: nothing listens on 127.0.0.2.
		setServer("127.0.0.2");
		try {
			db.getConnection(cr);
			fail("opened a server that is not there");
		} catch (SQLException expected) {
		}
		setServer("127.0.0.1");
		Connection third = db.getConnection(cr);
		assertNotSame(second, third);
		assertFalse(third.isClosed());
	}

	@Test
	public void rootDevicesOfAKind() {
		assertEquals(2, db.getDeviceCount(LIGHT));
		assertEquals(Arrays.asList(1, 2), db.getRootDeviceNumbers(LIGHT));
		assertEquals(Arrays.asList("light-1", "light-2"), db.getRootDeviceRootUuid(LIGHT));

		assertEquals(0, db.getDeviceCount(SMART_PLUG));
		assertTrue(db.getRootDeviceNumbers(SMART_PLUG).isEmpty());
		assertTrue(db.getRootDeviceRootUuid(SMART_PLUG).isEmpty());
	}

	@Test
	public void subDevicesOfASort() {
		assertEquals(2, db.getSubDeviceCount(SWITCH_BINARY));
		assertEquals(Arrays.asList("light-1-sw", "light-2-sw"),
				db.getAllSubUuidByDeivcieSort(SWITCH_BINARY));

		assertEquals(0, db.getSubDeviceCount(ELECTRIC_METER));
		assertTrue(db.getAllSubUuidByDeivcieSort(ELECTRIC_METER).isEmpty());
	}

	/** Stores a device whose deviceJson wraps the given object as JSON text. */
	private void putDevice(int number, String kind, String rootUuid, String nickName,
			String object) throws SQLException {
		PreparedStatement insert = db.getConnectionVariable().prepareStatement("INSERT INTO "
				+ "rootDevice (deviceNumber, rootDevice, rootUuid, nickName, deviceJson) VALUES (?, ?, ?, ?, ?)");
		insert.setInt(1, number);
		insert.setString(2, kind);
		insert.setString(3, rootUuid);
		insert.setString(4, nickName);
		insert.setString(5, wrap(object));
		insert.executeUpdate();
	}

	private void putSubDevice(String subUuid, String sort, String object) throws SQLException {
		PreparedStatement insert = db.getConnectionVariable().prepareStatement(
				"INSERT INTO subDevice (subUuid, sort, subJson) VALUES (?, ?, ?)");
		insert.setString(1, subUuid);
		insert.setString(2, sort);
		insert.setString(3, wrap(object));
		insert.executeUpdate();
	}

	private static String wrap(String object) {
		return "{\"object\": " + JSONObject.quote(object) + "}";
	}

	private void setServer(String address) {
		ContentValues server = new ContentValues();
		server.put(SettingsProvider.VALUE, address);
		cr.insert(SettingsProvider.settingUri(5), server);
	}
}
