// com.hw.txtreaderlib.bean.LoadErrorEnum of the txt-reader library whose rest the tree holds in
// app.reader: why loading a text file failed.
package com.hw.txtreaderlib.bean;

public enum LoadErrorEnum {
    FileNoExist,
    InitError
}
