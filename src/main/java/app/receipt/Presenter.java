/*
 * Base presenter tied to one view at a time. start registers on the application's event bus before
 * it keeps the view. stop unregisters through the overridable unregister and then drops the view,
 * so getSubscriber returns null after stop.
 */
package app.receipt;

import com.baidu.hi.HiApplication;

public abstract class Presenter<U extends NetworkView> {

    public U subscriber;

    public abstract void onCreate();

    public abstract void onResume();

    public abstract void onPause();

    public abstract boolean isActive();

    /**
     * 注册 otto 事件。
     */
    public void start(U subscriber) {
    	HiApplication.getInstance().ottoEventRegister(this);
        this.subscriber = subscriber;
    }

    /**
     * 取消 otto 事件注册 并赋值 null。
     */
    public final void stop(U subscriber) {
        unregister(subscriber);
        this.subscriber = null;
    }

    public U getSubscriber() {
        return subscriber;
    }

    public void unregister(U csubscriber) {
        HiApplication.getInstance().ottoEventUnregister(this);
    }

}
