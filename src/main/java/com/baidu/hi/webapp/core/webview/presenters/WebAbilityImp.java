package com.baidu.hi.webapp.core.webview.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import com.baidu.hi.jsbridge.JBCallbackImpl;
import com.baidu.hi.jsbridge.JBUtils;
import com.baidu.hi.jsbridge.JsBridgeConfig;
import com.baidu.hi.jsbridge.JsMethod;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JsModule;
import com.baidu.hi.jsbridge.module.WritableJBMap;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeQrCodeModule;
import com.baidu.sofire.ac.FH;

import account2.AccountManager2;
import app.jsbridge.JsBridgeRegistry;
import app.jsbridge.WebViewController;
import app.webapp2.Callback;
import app.webapp2.PromptResultAdapter;
import jsbridge.JssdkBridge;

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
    /**
     * The page's bridge modules (made on its first call) and the page's calls waiting for answers, by call id.
     */
    public JsModule[] modules;
    public final Map<Long, IJBCallback> jsCalls = new HashMap<>();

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

    /**
     * Hands a scanned code to the page's listener that NativeQrCodeModule.getQrCode registered.
     */
    @Override
    public void onQrCodeGet(String qrCode) {
        Callback callback = getCallback(NativeQrCodeModule.LISTENER_QR_CODE);
        if (callback != null) {
            callback.call(qrCode);
        }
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
     * A page's bridge call: prompt("&lt;protocol&gt;.&lt;module&gt;.&lt;method&gt;,&lt;callId&gt;", data). The module method
     * gets the data (as a map with the call's onsuccess/onfail/listener/oncomplete, or as the string),
     * its return value is the prompt's answer, and its callbacks run
     * &lt;protocol&gt;.callback(callId, name, args...) in the page.
     */
    @Override
    public boolean onJsPrompt(HiWebView view, String url, String msg, String defaultValue, PromptResultAdapter result) {
        String prefix = JsBridgeConfig.getSetting().getProtocol() + ".";
        if (!msg.startsWith(prefix)) {
            return false;
        }
        String[] call = msg.substring(prefix.length()).split(",");
        String[] names = JssdkBridge.splitPath(call[0]);
        String moduleName = names[0];
        long callId = call.length > 1 ? Long.parseLong(call[1]) : 0;
        if (modules == null) {
            modules = JsBridgeRegistry.getInstance().createModules();
            for (JsModule module : modules) {
                module.mContext = context;
                module.mWebAbility = this;
            }
        }
        for (JsModule module : modules) {
            Method method = moduleName.equals(module.getModuleName()) ? JssdkBridge.findBridgeMethod(module, names[1]) : null;
            if (method != null) {
                jsCalls.put(callId, args -> JBUtils.callJsMethod(prefix + "callback", view, prepend(callId, args)));
                JsMethod jsMethod = new JsMethod(module, method, names[1]);
                WritableJBMap params = new WritableJBMap.Create();
                params.putString("data", defaultValue);
                for (String callback : new String[]{"onsuccess", "onfail", "listener", "oncomplete"}) {
                    params.putCallback(callback, new JBCallbackImpl(jsMethod, callId + "_" + callback));
                }
                Class<?>[] types = method.getParameterTypes();
                try {
                    Object answer = types.length == 0 ? method.invoke(module)
                            : method.invoke(module, types[0] == String.class ? defaultValue : params);
                    result.confirm(answer == null ? "" : String.valueOf(answer));
                } catch (Exception e) {
                    LogUtil.e("WebAbilityImp", "bridge call " + msg + " failed", e);
                    result.confirm("");
                }
                return true;
            }
        }
        return false;
    }

    private static Object[] prepend(Object first, Object[] rest) {
        Object[] all = new Object[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    @Override
    public IJBCallback getJBCallback(long jsCallBackId) {
        return jsCalls.get(jsCallBackId);
    }

    /**
     * Drops the callbacks and interfaces the page registered.
     */
    @Override
    public void release() {
        jsFunctions.clear();
        businessInterfaces.clear();
        jsCalls.clear();
    }
}
