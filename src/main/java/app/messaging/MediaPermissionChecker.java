/*
 * Checks microphone access for calls and works out the camera preview rotation. ensurePermission
 * and checkAudioRecordPermission both test the record-audio permission first. When it is missing
 * they start a request with no callback and return false, so a caller learns of a grant only by
 * checking again later. checkAudioRecordPermission also opens a short-lived AudioRecord to confirm
 * the microphone really starts. getCameraDisplayOrientation combines the current display rotation
 * with the camera sensor's mounting angle.
 */
package app.messaging;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voip.VoipContext;

/**
 * 音视频权限检查类
 */
public class MediaPermissionChecker {

    /**
     * 检查音视频权限
     * @param activity 当前Activity
     * @return  true - 已有权限 false - 没有权限，已发起申请
     */
    public static boolean ensurePermission(@NonNull Activity activity) {
        // 已有权限返回true
        if (PermissionUtil.hasRecordAudio(activity)) {
            // Only the record-audio permission is tested here, though the request below asks for
            // the whole media permission group.
            return true;
        }

        // 否则申请麦克风权限
        PermissionUtil.PermissionRequestImpl.of(activity)
                .groups(new String[][]{PermissionGroups.mediaPermissions})
                .setCallback(null)
                .setMainThread(true)
                .check2();

        // False means a request was started, not that it was denied; the outcome arrives later and
        // nothing here listens for it.
        return false;
    }

    /**
     * 获取Camera预览的显示方向
     */
    public static int getCameraDisplayOrientation(int cameraId) {
        // Stays 0 when the application is unset or the rotation is not one of the four Surface
        // constants, which treats the display as upright.
        int degrees = 0;
        Application app = VoipContext.application;
        if (app != null) {
            WindowManager wm = (WindowManager)app.getSystemService(Context.WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: the angle is added and then negated. E.g. sensor 270 and display 90
            // give (270+90)%360=0, then (360-0)%360=0; the second modulo turns a 360 back into 0.
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back camera: the display rotation is subtracted, with 360 added to keep the value
            // non-negative. E.g. sensor 90 and display 270 give (90-270+360)%360=180.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        return result;
    }


    /**
     * Returns true only when the permission is held and a test recorder both initializes and
     * leaves the stopped state after startRecording. userPermission decides whether a missing
     * permission also triggers a request.
     */
    public static boolean checkAudioRecordPermission(Context activity, boolean userPermission){
        //当activity为空时，获取当前正在使用的activity
        if(activity==null){
            // Falls back to the top activity so the permission check and request still have a
            // context.
            activity=BaseActivity.getTopActivity();
        }
        //录音机硬件状态，判断是否能用
        boolean bAudioHardwareOK = false;
        try {
            //系统录音权限判断
            if(!PermissionUtil.hasRecordAudio(activity)){
                Logger2.notice("AudioRecord", "no record audio permission");
                if(userPermission){
                    // The request needs an Activity, so a context that is not one is replaced by
                    // the top activity.
                    PermissionUtil.PermissionRequestImpl.of((activity instanceof Activity) ? (Activity)activity : BaseActivity.getTopActivity())
                            .microphone()
                            .setCallback(null)
                            .setMainThread(true)
                            .check2();
                }
                // Returns false whether or not a request was started.
                return false;
            }
            Logger2.info("AudioRecord", "checkPermission ok");
            //录音机
            boolean bInternalMikeOK = false;

            //初始化音频数据
            int samplerate = 11025; //采样率
            int encoding = AudioFormat.ENCODING_PCM_16BIT; //文件格式
            int channel = AudioFormat.CHANNEL_CONFIGURATION_MONO; //录制方式

            // Minimum buffer for 11025 Hz mono 16-bit PCM; this recorder is only started and
            // released, never read from.
            int bufSize = AudioRecord.getMinBufferSize(samplerate, channel, encoding);

            AudioRecord input = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    samplerate,channel,encoding,bufSize);

            /**
             * 检查状态量判断
             */
            //获取录音设备状态
            int iState = input.getState();
            Logger2.info("AudioRecord", "state: " + iState);

            //只要不是未初始化状态就继续
            if (AudioRecord.STATE_UNINITIALIZED != iState){
                bInternalMikeOK = true;
                if (AudioRecord.STATE_INITIALIZED == iState) {
                    Logger2.info("AudioRecord", "getState ok");
                }
            }else{
                Logger2.notice("AudioRecord", "audio record initialize failed");
                //请注意：无论AudioRecord当前状态为什么，都应该进行release()清除
                input.release();
                // A recorder that failed to initialize cannot be started, so the check ends here
                // after releasing it.
                return false;
            }
            if (bInternalMikeOK) {
                // try to have a look at input values.
                input.startRecording();

                //获取录音设备操作状态
                int recordeState = input.getRecordingState();
                Logger2.info("AudioRecord", "recordState: " + recordeState);
                // Any state other than stopped after startRecording counts as working hardware.
                if (AudioRecord.RECORDSTATE_STOPPED != recordeState) {
                    //没有处于停止状态，代表内部录音机同麦克风正常
                    bAudioHardwareOK = true;
                    if (AudioRecord.RECORDSTATE_RECORDING == recordeState) {
                        LogUtil.i("AudioRecord", "getRecordingState ok");
                    }
                } else {
                    //仍处于停止状态，代表内部录音机有问题
                    bAudioHardwareOK = false;
                    LogUtil.e("AudioRecord","audio record not started");
                }

                //请注意：无论AudioRecord当前状态为什么，都应该进行release()清除
                input.release();
            }

            // False here means the recorder was created but still reported stopped after
            // startRecording.
            return bAudioHardwareOK;

        } catch (Exception e) {
            // Any exception, for example from the recorder constructor or startRecording, is
            // logged and reported as no access.
            Logger2.error("AudioRecord", "checkPermission exception", e);
            return false;
        }
    }
}
