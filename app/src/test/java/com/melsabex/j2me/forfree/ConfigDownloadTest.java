/*
 * Checks that a config download fills the service list, hosts and SMS settings from
 * GatewayServer's config, and that the result is written to the record store. It then starts the
 * splash again with auto config on. The config screen must finish its download and stay current.
 */
package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ConfigDownloadTest {

	@Test
	public void downloadedConfigFillsTheListAndIsSaved() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		AppConfig config = AppConfig.getInstance();
		assertEquals(3, list.size());
		assertEquals("Viettel", list.getString(0));
		assertEquals("Vinaphone", list.getString(2));
		assertEquals(2, config.getHosts().size());
		assertEquals("http://gw1.sms.example/o4f", config.getHost());
		assertEquals("20100720", AppConfig.getConfigVersion());
		assertEquals("8785", config.getSmsServer());
		assertEquals("(1000d)", config.getSmsPrice());
		assertEquals("SMS4F {0}", config.getSmsSyntax());
		assertTrue(config.isSmsFee());
		Account viettel = (Account) config.getServices().elementAt(0);
		assertEquals(100, viettel.getMaxChars());
		assertTrue(viettel.isLoginCaptcha() && viettel.isSmsCaptcha());

		RecordStore store = RecordStore.openRecordStore("Melsabex4Free_v1.0.0", false);
		// The next record id less one is taken as the record just added by the save.
		String saved = new String(store.getRecord(store.getNextRecordID() - 1));
		store.closeRecordStore();
		assertTrue(saved, saved.contains("<service>mobifone</service>") && saved.contains("<smsfee>true</smsfee>"));

		// With auto config on, the next start downloads at once and the splash leaves that screen up.
		config.setAutoConfig(true);
		new SplashCanvas(MIDletBridge.getCurrentMIDlet(), Phone.display);
		ConfigForm auto = Phone.await(ConfigForm.class);
		Phone.until(auto, "Da tai xong cau hinh moi.");
		// The same object still current shows that nothing moved the display away after the
		// download.
		assertSame(auto, Phone.display.getCurrent());
	}
}
