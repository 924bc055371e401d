// Stand-in for com.baidu.sapi2.utils.enums.Language (passport account SDK).
package com.baidu.sapi2.utils.enums;

public enum Language { CHINESE, ENGLISH }
