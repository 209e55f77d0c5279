/*
 * Follows registration from the code shown on RegisterForm, which must equal the config's session
 * id. Sending the SMS after two alerts leaves the token unpaid. A token never issued is refused
 * and the stored token stays empty. A token issued for the code is saved, with an expiry shaped
 * dd/mm/yyyy.
 */
package com.melsabex.j2me.forfree;

import static com.melsabex.j2me.forfree.Phone.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ui;

import org.junit.Test;

public class RegisterTest {

	@Test
	public void registrationSmsIsUnpaidUntilATokenIsIssuedThatShowsItsExpiry() throws Exception {
		ServerListScreen list = Phone.startWithConfig();
		AppConfig config = AppConfig.getInstance();
		Ui.press(list, "Dang ky");
		RegisterForm form = Phone.await(RegisterForm.class);
		String code = ((StringItem) form.get(0)).getText();
		assertEquals(config.getSessionId(), code);

		// The SMS centre delivers the registration SMS, but it pays for nothing.
		Ui.press(form, "Gui");
		Ui.press(Phone.alert("Chuong trinh se tu dong gui tin nhan den tong dai 8785 (1000d). Ban co chac khong?"), "Yes");
		Phone.alert("Tin nhan da duoc gui di, xin vui long doi giay lat...");
		TextField tokenField = (TextField) form.get(1);
		StringItem expiry = (StringItem) form.get(2);
		// A token that GatewayServer never issued.
		Ui.type(form, tokenField, "a1b2c3d4");
		Ui.press(form, "Ok");
		assertEquals("Token khong hop le.", answer(expiry));
		assertEquals("", config.getToken());

		String token = Phone.server.issueToken(code);
		Ui.type(form, tokenField, token);
		Ui.press(form, "Ok");
		// The text shown on the line is the same value FetchThread stored as the expiry.
		assertTrue(answer(expiry).matches("\\d\\d/\\d\\d/\\d{4}"));
		assertEquals(expiry.getText(), config.getExpiry());
		assertEquals(token, config.getToken());
	}
}
