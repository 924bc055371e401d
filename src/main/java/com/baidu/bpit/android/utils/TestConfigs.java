/*
 * Tells code whether it runs under a Robolectric unit test or in a build with the TEST flag set,
 * and guards test-only blocks.
 */
package com.baidu.bpit.android.utils;

import android.os.Build;

public class TestConfigs {
    public static boolean TEST = false;

    /**
     * Returns silently under Robolectric or when TEST is set; otherwise it throws
     * IllegalStateException.
     */
    public static void ensureDebugBuildOrThrow(){
        if (isRoboUnitTest()){
            return;
        }
        if (!TEST){
            throw new IllegalStateException("You are not allowed to access" +
                    " this block in non-test build");
        }
    }

    public static boolean isRoboUnitTest(){
        return "robolectric".equals(Build.FINGERPRINT);
    }
}
