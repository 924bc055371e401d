// Stand-in for com.baidu.sapi2.result.DynamicPwdLoginResult (passport account SDK).
package com.baidu.sapi2.result;

public class DynamicPwdLoginResult extends SapiResult {
}
