/*
 * Wraps a native notification record pairing a long imid with an int relation value. Both are read
 * and written straight through JNI calls on the stored address, and nothing is cached in Java.
 */
package com.baidu.hi.elveren;

public class PersonRelationChangedNotify extends ChannelParam {
	private transient long swigCPtr;

	/**
	 * Wraps an existing native object. Pass true only if this wrapper should free it, because
	 * delete frees solely when ownership is held.
	 */
	public PersonRelationChangedNotify(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.PersonRelationChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(PersonRelationChangedNotify obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonRelationChangedNotify(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@Override
	public void finalize() {
		delete();
	}

	public long getImid() {
		return sessionJNI.PersonRelationChangedNotify_imid_get(swigCPtr, this);
	}

	public int getRelation() {
		return sessionJNI.PersonRelationChangedNotify_relation_get(swigCPtr, this);
	}

	public void setImid(long value) {
		sessionJNI.PersonRelationChangedNotify_imid_set(swigCPtr, this, value);
	}

	public void setRelation(int value) {
		sessionJNI.PersonRelationChangedNotify_relation_set(swigCPtr, this, value);
	}

	public PersonRelationChangedNotify() {
		this(sessionJNI.new_PersonRelationChangedNotify(), true);
	}

}
