// Stand-in for com.baidu.sapi2.shell.result.WebAuthResult (passport account SDK): web sign-in outcome.
package com.baidu.sapi2.shell.result;

import com.baidu.sapi2.result.SapiResult;

public class WebAuthResult extends SapiResult {
}
