// Stand-in for com.baidu.ar.ARType (AR SDK): kinds of AR case.
package com.baidu.ar;

public enum ARType { FACE, FILTER, STICKER, BACKGROUND }
