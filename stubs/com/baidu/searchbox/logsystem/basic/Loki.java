// Stand-in for com.baidu.searchbox.logsystem.basic.Loki (outside SDK).
package com.baidu.searchbox.logsystem.basic;

public class Loki {
}
