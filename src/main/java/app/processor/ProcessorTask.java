package app.processor;

/**
 * A task whose work is process(); getResult() runs it on the calling thread the first time and
 * returns what it produced.
 *
 * @param <T> what the task produces
 */
public abstract class ProcessorTask<T> extends app.task.ProcessorTask<T> {
    public T processed;
    public boolean done;

    public abstract T process();

    @Override
    public T execute() {
        return process();
    }

    public T getResult() {
        if (!done) {
            processed = process();
            done = true;
        }
        return processed;
    }
}
