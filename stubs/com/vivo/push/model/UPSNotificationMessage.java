// Stand-in for com.vivo.push.model.UPSNotificationMessage of the vivo push SDK (not served): a
// notification message handed to the receiver.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
