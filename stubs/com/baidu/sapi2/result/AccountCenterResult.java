// Stand-in for com.baidu.sapi2.result.AccountCenterResult (passport account SDK).
package com.baidu.sapi2.result;

public class AccountCenterResult extends SapiResult {
    public boolean isAccountDestory;
    public boolean isAccountFreeze;
}
