package app.proxy;

import app.license.LicenseApi;

import app.http.CancellableCall;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tracks service calls by module.
 */
public class ProxyRegistry {

    /**
     * The key is the caller's outer class name. The value holds each CancellableCall recorded for
     * that class until RegistryManager.removeCallback takes it out.
     */
    public final static HashMap<String, ArrayList<CancellableCall>> callbacksByClass =
            new HashMap<String, ArrayList<CancellableCall>>();

    /**
     * Invokes the target and records each returned call under the calling class.
     */
    public static class CallTrackingHandler implements InvocationHandler {

        public LicenseApi target;

        public CallTrackingHandler(LicenseApi target) {
            this.target = target;
        }

        //Hook to register the call
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The target method runs first. Only results that are CancellableCall are recorded;
            // every other return value passes through untouched.
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (result instanceof CancellableCall) {
                //We track call/module tree whom originated the call
                StackTraceElement[] stacktrace = (new Throwable()).getStackTrace();
                //The fourth frame of the stack trace is taken as the caller
                StackTraceElement callDepth = null;
                // With four or fewer frames there is no caller frame, so the call is returned
                // without being recorded.
                if (null != stacktrace && stacktrace.length > 3) {
                    callDepth = stacktrace[3];
                    String key = callDepth.getClassName();
                    //Strip the inner class suffix and
                    //use the outer class name only.
                    if(key.contains("$")) {
                        // For example, "a.b.Foo$1" becomes "a.b.Foo", so calls made from inner and
                        // anonymous classes are grouped under their outer class.
                        key = key.substring(0, key.indexOf("$"));
                    }
                    ArrayList<CancellableCall> calls;
                    // An existing list is reused, so calls from one class accumulate in order. put
                    // on an existing list just stores the same list again.
                    if (null != callbacksByClass.get(key)) {
                        calls = callbacksByClass.get(key);
                    } else {
                        calls = new ArrayList<CancellableCall>();
                    }
                    calls.add((CancellableCall) result);
                    callbacksByClass.put(key, calls);
                }
            }
            return result;
        }
    }
}
