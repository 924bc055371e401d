/*
 * Serializable pair of callbacks, each given a Context, for when something opens and when it
 * closes.
 */
package com.baidu.hi.listener;

import android.content.Context;

import java.io.Serializable;

public interface OpenCloseListener extends Serializable {

    void onOpened(Context context);

    void onClosed(Context context);

}
