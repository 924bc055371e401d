/*
 * Generic event base that holds one non-null payload of type T, set once in the constructor and
 * returned as is by getRemoteBizEntity.
 */
package com.baidu.hi.remotebiz;

import androidx.annotation.NonNull;

import com.baidu.hi.OttoEvent;

public class RemoteBizOttoEvent<T> extends OttoEvent {
    @NonNull
    private final T remoteBizEntity;

    public RemoteBizOttoEvent(@NonNull T remoteBizEntity) {
        this.remoteBizEntity = remoteBizEntity;
    }

    @NonNull
    public T getRemoteBizEntity() {
        return remoteBizEntity;
    }
}
