// Stand-in for com.baidu.sapi2.callback.DynamicPwdLoginCallback (passport account SDK): SMS code sign-in.
package com.baidu.sapi2.callback;

public abstract class DynamicPwdLoginCallback implements SapiCallback {
}
