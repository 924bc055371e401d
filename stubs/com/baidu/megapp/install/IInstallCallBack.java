// Stand-in for com.baidu.megapp.install.IInstallCallBack (outside SDK).
package com.baidu.megapp.install;

public class IInstallCallBack {
}
