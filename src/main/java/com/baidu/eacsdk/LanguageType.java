package com.baidu.eacsdk;

public enum LanguageType {
    CN,//中文
    US,//美国英语
}
