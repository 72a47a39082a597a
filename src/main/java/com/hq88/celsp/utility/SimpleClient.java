/*
 * Opens POST connections with shared timeouts and cookie, writes either a URL-encoded form or a
 * multipart body, and reads every reply through one method. The session cookie is a static field:
 * read stores the first part of a Set-Cookie reply header, open sends it on later requests, and
 * synCookies copies it to the WebView cookie store. A cookie exists only after some reply has set
 * one.
 */
package com.hq88.celsp.utility;

import android.content.Context;
import android.webkit.CookieManager;

import com.hq88.celsp.model.FormFile;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * HTTP calls to the API server: form posts and multipart uploads; replies are read as UTF-8 text.
 */
public class SimpleClient {
	/**
	 * Separates the multipart parts; a part's content must not contain this text, or the server
	 * would split the body there.
	 */
	private static final String BOUNDARY = "----celspFormBoundary7MA4YWxk";
	/**
	 * One value for the whole app; each reply that sets a cookie replaces it.
	 */
	private static String cookie;

	public static String doPost(String url, List<NameValuePair> params) throws IOException {
		StringBuilder body = new StringBuilder();
		// Null params send an empty body. Names and values are URL-encoded in UTF-8 and joined
		// with &, and a null value is sent empty; e.g. name = "a b" and x = null give name=a+b&x=.
		if (params != null) {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// The body must be written before read, because getResponseCode there sends the request.
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	public static String postFile(String url, Map<String, String> params, FormFile file) throws IOException {
		// A null file becomes an empty array, so the post carries only the text fields.
		return postFile(url, params, file == null ? new FormFile[0] : new FormFile[] { file });
	}

	public static String postFile(String url, Map<String, String> params, FormFile[] files) throws IOException {
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text field is its own part: boundary line, header, blank line, value and
				// CRLF; a null value is sent empty.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (FormFile file : files) {
				// Null entries and entries without a file are skipped rather than failing.
				if (file == null || file.getFile() == null) {
					continue;
				}
				// The part header takes the field name, file name and content type from FormFile,
				// and the raw file bytes follow.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getParamName()
						+ "\"; filename=\"" + file.getFilename() + "\"\r\nContent-Type: " + file.getContentType()
						+ "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file.getFile());
				copy(in, out);
				in.close();
				// The CRLF ends the part's data before the next boundary line.
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The closing boundary, ending in --, marks the end of the multipart body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/** Hands the session cookie of the API calls to the WebView that opens url. */
	public static void synCookies(Context context, String url) {
		// Without a cookie from an earlier API reply nothing is set; context is not used.
		if (cookie != null) {
			CookieManager.getInstance().setCookie(url, cookie);
		}
	}

	private static HttpURLConnection open(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect and 30 s for each read; running past either makes the write or the read
		// throw.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// setDoOutput allows writing a request body, which both kinds of post need.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			// Only the name=value part before the first ; is kept, dropping attributes such as
			// Path; e.g. "SID=abc; Path=/" stores "SID=abc".
			cookie = setCookie.split(";")[0];
		}
		// For status 400 and above the error stream is read, so the server's error body comes back
		// as text instead of an exception, and the status itself isn't returned.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// getErrorStream can give null when there is no body; the result is then an empty string.
		if (in != null) {
			copy(in, bytes);
			in.close();
		}
		conn.disconnect();
		// The whole reply is held in memory and decoded as UTF-8, whatever charset the server
		// names.
		return new String(bytes.toByteArray(), "UTF-8");
	}

	/** Copies the whole stream; the caller closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// 8 KB buffer; read gives -1 only at the end of the stream, so this waits until the other
		// side closes or the read timeout fires.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
