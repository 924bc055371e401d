package com.baidu.hi.utils.overlaypermission;

/**
 * Thrown when the vendor overlay settings screen can't be opened.
 */
public class OverlayPermissionException extends Exception {

    public OverlayPermissionException(String message) {
        super(message);
    }
}
