/*
 * Presents gesture and fingerprint settings: each action hands a context-bound request to the
 * BeepLogic singleton and reacts in a listener. The success, not-found and failure callbacks
 * mostly emit a BeepTraceReport whose form type marks the action (7 for the switch, 3 for modify,
 * 1 for verifyBeepAuthType). Its verify type is 2 for "PatternAAID" and 0 for anything else, and
 * its error code is 200, 404, 405 (not found with the reset flag) or 400. gestureExist instead
 * drives the view, showing or hiding the modify entry.
 */
package com.baidu.hi.beep.presenter;

import android.content.Context;

import account2.AccountManager2;

import com.baidu.hi.beep.BeepListenerImp;
import com.baidu.hi.beep.IBeepListener;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.BeepTraceReport;

public class BeepGesturePresenter implements BeepAuthPresenter {

    public static final String TAG = "BeepGesturePresenter";

    /**
     * Used for every BeepLogic call, including opening the certification page.
     */
    public final Context context;

    /**
     * Receives the show or hide decision made in gestureExist.
     */
    public final BeepModifyView view;

    public BeepGesturePresenter(Context context, BeepModifyView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 切换 touch id 和手势登录
     */
    @Override
    public void switchBeepTouchOrPattern(final String authType) {
        // With no logged-in user there is nothing to switch, so the call ends silently.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return;
        }
        // 如果当前的 用户没有授权
        if (!user.isCorpAuthed()) {
            // A user without corp authorization goes straight to the verification page with the
            // reset flag set, skipping the existence check.
            startBeepVerify(true, authType);
            return;
        }
        // 已授权时，先检查另一种验证方式的手势是否存在
        String switchAuthType = "TouchIDAAID".equals(authType) ? "PatternAAID" : "TouchIDAAID";
        // Only success and not-found are handled here; a failure from the check falls to
        // BeepListenerImp's own handling.
        BeepLogic.getInstance().gestureExist2(context, switchAuthType, new BeepListenerImp() {
            @Override
            public void success(String authId) {
                // The opposite type exists, so authType is passed to afterEidAuth; the nested
                // callbacks only open a page in the not-found case and otherwise just report.
                BeepLogic.getInstance().afterEidAuth(BeepGesturePresenter.this.context, authType, new BeepListenerImp() {
                    @Override
                    public void success(String authId) {
                        LogUtil.w(TAG, "switchBeepTouchOrPattern :: verifyByAlternativeAuthType :: success");
                        int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                        BeepTraceReport.create()
                                .setReqType(0)
                                .setAuthType(0)
                                .setFormType(7)
                                .setVerifyType(verifyType)
                                .setErrCode(200)
                                .report();
                    }

                    @Override
                    public void gestureNotFound(String authId, boolean isResetGesture) {
                        // With the reset flag the outcome is only reported as 405; otherwise the
                        // verification page opens with "PatternAAID", whatever authType was.
                        if (!isResetGesture) {
                            startBeepVerify(false, "PatternAAID");
                        }
                        LogUtil.w(TAG, "switchBeepTouchOrPattern :: verifyByAlternativeAuthType :: gestureNotFound");
                        int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                        int errCode = isResetGesture ? 405 : 404;
                        BeepTraceReport.create()
                                .setReqType(0)
                                .setFormType(7)
                                .setVerifyType(verifyType)
                                .setErrCode(errCode)
                                .report();
                    }

                    @Override
                    public void failed(String authId) {
                        int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                        BeepTraceReport.create()
                                .setReqType(0)
                                .setAuthType(0)
                                .setFormType(7)
                                .setVerifyType(verifyType)
                                .setErrCode(400)
                                .report();
                    }
                });
            }

            @Override
            public void gestureNotFound(String authId, boolean isResetGesture) {
                LogUtil.w(TAG, "switchBeepTouchOrPattern :: gestureExist :: gestureNotFound");
                // With no gesture of the opposite type, the verification page opens for the
                // requested type, passing the reset flag through.
                startBeepVerify(isResetGesture, authType);
            }
        });
    }

    @Override
    public void verifyBeepGesture(final String authType) {
        // The modify request goes to modifyBeepGesture2; authType only chooses the verify type
        // written into the reports.
        BeepLogic.getInstance().modifyBeepGesture2(context, new IBeepListener() {
            @Override
            public void success(String authId) {
                int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                BeepTraceReport.create()
                        .setReqType(0)
                        .setAuthType(0)
                        .setFormType(3)
                        .setVerifyType(verifyType)
                        .setErrCode(200)
                        .report();
            }

            @Override
            public void gestureNotFound(String authId, boolean isResetGesture) {
                int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                int errCode = isResetGesture ? 405 : 404;
                BeepTraceReport.create()
                        .setReqType(0)
                        .setAuthType(0)
                        .setFormType(3)
                        .setVerifyType(verifyType)
                        .setErrCode(errCode)
                        .report();
            }

            @Override
            public void failed(String authId) {
                int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                BeepTraceReport.create()
                        .setReqType(0)
                        .setAuthType(0)
                        .setFormType(3)
                        .setVerifyType(verifyType)
                        .setErrCode(400)
                        .report();
            }
        });
    }

    @Override
    public void verifyBeepAuthType(final String authType) {
        // This calls unRegisterGesture for authType, and its reports carry form type 1.
        BeepLogic.getInstance().unRegisterGesture(context, authType, new IBeepListener() {
            @Override
            public void success(String authId) {
                int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                BeepTraceReport.create()
                    .setReqType(0)
                    .setAuthType(0)
                    .setFormType(1)
                    .setVerifyType(verifyType)
                    .setErrCode(200)
                    .report();
            }

            @Override
            public void gestureNotFound(String authId, boolean isResetGesture) {
                int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                int errCode = isResetGesture ? 405 : 404;
                BeepTraceReport.create()
                        .setReqType(0)
                        .setAuthType(0)
                        .setFormType(1)
                        .setVerifyType(verifyType)
                        .setErrCode(errCode)
                        .report();
            }

            @Override
            public void failed(String authId) {
                int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                BeepTraceReport.create()
                        .setReqType(0)
                        .setAuthType(0)
                        .setFormType(1)
                        .setVerifyType(verifyType)
                        .setErrCode(400)
                        .report();
            }
        });
    }

    /**
     * 打开BP验证页面
     *
     * @param authType       手势类型（指纹和手势）
     */
    public void startBeepVerify(boolean isResetGesture,
                                final String authType) {
        // Opens the certification page through BeepLogic, passing the fixed value 127 together
        // with the reset flag and auth type.
        BeepLogic.getInstance().toSecurityCertification(context, 127, isResetGesture, authType);
    }

    /**
     * 根据手势是否存在显示或隐藏修改入口
     */
    @Override
    public void gestureExist(String authId) {
        // The argument is passed on as the auth type, as switchAuthType is above; success shows
        // the modify entry, not-found hides it, and no failure handler is given.
        BeepLogic.getInstance().gestureExist2(context, authId, new BeepListenerImp() {
            @Override
            public void success(String authId) {
                view.showBeepModify();
            }

            @Override
            public void gestureNotFound(String authId, boolean isResetGesture) {
                view.hintBeepModify();
            }
        });
    }
}
