package com.melsabex.j2me.forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TextRulesTest {

	@Test
	public void urlEncoderKeepsSafeCharsAndEncodesTheRest() throws Exception {
		String plain = "Abc-1_2.3*";
		assertSame(plain, UrlEncoder.encode(plain, "utf-8"));
		assertEquals("a+b", UrlEncoder.encode("a b", "utf-8"));
		assertEquals("%26%3d%2f%3f%25%2b%3b", UrlEncoder.encode("&=/?%+;", "utf-8"));
		assertEquals("ch%c3%a0o+%e2%82%ac%f0%9f%98%80", UrlEncoder.encode("ch\u00e0o \u20ac\ud83d\ude00", "utf-8"));
	}

	@Test
	public void sessionInfoDecomposesOnlyTheInfo() {
		SessionInfo info = SessionInfo.parse("<status>0</status><quota>5</quota><info>G\u1eedi \u1edf \u00e1 \u1ea4</info>"
				+ "<cookie>\u1edf</cookie>");
		assertEquals("G\u01b0\u0309i \u01a1\u0309 \u00e1 \u00c2\u0301", info.getInfo());
		assertEquals("\u1edf", info.getCookie());
		assertEquals("0", info.getStatus());
		assertEquals("5", info.getQuota());
		assertEquals("", info.getTicket());
	}
}
