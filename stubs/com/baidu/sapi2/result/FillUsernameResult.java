// Stand-in for com.baidu.sapi2.result.FillUsernameResult (passport account SDK).
package com.baidu.sapi2.result;

public class FillUsernameResult extends SapiResult {
}
