// Stand-in for com.baidu.megapp.api.INewGetClassLoaderCallback (outside SDK).
package com.baidu.megapp.api;

public class INewGetClassLoaderCallback {
}
