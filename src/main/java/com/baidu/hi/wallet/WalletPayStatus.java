/*
 * Maps integer pay result codes to statuses that carry messages.
 */
package com.baidu.hi.wallet;

public enum WalletPayStatus {
    SUCCESS(0, "Order has been paid successfully."),
    PAYING(1, "Order Processing..."),
    CANCEL(2, "Order has been cancelled."),
    FAILED(-999, "Failed");

    private final int code;
    private final String msg;

    WalletPayStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Private, so outside code reaches codes only through parse.
     */
    private int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static WalletPayStatus parse(int type) {
        // Linear scan over values: parse(2) gives CANCEL, while an unknown code such as 5, or
        // -999, gives FAILED.
        for (WalletPayStatus status : WalletPayStatus.values()) {
            if (status.getCode() == type) {
                return status;
            }
        }
        return WalletPayStatus.FAILED;
    }
}
