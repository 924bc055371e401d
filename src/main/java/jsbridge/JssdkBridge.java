/*
 * Lets native code call a jssdk module method directly, without a web page. The constructor takes
 * a fresh set of modules from the registry and gives each one the context. call strips the
 * "BdHiJs." prefix and splits the rest into a module name and a method name. It then finds the
 * annotated method of the first module with that name and invokes it with a parameter map. That
 * map holds the data string and wraps the JssdkCallback's methods as the onsuccess, onfail,
 * listener and oncomplete callbacks, plus any named callbacks. Every failure path reports through
 * callback.onFail and returns false.
 */
package jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JsModule;
import com.baidu.hi.jsbridge.module.JsStaticModule;
import com.baidu.hi.jsbridge.module.WritableJBMap;
import com.baidu.hi.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.jsbridge.JsBridgeRegistry;
import jscallback.JssdkCallback;
import jscallback.JssdkNamedCallback;

/**
 * 不经过网页，由Native直接调用jssdk模块的方法（如"BdHiJs.service.innerapp.open"），
 * 结果通过JssdkCallback返回；source标明调用方
 */
public class JssdkBridge {
    public static final String TAG = "JssdkBridge";

    public static final String PREFIX = "BdHiJs.";

    public final Context context;

    public final int source;

    public final JsModule[] modules;

    public JssdkBridge(Context context, int source) {
        this.context = context;
        this.source = source;
        this.modules = JsBridgeRegistry.getInstance().createModules();
        // Modules get the context here, once for the whole bridge, before any call reaches them.
        for (JsModule module : modules) {
            module.mContext = context;
        }
    }

    /**
     * Results go to a plain JssdkCallback, which only writes them to the log.
     */
    public boolean invokeApi(String apiName, String data) {
        return call(apiName, data, new JssdkCallback());
    }

    public boolean invoke(String method, String data, JssdkCallback callback) {
        return call(method, data, callback);
    }

    /**
     * 找到模块方法并调用；找不到时回调onFail并返回false
     */
    public boolean call(String method, String data, final JssdkCallback callback, JssdkNamedCallback... namedCallbacks) {
        // callback must not be null, since every path reports through it.
        if (TextUtils.isEmpty(method)) {
            callback.onFail("method is empty");
            return false;
        }
        // For "BdHiJs.service.innerapp.open" the prefix is removed, and splitPath gives module
        // "service.innerapp" and method "open".
        String[] names = splitPath(method.startsWith(PREFIX) ? method.substring(PREFIX.length()) : method);
        String moduleName = names[0];
        String methodName = names[1];
        // Only the first module with a matching name is tried. If it has no usable method, the
        // loop breaks and falls through to the not-found report without looking at later modules.
        for (JsModule module : modules) {
            if (!moduleName.equals(module.getModuleName())) {
                continue;
            }
            Method target = findMethod(module, methodName);
            if (target == null) {
                break;
            }
            // A fresh parameter map is built for each call.
            WritableJBMap params = new WritableJBMap.Create();
            params.putString("data", data);
            params.putCallback("onsuccess", callback::onSuccess);
            params.putCallback("onfail", callback::onFail);
            params.putCallback("listener", callback::onListener);
            params.putCallback("oncomplete", callback::onResult);
            // Each named callback is registered under its own name. When the module calls it, the
            // callback gets that name back together with the arguments.
            for (final JssdkNamedCallback named : namedCallbacks) {
                params.putCallback(named.getName(), args -> named.onCustomCallback(named.getName(), args));
            }
            try {
                // The method's return value is ignored, and results reach the caller only through
                // the callbacks in params.
                target.invoke(module, params);
                return true;
            } catch (IllegalAccessException | InvocationTargetException e) {
                LogUtil.e(TAG, "call " + method + " failed", e);
                callback.logError(method, e);
                // An InvocationTargetException wraps what the module method threw, so its cause is
                // reported. Otherwise the exception itself is reported.
                callback.onFail(String.valueOf(e.getCause() != null ? e.getCause() : e));
                return false;
            }
        }
        // Reached when no module has the name, or when the matching module has no usable method.
        LogUtil.w(TAG, "no jssdk method: " + method + " source:" + source);
        callback.onFail("method not found: " + method);
        return false;
    }

    /**
     * "service.innerapp.open" -> {"service.innerapp", "open"}；没有模块名时是静态模块
     */
    public static String[] splitPath(String path) {
        // Splits at the last dot, so "innerapp.open" gives {"innerapp", "open"}. A path with no
        // dot, such as "open", gives the static module name and "open", because dot is -1 and
        // substring(0) is the whole path.
        int dot = path.lastIndexOf('.');
        return new String[]{dot < 0 ? JsStaticModule.STATIC_METHOD_NAME : path.substring(0, dot), path.substring(dot + 1)};
    }

    /**
     * 模块中以@JSBridgeMethod标出、名为methodName、至多一个参数的方法
     */
    public static Method findBridgeMethod(JsModule module, String methodName) {
        // getMethods lists public methods, inherited ones included, in no defined order. The first
        // annotated method that matches is the one returned.
        for (Method method : module.getClass().getMethods()) {
            JSBridgeMethod annotation = method.getAnnotation(JSBridgeMethod.class);
            if (annotation == null) {
                continue;
            }
            // An empty methodName in the annotation means the Java method name is used as the
            // bridge name.
            String name = TextUtils.isEmpty(annotation.methodName()) ? method.getName() : annotation.methodName();
            if (name.equals(methodName) && method.getParameterTypes().length <= 1) {
                return method;
            }
        }
        return null;
    }

    public static Method findMethod(JsModule module, String methodName) {
        Method method = findBridgeMethod(module, methodName);
        Class<?>[] types = method == null ? null : method.getParameterTypes();
        // Rejects a method with no parameter, or one whose single parameter cannot take a JBMap; a
        // parameter typed JBMap or Object passes. If the first match found has no parameter, null
        // is returned even when a one-parameter overload exists.
        return types != null && types.length == 1 && types[0].isAssignableFrom(JBMap.class) ? method : null;
    }
}
