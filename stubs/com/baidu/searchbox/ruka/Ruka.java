// Stand-in for com.baidu.searchbox.ruka.Ruka (outside SDK).
package com.baidu.searchbox.ruka;

public class Ruka {
}
