/*
 * Checks AppConfig rules outside the screens: how loadConfig merges a downloaded service list into
 * the existing one, how checkVersions sets the update and config flags, and that every stored
 * field survives saveConfig and a rebuilt config. The phone starts once for the class, so all
 * tests share one AppConfig instance. Each test therefore sets whatever it relies on.
 */
package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class AppConfigRulesTest {

	/**
	 * One host and two services: B2 keyed by label b with an sms captcha, and C keyed by c with an
	 * empty captcha; sms_fee is false.
	 */
	private static final String CONFIG = "<cfg_version>20100901</cfg_version><hosts><item>http://h1</item></hosts><services>"
			+ "<item><name>B2</name><service>b</service><maxchar>90</maxchar><captcha>sms</captcha><accounts></accounts></item>"
			+ "<item><name>C</name><service>c</service><maxchar>70</maxchar><captcha></captcha><accounts></accounts></item>"
			+ "</services><sms_server>1</sms_server><sms_price>2</sms_price><sms_syntax>3</sms_syntax><sms_fee>false</sms_fee>";

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void loadConfigKeepsAddsAndDropsServicesByLabel() {
		AppConfig config = AppConfig.getInstance();
		Account a = new Account("A", "a", 50);
		Account b = new Account("B", "b", 50);
		// b gets an account, so the test can tell whether loadConfig keeps the old object or
		// replaces it.
		b.addAccount(new AccountInfo("user", "pass"));
		Vector services = new Vector();
		services.addElement(a);
		services.addElement(b);
		config.setServices(services);
		config.setSmsFee(true);

		// Label a is absent from the text and is dropped; b matches and stays first, though the
		// text names it B2.
		config.loadConfig(CONFIG);
		assertEquals(2, config.getServices().size());
		// The known label keeps its own object, accounts included; the new one is appended.
		assertSame(b, config.getServices().elementAt(0));
		assertEquals(1, b.getAccounts().size());
		assertEquals("C", ((Account) config.getServices().elementAt(1)).getName());
		assertEquals("http://h1", config.getHost());
		assertEquals("20100901", AppConfig.getConfigVersion());
		// The true set beforehand is overwritten by the text's false.
		assertFalse(config.isSmsFee());
	}

	@Test
	public void checkVersionsOnlyRaisesFlags() {
		AppConfig config = AppConfig.getInstance();
		config.loadConfig(CONFIG);
		// Both tags match the values loaded from CONFIG, so neither flag is raised.
		AppConfig.checkVersions("<j2me_app_version>20100801</j2me_app_version><cfg_version>20100901</cfg_version>");
		assertFalse(config.isUpdateRequired());
		assertFalse(config.isConfigChanged());
		// A missing tag counts as a different version.
		AppConfig.checkVersions("<cfg_version>20101001</cfg_version>");
		assertTrue(config.isUpdateRequired());
		assertTrue(config.isConfigChanged());
		// A matching reply after a mismatch does not lower the flags raised before it.
		AppConfig.checkVersions("<j2me_app_version>20100801</j2me_app_version><cfg_version>20100901</cfg_version>");
		assertTrue(config.isUpdateRequired() && config.isConfigChanged());
	}

	@Test
	public void everyStoredTagRoundTrips() throws Exception {
		AppConfig config = AppConfig.getInstance();
		// An empty list makes the services after loadConfig exactly the two of CONFIG, in order:
		// B2 at 0 and C at 1.
		config.setServices(new Vector());
		config.loadConfig(CONFIG);
		AccountInfo info = new AccountInfo("0987000001", "p w");
		info.setQuota("7");
		// Non-default quota and time, so the read-back proves they were stored and not defaulted.
		info.setLastTime(1280000000000L);
		((Account) config.getServices().elementAt(1)).addAccount(info);
		config.setVibration(3);
		config.setServerUrl("http://update.example/x");
		config.setAutoConfig(true);
		config.setAutoAccount(true);
		config.setToken("tok");
		config.setExpiry("31/12/2010");
		config.setLastUpdate(42L);
		// Writes to the record store; restartConfig then builds a new instance that reads it back.
		ConfigStore.saveConfig();

		AppConfig read = Phone.restartConfig();
		assertEquals(3, read.getVibration());
		assertEquals("http://update.example/x", read.getServerUrl());
		assertTrue(read.isAutoConfig() && read.isAutoAccount());
		assertEquals("tok", read.getToken());
		assertEquals("31/12/2010", read.getExpiry());
		assertEquals(42L, read.getLastUpdate());
		assertEquals("1", read.getSmsServer());
		assertEquals("3", read.getSmsSyntax());
		Account c = (Account) read.getServices().elementAt(1);
		assertEquals(70, c.getMaxChars());
		// C's empty captcha tag leaves both captchas off, while B2's "sms" turns on the sms
		// captcha.
		assertFalse(c.isLoginCaptcha() || c.isSmsCaptcha());
		assertTrue(((Account) read.getServices().elementAt(0)).isSmsCaptcha());
		AccountInfo back = (AccountInfo) c.getAccounts().elementAt(0);
		// A password containing a space comes back intact.
		assertEquals("p w", back.getPassword());
		assertEquals("7", back.getQuota());
		assertEquals(1280000000000L, back.getLastTime());
	}
}
