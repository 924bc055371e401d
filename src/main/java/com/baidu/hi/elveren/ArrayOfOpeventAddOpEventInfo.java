/*
 * Wraps a list of OpeventAddOpEventInfo elements held behind a long handle and exposes it through
 * java.util.List. Each operation hands swigCPtr, and for element arguments that element's handle,
 * to a matching sessionJNI call. Size-changing methods bump modCount before forwarding, so
 * iterators inherited from AbstractList detect changes made while iterating. Whether delete
 * releases the storage, called directly or from finalize, depends on swigCMemOwn.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfOpeventAddOpEventInfo extends
	AbstractList<OpeventAddOpEventInfo> implements RandomAccess {
	/**
	 * Set to true by every public constructor; only the (long, boolean) constructor can create a
	 * non-owning wrapper.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Zero means no storage is attached, either after delete or when 0 was passed in.
	 */
	private transient long swigCPtr;

	public ArrayOfOpeventAddOpEventInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	private void doAdd(OpeventAddOpEventInfo x) {
		sessionJNI.ArrayOfOpeventAddOpEventInfo_doAdd__SWIG_0(swigCPtr, this,
				OpeventAddOpEventInfo.getCPtr(x), x);
	}

	private OpeventAddOpEventInfo doGet(int index) {
		return new OpeventAddOpEventInfo(sessionJNI
				.ArrayOfOpeventAddOpEventInfo_doGet(swigCPtr, this, index), false);
	}

	private OpeventAddOpEventInfo doRemove(int index) {
		// The removed element's wrapper is marked true, as owning, while doGet marks its wrapper
		// false.
		return new OpeventAddOpEventInfo(sessionJNI
				.ArrayOfOpeventAddOpEventInfo_doRemove(swigCPtr, this, index), true);
	}

	private void doRemoveRange(int fromIndex, int toIndex) {
		sessionJNI.ArrayOfOpeventAddOpEventInfo_doRemoveRange(swigCPtr, this,
				fromIndex, toIndex);
	}

	private OpeventAddOpEventInfo doSet(int index, OpeventAddOpEventInfo e) {
		return new OpeventAddOpEventInfo(sessionJNI
				.ArrayOfOpeventAddOpEventInfo_doSet(swigCPtr, this, index,
						OpeventAddOpEventInfo.getCPtr(e), e), true);
	}

	private int doSize() {
		return sessionJNI.ArrayOfOpeventAddOpEventInfo_doSize(swigCPtr, this);
	}

	/**
	 * Returns 0 for a null argument, so callers can pass an absent list without a separate check.
	 */
	public static long getCPtr(ArrayOfOpeventAddOpEventInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Releases owned storage when the collector reclaims this wrapper, unless delete has already
	 * run.
	 */
	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public long capacity() {
		return sessionJNI.ArrayOfOpeventAddOpEventInfo_capacity(swigCPtr, this);
	}

	public void clear() {
		sessionJNI.ArrayOfOpeventAddOpEventInfo_clear(swigCPtr, this);
	}

	public synchronized void delete() {
		// Checking the handle first makes repeated delete calls, including the one from finalize,
		// do nothing.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_ArrayOfOpeventAddOpEventInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public boolean isEmpty() {
		return sessionJNI.ArrayOfOpeventAddOpEventInfo_isEmpty(swigCPtr, this);
	}

	public void removeRange(int fromIndex, int toIndex) {
		// A structural change, so modCount moves before the range is dropped.
		modCount++;
		doRemoveRange(fromIndex, toIndex);
	}

	public void reserve(long n) {
		sessionJNI.ArrayOfOpeventAddOpEventInfo_reserve(swigCPtr, this, n);
	}

	public int size() {
		return doSize();
	}

	private void doAdd(int index, OpeventAddOpEventInfo element) {
		sessionJNI.ArrayOfOpeventAddOpEventInfo_doAdd__SWIG_1(swigCPtr, this,
				index, OpeventAddOpEventInfo.getCPtr(element), element);
	}

	public OpeventAddOpEventInfo get(int index) {
		return doGet(index);
	}

	public OpeventAddOpEventInfo remove(int index) {
		modCount++;
		return doRemove(index);
	}

	public OpeventAddOpEventInfo set(int index, OpeventAddOpEventInfo element) {
		return doSet(index, element);
	}

	/**
	 * Always returns true, since an append is never refused at this level.
	 */
	public boolean add(OpeventAddOpEventInfo e) {
		modCount++;
		doAdd(e);
		return true;
	}
	public ArrayOfOpeventAddOpEventInfo(OpeventAddOpEventInfo[] array) {
		this();
		// For an array of 4, reserve(4) runs once before 4 appends that keep the array order.
		this.reserve(array.length);
		for (OpeventAddOpEventInfo e : array) {
			add(e);
		}
	}

	public void add(int index, OpeventAddOpEventInfo e) {
		modCount++;
		doAdd(index, e);
	}

	public ArrayOfOpeventAddOpEventInfo(Iterable<OpeventAddOpEventInfo> e) {
		this();
		// Appends elements in the order the iterator yields them; nothing is reserved first
		// because the count is unknown.
		Iterator<OpeventAddOpEventInfo> iter = e.iterator();
		while (iter.hasNext()) {
			add(iter.next());
		}
	}

	public ArrayOfOpeventAddOpEventInfo() {
		this(sessionJNI.new_ArrayOfOpeventAddOpEventInfo__SWIG_0(), true);
	}

	public ArrayOfOpeventAddOpEventInfo(ArrayOfOpeventAddOpEventInfo other) {
		this(sessionJNI.new_ArrayOfOpeventAddOpEventInfo__SWIG_1(
				getCPtr(other), other), true);
	}

	public ArrayOfOpeventAddOpEventInfo(int n, OpeventAddOpEventInfo e) {
		this(sessionJNI.new_ArrayOfOpeventAddOpEventInfo__SWIG_2(n,
				OpeventAddOpEventInfo.getCPtr(e), e), true);
	}
}
