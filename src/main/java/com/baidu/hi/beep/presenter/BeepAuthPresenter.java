package com.baidu.hi.beep.presenter;

/**
 * BeepGesturePresenter treats every String argument here as an auth type, such as PatternAAID or
 * TouchIDAAID.
 */
public interface BeepAuthPresenter {

    /**
     * 修改 beep 手势
     */
    void verifyBeepGesture(String authId);

    /**
     * 打开手势验证 或者 指纹验证页面
     */
    void switchBeepTouchOrPattern(String authId);

    /**
     * 验证处理
     *
     * @param authType 服务器的认证类型
     */
    void verifyBeepAuthType(String authType);

    /**
     * 手势是否存在
     * @param authType 验证类型
     */
    void gestureExist(String authType);

}
