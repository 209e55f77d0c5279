package com.melsabex.j2me.forfree;

import static com.melsabex.j2me.forfree.Phone.back;
import static com.melsabex.j2me.forfree.Phone.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class SessionReuseTest {

	@Test
	public void serviceWithoutCaptchasSendsAtOnceThenReusesItsSession() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		Phone.register(list);
		// Vinaphone asks no captcha: the login goes straight on and the sms captcha answers 501.
		SmsComposeForm compose = Phone.compose(Phone.addAccount(list, 2, "0912000003", "matkhau3"));
		SmsForm form = send(compose, "0900000001");
		Phone.until(form, "Da gui tin nhan den 0900000001.");
		Ui.press(back(form), "Tro ve");
		Ui.press(Phone.await(AccountListForm.class), "Tro ve");

		// Viettel: the second send keeps the logged-in session and only asks the sms captcha.
		compose = Phone.compose(Phone.addAccount(Phone.await(ServerListScreen.class), 0, "0987000001", "matkhau1"));
		form = send(compose, "0900000002");
		Phone.answerCaptcha(form, "Dang nhap");
		Phone.answerCaptcha(form, "Gui");
		Phone.until(form, "Da gui tin nhan den 0900000002.");
		form = send(back(form), "0900000003");
		Phone.answerCaptcha(form, "Gui");
		Phone.until(form, "Da gui tin nhan den 0900000003.");
		assertEquals(3, Phone.outbox().size());
		assertTrue(Phone.outbox().get(2).startsWith("viettel\t0987000001\t0900000003"));
	}

}
