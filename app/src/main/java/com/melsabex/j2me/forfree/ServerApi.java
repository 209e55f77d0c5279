/*
 * Wraps each server endpoint in one static method that builds a URL from the hostname (most add a
 * service path segment), opens it through ConnectionFactory, sends a GET or a form-encoded POST,
 * and turns a 200 body into a String, a SessionInfo or an Image. The methods keep no state between
 * calls and need no call order among themselves. Only checkAccount and fetchCaptcha turn a 501
 * into ServiceException; every other non-200 code makes a method return null. Streams go through
 * closeStreams before the connection itself is closed.
 */
package com.melsabex.j2me.forfree;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Each call opens one HTTP connection and closes it and its streams in finally on every path,
 * ignoring close errors. Bodies are decoded as UTF-8. A 200 reply with an empty body throws
 * IOException.
 */
public final class ServerApi {

	/**
	 * Returns the raw update.php body; SplashCanvas passes it straight to AppConfig.checkVersions
	 * and turns any exception from here into a connection alert.
	 */
	public static String checkUpdate(String hostname) throws IOException {
		HttpConnection httpConnection = null;
		OutputStream httpOut = null;
		InputStream httpIn = null;
		int respCode;
		String responseText = null;
		try {
			ConnectionFactory cf = new ConnectionFactory();
			// The rnd value gives each request a distinct URL, so a cached reply is not reused.
			String url = new StringBuffer().append(hostname).append("/update.php?rnd=").append(System.currentTimeMillis()).toString();
			// The connection is opened before any header is set, and the method and headers come
			// before the flush and the response code, since HttpConnection accepts them only while
			// it is still in its setup state.
			httpConnection = cf.open(url);
			httpConnection.setRequestMethod(HttpConnection.GET);
			httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.6; en-US; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3");
			httpConnection.setRequestProperty("Content-Type", "text/html");
			// A GET writes nothing, so the output stream is only opened and flushed; the request
			// is sent by the time the response code is read.
			httpOut = httpConnection.openOutputStream();
			httpOut.flush();
			// getResponseCode blocks until the status line arrives, and respCode keeps it for the
			// 501 test in the methods that have one.
			if ((respCode = httpConnection.getResponseCode()) == HttpConnection.HTTP_OK) {
				// httpIn is assigned inside the call so that finally can close it even when
				// readAll throws part way through.
				byte[] data = StreamUtils.readAll(httpIn = httpConnection.openInputStream());
				// A null or empty body raises a bare IOException with no message, the same type a
				// network failure raises, so callers cannot tell the two apart.
				if (data == null || data.length <= 0) {
					throw new IOException();
				}
				// If the platform lacks the utf-8 charset, this throws
				// UnsupportedEncodingException, which is an IOException and leaves through the
				// same throws clause.
				responseText = new String(data, "utf-8");
			}
		} finally {
			// Streams are closed before the connection, and each close error is swallowed so the
			// connection close still runs.
			closeStreams(httpIn, httpOut);
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (Exception ce) {}
			}
		}
		// Null when the server answers anything other than 200.
		return responseText;
	}
	
	/**
	 * Same request shape as checkUpdate, against config.php.
	 */
	public static String fetchConfig(String hostname) throws IOException {
		HttpConnection httpConnection = null;
		OutputStream httpOut = null;
		InputStream httpIn = null;
		int respCode;
		String responseText = null;
		try {
			ConnectionFactory cf = new ConnectionFactory();
			// Hostname "h" gives "h/config.php?rnd=" followed by the current millisecond count, so
			// two calls in the same millisecond build the same URL.
			String url = new StringBuffer().append(hostname).append("/config.php?rnd=").append(System.currentTimeMillis()).toString();
			httpConnection = cf.open(url);
			httpConnection.setRequestMethod(HttpConnection.GET);
			httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.6; en-US; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3");
			httpConnection.setRequestProperty("Content-Type", "text/html");
			httpOut = httpConnection.openOutputStream();
			httpOut.flush();
			if ((respCode = httpConnection.getResponseCode()) == HttpConnection.HTTP_OK) {
				byte[] data = StreamUtils.readAll(httpIn = httpConnection.openInputStream());
				if (data == null || data.length <= 0) {
					throw new IOException();
				}
				responseText = new String(data, "utf-8");
			}
		} finally {
			closeStreams(httpIn, httpOut);
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (Exception ce) {}
			}
		}
		// Null for any status other than 200; an empty 200 body never reaches here because it
		// throws.
		return responseText;
	}
	
	/**
	 * Checks an existing cookie. The service is put in the path as given. The cookie goes
	 * URL-encoded in the query string, with no rnd value.
	 */
	public static SessionInfo checkAccount(String hostname, String service, String cookie) throws IOException, ServiceException {
		HttpConnection httpConnection = null;
		OutputStream httpOut = null;
		InputStream httpIn = null;
		int respCode;
		SessionInfo response = null;
		try {
			ConnectionFactory cf = new ConnectionFactory();
			// The cookie is encoded so that characters such as '&' or '=' stay inside the single
			// cookie value and cannot start a new parameter.
			String encodedCookie = UrlEncoder.encode(cookie, "utf-8");
			String data = new StringBuffer().append("cookie=").append(encodedCookie).toString();
			// With hostname "h" and service "s" this gives "h/s/check.php?cookie=" followed by the
			// encoded cookie. A '/' in service adds a path level, because service is not encoded.
			String url = new StringBuffer().append(hostname).append("/").append(service).append("/check.php?").append(data).toString();
			httpConnection = cf.open(url);
			httpConnection.setRequestMethod(HttpConnection.GET);
			httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.6; en-US; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3");
			httpConnection.setRequestProperty("Content-Type", "text/html");
			httpOut = httpConnection.openOutputStream();
			httpOut.flush();
			// 200 is parsed into a SessionInfo, 501 raises ServiceException, and any other code
			// leaves response null.
			if ((respCode = httpConnection.getResponseCode()) == HttpConnection.HTTP_OK) {
				byte[] binaryData = StreamUtils.readAll(httpIn = httpConnection.openInputStream());
				if (binaryData == null || binaryData.length <= 0) {
					throw new IOException();
				}
				String rawData = new String(binaryData, "utf-8");
				// The parsed object carries whichever of status, info, quota, cookie and ticket
				// tags the body holds; only info is altered on the way.
				response = SessionInfo.parse(rawData);
			} else if (respCode == 501) {
				throw new ServiceException();
			}
		} finally {
			closeStreams(httpIn, httpOut);
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (Exception ce) {}
			}
		}
		return response;
	}
	
	/**
	 * Gets a new session from cookie.php; the reply is parsed as in checkAccount. Non-200 codes
	 * return null, 501 included.
	 */
	public static SessionInfo fetchCookie(String hostname, String service) throws IOException {
		HttpConnection httpConnection = null;
		OutputStream httpOut = null;
		InputStream httpIn = null;
		int respCode;
		SessionInfo response = null;
		try {
			ConnectionFactory cf = new ConnectionFactory();
			// Unlike checkAccount, no cookie is sent; the new one comes back inside the
			// SessionInfo.
			String url = new StringBuffer().append(hostname).append("/").append(service).append("/cookie.php?rnd=").append(System.currentTimeMillis()).toString();
			httpConnection = cf.open(url);
			httpConnection.setRequestMethod(HttpConnection.GET);
			httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.6; en-US; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3");
			httpConnection.setRequestProperty("Content-Type", "text/html");
			httpOut = httpConnection.openOutputStream();
			httpOut.flush();
			// A 501 is not singled out here, so it falls through with the other non-200 codes to a
			// null return.
			if ((respCode = httpConnection.getResponseCode()) == HttpConnection.HTTP_OK) {
				byte[] binaryData = StreamUtils.readAll(httpIn = httpConnection.openInputStream());
				if (binaryData == null || binaryData.length <= 0) {
					throw new IOException();
				}
				String rawData = new String(binaryData, "utf-8");
				response = SessionInfo.parse(rawData);
			}
		} finally {
			closeStreams(httpIn, httpOut);
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (Exception ce) {}
			}
		}
		return response;
	}
	
	/**
	 * kind becomes the action parameter as given, e.g. "login" from SendRequestThread; only the
	 * cookie is encoded.
	 */
	public static Image fetchCaptcha(String hostname, String service, String cookie, String kind) throws IOException, ServiceException {
		HttpConnection httpConnection = null;
		OutputStream httpOut = null;
		InputStream httpIn = null;
		int respCode;
		Image response = null;
		try {
			ConnectionFactory cf = new ConnectionFactory();
			// The cookie is the only encoded value, so kind must already be safe to place in a
			// query string.
			String encodedCookie = UrlEncoder.encode(cookie, "utf-8");
			String data = new StringBuffer().append("action=").append(kind).append("&cookie=")
											.append(encodedCookie).toString();
			// For kind "login" and service "s" the URL reads
			// "h/s/captcha.php?action=login&cookie=" followed by the encoded cookie.
			String url = new StringBuffer().append(hostname).append("/").append(service).append("/captcha.php?").append(data).toString();
			httpConnection = cf.open(url);
			httpConnection.setRequestMethod(HttpConnection.GET);
			httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.6; en-US; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3");
			httpConnection.setRequestProperty("Content-Type", "text/html");
			httpOut = httpConnection.openOutputStream();
			httpOut.flush();
			// The same three outcomes as checkAccount: 200 becomes an Image, 501 raises
			// ServiceException, and anything else returns null.
			if ((respCode = httpConnection.getResponseCode()) == HttpConnection.HTTP_OK) {
				byte[] binaryData = StreamUtils.readAll(httpIn = httpConnection.openInputStream());
				if (binaryData == null || binaryData.length <= 0) {
					throw new IOException();
				}
				// Image.createImage throws IllegalArgumentException if the bytes are not a
				// decodable image.
				response = Image.createImage(binaryData, 0, binaryData.length);
			} else if (respCode == 501) {
				throw new ServiceException();
			}
		} finally {
			closeStreams(httpIn, httpOut);
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (Exception ce) {}
			}
		}
		return response;
	}

	/**
	 * Credentials go in a form-encoded POST body rather than the URL; only rnd is in the query
	 * string.
	 */
	public static SessionInfo login(String hostname, String service, String cookie, String username, String password,
			String captcha, String ticket) throws IOException {
		HttpConnection httpConnection = null;
		OutputStream httpOut = null;
		InputStream httpIn = null;
		int respCode;
		SessionInfo response = null;
		try {
			ConnectionFactory cf = new ConnectionFactory();
			// Each credential is encoded on its own before the body is built; any of them being
			// null fails here, before a connection is opened.
			String encodedCookie = UrlEncoder.encode(cookie, "utf-8");
			String encodedUser = UrlEncoder.encode(username, "utf-8");
			String encodedPass = UrlEncoder.encode(password, "utf-8");
			String encodedTicket = UrlEncoder.encode(ticket, "utf-8");
			// Cookie, user, password, captcha and ticket go through UrlEncoder, so an '&' or '=' in
			// them cannot split the fields.
			String data = new StringBuffer().append("cookie=").append(encodedCookie).append("&username=")
											.append(encodedUser).append("&password=").append(encodedPass)
											.append("&captcha=").append(UrlEncoder.encode(captcha, "utf-8")).append("&ticket=").append(encodedTicket).toString();
			String url = new StringBuffer().append(hostname).append("/").append(service).append("/login.php?rnd=")
											.append(System.currentTimeMillis()).toString();
			httpConnection = cf.open(url);
			// POST is needed because the credentials travel in the request body written below, not
			// in the URL.
			httpConnection.setRequestMethod(HttpConnection.POST);
			httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.6; en-US; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3");
			httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpOut = httpConnection.openOutputStream();
			// The body is written before the flush, so it goes out with the request when the
			// response code is read.
			httpOut.write(data.getBytes());
			httpOut.flush();
			if ((respCode = httpConnection.getResponseCode()) == HttpConnection.HTTP_OK) {
				byte[] binaryData = StreamUtils.readAll(httpIn = httpConnection.openInputStream());
				if (binaryData == null || binaryData.length <= 0) {
					throw new IOException();
				}
				String rawData = new String(binaryData, "utf-8");
				// The returned SessionInfo holds the server's status and info text and possibly a
				// new cookie or ticket; what those values mean is left to the caller.
				response = SessionInfo.parse(rawData);
			}
		} finally {
			closeStreams(httpIn, httpOut);
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (Exception ce) {}
			}
		}
		return response;
	}

	/**
	 * Same POST shape as login, sent to sms.php; recipient and message are encoded as well, and so
	 * are the registration code and token.
	 */
	public static SessionInfo sendSms(String hostname, String service, String cookie, String username, String captcha,
			String recipient, String message, String ticket, boolean free, String code, String token) throws IOException {
		HttpConnection httpConnection = null;
		OutputStream httpOut = null;
		InputStream httpIn = null;
		int respCode;
		SessionInfo response = null;
		try {
			ConnectionFactory cf = new ConnectionFactory();
			// Fields go in a fixed order: cookie, username, sendto, message, captcha, ticket,
			// code, token, then free when set. The recipient goes out under the name sendto.
			String data = new StringBuffer().append("cookie=").append(UrlEncoder.encode(cookie, "utf-8")).append("&username=")
				.append(UrlEncoder.encode(username, "utf-8")).append("&sendto=").append(UrlEncoder.encode(recipient, "utf-8"))
				.append("&message=").append(UrlEncoder.encode(message, "utf-8")).append("&captcha=").append(UrlEncoder.encode(captcha, "utf-8"))
				.append("&ticket=").append(UrlEncoder.encode(ticket, "utf-8")).append("&code=")
				.append(UrlEncoder.encode(code, "utf-8")).append("&token=").append(UrlEncoder.encode(token, "utf-8")).toString();
			// With free false the body ends at the token field; with it true, "&free=1" is the
			// last pair.
			if (free) {
				// free=1 is added only when free is true; otherwise the parameter is absent.
				data = new StringBuffer().append(data).append("&free=1").toString();
			}
			
			// Only the rnd timestamp is in the query string; everything the server needs for the
			// message is in the POST body.
			String url = new StringBuffer().append(hostname).append("/").append(service).append("/sms.php?rnd=")
											.append(System.currentTimeMillis()).toString();
			httpConnection = cf.open(url);
			httpConnection.setRequestMethod(HttpConnection.POST);
			httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.6; en-US; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3");
			httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpOut = httpConnection.openOutputStream();
			httpOut.write(data.getBytes());
			httpOut.flush();
			// A non-200 reply yields null, not an exception, so a caller cannot tell a refused
			// send from other non-200 codes except by that null.
			if ((respCode = httpConnection.getResponseCode()) == HttpConnection.HTTP_OK) {
				byte[] binaryData = StreamUtils.readAll(httpIn = httpConnection.openInputStream());
				if (binaryData == null || binaryData.length <= 0) {
					throw new IOException();
				}
				String rawData = new String(binaryData, "utf-8");
				response = SessionInfo.parse(rawData);
			}
		} finally {
			closeStreams(httpIn, httpOut);
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (Exception ce) {}
			}
		}
		return response;
	}

	/**
	 * Asks the program's own server whether the token was issued for the code; same GET shape as
	 * checkAccount, against token.php.
	 */
	public static SessionInfo checkToken(String hostname, String code, String token) throws IOException {
		HttpConnection httpConnection = null;
		OutputStream httpOut = null;
		InputStream httpIn = null;
		int respCode;
		SessionInfo response = null;
		try {
			ConnectionFactory cf = new ConnectionFactory();
			// Both values are encoded, so a token holding '&' or '=' still arrives as one
			// parameter.
			String data = new StringBuffer().append("code=").append(UrlEncoder.encode(code, "utf-8")).append("&token=")
				.append(UrlEncoder.encode(token, "utf-8")).toString();
			// There is no service segment and no rnd value, so the same code and token always give
			// the same URL, for example "h/token.php?code=...&token=...".
			String url = new StringBuffer().append(hostname).append("/token.php?").append(data).toString();
			httpConnection = cf.open(url);
			httpConnection.setRequestMethod(HttpConnection.GET);
			httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.6; en-US; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3");
			httpConnection.setRequestProperty("Content-Type", "text/html");
			httpOut = httpConnection.openOutputStream();
			httpOut.flush();
			if ((respCode = httpConnection.getResponseCode()) == HttpConnection.HTTP_OK) {
				byte[] binaryData = StreamUtils.readAll(httpIn = httpConnection.openInputStream());
				if (binaryData == null || binaryData.length <= 0) {
					throw new IOException();
				}
				String rawData = new String(binaryData, "utf-8");
				// The answer arrives as a SessionInfo; which tag carries the verdict is left to
				// the caller.
				response = SessionInfo.parse(rawData);
			}
		} finally {
			closeStreams(httpIn, httpOut);
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (Exception ce) {}
			}
		}
		return response;
	}

	/**
	 * Closes the streams a call opened, before its connection; either may be null. Close errors are
	 * ignored.
	 */
	private static void closeStreams(InputStream httpIn, OutputStream httpOut) {
		// The input stream is closed first, then the output stream; each is guarded on its own, so
		// a failure on one still lets the other close.
		if (httpIn != null) {
			try {
				httpIn.close();
			} catch (Exception ce) {}
		}
		if (httpOut != null) {
			try {
				httpOut.close();
			} catch (Exception ce) {}
		}
	}

}
