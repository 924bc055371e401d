/*
 * Serializable callback invoked with the current Activity once a risk confirmation passes.
 */
package com.baidu.hi.beep;

import android.app.Activity;

import java.io.Serializable;

public interface IRiskConfirmListener extends Serializable {
    void confirmPass(Activity activity);
}
