/*
 * Adds two accounts to the first service row and removes the second with Xoa. It checks that the
 * on-screen list and the config's service both lose that account. It also checks that compose
 * opens for the remaining account with a title naming service and user.
 */
package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class AccountsTest {

	@Test
	public void addRemoveAndChooseAccounts() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		Phone.addAccount(list, 0, "0987000001", "matkhau1");
		Ui.press(Phone.await(AccountListForm.class), "Tro ve");
		AccountListForm accounts = Phone.addAccount(Phone.await(ServerListScreen.class), 0, "0987000009", "x");
		assertEquals(2, accounts.size());
		assertEquals("0987000009", accounts.getString(1));

		accounts.setSelectedIndex(1, true);
		Ui.press(accounts, "Xoa");
		assertEquals(1, accounts.size());
		Account viettel = (Account) AppConfig.getInstance().getServices().elementAt(0);
		assertEquals(1, viettel.getAccounts().size());

		SmsComposeForm compose = Phone.compose(accounts);
		assertEquals("Viettel - 0987000001", compose.getTitle());
	}
}
