/*
 * Points the phone at a gateway of the test's own: check replies carry statuses 1, 2 and 3 in
 * turn, while other paths reply 0. It expects CheckAccountThread to stop at its retry limit after
 * exactly three checks.
 */
package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Ui;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class CheckRetryTest {

	@Test
	public void accountCheckGivesUpAfterTwoRetries() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		SmsComposeForm compose = Phone.compose(Phone.addAccount(list, 2, "0912000003", "matkhau3"));
		// A gateway that lets the account log in but refuses every check (its captchas answer 501).
		final int[] checks = { 0 };
		HttpServer refusing = Phone.gateway(exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = ("<status>" + (path.endsWith("check.php") ? ++checks[0] : 0) + "</status><cookie>c</cookie><ticket>t</ticket>").getBytes();
			// The test never types a captcha, so the run must go on without one after the 501.
			exchange.sendResponseHeaders(path.endsWith("captcha.php") ? 501 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		Ui.press(compose, "Kiem tra tai khoan");
		// Two retries 3 s apart, then the last error stays.
		Phone.until(Phone.await(SmsForm.class), "Co loi khong the kiem tra tai khoan.");
		// The first check plus two retries, the count 0 and count 1 passes in CheckAccountThread.
		assertEquals(3, checks[0]);
		refusing.stop(0);
	}
}
