// Stand-in for com.baidu.searchbox.aps.center.callback.CenterCallbackController (outside SDK).
package com.baidu.searchbox.aps.center.callback;

public class CenterCallbackController {
}
