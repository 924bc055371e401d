/*
 * Plain holder for the current network state, with every field stored as a string.
 */
package com.baidu.speech.spil.sdk.prism.bean;

/**
 * 网络状态
 */
public class PrismNetworkInfo {

    public String net_type;
    public String net_desc;
    public String local_ip;
    public String ap_desc;
}
