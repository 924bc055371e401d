/*
 * Listener for gesture verification results, with status codes 200 success, 400 failure, 404
 * gesture missing and 405 fingerprint failure.
 */
package com.baidu.hi.beep;

import java.io.Serializable;

public interface IBeepListener extends Serializable {
    int GESTURE_NOT_FOUND_CODE = 404;

    int FAILED_CODE = 400;

    int SUCCESS_CODE = 200;

    int FINGER_FAIL_CODE = 405;

    void success(String msg);

    void failed(String msg);

    /**
     * CALL-BACK
     * @param thirdAppKey thirdAppKey
     * @param finger IDIS AVAILABILITY
     */
    void gestureNotFound(String thirdAppKey, boolean finger);
}
