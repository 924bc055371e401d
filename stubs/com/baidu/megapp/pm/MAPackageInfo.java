// Stand-in for com.baidu.megapp.pm.MAPackageInfo (outside SDK).
package com.baidu.megapp.pm;

public class MAPackageInfo {
}
