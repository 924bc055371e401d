// Stand-in for com.baidu.searchbox.logsystem.basic.upload.BaseUploaderStrategy (outside SDK).
package com.baidu.searchbox.logsystem.basic.upload;

public class BaseUploaderStrategy {
}
