/*
 * Wraps a LinkedList as a Queue that holds at most capacity elements and drops from the head to
 * make room. Every insertion path (add, addAll and offer) goes through offer, where the size check
 * and eviction happen. Every other Queue method forwards straight to the inner list, so removal,
 * lookup and iteration keep LinkedList's first-in, first-out behavior.
 */
package com.baidu.hi.utils;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 有限长队列，超出容量时丢弃队首元素
 *
 */
public class BoundedQueue<E> implements Queue<E> {

    public final int capacity;
    public final Queue<E> queue = new LinkedList<>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean offer(E e) {
        // Evicts the oldest element before appending once the queue is full. For example, with
        // capacity 3 holding [a, b, c], offering d polls a and leaves [b, c, d]. Only one element
        // is dropped per call, so a full queue stays at capacity instead of shrinking.
        if (queue.size() >= capacity) {
            queue.poll();
        }
        return queue.offer(e);
    }

    @Override
    public E remove() {
        return queue.remove();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return queue.toArray();
    }

    @Override
    public boolean remove(Object o) {
        return queue.remove(o);
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] a) {
        return queue.toArray(a);
    }

    @Override
    public boolean add(E e) {
        return offer(e);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> c) {
        boolean changed = false;
        for (E e : c) {
            // Adds elements one at a time through offer, so a collection longer than capacity
            // keeps only its last capacity elements. The result is true if any single offer
            // reported a change.
            changed |= offer(e);
        }
        return changed;
    }

    /**
     * 获取 queue capacity
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * 获取当前存储的 queue delegate
     */
    public Queue<E> getDelegate() {
        return queue;
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public boolean contains(Object o) {
        return queue.contains(o);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> c) {
        return queue.containsAll(c);
    }

    @Override
    public E element() {
        return queue.element();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return queue.iterator();
    }

    @Override
    public E peek() {
        return queue.peek();
    }

    @Override
    public E poll() {
        return queue.poll();
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        return queue.removeAll(c);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        return queue.retainAll(c);
    }

    @Override
    public int size() {
        return queue.size();
    }
}
