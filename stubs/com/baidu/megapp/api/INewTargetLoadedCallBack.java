// Stand-in for com.baidu.megapp.api.INewTargetLoadedCallBack (outside SDK).
package com.baidu.megapp.api;

public class INewTargetLoadedCallBack {
}
