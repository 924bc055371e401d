package app.image3;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.producers.a1_2;
import com.facebook.imagepipeline.producers.r0_2;
import com.facebook.imagepipeline.producers.t0_2;
import com.facebook.infer.annotation.Nullsafe;

import app.trace.Tracer;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/** Implementation of a data source for CloseableReferences. */
@Nullsafe(Nullsafe.Mode.STRICT)
@ThreadSafe
public class CloseableProducerDataSource<T> extends ProducerDataSource<CloseableReference<T>> {

  /**
   * Creates a data source which will run the given producer with the given parameters.
   *
   * @param settings the producer that will be used to fetch results
   * @param context the context in which the producer will run
   * @return a data source representing the processing being done by the producer
   */
  public static <T> com.facebook.datasource.c_2<CloseableReference<T>>
      create(
      r0_2<CloseableReference<T>> settings,
      a1_2 context,
      listener.RequestEventListener requestListener) {
    if (Tracer.isEnabled()) {
      Tracer.beginSection("");
    }

    CloseableProducerDataSource<T> dataSource =
        new CloseableProducerDataSource<>(
            settings,
            context,
            requestListener);

    if (Tracer.isEnabled()) {
      Tracer.endSection();
    }
    return dataSource;
  }

  public CloseableProducerDataSource(
      r0_2<CloseableReference<T>> producer,
      a1_2 producerContext,
      listener.RequestEventListener requestListener) {
    super(producer, producerContext, requestListener);
  }

  @Override
  public void releaseResult(@Nullable CloseableReference<T> closeableReference) {
    CloseableReference.k(closeableReference);
  }

  @Nullable
  @Override
  public CloseableReference<T> getResult() {
    return CloseableReference.i(super.getResult());
  }

  @Override
  public void onNewResult(
      @Nullable CloseableReference<T> newResult, int status, t0_2 producerContext) {
    super.onNewResult(CloseableReference.i(newResult), status, producerContext);
  }
}
