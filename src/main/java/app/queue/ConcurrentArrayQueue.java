/*
 * Bounded array queue in which each slot's content marks its state: a non-null slot holds an
 * unread element and a null slot is free. offer checks the slot at the producer offset, advances
 * the producer index with an ordered write, then stores. poll reads the slot at the consumer
 * offset, advances the consumer index, then nulls the slot. Both indexes only grow, and toIndex
 * turns them into array offsets.
 */
package app.queue;

import java.util.Objects;

public final class ConcurrentArrayQueue<E> extends ArrayQueueBase<E> {
    @Override

    /**
     * 入队操作：
     * 生产者线程调用 offer 方法，尝试在队尾添加元素。如果队列未满，则可以成功添加。
     *
     * 读索引和写索引：
     对于入队操作，生产者关注的是 producerIndex。在尝试添加元素之前，它需要读取 producerIndex 并检查相应位置是否为空（即队列未满）。
     * 与此同时，消费者可能正在从队头移除元素，但这不影响生产者写入新元素。因此，生产者主要基于对 producerIndex 的读取（以确定写入位置）和对特定索引处数组元素的读取
     * 来决定是否可以写入，这就是读索引在这里的主要作用——确保不会覆盖未读取的元素。
     *
     * 写操作：
     当生产者发现队尾不满时，它会更新 producerIndex，并写入新元素。由于采用了有序写入（使用 writeProducerIndex），确保了这些操作的有序性和可见性，从而保证了生产者的操作不会对消费者构成干扰。
     *
     * 队列为空或不为空:
     如果队头和队尾相同，表示队列为空。
     *
     * 队列满:
     如果队尾即将写入的位置已经有元素，表明队列是满的。
     *
     * 入队
     * 消息生产者试图入队时，执行以下步骤：
     * 检查队尾即将写入的位置是否为空：若为空，表示队列有空间。
     * 更新队尾索引：成功检查后，更新队尾索引值。
     * 写入元素：在检查过的位置写入元素。
     */

    public boolean offer(E e) {
        // poll treats a null slot as free, so a null element could not be told apart from an empty
        // queue.
        Objects.requireNonNull(e, "null elements not allowed");

        final E[] buffer = this.buffer;
        // 确保生产者线程安全地访问生产者索引
        final long producerIndex = this.producerIndex;
        final long producerOffset = toIndex(producerIndex);

        // 检查队列是否已满，即尝试在下一个位置入队时是否有未消费的元素
        // 这里的索引更新非原子操作
        if (loadElement(buffer, producerOffset) != null) {
            // A full queue rejects the element without blocking or changing any index.
            return false;
        }

        // 更新生产者索引到新的位置，表示即将向队列添加一个新的元素
        this.writeProducerIndex(producerIndex + 1);
        storeElement(buffer, producerOffset, e);
        return true;
    }

    @Override
    public E poll() {
        final long consumerIndex = this.consumerIndex;
        final long consumerOffset = toIndex(consumerIndex);
        final E[] buffer = this.buffer;
        final E e = loadElement(buffer, consumerOffset);
        // 检查队列是否为空
        if (e == null) {
            return null;
        }
        // 更新消费者索引到新的位置，标识队列中即将移除一个新的元素
        this.writeConsumerIndex(consumerIndex + 1);
        // Clearing the slot is what frees it for offer, which tests that same slot for null.
        storeElement(buffer, consumerOffset, null);
        return e;
    }

    @Override
    public int size() {
        long cIndex = this.readConsumerIndex(), pIndex;
        // 重复读取，直到两次读到的消费者索引相同，得到一致的大小
        while (true) {
            pIndex = this.readProducerIndex();
            long newCIndex = this.readConsumerIndex();
            // Example: consumer index read as 5, producer as 8, and consumer again as 5 gives size
            // 3. If the second read were 6, the loop would retry with 6.
            if (cIndex == newCIndex) {
                return (int)(pIndex - newCIndex);
            }
            cIndex = newCIndex;
        }
    }

    public ConcurrentArrayQueue(int size) {
        super(size);
    }

    /*
     * 使用Unsafe高效地读取指定实例的指定字段
     */
    public final long readConsumerIndex() {
        return UnsafeHolder.unsafe.getLongVolatile(this, ConsumerIndexField.CONSUMER_INDEX);
    }

    public final long readProducerIndex() {
        return UnsafeHolder.unsafe.getLongVolatile(this, ProducerIndexField.PRODUCER_INDEX);
    }

    /**
     * putOrderedLong keeps earlier writes ordered before this store but does not wait for it to
     * become visible, unlike a volatile write.
     */
    public final void writeConsumerIndex(long newConsumerIndex) {
        UnsafeHolder.unsafe.putOrderedLong(this, ConsumerIndexField.CONSUMER_INDEX, newConsumerIndex);
    }

    public final void writeProducerIndex(long newProduceIndex) {
        UnsafeHolder.unsafe.putOrderedLong(this, ProducerIndexField.PRODUCER_INDEX, newProduceIndex);
    }


    @Override
    public boolean isEmpty() {
        return this.readProducerIndex() == this.readConsumerIndex();
    }

    @Override
    public E peek() {
        // Reads the slot at the consumer offset without removing it or moving the index.
        return elementAt(toIndex(this.consumerIndex));
    }
}
