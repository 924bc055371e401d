// The load listener of the txt-reader library whose rest the tree holds in app.reader (the app
// names it callback.LoadCallback): told when a text file has been read.
package com.hw.txtreaderlib.main;

import com.hw.txtreaderlib.bean.LoadErrorEnum;

public interface LoadCallback {
    void onSuccess();

    /** A step of the load; obj is what it produced (a chapter, a message). */
    void onUpdate(String step, Object obj);

    default void onError(LoadErrorEnum error) {
        onUpdate("error", error);
    }
}
