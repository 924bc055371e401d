// Stand-in for com.baidu.speechsynthesizer.utility.ServerConfig (online speech synthesis): the server
// address the app sets.
package com.baidu.speechsynthesizer.utility;

public class ServerConfig {
    public static String serverAddress = "";
}
