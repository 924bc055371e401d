/*
 * Compile-time constants for the face feature: two integer flags and four strings whose names
 * point to license, key and plan identifiers.
 */
package com.baidu.eacsdk;

/**
 * 常量配置内容
 */
public class EACFaceConfig {
    public static final int ONLY_MAINLAND = 1;
    public static final int OCR_ENABLE = 0;
    public static final String LICENSE_NAME = "idl-license.face-android";
    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";  // 授权
    public static final String KEY_NAME = "idl-key.face-android";
    public static final String PLAN_ID = "YOUR_PLAN_ID";  //流程id
}
