// Stand-in for com.baidu.megapp.ma.MAActivity (outside SDK).
package com.baidu.megapp.ma;

public class MAActivity {
}
