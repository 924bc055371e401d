// Stand-in for com.huawei.agconnect.core.service.auth.TokenSnapshot of Huawei AppGallery Connect
// core (vendor repository only): a token and its state at one moment.
package com.huawei.agconnect.core.service.auth;

public interface TokenSnapshot {
}
