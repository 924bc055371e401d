/*
 * register subscribes this object to events through HiApplication and stores the model; unregister
 * unsubscribes only if register has run, and always clears the model.
 */
package com.baidu.hi;

public abstract class OttoBoundPresenter<U extends EmptyTag> {

    public U model;
    public boolean mRegistered;

    public void unregister(){
        if (mRegistered){
            HiApplication.getInstance().ottoEventUnregisterNow(this);
        }
        model = null;
    }
    public void register(U model) {
        HiApplication.getInstance().ottoEventRegister(this);
        mRegistered = true;
        this.model = model;
    }
    public U getModel(){
        return this.model;
    }

}
