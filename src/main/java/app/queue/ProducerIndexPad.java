/*
 * Adds a volatile producer index on top of PaddedQueueBase, with a plain getter and setter for it.
 */
package app.queue;

public abstract class ProducerIndexPad<E> extends PaddedQueueBase<E> {
    public volatile long producerIndex;


    public ProducerIndexPad(int originalCapacity) {
        super(originalCapacity);
    }

    public final long getProducerIndex() {
        return producerIndex;
    }


    public final void setProducerIndex(long newProduceIndex) {
        producerIndex = newProduceIndex;
    }

}
