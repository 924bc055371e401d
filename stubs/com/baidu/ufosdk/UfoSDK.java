// Stand-in for com.baidu.ufosdk.UfoSDK (feedback SDK): the client id given to the feedback service.
package com.baidu.ufosdk;

public class UfoSDK {
    public static String clientid = "";
}
