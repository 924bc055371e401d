// Stand-in for com.meizu.cloud.pushsdk.notification.PushNotificationBuilder of the Meizu push SDK
// (not served): the app's notification settings handed to the notification builders.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
