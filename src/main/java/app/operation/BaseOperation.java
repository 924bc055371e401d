/*
 * Base for device operations: bus registration plus string-resource lookup helpers.
 */
package app.operation;

import com.baidu.hi.HiApplication;

public abstract class BaseOperation implements Operation {
    public BaseOperation() {
        // Registers the concrete subclass, so its @Subscribe methods receive events.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    public String getResString(int resId) {
        return HiApplication.context.getResources().getString(resId);
    }

    public String getFormattedString(int resId, Object... formatArgs) {
        return HiApplication.context.getResources().getString(resId, formatArgs);
    }
}
