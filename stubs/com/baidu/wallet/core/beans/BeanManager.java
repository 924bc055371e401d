// Stand-in for com.baidu.wallet.core.beans.BeanManager (outside SDK).
package com.baidu.wallet.core.beans;

public class BeanManager {
}
