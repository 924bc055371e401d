// Stand-in for com.baidu.megapp.pm.IInstallerNotificationCreator (outside SDK).
package com.baidu.megapp.pm;

public class IInstallerNotificationCreator {
}
