// Stand-in for com.baidu.wallet.utils.UUIDGenerator (wallet SDK): the id of the current web session, a
// random UUID made once per process.
package com.baidu.wallet.utils;

public class UUIDGenerator {
    private static String h5SessionId;

    public static synchronized String getCurrentH5SessionId() {
        if (h5SessionId == null) {
            h5SessionId = java.util.UUID.randomUUID().toString();
        }
        return h5SessionId;
    }
}
