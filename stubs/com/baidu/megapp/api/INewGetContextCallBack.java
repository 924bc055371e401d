// Stand-in for com.baidu.megapp.api.INewGetContextCallBack (outside SDK).
package com.baidu.megapp.api;

public class INewGetContextCallBack {
}
