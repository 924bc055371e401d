/*
 * Links the casting screen's view to the shared WirelessScreenModule singleton, and the
 * constructor registers this presenter as its listener, so unregisterListener must be called when
 * the screen goes away. connectDevice checks the network, shows the connecting dialog supplied
 * through setDialog, and starts casting; module callbacks then dismiss that dialog and update the
 * view, with show type 2 choosing the device-status methods instead of the casting layout. User
 * stops and progress cancels both call stopScreen2, while quit and error callbacks reach the view
 * through notifyStopped.
 */
package app.wireless.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.baidu.hi.utils.overlaypermission.OverlayPermissionManager;
import com.baidu.hi.wireless.R;
import com.baidu.hi.wireless.WirelessScreen;
import com.baidu.hi.wireless.model.HiDevice;
import com.baidu.hi.wireless.service.ScreenService;
import com.baidu.hi.wireless.widget.CustomDialog;
import com.baidu.hi.wireless.widget.CustomProgress;

import java.util.List;

import app.wireless3.WirelessScreenListener;
import app.wireless3.WirelessScreenModule;

import util.AppLogger;
import util.EventCenter;
import util.NetworkUtils;
import util.ToastUtil;

/**
 * 主界面逻辑及数据现实类
 */
public class WirelessPresenter implements WirelessScreenListener {
    public static final String LOG_TAG = "MainPresenter";

    public final Activity activity;
    public final WirelessView view;
    /**
     * Process-wide singleton, possibly shared with other listeners; removeListener in
     * unregisterListener undoes the constructor's addListener.
     */
    public final WirelessScreenModule wirelessManager = WirelessScreenModule.getInstance();

    public WirelessPresenter(Activity activity, WirelessView view) {

        this.activity = activity;
        this.view = view;
        wirelessManager.addListener(this);

    }

    public boolean hasOverlayPermission() {
        return OverlayPermissionManager.hasOverlayPermission(activity);
    }

    public boolean isWirelessConnected() {
        return wirelessManager.connected;
    }

    /**
     * Builds a dialog only when overlay permission is missing; confirm requests the permission,
     * cancel only shows a failure toast.
     */
    public void showPermissionDialog() {
        if(!hasOverlayPermission()) {
            new CustomDialog.Builder(activity)
                    .setMessageRes(R.string.plugin_permission_remind)
                    .setListener(new CustomDialog.EmptyDialogListener() {
                        @Override
                        public void onConfirm() {
                            OverlayPermissionManager.applyPermission(activity);
                        }

                        @Override
                        public void onCancel() {
                            ToastUtil.showRes(R.string.plugin_permission_failed);
                        }
                    }).create();
        }
    }

    /**
     * 手动停止投屏
     */
    @UiThread
    public void stopCasting() {
        // Reports the click and posts event 1002 before stopping; this method does not update the
        // view itself.
        WirelessScreenModule.getInstance().getReporter().reportBigData("20009.2.2", "click", null);
        AppLogger.log(LOG_TAG, "----停止投屏---");
        EventCenter.getInstance().post(1002);
        wirelessManager.stopScreen2();
    }

    public void dismissDialog() {
        // dialog stays null until setDialog is called, and then showing and dismissing do nothing.
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void connectRemoteDevice(String wirelssCode) {
        // The connecting dialog is shown before startScreen2 so it is visible while casting
        // starts; the success, error and quit callbacks dismiss it.
        showDialog();
        wirelessManager.startScreen2(activity, wirelssCode);
    }


    public void showDialog() {
        if (dialog != null){
            dialog.show();
        }
    }

    @UiThread
    public void showProgressDialog(String msg) {
        // Reuses one CustomProgress. The cancel listener is attached only when the dialog was not
        // already showing; a second call while it is visible just shows it again and swaps the
        // message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (progressDialog == null) {
                progressDialog = new CustomProgress(activity);
            }
            progressDialog.show();
            progressDialog.setMessage(msg);
            progressDialog.setCancelListener(this::onProgressCancel);
        } else {
            progressDialog.show();
            progressDialog.setMessage(msg);
        }
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(activity.getString(resId));
    }

    @UiThread
    public void connectDevice(String code) {
        // Without a network nothing is started: the connecting dialog is closed and a failure
        // toast appears.
        if (!NetworkUtils.isNetworkAvailable()) {
            dismissDialog();
            ToastUtil.showRes(R.string.plugin_connect_failed);
            return;
        }

        // activity is final and set in the constructor, so this skips connecting only if the
        // presenter was built with a null activity.
        if (activity != null) {
            connectRemoteDevice(code);
        }
    }

    /**
     * Cancelling the progress dialog stops casting through the same call as stopCasting, but
     * without the report or the posted event.
     */
    private void onProgressCancel(DialogInterface dialogInterface) {
        wirelessManager.stopScreen2();
    }





    /**
     * Created lazily by showProgressDialog and kept for reuse; null before the first call.
     */
    public CustomProgress progressDialog;

    /**
     * Supplied by the screen through setDialog; every use checks it for null first.
     */
    public PresenterDialog dialog;

    public void setDialog(PresenterDialog dialog) {
        this.dialog = dialog;
    }

    public void unregisterListener() {
        wirelessManager.removeListener(this);
    }

    public interface PresenterDialog {
        void show();

        void dismiss();
    }

    /**
     * true routes to the view's error teardown and false to the normal one; wirelessScreenQuit
     * passes its finishResult straight in, so finishResult true takes the error path.
     */
    public final void notifyStopped(boolean isStopError) {
        if (isStopError)
            view.stopWirelessByError();
        else
            view.stopWireless();
    }

    /**
     * Milliseconds since the epoch at the last recordStartTime call; it stays 0 if that was never
     * called.
     */
    public long startTime = 0;

    public void recordStartTime() {
        startTime = System.currentTimeMillis();
        WirelessScreen.showHelp();
    }


    @Override
    public void wirelessScreenSuccess() {
        // Starts ScreenService once casting succeeds; show type 2 refreshes the code view and
        // marks the main device connected, and any other type switches to the casting layout.
        AppLogger.log(LOG_TAG, "--wirelessScreenSuccess---");
        dismissDialog();
        Intent intent = new Intent(activity, ScreenService.class);
        activity.startService(intent);
        if (view.getShowType() == 2) {
            view.updateWirelessView(true);
            view.newSdkMainDeviceStatusChange(true);
        } else {
            view.showCastingLayout();
        }

    }


    @Override
    public void wirelessScreenError(String r, String s, String code) {
        // The dialog is closed first, then the error teardown runs; for show type 2 the main
        // device is also marked disconnected.
        dismissDialog();
        notifyStopped(true);

        if (view.getShowType() == 2)
            view.newSdkMainDeviceStatusChange(false);
    }

    @Override
    public void wirelessScreenQuit(boolean finishResult) {
        dismissDialog();
        notifyStopped(finishResult);
    }

    @Override
    public void remoteScreenSuccess(String remoteCode) {
        view.newSdkRemoteDeviceStatusChange(true, remoteCode);
    }

    @Override
    public void remoteScreenQuit(String remoteCode) {
        view.newSdkRemoteDeviceStatusChange(false, remoteCode);
    }

    @Override
    public void remoteScreenError(String deviceName, String remoteNo, String remoteCode) {
        // Formats remoteNo and deviceName into the failure text, then marks the device with
        // remoteCode as disconnected.
        ToastUtil.showText(activity.getString(R.string.OfficeCast_remote_device_fail, remoteNo, deviceName));
        view.newSdkRemoteDeviceStatusChange(false, remoteCode);
    }

    @Override
    public void onAddRemoteDevices(@NonNull List<HiDevice> remoteDeviceNodes) {
        // Passes the list to the view unchanged.
        view.onAddRemoteDevices(remoteDeviceNodes);
    }

}
