package app.bos.http;

/**
 * One HTTP header, a name and its value, as sent with a request or received with a response.
 */
public class HttpHeader {
	public final String name;
	public final String value;

	public HttpHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public String value() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + ": " + value;
	}
}
