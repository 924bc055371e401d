// Stand-in for com.baidu.megapp.api.INewGetContextCallBack (plugin loader): the loaded plugin context.
package com.baidu.megapp.api;

public interface INewGetContextCallBack {
    void onTargetContextGot(android.content.Context context);
}
