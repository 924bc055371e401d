// Stand-in for com.baidu.megapp.pm.ISignatureVerify (plugin loader): the host's plugin signature check.
package com.baidu.megapp.pm;

import android.content.pm.Signature;

public interface ISignatureVerify {
    boolean checkSignature(String packageName, boolean isOldPkgInstalled, Signature[] oldSignatures, Signature[] newSignatures);
}
