package com.melsabex.j2me.forfree;

import java.util.Calendar;
import java.util.Date;

/**
 * One account of a service: user, password, quota status, last send time and the stored login
 * session.
 */
public final class AccountInfo {
	private String recipient;
	private String content;
	private String response;
	private boolean sent;

	/**
	 * Shown until a status from a server reply is set.
	 */
	private String status = "N/A";
	private long time;
 
	
	public final String getStatus() {
		return this.status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final long getLastTime() {
		return this.time;
	}

	/**
	 * Formats as day/month/year hour:minute:second with no zero padding, so 9:07:03 prints as
	 * 9:7:3. Calendar.MONTH counts from 0, hence the +1. A time of 0 or less gives "N/A".
	 */
	public final String getLastTimeText() {
		String result;
		Date date;
		Calendar calendar;
		if (this.time > 0L) {
			calendar = Calendar.getInstance();
			date = new Date(this.time);
			calendar.setTime(date);
			result = (new StringBuffer()).append(calendar.get(5)).append("/")
					.append(calendar.get(2) + 1).append("/").append(calendar.get(1))
					.append(" ").append(calendar.get(11)).append(":")
					.append(calendar.get(12)).append(":").append(calendar.get(13))
					.toString();
		} else {
			result = "N/A";
		}

		return result;
	}

	public final void setLastTime(long time) {
		this.time = time;
	}

	public AccountInfo(String recipient, String content) {
		this.recipient = recipient;
		this.content = content;
	}

	public AccountInfo() {
	}

	public final String getHost() {
		return this.recipient;
	}

	public final String getAccount() {
		return this.content;
	}

	public final String getSession() {
		return this.response;
	}

	public final void setSession(String response) {
		this.response = response;
	}

	public final boolean isValid() {
		return this.sent;
	}

	public final void setValid(boolean sent) {
		this.sent = sent;
	}

	public final String getPhone() {
		return this.code;
	}

	public final void setPhone(String code) {
		this.code = code;
	}

	private String code;
}
