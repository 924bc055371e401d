// Stand-in for com.baidu.speechsynthesizer.utility.ServerConfig (outside SDK).
package com.baidu.speechsynthesizer.utility;

public class ServerConfig {
}
