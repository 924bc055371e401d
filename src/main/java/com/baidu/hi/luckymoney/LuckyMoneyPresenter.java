/*
 * A presenter with no state of its own for LuckyMoneyView; isEnabled always returns true, and
 * attach and detach go straight to BasePresenter.
 */
package com.baidu.hi.luckymoney;

public class LuckyMoneyPresenter extends BasePresenter<LuckyMoneyPresenter.LuckyMoneyView> {

    public static final boolean DEBUG = false;

    public interface LuckyMoneyView extends LuckyMoneyBaseView {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void attachView(LuckyMoneyView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView(LuckyMoneyView mvpView) {
        super.detachView(mvpView);
    }
}
