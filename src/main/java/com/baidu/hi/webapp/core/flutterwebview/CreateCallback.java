/*
 * Single callback that receives the saved instance state Bundle when a create step runs.
 */
package com.baidu.hi.webapp.core.flutterwebview;

import android.os.Bundle;

public interface CreateCallback {

    void onCreate(Bundle savedInstanceState);
}
