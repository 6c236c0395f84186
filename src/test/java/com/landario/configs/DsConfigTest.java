package com.landario.configs;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;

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
		assertEquals("", DsConfig.getDsServerIp(cr));

		put(cr, 5, "10.0.0.5");
		put(cr, 6, "10.0.0.6");
		put(cr, 9, "101-1203");
		put(cr, 1, "10.0.0.1");

		assertEquals("10.0.0.5", DsConfig.getDsServerIp(cr));
		assertEquals("10.0.0.6", DsConfig.getHomeGatewayIp(cr));
		assertEquals("101-1203", DsConfig.getHomeResidence(cr));
		assertEquals("10.0.0.1", DsConfig.getHomeLocalServer(cr));
	}

	private static void put(ContentResolver cr, int row, String value) {
		ContentValues values = new ContentValues();
		values.put(SettingsProvider.VALUE, value);
		cr.insert(SettingsProvider.settingUri(row), values);
	}
}
