// Stand-in for com.baidu.wallet.base.statistics.StatServiceEvent (wallet SDK).
package com.baidu.wallet.base.statistics;

public enum StatServiceEvent {
    ;
}
