/*
 * Callback with the verification outcome, whether further verification is needed, and extra result
 * data.
 */
package com.baidu.hi.beep;

import android.content.Intent;

import java.io.Serializable;

/**
 * BEEP-CallBack
 */

public interface BeepListener extends Serializable {
    void onResult(boolean success, boolean needVerify, Intent params);
}
