/*
 * Holds two independent retry budgets, one for application-level failures and one for network
 * errors, plus a timeout value. The counters are atomic, so several threads can draw from one
 * policy.
 */
package app.bos.http;

import java.util.concurrent.atomic.AtomicInteger;

public class RetryPolicy {
	public final AtomicInteger bizRetries;
	public final AtomicInteger socketRetries;
	public final long timeout;

	public RetryPolicy(int bizRetries, int socketRetries) {
		// Both budgets must start at 1 or more, and a zero or negative count throws before any
		// field is set.
		if (bizRetries <= 0) throw new RuntimeException("bizRetryTime should be greater than 0");
		if (socketRetries <= 0)
			throw new RuntimeException("socketRetryTime should be greater than 0");
		this.bizRetries = new AtomicInteger(bizRetries);
		this.socketRetries = new AtomicInteger(socketRetries);
		this.timeout = 5000L;
	}

	/**
	 * 构造方法
	 *
	 * @param bizRetries    业务层重试的次数
	 * @param socketRetries socket超时等网络错误重试次数
	 * @param timeout       超时时间
	 */
	public RetryPolicy(int bizRetries, int socketRetries, long timeout) {
		if (bizRetries <= 0) throw new RuntimeException("bizRetryTime should be greater than 0");
		if (socketRetries <= 0)
			throw new RuntimeException("socketRetryTime should be greater than 0");
		this.bizRetries = new AtomicInteger(bizRetries);
		this.socketRetries = new AtomicInteger(socketRetries);
		this.timeout = timeout;
	}

	public int consumeBizRetry() {
		// Returns the count left after taking one, with no lower bound: starting from 2, the calls
		// return 1, 0, -1, so the caller decides when to stop.
		return bizRetries.decrementAndGet();
	}

	public int consumeSocketRetry() {
		return socketRetries.decrementAndGet();
	}

	public long getTimeout() {
		return timeout;
	}
}
