/*
 * Checks that each DsConfig getter reads one settings row through the ContentResolver: row 5 for
 * the server address, 6 for the gateway, 9 for the residence and 1 for the local server.
 */
package com.landario.configs;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import com.landario.provider.settings.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DsConfigTest {

	@Test
	public void eachGetterReadsItsOwnRowAndEmptyWhenTheRowIsMissing() {
		Robolectric.setupContentProvider(SettingsProvider.class, SettingsProvider.AUTHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// No row has been inserted yet, so a missing row must come back as an empty string, not
		// null.
		assertEquals("", DsConfig.getDsServerIp(cr));

		// The four rows get different values, so a getter that read another getter's row would
		// fail the assertions below.
		SettingsProvider.put(cr, 5, "10.0.0.5");
		SettingsProvider.put(cr, 6, "10.0.0.6");
		SettingsProvider.put(cr, 9, "101-1203");
		SettingsProvider.put(cr, 1, "10.0.0.1");

		assertEquals("10.0.0.5", DsConfig.getDsServerIp(cr));
		assertEquals("10.0.0.6", DsConfig.getHomeGatewayIp(cr));
		assertEquals("101-1203", DsConfig.getHomeResidence(cr));
		assertEquals("10.0.0.1", DsConfig.getHomeLocalServer(cr));
	}
}
