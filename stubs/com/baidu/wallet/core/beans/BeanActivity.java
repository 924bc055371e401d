// Stand-in for com.baidu.wallet.core.beans.BeanActivity (outside SDK).
package com.baidu.wallet.core.beans;

public class BeanActivity {
}
