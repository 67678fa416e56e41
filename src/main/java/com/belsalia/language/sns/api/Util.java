/*
 * Static HTTP helpers for the sns api. encodeUrl turns a Bundle into a form string; openUrl sends
 * it as a query or a form, and upload sends it as multipart together with a file. Both end in
 * read, which returns the body of success and error replies alike as UTF-8 text. md5 gives the hex
 * digest used to sign calls.
 */
package com.belsalia.language.sns.api;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * HTTP and signing helpers of the sns api.
 */
public class Util {

	/**
	 * Forgets the web logins, so the next authorization page asks for an account again.
	 */
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * MD5 of the UTF-8 bytes of s, as 32 lowercase hex digits.
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0..255 before formatting, so byte
				// -1 gives "ff" rather than a sign-extended value. %02x keeps the leading zero, so
				// 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * params as "k1=v1&k2=v2", URL-encoded.
	 */
	public static String encodeUrl(Bundle params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the Bundle's own key order, not a sorted one; values that are not strings
		// are written through String.valueOf.
		for (String key : params.keySet()) {
			if (sb.length() != 0) {
				sb.append("&");
			}
			sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
					.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Sends params to url, in the query for GET and as a form for POST, and returns the reply.
	 */
	public static String openUrl(String url, String method, Bundle params) throws IOException {
		String query = encodeUrl(params);
		if ("GET".equals(method)) {
			// For GET the query is appended even when empty, which leaves a URL ending in "?".
			url = url + "?" + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		if (!"GET".equals(method)) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		return read(conn);
	}

	/**
	 * POSTs params and the file at filePath (as part fileKey) to url as multipart/form-data and
	 * returns the reply.
	 */
	public static String upload(String url, Bundle params, String fileKey, String filePath) throws IOException {
		// Every part and the closing line are framed with this boundary, which the Content-Type
		// header announces.
		String boundary = "----sns" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (String key : params.keySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
					+ params.get(key) + "\r\n").getBytes("UTF-8"));
		}
		// Only the last path segment is sent as the file name, so "/sdcard/rec/a.mp3" goes as
		// "a.mp3".
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
				+ "\"; filename=\"" + filePath.substring(filePath.lastIndexOf('/') + 1)
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(filePath);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		} finally {
			// The nested finally closes the output stream even when closing the file throws.
			try {
				in.close();
			} finally {
				out.close();
			}
		}
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// Codes of 400 and above are read from the error stream, so the caller gets the server's
		// error body as text instead of an exception; a null stream gives an empty string.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while (in != null && (count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		if (in != null) {
			in.close();
		}
		return bytes.toString("UTF-8");
	}
}
