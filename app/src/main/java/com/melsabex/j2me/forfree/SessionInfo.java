/*
 * Holds one session's status, info, quota, cookie and ticket strings, which parse fills from a
 * reply where each value sits in a tag of the same name.
 */
package com.melsabex.j2me.forfree;

public final class SessionInfo {

	private String status;
	private String info;
	private String quota;
	private String cookie;
	private String ticket;

	public final String getStatus() {
		return status;
	}
	
	/**
	 * Status, cookie and ticket can be changed after parsing, while info and quota are set only by
	 * parse.
	 */
	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getInfo() {
		return info;
	}
	
	public final String getQuota() {
		return quota;
	}

	public final String getCookie() {
		return cookie;
	}
	
	public final void setCookie(String cookie) {
		this.cookie = cookie;
	}
	
	public final String getTicket() {
		return ticket;
	}
	
	public final void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public static SessionInfo parse(String data) {
		SessionInfo sessionInfo = new SessionInfo();
		
		VietnameseDecomposer vietnameseDecomposer = new VietnameseDecomposer();
		
		// Only the info text passes through VietnameseDecomposer before it is stored; the other
		// four tags are kept as extracted.
		sessionInfo.info = vietnameseDecomposer.decompose(XmlParser.extractTag(data, "info"));
		sessionInfo.status = XmlParser.extractTag(data, "status");
		sessionInfo.quota = XmlParser.extractTag(data, "quota");
		sessionInfo.cookie = XmlParser.extractTag(data, "cookie");
		sessionInfo.ticket = XmlParser.extractTag(data, "ticket");
		
		return sessionInfo;
	}
	
}
