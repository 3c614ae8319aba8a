/*
 * Performs an HTTPS GET. The stored params are URL-encoded into a query string and appended to the
 * base URL, and the request is sent with the headers added beforehand and 10-second connect and
 * read timeouts. The body is read fully as UTF-8 and returned with the status code in an
 * HttpResponse, and the stream and connection are released whether or not the call succeeds.
 */
package net.jalvovia;

import ad.PlatformType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {

	public final String url;
	public final Map<String, String> params;
	public final Map<String, String> headers;

	public HttpGetRequest(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
		headers = new HashMap<>();
	}

	/**
	 * Keys are written as they are and only values are encoded, in the map's iteration order; a
	 * null value yields an empty value. Example: {a="x y", b=null} gives "a=x+y&b=". params must
	 * not be null.
	 */
	public final String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet()
			.iterator();
		if (!iterator.hasNext()) {
			return "";
		}

		Map.Entry<String, String> param = iterator.next();
		query.append(param.getKey())
			.append("=")
			.append(param.getValue() != null ? URLEncoder.encode(param.getValue(), "UTF-8") : "");

		while (iterator.hasNext()) {
			param = iterator.next();
			query.append("&")
				.append(param.getKey())
				.append("=")
				.append(param.getValue() != null ? URLEncoder.encode(param.getValue(), "UTF-8") : "");
		}
		return query.toString();
	}

	public final String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
		String query = buildQuery(params);
		if (query.isEmpty()) {
			return url;
		} else if (url.contains("?")) {
			// add '&' only when the url does not already end with it
			return url + (!url.endsWith("&") ? "&" + query : query);
		} else {
			return url + "?" + query;
		}
	}

	public HttpResponse execute() throws IOException {

		InputStream inputStream = null;
		HttpsURLConnection connection = null;
		int responseCode;
		String content = null;

		try {
			String url = appendQuery(this.url, params);
			PlatformType.getLogger().info("GET Request URL: " + url);
			// The cast needs an https URL; other schemes give a connection of another type and the
			// cast throws.
			connection = (HttpsURLConnection) new URL(url).openConnection();
			connection.setReadTimeout(10000);                   // milliseconds
			connection.setConnectTimeout(10000);                // milliseconds
			connection.setRequestMethod("GET");                 // HTTP request method

			for (Map.Entry<String, String> entry : headers.entrySet()) {
				connection.addRequestProperty(entry.getKey(), entry.getValue());
			}
			connection.connect();
			responseCode = connection.getResponseCode();
			// For error status codes HttpURLConnection throws IOException here, so those responses
			// reach the caller as exceptions, not as an HttpResponse.
			inputStream = connection.getInputStream();
			if (inputStream != null) {
				content = readStream(inputStream);
			}
		} finally {
			if (inputStream != null) { inputStream.close(); }
			if (connection != null) { connection.disconnect(); }
		}
		return new HttpResponse(responseCode, content);
	}

	/**
	 * Headers are applied inside execute, so they must be added before it is called; returns this
	 * for chaining.
	 */
	public HttpGetRequest addHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}

	/**
	 * Leaves the stream open; execute closes it in its finally block.
	 */
	public final String readStream(InputStream inputStream) throws IOException {

		Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		char[] rawBuffer = new char[8 * 1024];
		StringBuilder buffer = new StringBuilder();
		int readSize;
		while ((readSize = reader.read(rawBuffer)) != -1) {
			buffer.append(rawBuffer, 0, readSize);
		}
		return buffer.toString();
	}
}
