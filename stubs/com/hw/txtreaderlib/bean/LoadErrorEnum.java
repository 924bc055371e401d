// Stand-in for com.hw.txtreaderlib.bean.LoadErrorEnum (TxtReader library, JitPack only): why
// loading a text file failed.
package com.hw.txtreaderlib.bean;

public enum LoadErrorEnum {
    FileNoExist,
    InitError
}
