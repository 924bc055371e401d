/*
 * Gathers the methods of a class, its superclasses and the classes in its ifTable by calling
 * non-public Class members through reflection, and reports each stage and failure through
 * StatApollonUtils and LogUtil. executeReflect drives the work: it fills the shared mMethods list
 * through getPublicMethodsInternal, may upload that list in batches with uploadMethodsSaStat, then
 * sorts it with a comparator that only reports what it is given. The reflective handles are looked
 * up once and kept in fields of the single instance from getInstance. Failures are caught and
 * reported, not thrown, so callers see null or a partly filled list.
 */
package com.baidu.apollon.eventbus;

import com.baidu.apollon.NoProguard;
import com.baidu.apollon.statistics.StatApollonUtils;
import com.baidu.apollon.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReflectUtil implements NoProguard {

    private static final String TAG = "ReflectUtil";
    /**
     * Prefix joined to a stage name to form the event keys reported below.
     */
    public static final String EVENT_KEY_PROBLEM_LOCATION = "problem_location-";
    /**
     * First value sent with an event; the reporting stages below pass different codes.
     */
    public static final String VALUE0_EXCEPTION_1 = "1";
    public static final String VALUE0_EXCEPTION_2 = "2";
    public static final String VALUE0_EXCEPTION_3 = "3";
    public static final String VALUE0_EXCEPTION_4 = "4";
    public static final String VALUE0_EXCEPTION_5 = "5";
    public static final String VALUE0_EXCEPTION_6 = "6";
    public static final String VALUE0_EXCEPTION_7 = "7";
    public static final String VALUE0_EXCEPTION_8 = "8";
    public static final String VALUE0_EXCEPTION_9 = "9";

    private static ReflectUtil instance;
    private Field mIfTable;
    private Method mDeclaredMethod;
    private ArrayList<Method> mMethods;
    /**
     * Set by the first compare after executeReflect clears it, so the start event is sent once per
     * sort.
     */
    private boolean isExecuteCompare;

    /**
     * Always returns 0, so the stable Collections.sort leaves mMethods in insertion order. Its
     * calls only report the first pair compared and any argument that is not a Method.
     */
    private final Comparator ORDER_BY_SIGNATURE = new Comparator() {
        public int compare(Object a, Object b) {
            if (!isExecuteCompare) {
                isExecuteCompare = true;
                LogUtil.v(TAG, "ORDER_BY_SIGNATURE：开始执行compare方法 " + " a方法名：" + a + "   b方法名：" + a);
                StatApollonUtils.onEvent(EVENT_KEY_PROBLEM_LOCATION + "startExecuteCompare", VALUE0_EXCEPTION_6, String.valueOf(a),
                        String.valueOf(b));
            }

            if (!(a instanceof Method)) {
                LogUtil.v(TAG, "ORDER_BY_SIGNATURE--instanceof  a：a方法名：" + a.getClass() + "   b方法名：" + a.getClass());
                StatApollonUtils.onEvent(EVENT_KEY_PROBLEM_LOCATION + "aNotMethod", VALUE0_EXCEPTION_7, String.valueOf(a),
                        String.valueOf(b));
            }
            if (!(b instanceof Method)) {
                LogUtil.v(TAG, "ORDER_BY_SIGNATURE--instanceof b：a方法名：" + a.getClass() + "   b方法名：" + a.getClass());
                StatApollonUtils.onEvent(EVENT_KEY_PROBLEM_LOCATION + "bNotMethod", VALUE0_EXCEPTION_8, String.valueOf(a),
                        String.valueOf(b));
            }
            return 0;
        }
    };

    /**
     * Invokes a non-public Class method of the same name, with argument true, on clazz, and caches
     * the handle after the first lookup. Returns null for a null class, or when lookup or
     * invocation throws, after reporting the error.
     */
    private Method[] getDeclaredMethodsUnchecked(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        Method[] result = null;
        try {
            String method = "getDeclaredMethodsUnchecked";
            if (mDeclaredMethod == null) {
                Class[] parameterTypes = new Class[]{boolean.class};
                mDeclaredMethod = Class.class.getDeclaredMethod(method, parameterTypes);
            }
            // Set before every invoke because the target method is not public.
            mDeclaredMethod.setAccessible(true);
            result = (Method[]) mDeclaredMethod.invoke(clazz, true);
        } catch (Throwable e) {
            e.printStackTrace();
            StatApollonUtils.onEvent(EVENT_KEY_PROBLEM_LOCATION + "getDeclaredMethodsUnchecked", VALUE0_EXCEPTION_4,
                    e.toString());
            LogUtil.v(TAG, "getDeclaredMethodsUnchecked：" + e.toString());
        }
        return result;
    }

    /**
     * Lazily creates the single shared instance. The lock on EventBus.class is taken only while
     * the instance is still null, and the inner check stops two threads that both saw null from
     * each creating one.
     */
    public static ReflectUtil getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new ReflectUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the non-public ifTable field of Class from clazz and caches the Field handle. Returns
     * null for a null class or on any failure, which is reported.
     */
    private Object[] ifTable(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        Object[] result = null;
        try {
            if (mIfTable == null) {
                mIfTable = Class.class.getDeclaredField("ifTable");
            }
            mIfTable.setAccessible(true);
            result = (Object[]) mIfTable.get(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
            StatApollonUtils.onEvent(EVENT_KEY_PROBLEM_LOCATION + "ifTable", VALUE0_EXCEPTION_3, e.toString());
            LogUtil.v(TAG, "ifTable：" + e.toString());
        }
        return result;
    }

    /**
     * Appends to mMethods, which is kept across calls and never cleared, so calling again adds the
     * same methods again. With debug false the list is uploaded before sorting. Any Throwable is
     * reported under the getPublicMethodsInternal key and does not propagate.
     */
    public void executeReflect(Class<?> clazz, boolean debug) {
        try {
            StatApollonUtils.onEvent(EVENT_KEY_PROBLEM_LOCATION + "executeReflect", VALUE0_EXCEPTION_9, String.valueOf(debug));
            if (mMethods == null) {
                mMethods = new ArrayList<Method>();
            }
            getPublicMethodsInternal(clazz, mMethods);

            if (!debug) {
                uploadMethodsSaStat(mMethods);
            }
            // Cleared here so the comparator reports its first call of this sort.
            isExecuteCompare = false;
            Collections.sort(mMethods, ORDER_BY_SIGNATURE);
        } catch (Throwable e1) {
            StatApollonUtils.onEvent(EVENT_KEY_PROBLEM_LOCATION + "getPublicMethodsInternal", VALUE0_EXCEPTION_2, e1.toString());
            LogUtil.v(TAG, "getPublicMethodsInternal：" + e1.toString());
        }
    }

    /**
     * Adds methods in order: first those from klass, then, unless klass is an interface, those
     * from each superclass up to the root, then those from the class at every even index of its
     * ifTable. Nothing is deduplicated. Null arguments make the call a no-op, and a null array
     * from a failed lookup is skipped.
     */
    public void getPublicMethodsInternal(Class<?> klass, List<Method> methods) {
        if (methods == null || klass == null) {
            return;
        }
        final Method[] declaredMethods = getDeclaredMethodsUnchecked(klass);
        if (declaredMethods != null) {
            Collections.addAll(methods, declaredMethods);
        }
        if (!klass.isInterface()) {
            Class<?> superKlass = klass.getSuperclass();
            while (superKlass != null) {
                Method[] declaredMethodsUnchecked = getDeclaredMethodsUnchecked(superKlass);
                if (declaredMethodsUnchecked != null) {
                    Collections.addAll(methods, declaredMethodsUnchecked);
                }
                superKlass = superKlass.getSuperclass();
            }
        }
        Object[] superIfaces = ifTable(klass);
        if (superIfaces != null) {
            // Only even indices are read and cast to Class; the stride of 2 skips the odd entries.
            for (int i = 0; i < superIfaces.length; i += 2) {
                Method[] declaredMethodsUnchecked = getDeclaredMethodsUnchecked((Class<?>) superIfaces[i]);
                if (declaredMethodsUnchecked != null) {
                    Collections.addAll(methods, declaredMethodsUnchecked);
                }
            }
        }
    }

    /**
     * Sends the list in events of nine values: a code, the start time, then seven slots holding up
     * to five methods each, joined by ';'. For 12 methods one event goes out, with slots for
     * methods 0–4, 5–9 and 10–11 plus four empty strings. For 40 methods the first event carries
     * 0–34 and a second carries 35–39 with six empty slots. A null or empty list sends nothing.
     */
    public void uploadMethodsSaStat(ArrayList<Method> methods) {
        if (methods == null || methods.size() == 0) {
            return;
        }
        // Read once, so every event from one call carries the same time.
        long time = System.currentTimeMillis();
        int size;
        // 统计单次value
        StringBuilder value = new StringBuilder();
        int operationCount = 5; // 单次操作数量
        int methodCount = 7; // 统计打印数量
        // Reused across events; each pass rewrites all seven slots, so no method from an earlier
        // event carries over.
        String[] valueArr = new String[methodCount + 2];
        valueArr[0] = VALUE0_EXCEPTION_5;
        valueArr[1] = String.valueOf(time);

        // 当前索引位置
        int currentIndex = 0;
        // Each pass sends one event and moves currentIndex forward by up to 35.
        for (; currentIndex < methods.size(); ) {
            size = 2;
            while (size < (methodCount + 2)) {
                // 切割次数
                for (int i = 0; i < operationCount; i++) { // 每次更新value
                    if (currentIndex < methods.size()) {
                        value.append(methods.get(currentIndex));
                        value.append(";");
                        currentIndex++;
                    } else {
                        break;
                    }
                }
                if (currentIndex <= methods.size()) {
                    valueArr[size++] = value.toString();
                } else {
                    valueArr[size++] = "";
                }

                // Emptied after each slot, so once the list runs out the remaining slots get empty
                // strings.
                value.delete(0, value.length());
            }
            // 打印结果
            StatApollonUtils.onEvent(EVENT_KEY_PROBLEM_LOCATION + "getMethods", valueArr);
            // 打印
            if (LogUtil.DEBUG) {
                LogUtil.i(TAG, "-------------------------进行一次埋点----------------------------methods.size=" + methods.size()
                        + "----currentIndex=" + currentIndex);
                for (int i = 0; i < valueArr.length; i++) {
                    String s = valueArr[i];
                    LogUtil.v(TAG, "埋点：" + s);
                }
            }
        }
    }

}
