// Stand-in for com.baidu.speechsynthesizer.utility.ApiKeyManager (outside SDK).
package com.baidu.speechsynthesizer.utility;

public class ApiKeyManager {
}
