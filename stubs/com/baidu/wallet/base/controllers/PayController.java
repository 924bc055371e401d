// Stand-in for com.baidu.wallet.base.controllers.PayController (wallet SDK: shows a payment's result).
// There is no result screen in this build: the result is kept, and the pay code screens hear at once
// that the result screen has closed ("ev_scancode_exit").
package com.baidu.wallet.base.controllers;

public class PayController {
    private static final PayController INSTANCE = new PayController();
    private com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent lastResult;
    private int lastType;

    public static PayController getInstance() {
        return INSTANCE;
    }

    public void paySucess(android.content.Context context, com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent result, int type) {
        lastResult = result;
        lastType = type;
        com.baidu.apollon.eventbus.EventBus bus = com.baidu.apollon.eventbus.EventBus.getInstance();
        bus.post(bus.new Event("ev_scancode_exit", result));
    }
}
