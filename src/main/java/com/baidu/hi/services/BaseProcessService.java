/*
 * Base for services whose binder comes from a subclass-supplied Messenger, so clients command them
 * by sending Message objects to a handler.
 */
package com.baidu.hi.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseProcessService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return getMessenger().getBinder();
    }

    @NonNull
    public abstract Messenger getMessenger();

}
