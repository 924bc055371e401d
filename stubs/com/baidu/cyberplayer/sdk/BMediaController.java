// Stand-in for com.baidu.cyberplayer.sdk.BMediaController (video player SDK): the player's controls,
// on android.widget.MediaController.
package com.baidu.cyberplayer.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class BMediaController extends MediaController {
    public BMediaController(Context context) {
        super(context);
    }

    public BMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
