// Stand-in for com.meizu.cloud.pushsdk.platform.message.RegisterStatus of the Meizu push SDK (not
// served): the result of registering, with the push id that serves as the device token.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
