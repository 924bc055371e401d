/*
 * Singleton factory that maps two bean ids to request beans and registers each new bean with
 * BeanManager under the caller's tag. An unknown id returns null and registers nothing. The
 * startup bean gets one of its timeouts from a value saved in shared preferences.
 */
package com.sylara.wallet.newhome.lifeservice.beans;

import android.content.Context;

import com.baidu.apollon.beans.BeanManager;
import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.Objects;

/**
 * 联盟门户页面接口工厂
 */
public final class WalletHomeBeanFactory implements IBeanFactory {

    /**
     * These must stay equal to what LifeServiceBean and StartupBean return from getBeanId, so the
     * ids the factory switches on line up with the beans it builds.
     */
    public static final int BEAN_ID_HOME_CFG = 0xC001;
    public static final int BEAN_ID_STARTUP_CFG = 0xC002;

    private static WalletHomeBeanFactory sInstance = null;

    private WalletHomeBeanFactory() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized WalletHomeBeanFactory getInstance() {
        if (sInstance == null) {
            sInstance = new WalletHomeBeanFactory();
        }
        return sInstance;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> retBean = null;
        switch (beanId) {
            case BEAN_ID_HOME_CFG:
                retBean = new LifeServiceBean(context);
                break;
            case BEAN_ID_STARTUP_CFG:
                // Defaults to 0 when nothing is stored; a stored value that is not an Integer also
                // leaves the timeout at 0.
                Object timeout = SharedPreferencesUtils.getParam(context, StartupBean.STARTUP_REQUEST_TIMEOUT_NAME,
                        StartupBean.STARTUP_REQUEST_TIMEOUT_KEY, 0);
                Objects.toString(timeout);
                int connectTimeOut = 0;
                if (timeout instanceof Integer) {
                    connectTimeOut = (Integer) timeout;
                }
                // The local named connectTimeOut goes into StartupBean's executeTimeOut parameter,
                // while the connect timeout is fixed at 2.
                retBean = new StartupBean(context, 2, connectTimeOut);
                break;
            default:
                break;
        }
        if (retBean != null) {
            // Only beans that were actually created are registered, under the tag the caller
            // passed in.
            BeanManager.getInstance().addBean(tag, retBean);
        }
        return retBean;
    }

}
