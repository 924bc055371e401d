// Stand-in for com.baidu.wallet.balance.beans.BalanceBeanFactory (wallet SDK): makes the balance
// requests by id (4, 9, 16 records; 6 cash back; 8 withdrawal info; 17 withdrawal check) and files them
// under the caller's tag.
package com.baidu.wallet.balance.beans;

public class BalanceBeanFactory implements com.baidu.apollon.beans.IBeanFactory {
    private static final BalanceBeanFactory INSTANCE = new BalanceBeanFactory();

    public static BalanceBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public com.baidu.wallet.core.beans.BaseBean<?> getBean(android.content.Context context, int beanId, String tag) {
        com.baidu.wallet.core.beans.BaseBean<?> bean;
        switch (beanId) {
            case 4:
            case 9:
            case 16:
                bean = new b(context, beanId);
                break;
            case CashBackAccumulateInfoBean.BEAN_ID: bean = new CashBackAccumulateInfoBean(context); break;
            case WithdrawInfoBean.BEAN_ID: bean = new WithdrawInfoBean(context); break;
            case StartWithdrawBean.BEAN_ID: bean = new StartWithdrawBean(context); break;
            default: return null;
        }
        bean.setTag(tag);
        com.baidu.wallet.core.beans.BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
