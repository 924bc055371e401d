/*
 * Works out the name shown for the ongoing call and stores it in the call's extraMessage, so later
 * calls return the stored value without consulting the account again. Which account field is used
 * depends on the current user's corp id and on whether anonymous joining is authorized.
 */
package meeting2;

import android.text.TextUtils;

import com.baidu.hi.entity.User;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

import account2.AccountManager2;

/**
 * 通话显示名称解析器
 *
 * <p>负责解析通话的显示名称</p>
 */
public class CallNameResolver {
    
    /**
     * 获取通话显示名称
     *
     * @return 通话显示名称
     */
    public static String getCallDisplayName() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return "";
        }
        // Only an empty extraMessage triggers resolution; a value set earlier, by this method or
        // elsewhere, is returned unchanged.
        if (TextUtils.isEmpty(call.extraMessage)) {
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                return "";
            } else {
                // With corp id 1 the corporate email is used, and the display account is the
                // fallback when the email is empty.
                if (user.getCorpId() == 1) {
                    String showName = user.getCorpEmail();
                    if (TextUtils.isEmpty(showName)) {
                        showName = user.getDisplayAccount();
                    }
                    call.extraMessage = showName;
                } else {
                    if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                        call.extraMessage = user.getInputAccount();
                    } else {
                        call.extraMessage = user.getDisplayAccount();
                    }
                }
            }
        }
        return call.extraMessage;
    }
}
