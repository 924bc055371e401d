// Stand-in for com.baidu.searchbox.services.scancode.CodeResult (outside SDK).
package com.baidu.searchbox.services.scancode;

public class CodeResult {
}
