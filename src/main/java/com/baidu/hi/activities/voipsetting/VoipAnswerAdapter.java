/*
 * Shows the incoming-call answer options in a RecyclerView and marks the row whose call option
 * string equals selectedOption with a visible check image. The hosting screen fills the rows
 * through refreshList. It sets the current value with setCurrentSelectItem or, after a load or
 * save succeeds, with setCallOptionSuccess, which also writes the value to SettingAPIRouter. Taps
 * on a row that is not already checked go to the registered OnAnswerSettingClickListener. The
 * adapter does not change the selection on a tap, so the check moves only when
 * setCallOptionSuccess is called.
 */
package com.baidu.hi.activities.voipsetting;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.route.SettingAPIRouter;

import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;

public class VoipAnswerAdapter extends RecyclerView.Adapter<VoipAnswerAdapter.VoipAnswerHolder> {

    public static final String TAG = "VoipAnswerAdapter";

    /**
     * Call option string of the checked row; compared with TextUtils.equals, so a null value
     * checks no row whose option is non-null.
     */
    public String selectedOption;

    /**
     * Starts empty, so getItemCount returns 0 until refreshList supplies rows.
     */
    public List<VoipAnswerSettingItem> items = new ArrayList<>();
    public OnAnswerSettingClickListener listener;

    @SuppressLint("NotifyDataSetChanged")
    public void refreshList(@NonNull List<VoipAnswerSettingItem> items) {
        // Keeps the caller's list reference, so changes the caller later makes to that list appear
        // on the next rebind.
        this.items = items;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCallOptionSuccess(String callOption) {
        // Stores the confirmed option in SettingAPIRouter, then redraws every row so the old check
        // is hidden and the new one shown.
        SettingAPIRouter.getInstance().setDisplayModeValue(callOption);
        selectedOption = callOption;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public VoipAnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.voip_answer_alarm_setting_item, parent, false);
        return new VoipAnswerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VoipAnswerHolder holder, int position) {
        holder.bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setCurrentSelectItem(String callOption) {
        // Only records the value and does not redraw, so rows show it only after a later
        // refreshList or notify.
        selectedOption = callOption;
    }

    public void setOnClickAnswerSettingListener(OnAnswerSettingClickListener listener) {
        this.listener = listener;
    }

    public class VoipAnswerHolder extends RecyclerView.ViewHolder {

        public final TextView descriptionView;
        public final ImageView checkView;

        public VoipAnswerHolder(@NonNull View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.setting_item_desc);
            checkView = itemView.findViewById(R.id.setting_check);
        }

        private void onItemClick(VoipAnswerSettingItem option, View view) {
            // Tapping the row that already has the check is logged and ignored, so the listener
            // never receives the current value again.
            if (TextUtils.equals(option.getCallOption(), selectedOption)) {
                // 选择的选项与当前选项相同
                VoipFacade.logCallNotice(TAG, "same option selected");
                return;
            }
            // With no listener set, taps on other rows have no effect.
            if (listener != null) {
                listener.onAnswerSettingClick(option);
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        public void bindData(VoipAnswerSettingItem option) {
            descriptionView.setText(option.getTitleRes());
            if (TextUtils.equals(option.getCallOption(), selectedOption)) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }
            // The click listener is set again on each bind because holders are reused for
            // different rows.
            itemView.setOnClickListener(view -> onItemClick(option, view));
        }

    }

    public interface OnAnswerSettingClickListener {

        void onAnswerSettingClick(VoipAnswerSettingItem item);
    }

}
