// Stand-in for com.baidu.wallet.core.beans.BaseBean (outside SDK).
package com.baidu.wallet.core.beans;

public class BaseBean<T> {
}
