package app.blocking;

import app.reactive.ValueCallback;
import app.reactive.ValueSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import rx.annotations.Experimental;
import rx.internal.operators.BlockingOperatorToFuture;
import rx.internal.util.BlockingUtils;

/**
 * Blocking access to the value of a {@link ValueSource}.
 *
 * @param <T>
 *          the type of the value
 */
@Experimental
public class BlockingValue<T> {
    public final ValueSource<? extends T> source;

    /**
     * Blocks until the source delivers a value or an error; a checked error is
     * rethrown wrapped in a {@link RuntimeException}.
     *
     * @return the value delivered by the source
     */
    @Experimental
    public T awaitFirst() {
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<Throwable> exception = new AtomicReference<>();
        // The wait ends on the first onNext or onError. Any later callback cannot change the
        // result already returned.
        final CountDownLatch latch = new CountDownLatch(1);

        BlockingUtils.awaitForComplete(latch, source.subscribe(new ValueCallback<T>() {

            @Override
            public void onNext(T o) {
                value.set(o);
                latch.countDown();
            }

            @Override
            public void onError(Throwable t) {
                exception.set(t);
                latch.countDown();
            }
        }));

        // An error takes precedence over a value, even when both arrived.
        Throwable throwable = exception.get();
        if (throwable != null) {
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            }
            throw new RuntimeException(throwable);
        }
        // May be null if the source delivered null.
        return value.get();
    }

    @Experimental
    public static <T> BlockingValue<T> from(final ValueSource<? extends T> observable) {
        return new BlockingValue<T>(observable);
    }

    public BlockingValue(ValueSource<? extends T> o) {
        this.source = o;
    }

    /**
     * Converts this {@code BlockingValue} into a {@link Future}.
     *
     * @return a {@link Future} for the value delivered by the source
     */
    @Experimental
    public Future<T> toFuture() {
        // Works on the Observable form of the source. Unlike awaitFirst, the caller blocks only
        // when it asks the Future for its result.
        return BlockingOperatorToFuture.toFuture(source.toObservable());
    }
}
