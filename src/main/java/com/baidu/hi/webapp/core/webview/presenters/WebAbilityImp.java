package com.baidu.hi.webapp.core.webview.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import com.baidu.sofire.ac.FH;

import account2.AccountManager2;
import app.jsbridge.WebViewController;
import app.webapp2.Callback;

/**
 * WebAbility的基础实现：持有页面的Context与实例id，记录页面注册的JS回调和业务接口。<br/>
 * 页面按需继承并重写其余能力（默认实现见EmptyWebAbility）。
 */
public class WebAbilityImp extends EmptyWebAbility {

    /**
     * Told when an item of the default bottom menu (share, shelve as task...) was handled.
     */
    public interface ShelveClickListener {
        void onShelveClick();
    }

    public final Context context;
    /**
     * Id of the web page instance this ability serves; empty for a page without one.
     */
    public final String instanceId;
    public final Map<String, Callback> jsFunctions = new HashMap<>();
    public final Map<Class, Object> businessInterfaces = new HashMap<>();
    public WebViewController controller;

    public WebAbilityImp(Context context) {
        this(context, "");
    }

    public WebAbilityImp(Context context, String instanceId) {
        this.context = context;
        this.instanceId = instanceId;
    }

    /**
     * The activity the context is, or wraps; null when the page lives on a plain context.
     */
    @Override
    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * The page's web view controller, made on first use.
     */
    @Override
    public WebViewController getController() {
        if (controller == null) {
            controller = new WebViewController(context);
        }
        return controller;
    }

    /**
     * The risk SDK's token for the signed-in user, scene 0, bound to the asking page's url.
     */
    @Override
    public String getZToken(String url) {
        return FH.gzfi(context, String.valueOf(AccountManager2.getInstance().getUid()), 0, url);
    }

    @Override
    public String getOnceToken() {
        return FH.gzfi(context, String.valueOf(AccountManager2.getInstance().getUid()), 1, null);
    }

    @Override
    public void registerJsFunction(String function, Callback callback) {
        jsFunctions.put(function, callback);
    }

    @Override
    public Callback getCallback(String cb) {
        return jsFunctions.get(cb);
    }

    @Override
    public void addBusinessInterface(Class cls, Object object) {
        businessInterfaces.put(cls, object);
    }

    @Override
    public <T> T getBusinessInterface(Class<T> cls) {
        Object object = businessInterfaces.get(cls);
        return cls.isInstance(object) ? cls.cast(object) : null;
    }

    /**
     * Drops the callbacks and interfaces the page registered.
     */
    @Override
    public void release() {
        jsFunctions.clear();
        businessInterfaces.clear();
    }
}
