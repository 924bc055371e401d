package app.bos.http;

import net.jalvovia.BaseRequest;
import net.jalvovia.ResponseParser;

/**
 * The app's one ResponseParser: every request built by HttpClient, or by hand as in the web
 * bridge, runs through it, shares its OkHttp client and is registered in it for cancelling.
 */
public class HttpDispatcher extends ResponseParser {
	private static volatile HttpDispatcher instance;

	public HttpDispatcher(ClientConfig config) {
		super(config);
	}

	public static HttpDispatcher getInstance() {
		if (instance == null) {
			synchronized (HttpDispatcher.class) {
				if (instance == null) {
					// One business try, three socket tries, 15 s; the system proxy is not used.
					instance = new HttpDispatcher(new ClientConfig(1, 3, 15000L, false));
				}
			}
		}
		return instance;
	}

	/**
	 * Runs the request on the parser's executor (a new thread when none is set).
	 */
	public void enqueue(BaseRequest request) {
		execute(request);
	}
}
