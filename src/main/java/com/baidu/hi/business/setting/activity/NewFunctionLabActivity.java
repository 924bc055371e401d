/*
 * Settings screen with one switch that sets the app-wide use_flutter_main preference. The switch
 * row is visible only when the use_flutter_main feature gate has a non-empty raw value, and the
 * switch starts from FeatureGatesLogic.useFlutterMain. Toggling it stores 1 or 0, reloads the
 * feature gates, dispatches a report and shows a restart alert whose callback is RestartCallback.
 * initView must run before initParam and initListener, since both use the views it looks up.
 */
package com.baidu.hi.business.setting.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.flutter.main.report.FlutterMVPReport;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.widget.Switch;

import newhome.ReportDispatcher;

public class NewFunctionLabActivity extends BaseActivity {
    private Switch newFunctionSwitch;
    private RelativeLayout newFunctionSwitchConntainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_function;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {
        newFunctionSwitch.setOnCheckedChangeListenerExt((buttonView, isChecked) -> {
            PreferenceUtil.setUseFlutterMain(isChecked ? 1 : 0);
            FeatureGatesLogic.reload();
            // Only turning the switch off sets the closed flag; turning it on leaves any earlier
            // flag unchanged.
            if (!isChecked) {
                PreferenceUtil.setFlutterMainClosed(true);
            }

            ReportDispatcher.getInstance().dispatch(new FlutterMVPReport(isChecked));

            DialogHelper.getInstance().showAlertDialog(
                    "注意",
                    "该配置对整个应用生效，重启应用生效",
                    "确定",
                    new RestartCallback(this),
                    false
            );
        });
    }

    @Override
    public void initParam(Context context) {
        String useFlutterSwitch = FeatureGatesLogic.getInstance().getRawValue("use_flutter_main");
        newFunctionSwitchConntainer.setVisibility(
                !TextUtils.isEmpty(useFlutterSwitch) ? View.VISIBLE : View.GONE
        );
        newFunctionSwitch.setCheckedFast(FeatureGatesLogic.useFlutterMain);
    }

    @Override
    public void initView(Context context) {
        newFunctionSwitchConntainer = (RelativeLayout) findViewById(R.id.use_flutter_main_container);
        newFunctionSwitch = (Switch) findViewById(R.id.use_flutter_main_switch);
    }
}
