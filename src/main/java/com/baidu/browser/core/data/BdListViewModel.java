/*
 * Abstract list data source: subclasses supply the storage through the Inner methods. The public
 * methods check the index, call the matching hook and then tell the single registered listener
 * which index changed. Mutations and indexOf run under one private lock, and the listener is
 * called while that lock is still held; get and refresh do not take it.
 */
package com.baidu.browser.core.data;

/**
 * @ClassName: BdListViewModel
 * @Description: listview data source model
 **/
public abstract class BdListViewModel {

    /**
     * Guards every mutation; Java monitors are reentrant, so add(Object) can call add(Object, int)
     * while already holding it.
     */
    private Object mLock = new Object();
    public BdListViewModelListener mListener;
 
    /*
     * inner interface define the operation of the model
     */
    public interface BdListViewModelListener {

        public void onAdd(int index);

        public void onRemove(int index);

        public void onClear();

        public void onUpdate(int index);

        public void onRefresh();
    }

    public abstract int getSize();

    public abstract Object getInner(int index);

    public abstract void addInner(int index, Object o);

    public abstract void removeInner(int index);

    public abstract void clearInner();

    public abstract void updateInner(int index, Object o);

    public abstract int indexOfInner(Object o);

    /**
     * add object operation
     */
    public void add(Object o) {
        // Appends at the end. The size is read while the lock is held.
        synchronized (mLock) {
            add(o, getSize());
        }
    }

    /**
     * the item remove from data source
     */
    public void remove(int index) {
        new StringBuilder().append("remove ").append(index);
        synchronized (mLock) {
            // Valid indices are 0 to size - 1; anything else returns silently without calling the
            // hook or the listener. With size 3, remove(3) does nothing.
            if (index < 0 || index >= getSize()) {
                return;
            }

            removeInner(index);
            if (mListener != null) {
                mListener.onRemove(index);

            }
        }
    }

    /**
     * the item clear from data source
     */
    public void clear() {
        synchronized (mLock) {
            clearInner();
            if (mListener != null) {
                mListener.onClear();
            }
        }
    }

    public Object get(int index) {
        // Reads without the lock; an out-of-range index gives null rather than reaching getInner.
        if (index < 0 || index >= getSize()) {
            return null;
        }

        return getInner(index);
    }

    /**
     * the item update from data source
     */
    public void update(int index, Object o) {
        synchronized (mLock) {
            if (index < 0 || index >= getSize()) {
                return;
            }

            updateInner(index, o);
            if (mListener != null) {
                mListener.onUpdate(index);
            }
        }
    }

    public int indexOf(Object o) {
        synchronized (mLock) {
            // A null argument returns -1 without reaching indexOfInner.
            if (o == null) {
                return -1;
            }
            return indexOfInner(o);
        }
    }

    /**
     * add method
     * 
     * @param o
     * @param index
     */
    public void add(Object o, int index) {
        synchronized (mLock) {
            // Unlike remove and update, the index may equal the size, which appends: with size 3,
            // add(o, 3) inserts at the end and reports onAdd(3).
            if (index < 0 || index > getSize()) {
                return;
            }

            addInner(index, o);
            if (mListener != null) {
                mListener.onAdd(index);

            }
        }
    }

    /**
     * Only forwards to the listener, without touching the data or taking the lock.
     */
    public void refresh() {
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void setModelListener(BdListViewModelListener listener) {
        mListener = listener;
    }
}
