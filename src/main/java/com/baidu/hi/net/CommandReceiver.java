/*
 * Callback contract for code awaiting a request's outcome; CommandTimeoutManager calls onTimeout
 * through the host's post when a request's deadline passes.
 */
package com.baidu.hi.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.command.ProtocolRequest;
import app.response.BaseResponse2;

public interface CommandReceiver {
    void onTimeout(@NonNull ProtocolRequest command);

    List<String> getExpectedCommandKeys();

    void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand);
}
