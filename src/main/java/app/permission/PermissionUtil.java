/*
 * Requests Android runtime permissions one at a time through a shared queue and reports the
 * results to each request's callback. A request built by PermissionRequestImpl checks what is
 * still denied, joins the static queue and asks the system only when the requesting flag is free;
 * otherwise it waits until the previous result has been handled. onRequestPermissionsResult and
 * onRequestFinished take the queue head as the answered request, dispatch its result on the main
 * thread or on the request's own looper thread, clear the flag and start the next request. Weak
 * references to the last rationale and tips dialogs let later requests avoid stacking dialogs and
 * let results dismiss the tips.
 */
package app.permission;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.overlaypermission.OverlayPermissionManager;
import com.baidu.hi.utils.permission.PermissionDialog;
import com.baidu.hi.utils.permission.PermissionDialogType;
import com.baidu.hi.utils.permission.PermissionUseTipsDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionUtil {

    public static final String TAG = "PermissionUtil";

    /**
     * Default request code, used when setRequestCode is not called; it goes to the system request
     * and is echoed back in every callback.
     */
    public static final int REQUEST_CODE = 42;

    /**
     * True while a system prompt is outstanding: requestNow claims it with compareAndSet and the
     * result handlers clear it, so at most one prompt is started at a time.
     */
    public static final AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * The result handlers poll the head instead of matching the request code, so the head must
     * always be the request whose prompt is outstanding.
     */
    public static final Queue<PermissionRequestImpl> pendingRequests = new ConcurrentLinkedQueue<>();

    /**
     * The last tips dialog, held weakly so the dialog and its activity are not kept alive;
     * dispatchResult uses it to close the tips once a result arrives.
     */
    public static WeakReference<PermissionUseTipsDialog> currentTipsDialog;

    /**
     * The last rationale dialog from showPermissionDialog; request and isRationaleShowing read it
     * to avoid starting a storage or phone-state request on top of a visible one.
     */
    public static WeakReference<PermissionDialog> currentDialog;

    /**
     * Both read and write calendar access have to be granted; either one missing gives false.
     */
    public static boolean hasCalendarPermission(final Context context) {
        return ContextCompat.checkSelfPermission(context, WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Camera and storage must both be granted; the storage check also returns false for a null
     * context.
     */
    public static boolean hasCameraAndStorage(final Context context) {
        return ContextCompat.checkSelfPermission(context, CAMERA)
                == PackageManager.PERMISSION_GRANTED && hasStoragePermission(context);
    }

    public static boolean hasCameraPermission(final Context context) {
        return ContextCompat.checkSelfPermission(context, CAMERA)
                == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * 权限申请结果回调
     *
     * @param requestCode specified by you
     * @param permissions the requested permission list
     * @param results     the grant results returned by the OS
     */
    public static void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final
            String[] permissions,
            @NonNull final int[] results) {
        LogUtil.d(TAG, "onRequestPermissionResult() :: requestCode = " + requestCode);
        // The requestCode argument is only logged; the answered request is whichever one is at the
        // queue head.
        final PermissionRequestImpl request = pendingRequests.poll();
        // An empty queue has no callback to notify, so the flag is released to let later requests
        // prompt.
        if (request == null) {
            requesting.set(false);
            return;
        }
        final List<String> grantedPermissions = new ArrayList<>();
        final List<String> deniedPermissions = new ArrayList<>();
        // permissions and results are read as parallel arrays, so results must be at least as long
        // as permissions.
        for (int i = 0; i < permissions.length; i++) {
            final String key = permissions[i];
            final int result = results[i];
            switch (result) {
                case PackageManager.PERMISSION_GRANTED:
                    grantedPermissions.add(key);
                    break;
                case PackageManager.PERMISSION_DENIED:
                // A result of -2 is grouped with denied; any other unknown code lands in neither
                // list and is not reported.
                case -2:
                    deniedPermissions.add(key);
                    break;
                default:
                    break;
            }
        }
        LogUtil.d(TAG, "onRequestPermissionResult() :: grantedPermissions = " + grantedPermissions);
        LogUtil.d(TAG, "onRequestPermissionResult() :: deniedPermissions = " + deniedPermissions);
        // A request made off the main thread is answered on its own looper thread if that thread
        // still runs; the posted task also quits a looper that checkAndRequest prepared, which
        // releases the thread blocked in Looper.loop(). Otherwise the result is dispatched right
        // here.
        if (!request.mainThread && request.handler.getLooper().getThread().isAlive()) {
            request.handler.post(new Runnable() {
                public void run() {
                    dispatchResult(request, grantedPermissions, deniedPermissions, permissions);
                    final Looper looper = Looper.myLooper();
                    if (looper != null && request.quitLooper) {
                        looper.quit();
                    }
                }
            });
        } else {
            dispatchResult(request, grantedPermissions, deniedPermissions, permissions);
        }
        // The flag is cleared before draining so the next request's requestNow can claim it.
        requesting.set(false);

        // Drains waiting requests until one claims the flag. Example: queue [A, B], where all of
        // A's permissions are already granted and B still needs one: check2 on A removes it and
        // reports granted, then check2 on B prompts and sets the flag, which ends the loop.
        PermissionRequestImpl nextRequest = pendingRequests.peek();
        while (nextRequest != null && !requesting.get()) {
            final Activity activity = nextRequest.activity;
            // Only isFinishing is checked here; a finishing activity's request is dropped from the
            // head without any callback.
            if (activity != null && !activity.isFinishing()) {
                LogUtil.d(TAG, "onRequestPermissionResult() :: next: "
                        + Arrays.toString(nextRequest.permissions));
                // check2 either removes the request (invalid input or a matching rationale on
                // screen), reports it granted and removes it, or prompts for it and sets the flag.
                nextRequest.check2();
            } else {
                pendingRequests.poll();
            }
            nextRequest = pendingRequests.peek();
        }
    }

    public static void dispatchResult(
            final PermissionRequestImpl request,
            final List<String> grantedPermissions,
            final List<String> deniedPermissions,
            @NonNull final String[] permissions) {
        LogUtil.w(TAG, "callRequestResultBack()");
        // The granted callback runs before the denied one, each only when its list is not empty.
        if (!grantedPermissions.isEmpty() && request.callback != null) {
            request
                    .callback
                    .onPermissionGranted(request.requestCode, grantedPermissions, request.extraData);
        }
        if (!deniedPermissions.isEmpty()) {
            // One flag per denied permission, in the same order as the denied list, read from the
            // request's activity after the system prompt has answered.
            final boolean[] showRationaleFlags = new boolean[deniedPermissions.size()];
            for (int i = 0; i < deniedPermissions.size(); i++) {
                showRationaleFlags[i] =
                        ActivityCompat.shouldShowRequestPermissionRationale(
                                request.activity, deniedPermissions.get(i));
            }
            // The rationale dialog is shown before the denied callback runs, only when
            // showRationale is set; it defaults to true.
            if (request.showRationale && !deniedPermissions.isEmpty()) {
                showPermissionDialog(request.activity, deniedPermissions, request.dialogParam);
            }
            if (request.callback != null) {
                request
                        .callback
                        .onPermissionDenied(
                                request.requestCode,
                                deniedPermissions,
                                request.extraData,
                                showRationaleFlags);
            }
        }

        // Marking the tips dialog no-longer-show also stops its delayed show in showTipsIfNeeded
        // if the 100 ms delay has not yet passed.
        if (currentTipsDialog != null && currentTipsDialog.get() != null) {
            currentTipsDialog.get().setNoLongerShow(true);
            currentTipsDialog.get().dismiss();
        }
    }

    /**
     * Same order as dispatchResult, but it never shows a rationale dialog, leaves the tips dialog
     * alone, and passes a single-element false array to the denied callback however many
     * permissions were denied.
     */
    public static void dispatchResultWithoutRationale(
            final PermissionRequestImpl request,
            final List<String> grantedPermissions,
            final List<String> deniedPermissions,
            @NonNull final String[] permissions) {
        LogUtil.w(TAG, "callRequestResultBack()");
        if (!grantedPermissions.isEmpty() && request.callback != null) {
            request
                    .callback
                    .onPermissionGranted(request.requestCode, grantedPermissions, request.extraData);
        }
        if (!deniedPermissions.isEmpty() && request.callback != null) {
            request
                    .callback
                    .onPermissionDenied(
                            request.requestCode,
                            deniedPermissions,
                            request.extraData,
                            new boolean[] {false});
        }
    }

    public static boolean hasOverlayPermission(Context context) {
        return OverlayPermissionManager.hasOverlayPermission(context);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    public static boolean hasBackgroundLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCoarseLocation(final Context context) {
        return ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFineLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordAudio(final Context context) {
        return ContextCompat.checkSelfPermission(context, RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean hasPhoneStatePermission(final Context context) {
        return ContextCompat.checkSelfPermission(context, READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean hasContactsPermission(final Context context) {
        return ContextCompat.checkSelfPermission(context, READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean hasCallLogPermission(final Context context) {
        return ContextCompat.checkSelfPermission(context, READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * A null context returns false before reaching checkSelfPermission.
     */
    public static boolean hasStoragePermission(final Context context) {
        return context != null
                && ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the live shared flag itself; setting it from outside changes whether the next
     * request may prompt.
     */
    public static AtomicBoolean getRequesting() {
        return requesting;
    }

    /**
     * Returns the live queue itself, so anything added or removed through it changes which request
     * the next result is dispatched to.
     */
    public static Queue<PermissionRequestImpl> getPendingRequests() {
        return pendingRequests;
    }

    /**
     * Stricter than the drain loop in onRequestPermissionsResult: a destroyed activity also counts
     * as gone here.
     */
    public static boolean isActivityAlive(final Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Removes one matching element, by default identity equality; it does nothing if the request
     * is not queued.
     */
    public static void removeRequest(final PermissionRequestImpl request) {
        pendingRequests.remove(request);
    }

    /**
     * One mutable object plays every builder stage, and each stage method returns this, so the
     * chain fills a single instance that later sits in the queue and receives the result.
     */
    public static class PermissionRequestImpl
            implements PermissionRequest,
            PermissionRequest.PermissionGroupSelector,
            PermissionRequest.RequestCallbackStep,
            PermissionRequest.RequestOptions {

        public final Activity activity;

        /**
         * Set by the group methods; a later group call replaces the earlier array rather than
         * adding to it.
         */
        public String[] permissions;

        public Object[] extraData;

        public PermissionDialogParam dialogParam;

        public PermissionCallback callback;

        /**
         * Created by checkAndRequest only when mainThread is false, on the thread that issued the
         * request; results for such requests are posted to it.
         */
        public Handler handler;

        public int requestCode = REQUEST_CODE;

        public boolean showRationale = true;

        /**
         * Starts true and is changed only by setMainThread(true), which sets it to whether the
         * caller is on the main looper; setMainThread(false) leaves it unchanged.
         */
        public boolean mainThread = true;

        /**
         * True only when checkAndRequest prepared the looper itself, so the result task never
         * quits a looper that was already running.
         */
        public boolean quitLooper = false;

        public PermissionRequestImpl(final Activity activity) {
            this.activity = activity;
        }

        /**
         * Entry point of the fluent chain; the returned selector stage only lets a permission
         * group be chosen next.
         */
        public static PermissionGroupSelector of(final Activity activity) {
            return new PermissionRequestImpl(activity);
        }

        @Override
        public RequestOptions setRationale(final boolean value) {
            showRationale = value;
            return this;
        }

        @Override
        public RequestCallbackStep phoneState() {
            permissions = PermissionGroups.PERMISSIONS_PHONE_STATE;
            return this;
        }

        @Override
        public RequestOptions setDialogParam(final PermissionDialogParam param) {
            dialogParam = param;
            return this;
        }

        @Override
        public RequestCallbackStep calendar() {
            permissions = PermissionGroups.PERMISSIONS_CALENDAR;
            return this;
        }

        @Override
        public RequestCallbackStep sensors() {
            permissions = PermissionGroups.PERMISSION_BODY_SENSORS;
            return this;
        }

        @Override
        public RequestOptions setData(final Object... data) {
            extraData = data;
            return this;
        }

        @Override
        public RequestCallbackStep storage() {
            permissions = PermissionGroups.PERMISSIONS_STORAGE;
            return this;
        }

        @Override
        public RequestOptions setCallback(final PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public PermissionRequest setMainThread(final boolean mainThread) {
            // Called from a background thread with true, this sets mainThread to false, so results
            // go to this thread's handler.
            if (mainThread) {
                this.mainThread = (Looper.getMainLooper() == Looper.myLooper());
            }
            return this;
        }

        @Override
        public RequestCallbackStep contacts() {
            permissions = PermissionGroups.PERMISSIONS_CONTACTS;
            return this;
        }

        @Override
        public RequestCallbackStep callPhone() {
            permissions = PermissionGroups.PERMISSIONS_CALL_PHOTO;
            return this;
        }

        @Override
        public RequestCallbackStep location() {
            permissions = PermissionGroups.PERMISSIONS_LOCATION;
            return this;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.S)
        public RequestCallbackStep nearbyDevices() {
            permissions = PermissionGroups.PERMISSION_NEARBY_DEVICES;
            return this;
        }

        @Override
        public RequestOptions setRequestCode(final int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        @Override
        public RequestCallbackStep groups(final String[]... permissions) {
            // The merged array replaces any earlier selection.
            this.permissions = mergeGroups(permissions);
            return this;
        }

        /**
         * Concatenates the arrays in order and keeps duplicates: ({A, B}, {B}) gives {A, B, B}; no
         * arrays at all gives an empty array.
         */
        public static String[] mergeGroups(final String[]... permissions) {
            List<String> permissionList = new ArrayList<>();
            for (String[] permissionArr : permissions) {
                permissionList.addAll(Arrays.asList(permissionArr));
            }
            return permissionList.toArray(new String[0]);
        }


        @Override
        public RequestCallbackStep camera() {
            permissions = PermissionGroups.PERMISSION_CAMERA;
            return this;
        }

        @Override
        public RequestCallbackStep backgroundLocation() {
            permissions = PermissionGroups.PERMISSION_BACKGROUND_LOCATION;
            return this;
        }

        @Override
        public RequestCallbackStep microphone() {
            permissions = PermissionGroups.PERMISSION_MICROPHONE;
            return this;
        }

        /**
         * 请求权限
         * @param hideDialog 是否强制隐藏dialog(直接回调)
         */
        @Override
        public void request(boolean hideDialog) {
            // With no activity or no permissions this returns at once, without a callback and
            // without queueing.
            if (activity == null || permissions == null || permissions.length == 0) {
                return;
            }
            // A storage request is silently dropped, with no callback, while a storage rationale
            // dialog is on screen.
            if (PermissionGroups.listContainsGroup(Arrays.asList(permissions), PermissionGroups.PERMISSIONS_STORAGE)
                    && currentDialog != null && currentDialog.get() != null && currentDialog.get()
                    .isShowing() && currentDialog.get().getType() == PermissionDialogType.STORAGE) {
                return;
            }
            // With hideDialog true, every requested permission is reported as granted without
            // checking its real state.
            if (hideDialog) {
                if (callback != null) {
                    callback.onPermissionGranted(requestCode, Arrays.asList(permissions), extraData);
                }
            } else {
                // asks the system for what is not granted yet (checkAndRequest queues it and sets up the looper)
                check2();
            }
        }

        @Override
        public void check2() {
            LogUtil.d(TAG, "check() :: permission = " + Arrays.toString(permissions));
            // An invalid request, or one whose group matches the visible rationale dialog, is
            // taken out of the queue with no callback.
            if (activity == null || (permissions == null || permissions.length == 0) || isRationaleShowing()) {
                LogUtil.d(TAG,
                        "check() params invalid :: permission = " + Arrays.toString(permissions));
                removeRequest(this);
                return;
            }
            checkAndRequest();
        }

        public final boolean isRationaleShowing() {
            // Only STORAGE and PHONE_STATE dialogs block, and only requests for the same group: a
            // camera request goes ahead while a storage dialog shows, but a storage request does
            // not.
            if (currentDialog != null && currentDialog.get() != null && currentDialog.get()
                    .isShowing()) {
                //引导弹窗展示中，不做处理
                switch (currentDialog.get().getType()) {
                    case STORAGE:
                    if (PermissionGroups.listContainsGroup(Arrays.asList(permissions), PermissionGroups.PERMISSIONS_STORAGE)) {
                        return true;
                    }
                    break;
                    case PHONE_STATE:
                        if (PermissionGroups.listContainsGroup(Arrays.asList(permissions), PermissionGroups.PERMISSIONS_PHONE_STATE)) {
                            return true;
                        }
                        break;
                    default:
                        return false;
                }
            }
            return false;
        }

        // for compat
        public final void checkLegacy() {
            LogUtil.d(TAG,
                    "checkForLessThanM() :: permission = " + Arrays.toString(permissions));
            // Reads the current state through PermissionChecker without prompting, then reports
            // granted before denied, as dispatchResult does.
            final List<String> granted = new ArrayList<>();
            final List<String> deniedPermissions = new ArrayList<>();
            for (final String permission : permissions) {
                final int result = PermissionChecker
                        .checkSelfPermission(activity, permission);
                switch (result) {
                    case PackageManager.PERMISSION_DENIED:
                    case -2:
                        deniedPermissions.add(permission);
                        break;
                    case PackageManager.PERMISSION_GRANTED:
                        granted.add(permission);
                        break;
                    default:
                        break;
                }
            }
            if (!granted.isEmpty() && callback != null) {
                LogUtil.w(TAG,
                        "checkForLessThanM() :: onPermissionGranted = " + Arrays
                                .toString(permissions));
                callback.onPermissionGranted(requestCode, granted, extraData);
            }
            if (!deniedPermissions.isEmpty()) {
                if (showRationale) {
                    showPermissionDialog(activity, deniedPermissions, dialogParam);
                }
                if (callback != null) {
                    LogUtil
                            .w(TAG,
                                    "checkForLessThanM() :: onPermissionDenied = " + Arrays
                                            .toString(permissions));
                    // Unlike dispatchResult, the denied callback here gets null instead of
                    // rationale flags.
                    callback
                            .onPermissionDenied(requestCode, deniedPermissions, extraData, null);
                }
            }
        }

        public final void checkAndRequest() {
            // One denied permission is enough to need a system prompt for the whole array.
            boolean needRequest = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity,
                        permission) == PackageManager.PERMISSION_DENIED) {
                    needRequest = true;
                    break;
                }
            }

            // 是否需要弹出请求框
            if (needRequest) {
                // The contains check keeps a request that the drain loop re-checks from being
                // queued twice.
                if (!pendingRequests.contains(this)) {
                    pendingRequests.add(this);
                    LogUtil.d(TAG,
                            "checkPermission() :: Added to queue = " + Arrays.toString(permissions));
                }
                // The prompt is started before the handler is set up, because Looper.loop() below
                // does not return until that looper is quit.
                requestNow();
                if (!mainThread && handler == null) {
                    if (Looper.myLooper() == null) {
                        // The thread had no looper, so one is created and run here; the thread
                        // then blocks in Looper.loop() until the dispatch task posted by a result
                        // handler quits it.
                        Looper.prepare();
                        quitLooper = true;
                        handler = new Handler(Looper.myLooper());
                        Looper.loop();
                    } else {
                        quitLooper = false;
                        handler = new Handler(Looper.myLooper());
                    }
                }
            } else { // 已经授权的，直接调onPermissionGranted()
                // Everything is already granted, so the request leaves the queue and the callback
                // gets the full requested list.
                removeRequest(this);
                if (callback != null) {
                    LogUtil.i(TAG, "checkPermission() :: onPermissionGranted() :: "
                            + Arrays.toString(permissions));
                    callback.onPermissionGranted(requestCode, Arrays.asList(permissions), extraData);
                }
            }
        }

        public final void requestNow() {
            // If a prompt is already outstanding, this request stays queued and is prompted once
            // that result has been handled. A head whose activity is gone gets no result, so it is
            // discarded and this request is asked at once.
            if (requesting.compareAndSet(false, true)) {
                LogUtil.d(TAG, "realRequestPermission() :: request now");
            } else {
                final PermissionRequestImpl head = pendingRequests.peek();
                if (head == null || head == this || isActivityAlive(head.activity)) {
                    LogUtil.w(TAG, "wait for last request");
                    return;
                }
                LogUtil.w(TAG, "abandon last request");
                pendingRequests.poll();
            }
            try {
                // A missing activity for the system request is only logged; the flag stays set and
                // the request stays at the head.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } catch (ActivityNotFoundException ex) {
                LogUtil.e(TAG, "", ex);
            }
            // Runs right after the system request is started; the prompt does not answer
            // synchronously, so this lists what is still denied and shows the tips dialog for
            // those on the UI thread.
            if (permissions != null && permissions.length > 0 && isActivityAlive(activity)) {
                final List<String> deniedPermissions = new ArrayList<>();
                for (final String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity,
                            permission) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    return;
                }
                activity.runOnUiThread(() -> showUseTipsDialog(deniedPermissions));
            }
        }

        private void showUseTipsDialog(List<String> permissions) {
            // The tips dialog is recorded before it appears, so a result that arrives first can
            // still suppress it.
            final PermissionUseTipsDialog dialog = new PermissionUseTipsDialog(activity, permissions);
            currentTipsDialog = new WeakReference<>(dialog);
            // The dialog appears after 100 ms, and only if dispatchResult has not marked it
            // no-longer-show by then and the activity is still alive.
            new Handler(Looper.getMainLooper()).postDelayed(() -> showTipsIfNeeded(dialog), 100);
        }

        private void showTipsIfNeeded(PermissionUseTipsDialog dialog) {
            if (dialog.isNoLongerShow()
                    || !isActivityAlive(activity)) {
                return;
            }
            dialog.show();
        }
    }

    /**
     * A second way to deliver a result, taking lists already split into granted and denied; like
     * onRequestPermissionsResult it answers the queue head, but it dispatches without any
     * rationale dialog.
     */
    public static void onRequestFinished(
            @NonNull String[] grantedPermissions,
            @NonNull String[] deniedPermissions,
            String[] permissions) {
        final PermissionRequestImpl request = pendingRequests.poll();
        if (request == null) {
            // With an empty queue this returns without clearing the flag.
            return;
        }
        if (!request.mainThread) {
            // This assumes handler was set whenever mainThread is false. The posted task quits
            // this looper only when checkAndRequest prepared it.
            request.handler.post(new Runnable() {
                public void run() {
                    dispatchResultWithoutRationale(request, Arrays.asList(grantedPermissions),
                            Arrays.asList(deniedPermissions), permissions);
                    final Looper looper = Looper.myLooper();
                    if (looper != null && request.quitLooper) {
                        looper.quit();
                    }
                }
            });
        } else {
            dispatchResultWithoutRationale(request, Arrays.asList(grantedPermissions),
                    Arrays.asList(deniedPermissions), permissions);
        }
        // The flag is cleared, and the next request stays at the queue head while request(false)
        // prompts it.
        requesting.set(false);
        // Only the next head is peeked and started with request(false); unlike
        // onRequestPermissionsResult there is no loop over requests whose activities are
        // finishing.
        final PermissionRequestImpl next = pendingRequests.peek();
        if (next != null) {
            next.request(false);
        }
    }

    public static void showPermissionDialog(final Activity activity,
            final List<String> deniedPermissions,
            final PermissionDialogParam dialogParam) {
        // A finishing activity gets no dialog; otherwise the dialog is built and shown on the UI
        // thread.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                PermissionDialog dialog =
                        new PermissionDialog(activity, deniedPermissions);
                // Without a parameter object the dialog is built only from the activity and the
                // denied list.
                if (dialogParam != null) {
                    dialog.setDialogParam(dialogParam);
                }
                // Replaces the reference to any earlier dialog, which stays on screen but is no
                // longer tracked.
                currentDialog = new WeakReference<>(dialog);
                currentDialog.get().show();
            });
        }
    }
}
