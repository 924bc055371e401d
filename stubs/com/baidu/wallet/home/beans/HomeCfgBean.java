// Stand-in for com.baidu.wallet.home.beans.HomeCfgBean (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.home.beans;

public class HomeCfgBean {
}
