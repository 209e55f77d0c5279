package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ui;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void optionsAndHostChangeAreKeptAndSaved() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		Ui.press(list, "Tuy chon");
		SettingsForm settings = Phone.await(SettingsForm.class);
		assertEquals("Tuy chon", settings.getTitle());
		Ui.choose(settings, (ChoiceGroup) settings.get(0), 1);
		Ui.choose(settings, (ChoiceGroup) settings.get(1), 1);
		Ui.choose(settings, (ChoiceGroup) settings.get(2), 0);
		Ui.choose(settings, (ChoiceGroup) settings.get(3), 2);
		Ui.type(settings, (TextField) settings.get(4), "-- sent by phone");
		Ui.press(settings, "Tro ve");
		Phone.await(ServerListScreen.class);

		AppConfig config = AppConfig.getInstance();
		assertEquals("http://gw2.sms.example/o4f", config.getHost());
		assertFalse(config.isAutoConfig());
		assertTrue(config.isAutoAccount());
		assertEquals(2, config.getVibration());
		assertEquals("-- sent by phone", config.getSignature());
		RecordStore store = RecordStore.openRecordStore("Melsabex4Free_v1.0.0", false);
		String saved = new String(store.getRecord(store.getNextRecordID() - 1));
		store.closeRecordStore();
		assertTrue(saved, saved.contains("<active_host>http://gw2.sms.example/o4f</active_host>")
				&& saved.contains("<auto_cfg>false</auto_cfg><auto_acc>true</auto_acc><vibration>2</vibration>")
				&& saved.contains("<signature>-- sent by phone</signature>"));

		// Thay doi host on the compose screen is the same settings screen.
		config.setAutoAccount(false);
		SmsComposeForm compose = Phone.compose(Phone.addAccount(list, 2, "0912000003", "matkhau3"));
		Ui.press(compose, "Thay doi host");
		SettingsForm hosts = Phone.await(SettingsForm.class);
		assertEquals("Thay doi host", hosts.getTitle());
		Ui.choose(hosts, (ChoiceGroup) hosts.get(0), 0);
		Ui.press(hosts, "Tro ve");
		Phone.await(SmsComposeForm.class);
		assertEquals("http://gw1.sms.example/o4f", config.getHost());
	}
}
