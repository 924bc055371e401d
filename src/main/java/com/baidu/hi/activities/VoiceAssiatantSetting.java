/*
 * Voice assistant settings page with two switches and a gender choice, all stored as booleans
 * through PreferenceUtil. initView loads the stored values into the switches and the gender label,
 * and initListener writes each switch change straight back. setMultiPeer opens a list dialog
 * backed by GenderOptionAdapter. Index 0 maps to a stored true and the man label, and index 1 to
 * false and the woman label; the click listener keeps the preference and the label in step.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.widget.Switch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 语音助手设置
 */
public class VoiceAssiatantSetting extends BaseActivity {

    private Switch suspendButton;
    private Switch sharkButton;
    public TextView genderTextView;
    public Dialog mGenderDialog;
    /**
     * Set to 0 when setting_voice_gender is true and to 1 otherwise, and recomputed each time an
     * adapter is built.
     */
    public int mCurGenderSelectedIndex;
    /**
     * Loaded from resources on first use, then shared by every adapter.
     */
    public String[] mGenderTextArray;
    @Override
    public int getLayoutId() {
        return R.layout.voice_assiatant_setting;
    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public void initView(Context context) {
        suspendButton = findViewById(R.ViewIds.show_suspend_button_on_mainpage);
        sharkButton = findViewById(R.ViewIds.open_voice_assistant_by_shark);
        suspendButton.setChecked(PreferenceUtil.getBoolean("setting_suspend_button", false));
        sharkButton.setChecked(PreferenceUtil.getBoolean("setting_shark", false));

        genderTextView = findViewById(R.ViewIds.selfdata_userinfo_gender_text);
        if(PreferenceUtil.getBoolean("setting_voice_gender", false)){
            genderTextView.setText(R.string.personal_data_man);
        }else {
            genderTextView.setText(R.string.personal_data_woman);
        }
    }

    @Override
    public void initListener(Context context) {
        // Turning the switch off also reports an analytics event; turning it on does not.
        suspendButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                PreferenceUtil.putBoolean("setting_suspend_button", true);
            } else {
                PreferenceUtil.putBoolean("setting_suspend_button", false);
                AnalyticsEvents.reportSuspendButtonOff();
            }
        });
        sharkButton.setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceUtil.putBoolean("setting_shark", isChecked));

    }

    /**
     * Any dialog still open is dismissed before a new one is built. Each call also creates a fresh
     * adapter, so the check mark follows the latest stored choice.
     */
    public void setMultiPeer(View v) {
        if (mGenderDialog != null) {
            mGenderDialog.dismiss();
        }

        mGenderDialog = DialogLogic.getInstance().showListDialog(this,
                getString(R.string.userinfo_gender),
                new GenderOptionAdapter(this),
                mListDialogItemClickListener,
                null);
    }
    private final AdapterView.OnItemClickListener mListDialogItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
            // Writes only when the tapped index differs from the stored value. For example, with
            // false stored, tapping 0 stores true and shows the man label, while tapping 1 changes
            // nothing. In both cases the dialog is closed.
            if(PreferenceUtil.getBoolean("setting_voice_gender", false)){
                if (which == 1) {
                    PreferenceUtil.putBoolean("setting_voice_gender", false);
                    genderTextView.setText(R.string.personal_data_woman);
                }
            }else{
                if (which == 0) {
                    PreferenceUtil.putBoolean("setting_voice_gender", true);
                    genderTextView.setText(R.string.personal_data_man);
                }
            }
            if (mGenderDialog.isShowing()) {
                mGenderDialog.dismiss();
            }

        }
    };

    public class GenderOptionAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public final List<String> items = new ArrayList<String>();

        public GenderOptionAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            loadGenderOptions();
        }

        public final void loadGenderOptions() {
            if (mGenderTextArray == null) {
                Resources res = getResources();
                mGenderTextArray = res.getStringArray(R.array.voice_gender_array);
            }
            // Each adapter copies the shared array into its own list.
            Collections.addAll(items,mGenderTextArray);
            mCurGenderSelectedIndex = getCurGenderSelectIndex();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            final View v;
            // Rows are inflated once and then reused through the ItemViewHolder kept in the view's
            // tag, so each position changes only the text and the check mark's visibility.
            if (convertView == null) {
                v = inflater.inflate(R.layout.single_choice_list_item, null);

                holder = new ItemViewHolder();
                holder.contentText = (TextView) v.findViewById(R.ViewIds.content_txt);
                holder.selectImage = (ImageView) v.findViewById(R.ViewIds.select_img);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ItemViewHolder) v.getTag();
            }

            holder.contentText.setText(items.get(position));
            if (mCurGenderSelectedIndex == position) {
                holder.selectImage.setVisibility(View.VISIBLE);
            }else {
                holder.selectImage.setVisibility(View.GONE);
            }

            return v;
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
            // Positions double as ids.
            return position;
        }
    }

    /**
     * Uses the same mapping as the click listener: a stored true is index 0 and false is index 1.
     */
    public int getCurGenderSelectIndex() {
        if(PreferenceUtil.getBoolean("setting_voice_gender", false)){
            return 0;
        }else{
            return 1;
        }
    }

    public static class ItemViewHolder {
        public TextView contentText;
        public ImageView selectImage;
    }
    @Override
    public void checkFling(int direction) {
        // Only a right fling closes the page.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through dispatchTouchProcess, and its result is returned in place of
        // the default dispatch.
        return dispatchTouchProcess(ev);
    }
}
