package app.bos.http;

/**
 * Settings of the shared HTTP client: the retry counts and timeout used when a request brings no
 * RetryPolicy of its own, and whether the system proxy may be used.
 */
public class ClientConfig {
	public final int bizRetries;
	public final int socketRetries;
	public final long timeout;
	public final boolean proxyEnabled;

	public ClientConfig(int bizRetries, int socketRetries, long timeout, boolean proxyEnabled) {
		this.bizRetries = bizRetries;
		this.socketRetries = socketRetries;
		this.timeout = timeout;
		this.proxyEnabled = proxyEnabled;
	}

	public int getBizRetries() {
		return bizRetries;
	}

	public int getSocketRetries() {
		return socketRetries;
	}

	public long getTimeout() {
		return timeout;
	}

	public boolean isProxyEnabled() {
		return proxyEnabled;
	}
}
