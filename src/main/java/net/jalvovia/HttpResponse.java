package net.jalvovia;

/**
 * The answer to an HttpGetRequest: the HTTP status code and the body read as UTF-8 text.
 */
public class HttpResponse {

	public final int responseCode;
	public final String content;

	public HttpResponse(int responseCode, String content) {
		this.responseCode = responseCode;
		this.content = content;
	}
}
