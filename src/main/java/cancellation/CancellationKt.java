/*
 * Builds CancellationException objects that carry a cause. The exception type has no constructor
 * that accepts a cause, so each builder creates the exception and then attaches the cause with
 * initCause.
 */
package cancellation;

import java.util.concurrent.CancellationException;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class CancellationKt {
	@SinceKotlin(version = "1.4")
	@InlineOnly
	public static final CancellationException newCancellationException(
			String message,
			Throwable cause) {
		CancellationException exception = new CancellationException(message);
		exception.initCause(cause);
		return exception;
	}

	@SinceKotlin(version = "1.4")
	@InlineOnly
	public static final CancellationException cancellationExceptionOf(Throwable cause) {
		// The message is the cause's toString text, or null when there is no cause. initCause also
		// accepts null here, because the cause has not been set yet.
		CancellationException exception = new CancellationException(cause != null ? cause.toString() : null);
		exception.initCause(cause);
		return exception;
	}

	@SinceKotlin(version = "1.4")
	public static void noop() {}
}
