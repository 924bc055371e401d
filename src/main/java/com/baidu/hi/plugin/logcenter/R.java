package com.baidu.hi.plugin.logcenter;

public final class R {
    private R() {
    }
}
