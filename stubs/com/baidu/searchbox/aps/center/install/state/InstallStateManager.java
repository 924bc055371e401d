// Stand-in for com.baidu.searchbox.aps.center.install.state.InstallStateManager (outside SDK).
package com.baidu.searchbox.aps.center.install.state;

public class InstallStateManager {
}
