/*
 * Immutable description of where a hint attaches: the page class, a view resource id, a key, an
 * offset, and whether a touch outside dismisses it. TargetProvider's hook map holds these under
 * string keys.
 */
package com.baidu.hi.widget.showcase.target;

public class TargetPoint {
    public final int idRes;
    public final String key;
    public final int offset;
    public final boolean canceledOnTouchOutside;
    public final Class<?> page;

    /**
     *
     * @param pClass Class
     * @param resId id
     * @param tag tag标识
     * @param canceledOnTouchOutside canceledOnTouchOutside
     */
    public TargetPoint(Class<?> pClass, int resId, String tag, boolean canceledOnTouchOutside , int offset) {
        this.page = pClass;
        this.idRes = resId;
        this.key = tag;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.offset = offset;
    }

    public int getIdRes() {
        return idRes;
    }

    public int getOffset() {
        return offset;
    }

    public Class<?> getPage() {
        return page;
    }

    public boolean isIsCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

}
