// Stand-in for com.baidu.wallet.home.beans.WalletHomeBeanFactory (wallet SDK): makes the wallet home's
// requests by id (49156 the home configuration) and files them under the caller's tag.
package com.baidu.wallet.home.beans;

public class WalletHomeBeanFactory implements com.baidu.apollon.beans.IBeanFactory {
    private static final WalletHomeBeanFactory INSTANCE = new WalletHomeBeanFactory();

    public static WalletHomeBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public com.baidu.wallet.core.beans.BaseBean<?> getBean(android.content.Context context, int beanId, String tag) {
        if (beanId != HomeCfgBean.BEAN_ID) {
            return null;
        }
        HomeCfgBean bean = new HomeCfgBean(context);
        bean.setTag(tag);
        com.baidu.wallet.core.beans.BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
