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
import java.sql.SQLException;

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
public class MySQLConnectionTest {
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

	private void setServer(String address) {
		ContentValues server = new ContentValues();
		server.put(SettingsProvider.VALUE, address);
		cr.insert(SettingsProvider.settingUri(5), server);
	}
}
