/*
 * Singleton factory that turns a numeric request id into a new scan-code bean and registers it
 * with BeanManager under the caller's key. Six ids map to a bean class. CREATE_FIRST_SCAN_CODE,
 * CREATE_SCAN_CODE_ONLINE_AUTO and CREATE_SCAN_CODE_ONLINE_MANPOWER have no case here, so getBean
 * returns null for them.
 */
package com.baidu.wallet.scancode.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class ScanCodeBeanFactory implements IBeanFactory {
    //查询支付结果
    public final static int QUERY_SCAN_CODE_RESULT = 53252;

    public final static int GET_PAY_TYPE_INFO_CODE = 53250;
    public final static int OPEN_SCAN_CODE = 53249;
    public final static int CLOSE_SCAN_CODE = 3338;

    //首次展示手动码和二维码
    public final static int CREATE_FIRST_SCAN_CODE = 53253;
    //静默生成手动码和二维码
    public final static int CREATE_SCAN_CODE_ONLINE_AUTO = 53254;
    //人工点击生成二维码
    public final static int CREATE_SCAN_CODE_ONLINE_MANPOWER = 53256;

    //获取otp和bfbid
    public final static int GET_KEY_AND_BFB_ID = 53255;

    public final static int QUERY_SCAN_CODE_PUSH_RESULT = 53257;

    private static ScanCodeBeanFactory sInstance = null;

    private ScanCodeBeanFactory() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ScanCodeBeanFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ScanCodeBeanFactory();
        }
        return sInstance;
    }

    @Override
    public BaseBean<?> getBean(final Context v, final int id,
                                                       final String key) {
        BaseBean<?> bean = null;
        switch (id) {
            case OPEN_SCAN_CODE:
                bean = new OpenScanCodeBean(v);
                break;
            case GET_PAY_TYPE_INFO_CODE:
                bean = new GetPayTypeInfoBean(v);
                break;
            case CLOSE_SCAN_CODE:
                bean = new CloseScanCodeBean(v);
                break;
            case QUERY_SCAN_CODE_PUSH_RESULT:
                bean = new GetPayResultPushBean(v);
                break;
            case QUERY_SCAN_CODE_RESULT:
                bean = new QueryPayResultBean(v);
                break;
            case GET_KEY_AND_BFB_ID:
                bean = new GetKeyAndBfbIdBean(v);
                break;
            default:
                break;
        }

        // Only a bean that was created is registered; an unknown id registers nothing and returns
        // null.
        if (bean != null) {
            BeanManager.getInstance().addBean(key, bean);
        }
        return bean;
    }
}
