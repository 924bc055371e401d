/*
 * Reads a JSON option string from the launching intent, turns it into a FaceConfig on the
 * FaceSDKManager singleton, then opens either the liveness screen or the plain detection screen.
 * onCreate runs initFaceSdk before initParam, so the SDK is initialized before its config is set.
 * initParam writes livenessEnabled, and onResume reads it to pick the target activity. The
 * activity finishes itself in onStop, so it only lives long enough to hand off to the chosen
 * screen. A parse failure is reported through FacePluginInvoker.notifyError with code -101, and
 * any values read before the failure still apply.
 */
package com.baidu.hi.facetest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import face.FacePluginInvoker;

import com.baidu.hi.face.FaceDetectParams;
import com.baidu.hi.face.R;
import com.baidu.hi.face.activity.FaceDetectActivity;
import com.baidu.hi.face.activity.FaceLivenessActivity;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.facesdk.FaceSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceDetectAndLivenessActivity extends FragmentActivity {
    public static final String TAG = "FaceDetectAndLivenessActivity";
    public static final String KEY_FACE_OPTION = "key_face_option";

    public boolean livenessEnabled;
    /**
     * Set to this at the start of onCreate; getActivity returns null until then.
     */
    public Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public final void initFaceSdk() {
        // The SDK is initialized only for these three package names; under any other package this
        // method does nothing.
        if (getPackageName().equals("com.baidu.hi") || getPackageName().equals("com.baidu.hi.debug")) {
            FaceSDKManager.getInstance().initialize(getActivity(),
                    "YOUR_LICENSE_ID",
                    "idl_license.baiduhi-android");
        } else if (getPackageName().equals("com.baidu.hi.duenergy")) {
            FaceSDKManager.getInstance().initialize(getActivity(),
                    "YOUR_DUENERGY_LICENSE_ID",
                    "idl-license .face-android");
        }
    }

    /**
     * Returns null for a null list; unknown names are ignored, and each alias pair adds one entry.
     * Output order is fixed by these checks, not by the input, e.g. ["pitchUp","eye","headUp"]
     * gives [Eye, HeadUp].
     */
    public final ArrayList<LivenessTypeEnum> toLivenessTypes(List<String> types) {
        if (types == null) {
            return null;
        }
        ArrayList<LivenessTypeEnum> livenessTypeEnums = new ArrayList<>();
        if (types.contains("eye")) {
            livenessTypeEnums.add(LivenessTypeEnum.Eye);
        }
        if (types.contains("mouth")) {
            livenessTypeEnums.add(LivenessTypeEnum.Mouth);
        }
        if (types.contains("yawLeft") || types.contains("headLeft")) {
            livenessTypeEnums.add(LivenessTypeEnum.HeadLeft);
        }
        if (types.contains("yawRight") || types.contains("headRight")) {
            livenessTypeEnums.add(LivenessTypeEnum.HeadRight);
        }
        if (types.contains("pitchUp") || types.contains("headUp")) {
            livenessTypeEnums.add(LivenessTypeEnum.HeadUp);
        }
        if (types.contains("pitchDown") || types.contains("headDown")) {
            livenessTypeEnums.add(LivenessTypeEnum.HeadDown);
        }
        return livenessTypeEnums;
    }

    @SuppressLint("LongLogTag")
    public void initParam() {
        FaceConfig config = new FaceConfig();
        config.setCropFaceValue(400);

        String optionStr = getIntent().getStringExtra(KEY_FACE_OPTION);
        FaceDetectParams option = new FaceDetectParams();
        // With a null or empty extra, parsing is skipped and every option stays unset, so only the
        // SDK defaults below apply.
        if (optionStr != null && !optionStr.isEmpty()) {
            try {
                JSONObject js = new JSONObject(optionStr);
                if (js.has("blurness")) {
                    // Absent keys leave the matching option field unset, so the related config
                    // setter further down is skipped.
                    option.setBlurness(new Float(js.getDouble("blurness")));
                }
                if (js.has("brightness")) {
                    option.setBrightness(js.getInt("brightness"));
                }
                if (js.has("occlusion")) {
                    option.setOcclusion(new Float(js.getDouble("occlusion")));
                }
                if (js.has("liveness")) {
                    option.setLiveness(js.getInt("liveness"));
                }
                if (js.has("livenessCount")) {
                    option.setLivenessCount(js.getInt("livenessCount"));
                }
                if (js.has("livenessTypes")) {
                    JSONArray ar = js.getJSONArray("livenessTypes");
                    ArrayList<String> types = new ArrayList<>();
                    for (int i = 0; i < ar.length(); i++) {
                        types.add(ar.getString(i));
                    }
                    option.setLivenessTypes(types);
                }
            } catch (Exception e) {
                // Any exception, such as malformed JSON or a non-numeric value, stops parsing at
                // that key. Fields already set keep their values and the method continues with
                // them.
                FacePluginInvoker.notifyError(-101, e.getMessage());
            }
        }

        // 设置提示音开关
        config.setSound(true);
        // 遮挡比例参数
        if (option.getOcclusion() != null) {
            // Only thresholds supplied in the JSON override the FaceConfig defaults.
            config.setOcclusionValue(option.getOcclusion());
        }
        // 亮度阈值
        if (option.getBrightness() != null) {
            config.setBrightnessValue(option.getBrightness());
        }
        // 模糊度阈值
        if (option.getBlurness() != null) {
            config.setBlurnessValue(option.getBlurness());
        }

        livenessEnabled = option.useLiveness();
        if (livenessEnabled) {
            // Without explicit types, a random count is used, defaulting to 3. With types, the
            // mapped list is used; if every name is unknown, e.g. ["blink"], that list is empty
            // but is still set.
            if (option.getLivenessTypes() == null || option.getLivenessTypes().isEmpty()) {
                Integer count = option.getLivenessCount();
                config.setLivenessRandomCount(count == null ? 3 : count);
            } else {
                config.setLivenessTypeList(toLivenessTypes(option.getLivenessTypes()));
            }
        }

        // Config is pushed to the shared singleton, which the started detection or liveness
        // activity reads.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so getActivity is non-null for both init calls below.
        this.activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_activity_face);

        // 初始化 FaceSDK
        initFaceSdk();
        // 设置相关参数
        initParam();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResume() {
        super.onResume();

        // Relies on livenessEnabled having been set by initParam in onCreate; before that it is
        // false and the detection screen would open.
        if (livenessEnabled) {
            startActivity(new Intent(getActivity(), FaceLivenessActivity.class));
        } else {
            startActivity(new Intent(getActivity(), FaceDetectActivity.class));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing here means that once the started screen hides this one, this activity is torn
        // down rather than resumed again.
        finish();
    }
}
