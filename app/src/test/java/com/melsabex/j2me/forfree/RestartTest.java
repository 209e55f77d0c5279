/*
 * Adds an account, sets a signature and a phone number, then exits with Thoat. It rebuilds
 * AppConfig from the record store and checks that those values, the session id and the downloaded
 * config all came back.
 */
package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class RestartTest {

	@Test
	public void savedConfigIsReadBackOnTheNextStart() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		Phone.addAccount(list, 2, "0912000003", "matkhau3");
		AppConfig before = AppConfig.getInstance();
		before.setSignature("ky ten");
		before.addPhoneNumber("0912345678");
		Ui.press(list, "Thoat");

		// The next start builds the shared config anew and reads the record store.
		AppConfig after = Phone.restartConfig();
		// A different object proves the values came from storage and not from the old instance.
		assertTrue(after != before);
		assertEquals("20100720", AppConfig.getConfigVersion());
		assertEquals("ky ten", after.getSignature());
		assertEquals(before.getSessionId(), after.getSessionId());
		assertEquals("0912345678", after.getPhoneNumbers().elementAt(0));
		assertEquals(2, after.getHosts().size());
		assertEquals(3, after.getServices().size());
		Account vinaphone = (Account) after.getServices().elementAt(2);
		assertEquals("Vinaphone", vinaphone.getName());
		assertEquals("matkhau3", ((AccountInfo) vinaphone.getAccounts().elementAt(0)).getPassword());
		assertTrue(after.isSmsFee());
	}
}
