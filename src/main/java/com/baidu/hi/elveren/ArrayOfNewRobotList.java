/*
 * Presents a list of NewRobotList elements whose storage sits behind a long handle, so Java
 * callers can use the standard List interface on it. Each public list method forwards that handle,
 * plus the element's own handle where one is involved, to a sessionJNI call. AbstractList builds
 * iteration, indexOf and equals on top of get and size. Whether delete releases the storage
 * depends on the ownership flag fixed at construction.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfNewRobotList extends AbstractList<NewRobotList>
	implements RandomAccess {
	/**
	 * True only when this wrapper must release the storage; every public constructor except the
	 * (long, boolean) one sets it to true.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Handle passed to every sessionJNI call; it becomes 0 once delete has run.
	 */
	private transient long swigCPtr;

	public ArrayOfNewRobotList(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	private void doAdd(NewRobotList x) {
		sessionJNI.ArrayOfNewRobotList_doAdd__SWIG_0(swigCPtr, this, NewRobotList
				.getCPtr(x), x);
	}

	private NewRobotList doGet(int index) {
		// The returned wrapper is marked false, as not owning, unlike the wrappers from doRemove
		// and doSet, which are marked true.
		return new NewRobotList(sessionJNI.ArrayOfNewRobotList_doGet(swigCPtr,
				this, index), false);
	}

	private NewRobotList doRemove(int index) {
		return new NewRobotList(sessionJNI.ArrayOfNewRobotList_doRemove(swigCPtr,
				this, index), true);
	}

	private void doRemoveRange(int fromIndex, int toIndex) {
		sessionJNI.ArrayOfNewRobotList_doRemoveRange(swigCPtr, this, fromIndex,
				toIndex);
	}

	private NewRobotList doSet(int index, NewRobotList e) {
		return new NewRobotList(sessionJNI.ArrayOfNewRobotList_doSet(swigCPtr,
				this, index, NewRobotList.getCPtr(e), e), true);
	}

	private int doSize() {
		return sessionJNI.ArrayOfNewRobotList_doSize(swigCPtr, this);
	}

	public static long getCPtr(ArrayOfNewRobotList obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public long capacity() {
		return sessionJNI.ArrayOfNewRobotList_capacity(swigCPtr, this);
	}

	public void clear() {
		sessionJNI.ArrayOfNewRobotList_clear(swigCPtr, this);
	}

	/**
	 * Runs its body at most once per handle: zeroing swigCPtr turns later calls into no-ops, and
	 * the release call happens only if this wrapper owns the storage.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_ArrayOfNewRobotList(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public boolean isEmpty() {
		return sessionJNI.ArrayOfNewRobotList_isEmpty(swigCPtr, this);
	}

	public void removeRange(int fromIndex, int toIndex) {
		// Bumping modCount lets AbstractList iterators fail fast after a size change; set leaves
		// it alone because it does not change the size.
		modCount++;
		doRemoveRange(fromIndex, toIndex);
	}

	public void reserve(long n) {
		sessionJNI.ArrayOfNewRobotList_reserve(swigCPtr, this, n);
	}

	public int size() {
		return doSize();
	}

	private void doAdd(int index, NewRobotList element) {
		sessionJNI.ArrayOfNewRobotList_doAdd__SWIG_1(swigCPtr, this, index,
				NewRobotList.getCPtr(element), element);
	}

	public NewRobotList get(int index) {
		return doGet(index);
	}

	public NewRobotList remove(int index) {
		modCount++;
		return doRemove(index);
	}

	public NewRobotList set(int index, NewRobotList element) {
		return doSet(index, element);
	}

	public boolean add(NewRobotList e) {
		modCount++;
		doAdd(e);
		return true;
	}
	public ArrayOfNewRobotList(NewRobotList[] array) {
		this();
		// Reserves once for the whole array, so an array of 3 gives one reserve(3) and then 3
		// appends in array order; a null array throws NullPointerException here.
		this.reserve(array.length);
		for (NewRobotList e : array) {
			add(e);
		}
	}

	public void add(int index, NewRobotList e) {
		modCount++;
		doAdd(index, e);
	}

	public ArrayOfNewRobotList(Iterable<NewRobotList> e) {
		this();
		Iterator<NewRobotList> iter = e.iterator();
		while (iter.hasNext()) {
			add(iter.next());
		}
	}

	public ArrayOfNewRobotList() {
		this(sessionJNI.new_ArrayOfNewRobotList__SWIG_0(), true);
	}

	public ArrayOfNewRobotList(ArrayOfNewRobotList other) {
		this(sessionJNI.new_ArrayOfNewRobotList__SWIG_1(getCPtr(other), other), true);
	}

	public ArrayOfNewRobotList(int n, NewRobotList e) {
		this(sessionJNI.new_ArrayOfNewRobotList__SWIG_2(n, NewRobotList
				.getCPtr(e), e), true);
	}
}
