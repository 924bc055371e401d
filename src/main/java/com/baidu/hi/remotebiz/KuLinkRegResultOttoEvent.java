/*
 * Typed remote-biz event that wraps a non-null LocalKuLinkVector and hands it straight to the
 * generic base constructor.
 */
package com.baidu.hi.remotebiz;

import androidx.annotation.NonNull;

import app.push.local.LocalKuLinkVector;

public class KuLinkRegResultOttoEvent extends RemoteBizOttoEvent<LocalKuLinkVector> {

    public KuLinkRegResultOttoEvent(@NonNull LocalKuLinkVector biz) {
        super(biz);
    }
}
