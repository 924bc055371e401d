// Stand-in for com.baidu.megapp.util.FileUtils (outside SDK).
package com.baidu.megapp.util;

public class FileUtils {
}
