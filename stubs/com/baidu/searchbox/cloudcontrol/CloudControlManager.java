// Stand-in for com.baidu.searchbox.cloudcontrol.CloudControlManager (outside SDK).
package com.baidu.searchbox.cloudcontrol;

public class CloudControlManager {
}
