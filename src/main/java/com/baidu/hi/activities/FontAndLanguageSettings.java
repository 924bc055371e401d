/*
 * Settings page for the chat font size, the app language and automatic translation. initView finds
 * the views and sets the switch from stored preferences. initParam then fills the labels; it uses
 * those views, so it must run after initView. onResume re-reads the stored translation language
 * and font size each time the page comes back. Picking a language from the dialog saves it,
 * applies the new locale, finishes every other open activity and restarts at MainActivity, while
 * the auto-translate switch writes its setting on a TaskExecutor thread with its clicks blocked.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.feature.MiscToggles;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.route.PageRouter;
import com.baidu.hi.pushwrapper.HybridPushManager;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.EappLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.report.UserOptionReport;
import com.baidu.hi.widget.Switch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import search.GroupSearchLogic;

//字体设置、语言设置、翻译设置页面
public class FontAndLanguageSettings extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "FontAndLanguageSettings";

    /**
     * Display names of the selectable languages, indexed by the stored language index;
     * LanguageAdapter loads it itself if it is still null.
     */
    public String[] mLanguageShowArray;

    public Dialog mDialog;

    /**
     * Index of the language in use: compared in the dialog click to decide whether push is
     * restarted, and in LanguageAdapter to mark the checked row.
     */
    public long mCurSelectedLanguageIndex;

    private TextView mCurSelectLanguageView;

    private TextView mChatFontSizeTitleValue;

    private Switch autoTranslateSwitch;

    /**
     * 切换自动翻译开关
     *
     * @param autoOn 是否开启自动翻译
     */
    private void changeAutoTranslate(boolean autoOn) {
        // Clicks stay disabled until the background task below finishes and re-enables them, so
        // the switch is not toggled again while the write is in progress.
        autoTranslateSwitch.disableClick();
        TaskExecutor.getInstance().execute(() -> {
            PreferenceUtil.setAutoTranslate(autoOn ? 1 : 0);
            ReportManager.getInstance().reportLog(new UserOptionReport(autoOn ? 4 : 5));
            JSONObject pb = new JSONObject();
            pb.put("on", autoOn);
            SoBigDataReport.builder("10008.1.29").putString("key", "changeAutoTranslationSetting").putObject("param", pb).putInt("source", 1).report();
            // Turning off clears all cached translations and resets the auto-translate state in
            // ConversationLogic for both values passed; turning on instead stores a fixed
            // translation-language index.
            if (!autoOn) {
                TranslateLogic.getInstance().clearAll();
                ConversationLogic.getInstance().updateAutoTranslateState(1, 0);
                ConversationLogic.getInstance().updateAutoTranslateState(2, 0);
            } else {
                PreferenceUtil.setTranslateLanguageIndex(3);
            }
            // The switch may only be touched on the UI thread, hence the hop back before
            // re-enabling it.
            runOnUiThread(() -> autoTranslateSwitch.enableClick());
        });
    }

    @Override
    public void initParam(Context context) {
        mLanguageShowArray = getResources().getStringArray(R.array.language_show);
        mCurSelectedLanguageIndex = PreferenceUtil.getLanguageIndex();
        // Cast to int for array access; the stored index must lie within the language_show array.
        mCurSelectLanguageView.setText(mLanguageShowArray[(int) mCurSelectedLanguageIndex]);

        translateLanguageData = getResources().getStringArray(R.array.translate_language);
        translateLanguageIndex = PreferenceUtil.getTranslateLanguageIndex();
        // Skips the label update when the stored index is past the end of the array, leaving the
        // layout's own text.
        if (translateLanguageData != null && translateLanguageIndex < translateLanguageData.length) {
            translateLanguage.setText(translateLanguageData[translateLanguageIndex]);
        }

        // Opened with this route, the page highlights the translation switch row; other or missing
        // routes change nothing.
        String apiRoute = getIntent().getStringExtra("apiRoute");
        if (!TextUtils.isEmpty(apiRoute) && apiRoute.equals("changeAutoTranslationSetting")) {
            //高亮翻译开关
            PageRouter.getInstance().highlightView(settingTranslateLayout, "#FFFFFF");
        }
    }

    @Override
    public void initView(Context context) {
        mCurSelectLanguageView = (TextView) this.findViewById(R.ViewIds.setting_menu_multilanguage_value);
        mChatFontSizeTitleValue = (TextView) this.findViewById(R.ViewIds.chat_font_size_title_value);
        multiLanguageNotificationImg = (ImageView) findViewById(R.ViewIds.setting_multilanguage_notification);
        translateLanguage = (TextView) findViewById(R.ViewIds.setting_translate_language);
        autoTranslateSwitch = (Switch) findViewById(R.ViewIds.setting_translate_auto_switch);
        settingTranslateLayout = (RelativeLayout) findViewById(R.ViewIds.setting_translate_auto_container);
        // A stored value of 1 shows the switch on; any other value shows it off.
        autoTranslateSwitch.setCheckedFast(PreferenceUtil.getAutoTranslate() == 1);
        // Hides the whole translation section when the translation feature toggle is off.
        if (!MiscToggles.isTranslationEnabled()) {
            findViewById(R.ViewIds.setting_translate_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener(Context context) {
        // Every checked change, whatever its source, goes to changeAutoTranslate.
        autoTranslateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> changeAutoTranslate(isChecked));
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the labels show values changed while this page was paused,
        // including in the pages it opens.
        translateLanguageIndex = PreferenceUtil.getTranslateLanguageIndex();
        if (translateLanguageData != null && translateLanguageIndex < translateLanguageData.length) {
            translateLanguage.setText(translateLanguageData[translateLanguageIndex]);
        }
        int index = EappLogic.getCurrentScaleIndex(this);
        String[] fontSize = getResources().getStringArray(R.array.font_size_array3);
        // Indexes font_size_array3 directly with the scale index, so that array needs an entry for
        // every index EappLogic can return.
        String size = fontSize[index];
        mChatFontSizeTitleValue.setText(size);
    }

    /**
     * 进入 字体大小选择 Activity
     */
    public void settingChatFontSize(View view) {
        Intent intent = new Intent(this, FontSizeActivity.class);
        startActivity(intent);

    }

    /**
     * 进入 多语言设置 按钮监听器
     */
    public void settingMultiLanguage(View view) {
        // Opening the language dialog clears the new-feature marker: the badge is hidden and its
        // stored flag set to 0.
        if (multiLanguageNotificationImg != null) {
            multiLanguageNotificationImg.setVisibility(View.GONE);
            PreferenceUtil.setInt("flag_multilanguage", 0);
        }
        // Dismisses any earlier dialog before replacing mDialog, so only one language dialog is
        // kept.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = DialogLogic.getInstance().showAdapterDialog(this, getResources().getString(R.string.menu_multilanguage), new LanguageAdapter(this), mMultiLanguageListDialogItemClickListener, null);
    }

    private final AdapterView.OnItemClickListener mMultiLanguageListDialogItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d(TAG, "multi language onItemClick: " + position);
            // The row position is stored as the language index, so the dialog's row order must
            // match language_show.
            PreferenceUtil.setLanguageIndex(position);
            //10008.1.29
            JSONObject pb = new JSONObject();
            pb.put("type", position);
            SoBigDataReport.builder("10008.1.29").putString("key", "updateLanguage").putObject("param", pb).putInt("source", 1).report();
            // Push is restarted only when the choice differs from the language in use;
            // re-selecting the same language skips this but still goes through the locale update
            // and restart below.
            if (mCurSelectedLanguageIndex != position) {
                // 语言切换时，重新启动推送
                LogUtil.i("HybridPushManager", "onLoginSuccess since of language changed");
                HybridPushManager.getInstance().startPush(FontAndLanguageSettings.this);
            }
            mCurSelectedLanguageIndex = position;
            // mDialog is the dialog that produced this click, set in settingMultiLanguage.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            //语言设置
            LocaleUtil.updateLocale(FontAndLanguageSettings.this, null);
            GroupSearchLogic.getInstance().fetchGroupTagsAsync();
            // Finishes every activity on the stack except instances of this page, so the app is
            // rebuilt from MainActivity under the new locale; this page finishes itself after
            // starting MainActivity.
            Iterator<Activity> iterator = ActivityStackManager.activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (!(activity instanceof FontAndLanguageSettings)) {
                    activity.finish();
                }
            }
            //切换语言后清除翻译缓存
            TranslateLogic.getInstance().clearAll();
            Intent intent = new Intent();
            intent.setClass(FontAndLanguageSettings.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    private ImageView multiLanguageNotificationImg;
    private RelativeLayout settingTranslateLayout;
    private TextView translateLanguage;
    private int translateLanguageIndex;
    private String[] translateLanguageData;

    public void settingTransferLanguage(View v) {
        //获取详细的自动翻译语言
        Intent intent = new Intent(this, TranslateLanguageActivity.class);
        startActivity(intent);
        ReportManager.getInstance().reportLog(new UserOptionReport(9));
    }

    public static class LanguageViewHolder {
        public ImageView selectedIcon;
        public TextView contentText;
    }

    /**
     * Lists the language names for the dialog and marks the row whose position equals
     * mCurSelectedLanguageIndex.
     */
    public class LanguageAdapter extends BaseAdapter {
        public final List<String> items = new ArrayList<>();
        public final LayoutInflater inflater;

        public LanguageAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            loadLanguages();
        }

        /**
         * Appends to items, so each call adds the whole list again; the constructor calls it once.
         */
        public final void loadLanguages() {
            if (mLanguageShowArray == null) {
                mLanguageShowArray = getResources().getStringArray(R.array.language_show);
            }
            Collections.addAll(items, mLanguageShowArray);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LanguageViewHolder vh;
            // Rows are inflated once and then recycled; the holder stored in the tag avoids
            // repeating findViewById.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.single_choice_list_item, null);
                vh = new LanguageViewHolder();
                vh.contentText = (TextView) convertView.findViewById(R.ViewIds.content_txt);
                vh.selectedIcon = (ImageView) convertView.findViewById(R.ViewIds.select_img);
                convertView.setTag(vh);
            } else {
                vh = (LanguageViewHolder) convertView.getTag();
            }
            vh.contentText.setText(items.get(position));
            // Compares the long index with the int position; with the index in range, exactly one
            // row shows the check icon.
            if (mCurSelectedLanguageIndex == position) {
                vh.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                vh.selectedIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.font_and_language;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every touch to the base class's dispatchTouchProcess and returns its result in
        // place of the default dispatch.
        return dispatchTouchProcess(ev);
    }

    @Override
    public void checkFling(int flingState) {
        // Only a right fling closes the page; other directions are ignored.
        if (flingState == GESTURE_FLING_RIGHT) {
            finish();
        }
    }
}
