// Stand-in for com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus of the Meizu push SDK (not
// served): a status result handed to MzPushMessageReceiver.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
