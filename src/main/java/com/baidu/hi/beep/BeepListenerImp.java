/*
 * Base IBeepListener whose gestureNotFound sends the user to touch-ID verification for the stored
 * type, while failed does nothing.
 */
package com.baidu.hi.beep;

import android.content.Context;

import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.utils.LogUtil;

public abstract  class BeepListenerImp implements IBeepListener {
    private static final String TAG = "BeepListenerImp";
    private int type;
    /**
     * Transient, so it is not serialized with the listener. After deserialization it is null, and
     * gestureNotFound then only logs.
     */
    public transient Context context;
    public BeepListenerImp(Context context, int type) {
       this.context = context;
       this.type = type;
    }

    public BeepListenerImp() {
    }

    public void failed(String msg) {

    }

    @Override
    public void gestureNotFound(String thirdKey, boolean finger) {
        LogUtil.i(TAG, "--gestureNotFound--" + type);
        if (context != null) {
            BeepLogic.getInstance().toTouchIdVerify(context, type, finger);
        }
    }
}
