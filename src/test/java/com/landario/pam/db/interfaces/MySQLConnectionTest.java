/*
 * Checks MySQLConnection's queries against a small fixed set of rows. Before each test the
 * settings row 5 points at the local server and the test opens the connection. It turns autocommit
 * off, empties both tables and inserts two Light devices and two binary switches. Every query then
 * goes through that same held connection, so it sees the uncommitted rows. Implementing
 * PAMDBFieldContentKind lets LIGHT, SWITCH_BINARY and the other kind constants be used
 * unqualified.
 */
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

import com.landario.provider.settings.SettingsProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;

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
	/** Slots of light-1, stored as JSON text inside the device's object. */
	private static final String SLOTS = json("[{'subUuid': 'light-1-sw', 'type': 'switch', "
			+ "'sort': 'switch Binary', 'funcCommand': 'set'}, {'subUuid': 'light-1-dim', "
			+ "'type': 'dimmer', 'sort': 'switch Dimmer', 'funcCommand': 'command'}]");
	/**
	 * The slots go in twice. Once as the subDevice array, which getDeviceSortUUID is expected to
	 * read. Once as the quoted JSON text under 'subUuid', whose fuller entries (type, funcCommand)
	 * the mapping tests expect back.
	 */
	private static final String LIGHT_1 = json("{'landarioDevice': 'Light', 'rootDevice': 'Light', "
			+ "'rootUuid': 'light-1', 'subDevice': [{'subUuid': 'light-1-sw', 'sort': 'switch Binary'}, "
			+ "{'subUuid': 'light-1-dim', 'sort': 'switch Dimmer'}], 'subUuid': ")
			+ JSONObject.quote(SLOTS) + "}";
	/**
	 * Here subDevice is an array holding one object, while light-2-sw stores a plain object.
	 * stateOfASubDevice expects both shapes to give their fields.
	 */
	private static final String LIGHT_1_SWITCH = json("{'landarioDevice': 'Light', "
			+ "'subDevice': [{'value': 'on', 'scale': '1', 'precision': '0'}]}");

	private final MySQLConnection db = MySQLConnection.getInstance();
	private ContentResolver cr;

	@Before
	public void openThroughTheSettings() throws SQLException {
		Robolectric.setupContentProvider(SettingsProvider.class, SettingsProvider.AUTHORITY);
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		SettingsProvider.put(cr, 5, "127.0.0.1");
		Connection connection = db.getConnection(cr);
		// This must come before the DELETEs and inserts. With autocommit on, each of them would be
		// committed at once.
		connection.setAutoCommit(false);
		connection.createStatement().executeUpdate("DELETE FROM subDevice");
		connection.createStatement().executeUpdate("DELETE FROM rootDevice");

		// Device 2 gets an empty object, so the tests can check what a device with no slots gives.
		putDevice(1, LIGHT, "light-1", "Living room", LIGHT_1);
		putDevice(2, LIGHT, "light-2", "Kitchen", "{}");
		putSubDevice("light-1-sw", SWITCH_BINARY, LIGHT_1_SWITCH);
		putSubDevice("light-2-sw", SWITCH_BINARY, json("{'rootDevice': 'Light', 'subDevice': {'value': 'off'}}"));
	}

	@After
	public void closeAndRollBack() throws SQLException {
		db.close();
	}

	/**
	 * This test walks the connection lifecycle. Closing the raw Connection makes getDiconnected
	 * return 0, but getConnection keeps returning that same closed object. Only
	 * clearConnectionVariable or close makes the next call open a new one.
	 */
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
		SettingsProvider.put(cr, 5, "127.0.0.2");
		// A failed open must surface as an SQLException. The address is then set back, so that the
		// third connection and the close in @After work.
		try {
			db.getConnection(cr);
			fail("opened a server that is not there");
		} catch (SQLException expected) {
		}
		SettingsProvider.put(cr, 5, "127.0.0.1");
		Connection third = db.getConnection(cr);
		assertNotSame(second, third);
		assertFalse(third.isClosed());
	}

	/**
	 * Numbers and rootUuids come back in device-number order. A kind with no rows gives 0 and
	 * empty lists, not null.
	 */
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

	/**
	 * Both lookups return the stored deviceJson text exactly as inserted, still wrapped. An
	 * unknown number, or a rootUuid under the wrong kind, gives null.
	 */
	@Test
	public void deviceJson() {
		String stored = db.getDeviceProperty(LIGHT, 1);
		assertEquals(wrap(LIGHT_1), stored);
		assertEquals(stored, db.getDevicePropertybyRootUuid(LIGHT, "light-1"));
		assertNull(db.getDeviceProperty(LIGHT, 3));
		assertNull(db.getDevicePropertybyRootUuid(SMART_PLUG, "light-1"));

		assertEquals(Arrays.asList(map("deviceJson", stored, "deviceNumber", "1"),
				map("deviceJson", wrap("{}"), "deviceNumber", "2")), db.getAllDeviceInfo());
	}

	/**
	 * The index counts subDevice entries from 0. Index 1 is light-1-dim. Index 2 is past the two
	 * entries and gives null, as does any index on the missing device 3.
	 */
	@Test
	public void subDeviceSlots() {
		assertEquals(Arrays.asList(map("subUuid", "light-1-sw", "sort", SWITCH_BINARY),
				map("subUuid", "light-1-dim", "sort", SWITCH_MULTILEVEL)), db.getDeviceSortUUID(LIGHT, 1));
		assertTrue(db.getDeviceSortUUID(LIGHT, 2).isEmpty());

		assertEquals("light-1-dim", db.getDeviceSortUUID(LIGHT, 1, 1));
		assertNull(db.getDeviceSortUUID(LIGHT, 1, 2));
		// No device 3: nothing to parse.
		assertTrue(db.getDeviceSortUUID(LIGHT, 3).isEmpty());
		assertNull(db.getDeviceSortUUID(LIGHT, 3, 0));
	}

	/**
	 * For SWITCH_MULTILEVEL at index 1, getMappingInfo joins the device's landarioDevice and
	 * rootUuid with every field of the matching slot. getMappingInfoWithSort keys the kind as
	 * rootDevice instead. Asked for SWITCH_BINARY at index 1, where the slot is the dimmer, it
	 * adds no slot fields.
	 */
	@Test
	public void mappingOfASlot() {
		HashMap<String, String> slot = map("subUuid", "light-1-dim", "type", "dimmer", "sort",
				SWITCH_MULTILEVEL, "funcCommand", COMMAND);
		HashMap<String, String> mapping = map("landarioDevice", LIGHT, "rootUuid", "light-1");
		mapping.putAll(slot);
		assertEquals(mapping, db.getMappingInfo(LIGHT, 1, SWITCH_MULTILEVEL, 1));

		HashMap<String, String> withSort = map("rootDevice", LIGHT, "rootUuid", "light-1");
		assertEquals(withSort, db.getMappingInfoWithSort(LIGHT, 1, SWITCH_BINARY, 1));
		withSort.putAll(slot);
		assertEquals(withSort, db.getMappingInfoWithSort(LIGHT, 1, SWITCH_MULTILEVEL, 1));

		assertNull(db.getMappingInfo(LIGHT, 3, SWITCH_BINARY, 0));
		assertNull(db.getMappingInfoWithSort(LIGHT, 3, SWITCH_BINARY, 0));
	}

	/**
	 * The index comes back as a String. An unknown rootUuid gives null from one method but an
	 * empty map from the other.
	 */
	@Test
	public void indexOfADevice() {
		assertEquals("2", db.getDevcieIndex("light-2"));
		assertEquals(map("deviceNumber", "2", "nickName", "Kitchen"),
				db.getDeviceNickNameAndIndex("light-2"));

		assertNull(db.getDevcieIndex("unknown"));
		assertTrue(db.getDeviceNickNameAndIndex("unknown").isEmpty());
	}

	/**
	 * getRawSubJson returns the stored subJson unchanged, while getDeviceValue unpacks the state
	 * fields and gives an empty map for an unknown subUuid.
	 */
	@Test
	public void stateOfASubDevice() {
		assertEquals(map("value", "on", "scale", "1", "precision", "0"), db.getDeviceValue("light-1-sw"));
		assertEquals(map("value", "off"), db.getDeviceValue("light-2-sw"));
		assertTrue(db.getDeviceValue("unknown").isEmpty());

		assertEquals(wrap(LIGHT_1_SWITCH), db.getRawSubJson("light-1-sw"));
	}

	/**
	 * The update is not committed, yet both reads see "Hall" because they use the same connection.
	 * getAllDevice lists devices in rootUuid order.
	 */
	@Test
	public void nickNames() throws SQLException {
		assertTrue(db.updateDeviceNickName("light-1", "Hall"));
		assertEquals("Hall", db.getDeviceNickName("light-1"));
		assertEquals(Arrays.asList(map("rootUuid", "light-1", "nickName", "Hall"),
				map("rootUuid", "light-2", "nickName", "Kitchen")), db.getAllDevice());
	}

	/** Stores a device whose deviceJson wraps the given object as JSON text. */
	private void putDevice(int number, String kind, String rootUuid, String nickName,
			String object) throws SQLException {
		// Going through getConnectionVariable keeps these inserts inside the transaction opened in
		// @Before.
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

	/** JSON written with single quotes for readability. */
	private static String json(String singleQuoted) {
		// Every single quote becomes a double quote, so no value written this way can contain an
		// apostrophe.
		return singleQuoted.replace('\'', '"');
	}

	private static HashMap<String, String> map(String... keysAndValues) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Arguments are taken as key, value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static String wrap(String object) {
		// The object is stored as a quoted JSON string under "object", not as a nested object. For
		// example, wrap("{}") gives {"object": "{}"}. Since LIGHT_1 already holds SLOTS quoted
		// once, the slots end up quoted twice.
		return "{\"object\": " + JSONObject.quote(object) + "}";
	}
}
