// Stand-in for com.baidu.sapi2.result.AccountRealNameResult (passport account SDK).
package com.baidu.sapi2.result;

public class AccountRealNameResult extends SapiResult {
    public boolean seniorRealNameSuc;
    public boolean juniorRealNameSuc;
}
