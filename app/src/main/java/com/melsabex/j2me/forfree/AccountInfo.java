/*
 * Holds one login's credentials together with what the server and this program learn about it: a
 * validity flag, session, ticket, quota text and the last send time. The accessors are plain and
 * share no logic between them. The one derived value is the readable form of the last send time.
 */
package com.melsabex.j2me.forfree;

import java.util.Calendar;
import java.util.Date;

/**
 * One account of a service: user, password, quota status, last send time and the stored login
 * session.
 */
public final class AccountInfo {
	private String username;
	private String password;
	private String session;
	/**
	 * Set by callers; CheckAccountThread sets it to false, and clears session and ticket, whenever
	 * a check fails.
	 */
	private boolean valid;

	/**
	 * Shown until a quota from a server reply is set.
	 */
	private String quota = "N/A";
	/**
	 * Epoch milliseconds, as java.util.Date reads them; stays 0 until setLastTime is called.
	 */
	private long lastTime;
 
	
	public final String getQuota() {
		return this.quota;
	}

	public final void setQuota(String quota) {
		this.quota = quota;
	}

	public final long getLastTime() {
		return this.lastTime;
	}

	/**
	 * Formats as day/month/year hour:minute:second with no zero padding, so 9:07:03 prints as
	 * 9:7:3. Calendar.MONTH counts from 0, hence the +1. A time of 0 or less gives "N/A".
	 */
	public final String getLastTimeText() {
		String result;
		Date date;
		Calendar calendar;
		if (this.lastTime > 0L) {
			// Calendar.getInstance uses the default time zone, so the text follows the device's
			// zone, not the server's.
			calendar = Calendar.getInstance();
			date = new Date(this.lastTime);
			calendar.setTime(date);
			result = (new StringBuffer()).append(calendar.get(Calendar.DAY_OF_MONTH)).append("/")
					.append(calendar.get(Calendar.MONTH) + 1).append("/").append(calendar.get(Calendar.YEAR))
					.append(" ").append(calendar.get(Calendar.HOUR_OF_DAY)).append(":")
					.append(calendar.get(Calendar.MINUTE)).append(":").append(calendar.get(Calendar.SECOND))
					.toString();
		} else {
			result = "N/A";
		}

		return result;
	}

	public final void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * Session and ticket stay null until set, and quota starts as the N/A text.
	 */
	public AccountInfo(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * Leaves username and password null; callers must not read them before they are filled.
	 */
	public AccountInfo() {
	}

	public final String getUsername() {
		return this.username;
	}

	public final String getPassword() {
		return this.password;
	}

	public final String getSession() {
		return this.session;
	}

	public final void setSession(String session) {
		this.session = session;
	}

	public final boolean isValid() {
		return this.valid;
	}

	public final void setValid(boolean valid) {
		this.valid = valid;
	}

	public final String getTicket() {
		return this.ticket;
	}

	public final void setTicket(String ticket) {
		this.ticket = ticket;
	}

	private String ticket;
}
