// Stand-in for com.baidu.wallet.core.beans.BeanRequestCache (outside SDK).
package com.baidu.wallet.core.beans;

public class BeanRequestCache {
}
