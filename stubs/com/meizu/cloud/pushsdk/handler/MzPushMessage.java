// Stand-in for com.meizu.cloud.pushsdk.handler.MzPushMessage of the Meizu push SDK (not served):
// a notification message as handed to the receiver callbacks.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
