// Stand-in for com.baidu.ar.DuMixErrorType (AR SDK).
package com.baidu.ar;

public enum DuMixErrorType { ENGINE_UNAVAILABLE, LOAD_CASE_FAILED, RENDER_ERROR }
