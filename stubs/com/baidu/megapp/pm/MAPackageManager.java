// Stand-in for com.baidu.megapp.pm.MAPackageManager (outside SDK).
package com.baidu.megapp.pm;

public class MAPackageManager {
}
