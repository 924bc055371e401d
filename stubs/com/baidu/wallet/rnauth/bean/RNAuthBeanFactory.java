// Stand-in for com.baidu.wallet.rnauth.bean.RNAuthBeanFactory (wallet SDK): makes the real-name
// requests by id and files them under the caller's tag.
package com.baidu.wallet.rnauth.bean;

public class RNAuthBeanFactory implements com.baidu.apollon.beans.IBeanFactory {
    private static final RNAuthBeanFactory INSTANCE = new RNAuthBeanFactory();

    public static RNAuthBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public com.baidu.wallet.core.beans.BaseBean<?> getBean(android.content.Context context, int beanId, String tag) {
        com.baidu.wallet.core.beans.BaseBean<?> bean;
        switch (beanId) {
            case RNAuthCheckCertBean.BEAN_ID: bean = new RNAuthCheckCertBean(context); break;
            case RNAuthManualApplyBean.BEAN_ID: bean = new RNAuthManualApplyBean(context); break;
            case RNAuthUploadPicBean.BEAN_ID: bean = new RNAuthUploadPicBean(context); break;
            case AuthConfirmBean.BEAN_ID: bean = new AuthConfirmBean(context); break;
            case ReAuthBean.BEAN_ID: bean = new ReAuthBean(context); break;
            case GetRnAuthQueryBean.BEAN_ID: bean = new GetRnAuthQueryBean(context); break;
            default: return null;
        }
        bean.setTag(tag);
        com.baidu.wallet.core.beans.BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
