// Stand-in for com.baidu.wallet.rnauth.RNAuthFlowController (outside SDK).
package com.baidu.wallet.rnauth;

public class RNAuthFlowController {
}
