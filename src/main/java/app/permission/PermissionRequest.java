/*
 * Describes a staged, fluent permission request. A caller first picks the permission group, then
 * must set a callback, then may set options, and setMainThread closes the chain by returning the
 * request itself. request and check2 then start the check; each stage returns the next one, so the
 * types fix the order of calls.
 */
package app.permission;

public interface PermissionRequest {

    void request(boolean direct);

    void check2();

    interface PermissionGroupSelector {

        RequestCallbackStep phoneState();

        RequestCallbackStep calendar();

        RequestCallbackStep sensors();

        RequestCallbackStep storage();

        RequestCallbackStep contacts();

        RequestCallbackStep callPhone();

        RequestCallbackStep location();

        RequestCallbackStep nearbyDevices();

        /**
         * Accepts several permission arrays and requests all of them together as one request.
         */
        RequestCallbackStep groups(String[]... groups);

        RequestCallbackStep camera();

        RequestCallbackStep backgroundLocation();

        RequestCallbackStep microphone();
    }

    interface RequestCallbackStep {

        RequestOptions setCallback(PermissionCallback callback);

    }

    interface RequestOptions {

        RequestOptions setRationale(boolean showRationale);

        RequestOptions setDialogParam(PermissionDialogParam dialogParam);

        RequestOptions setData(Object... data);

        /**
         * Returns the request itself rather than the options stage, so it has to be the last
         * option set before request or check2.
         */
        PermissionRequest setMainThread(boolean mainThread);

        RequestOptions setRequestCode(int requestCode);

    }
}
