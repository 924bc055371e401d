// Stand-in for com.quadalor.recordreplay.core.IRRAccountInfo (session record SDK): the signed-in account.
package com.quadalor.recordreplay.core;

public interface IRRAccountInfo {
    String getUserId();
}
