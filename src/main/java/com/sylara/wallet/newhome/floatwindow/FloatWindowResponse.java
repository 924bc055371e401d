/*
 * Holds the float window list parsed from a bean response. The response counts as valid only when
 * the list has a first entry and that entry passes FloatWindowData.isValid. getFirstFloatWindow is
 * the shared accessor for that entry, and storeResponse persists nothing.
 */
package com.sylara.wallet.newhome.floatwindow;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;
import com.sylara.wallet.newhome.floatwindow.data.FloatWindowData;

import java.io.Serializable;

public class FloatWindowResponse implements IBeanResponse, NoProguard, Serializable {

    private static final long serialVersionUID = 1L;

    public FloatWindowData[] float_window_list;

    @Override
    public void storeResponse(Context context) {

    }

    @Override
    public boolean checkResponseValidity() {
        FloatWindowData floatWindowData = getFirstFloatWindow();
        return floatWindowData != null && floatWindowData.isValid();
    }

    /**
     * Returns null for both a null and an empty list, so callers must null-check. Entries after
     * index 0 are never read.
     */
    public FloatWindowData getFirstFloatWindow() {
        if (float_window_list != null && float_window_list.length > 0) {
            return float_window_list[0];
        }
        return null;
    }
}
