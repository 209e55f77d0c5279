package com.melsabex.j2me.forfree;

import static com.melsabex.j2me.forfree.Phone.back;
import static com.melsabex.j2me.forfree.Phone.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class UnregisteredSendTest {

	@Test
	public void freeSendWithoutTokenIsRefusedAndDropsTheSessionButAPaidSendGoesOut() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		SmsComposeForm compose = Phone.compose(Phone.addAccount(list, 2, "0912000003", "matkhau3"));
		SmsForm form = send(compose, "0900000001");
		Phone.until(form, "Chua dang ky, hay dien token.");
		AccountInfo stored = (AccountInfo) ((Account) AppConfig.getInstance().getServices().elementAt(2)).getAccounts().elementAt(0);
		assertFalse(stored.isValid());
		assertEquals("", stored.getSession());

		compose = back(form);
		Ui.choose(compose, (ChoiceGroup) compose.get(0), 1);
		form = send(compose, "0900000002");
		Phone.until(form, "Da gui tin nhan den 0900000002.");
		assertEquals(1, Phone.outbox().size());
		back(form);
		// The refused send left the quota of 5.
		assertEquals("4", ((StringItem) compose.get(3)).getText());
	}
}
