// Stand-in for com.baidu.wallet.core.beans.BeanConstants (outside SDK).
package com.baidu.wallet.core.beans;

public enum BeanConstants {
    ;
}
