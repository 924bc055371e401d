/*
 * Shows a one-time security notice before a phone-related action and reports the click.
 * showPhoneSecurityDialog either shows the dialog or, when the notice is already off, reports and
 * runs the callback at once. The dialog's leftLogic handler turns the notice off, reports and runs
 * the callback. The reporting methods send events only while ShareToOtherPlatformLogic says the
 * security view is on.
 */
package com.baidu.hi.utils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.utils.report.SoBigDataReport;

/**
 * 新手机安全确认的工具类
 */

public class PhoneSecurityUtil{
    public static final String TAG = "PhoneSecurityViewUtil";


    public interface ActionCallback {
        void onComplete();
    }

    /**
     * Shared static counter whose current value is sent with each keyed report.
     */
    public static int clickCount;

    //弹浮层
    public static void showPhoneSecurityDialog(ActionCallback callback, long imid, String key) {
        // While the dialog is shown, the callback runs only from leftLogic. rightLogic returns
        // true without reporting, running the callback or turning the tip off.
        if (PreferenceUtil.isPhoneSecurityTipEnabled()){
            String content = HiApplication.context.getResources().getString(R.string.security_phone_view_content);
            String btnText = HiApplication.context.getResources().getString(R.string.button_know);
            DialogLogic.getInstance().showTopDialogFlag("", content, btnText, new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    //设置过后不在提示
                    PreferenceUtil.setPhoneSecurityTipEnabled(false);
                    reportClickWithKey(key, imid);
                    callback.onComplete();
                    return true;
                }
                @Override
                public boolean rightLogic() {
                    return true;
                }
            },false);
        }else{
            reportClickWithKey(key, imid);
            callback.onComplete();
        }
    }

    public static void reportClick(int click, long imid) {
        // Reports for this one id are skipped.
        if (imid == 3940000000L){
            return;
        }
        if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()){
            LogUtil.d(TAG, "report:: clickOpt:" + click + " imid:" + imid);
            BusinessReport.reportPersonalInfo(click, imid);
        }
    }

    //上报使用新的手机安全确认相关的点击事件
    public static void reportClickWithKey(String key, long imid) {
        if (imid == 3940000000L){
            return;
        }
        if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()){
            LogUtil.d(TAG, "report:: clickOpt:" + key + " imid:" + imid);
            BusinessReport.reportPersonalInfoClick(key, imid);
            // Each keyed report also sends a second event carrying the current clickCount.
            SoBigDataReport.reportWithSource("10009.6.1", clickCount);
        }

    }
}
