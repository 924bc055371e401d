// Stand-in for com.baidu.sapi2.result.GetDynamicPwdResult (passport account SDK).
package com.baidu.sapi2.result;

public class GetDynamicPwdResult extends SapiResult {
}
