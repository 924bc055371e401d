/*
 * Records sequence-tagged network timing messages through the inherited log routine, kept in this
 * class's own static table.
 */
package com.baidu.hi.debug;

import java.util.Hashtable;

public class NetworkTimeCostLogger extends LogTimeCostBase {

    enum LogTypeEnum {
        network
    }

    private static Hashtable<String, Hashtable<String, Object>> logs = new Hashtable<String, Hashtable<String, Object>>();

    /**
     * 存储带序号的log
     *
     * @param seq 消息序号
     * @param msg log消息
     */
    public static void logSeq(int seq, String msg) {
        // For seq 7 the message becomes seq:7, a tab, then msg.
        log(LogTypeEnum.network.name(), "seq:" + seq + "\t" + msg, null, logs);
    }

}
