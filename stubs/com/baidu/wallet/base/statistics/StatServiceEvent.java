// Stand-in for com.baidu.wallet.base.statistics.StatServiceEvent (outside SDK).
package com.baidu.wallet.base.statistics;

public enum StatServiceEvent {
    ;
}
