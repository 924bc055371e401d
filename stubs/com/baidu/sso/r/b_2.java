// Stand-in for com.baidu.sso.r.b_2 (OpenID service, shortened name): the connection to the open id
// service; it puts the service proxy into its owner's "service" field.
package com.baidu.sso.r;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.reflect.Field;

public class b_2 implements ServiceConnection {
    private final Object owner;

    public b_2(Object owner) {
        this.owner = owner;
    }

    private void setService(a_2 service) {
        try {
            Field f = owner.getClass().getField("service");
            f.set(owner, service);
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("OpenId", "owner has no service field", e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        setService(a_2.a_3.asInterface(binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        setService(null);
    }
}
