// Stand-in for com.baidu.hi.face.activity.FaceLivenessActivity (face plugin: the liveness screen on the face SDK's camera UI; the SDK's licence is refused, so there is nothing to detect with and it closes at once with "cancelled").
package com.baidu.hi.face.activity;

public class FaceLivenessActivity extends android.app.Activity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
