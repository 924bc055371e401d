// Stand-in for com.baidu.searchbox.aps.center.ui.center.ListItemState (plugin centre: the state a plugin row shows).
package com.baidu.searchbox.aps.center.ui.center;

public enum ListItemState {
    NET, INSTALL, DOWNLOADING, PAUSE, INSTALLING, UPDATE, OPEN, ENTER
}
