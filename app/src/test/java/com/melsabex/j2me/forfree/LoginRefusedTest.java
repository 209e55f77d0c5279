/*
 * Covers three failed logins: a wrong captcha on the first service row, a wrong password on the
 * third row, and a test gateway whose captcha reply is text rather than an image. Each must end
 * with an error on the form's status line rather than hang.
 */
package com.melsabex.j2me.forfree;

import static com.melsabex.j2me.forfree.Phone.back;
import static com.melsabex.j2me.forfree.Phone.send;

import javax.microedition.lcdui.Ui;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class LoginRefusedTest {

	@Test
	public void wrongCaptchaOrPasswordCannotLogIn() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		SmsForm form = send(Phone.compose(Phone.addAccount(list, 0, "0987000001", "matkhau1")), "0912345678");
		Phone.until(form, "Dien ky tu: ");
		// A wrong code instead of server.lastCaptcha, so the login is refused.
		Ui.type(form, SmsForm.getCaptchaField(form), "0000");
		Ui.press(form, "Dang nhap");
		Phone.until(form, "Khong the dang nhap Viettel server.");

		Ui.press(back(form), "Tro ve");
		Ui.press(Phone.await(AccountListForm.class), "Tro ve");
		form = send(Phone.compose(Phone.addAccount(Phone.await(ServerListScreen.class), 2, "0912000003", "sai")), "0912345678");
		Phone.until(form, "Khong the dang nhap Vinaphone server.");

		// A captcha that is no picture says so, instead of leaving the form at "Dang tai captcha...".
		HttpServer broken = Phone.gateway(exchange -> {
			byte[] body = "<status>0</status><cookie>c</cookie><ticket>t</ticket>".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		Ui.press(back(form), "Tro ve");
		Ui.press(Phone.await(AccountListForm.class), "Tro ve");
		// Row 0 still has the account from the first part, so compose opens it without adding one.
		Ui.select(Phone.await(ServerListScreen.class), 0);
		form = send(Phone.compose(Phone.await(AccountListForm.class)), "0912345678");
		Phone.until(form, "Khong the ket noi den server.");
		broken.stop(0);
	}

}
