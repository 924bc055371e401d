// Stand-in for com.baidu.sapi2.result.GetUserInfoResult (passport account SDK).
package com.baidu.sapi2.result;

public class GetUserInfoResult extends SapiResult {
    public String uid;
    public String username;
    public String displayname;
}
