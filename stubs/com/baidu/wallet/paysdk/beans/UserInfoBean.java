// Stand-in for com.baidu.wallet.paysdk.beans.UserInfoBean (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.paysdk.beans;

public class UserInfoBean {
}
