package app.image3;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.producers.SettableProducerContext;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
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
  public static <T> com.facebook.datasource.DataSource<CloseableReference<T>>
      create(
      Producer<CloseableReference<T>> settings,
      SettableProducerContext context,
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
      Producer<CloseableReference<T>> producer,
      SettableProducerContext producerContext,
      listener.RequestEventListener requestListener) {
    super(producer, producerContext, requestListener);
  }

  @Override
  public void releaseResult(@Nullable CloseableReference<T> closeableReference) {
    CloseableReference.closeSafely(closeableReference);
  }

  @Nullable
  @Override
  public CloseableReference<T> getResult() {
    return CloseableReference.cloneOrNull(super.getResult());
  }

  @Override
  public void onNewResult(
      @Nullable CloseableReference<T> newResult, int status, ProducerContext producerContext) {
    super.onNewResult(CloseableReference.cloneOrNull(newResult), status, producerContext);
  }
}
