// Stand-in for com.baidu.wallet.paysdk.beans.PayBeanFactory (wallet SDK): makes the payment requests by
// id (4 card info, 6 user info, 16 discount calculation) and files them under the caller's tag.
package com.baidu.wallet.paysdk.beans;

public class PayBeanFactory implements com.baidu.apollon.beans.IBeanFactory {
    private static final PayBeanFactory INSTANCE = new PayBeanFactory();

    public static PayBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public com.baidu.wallet.core.beans.BaseBean<?> getBean(android.content.Context context, int beanId, String tag) {
        com.baidu.wallet.core.beans.BaseBean<?> bean;
        switch (beanId) {
            case GetCardInfoBean.BEAN_ID:
                bean = new GetCardInfoBean(context);
                break;
            case UserInfoBean.BEAN_ID:
                bean = new UserInfoBean(context);
                break;
            case CalcPaymentBean.BEAN_ID:
                bean = new CalcPaymentBean(context);
                break;
            default:
                return null;
        }
        bean.setTag(tag);
        com.baidu.wallet.core.beans.BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
