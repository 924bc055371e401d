/*
 * Renders a tappable date or date-time field inside a card and reports the picked moment as user
 * input. generateView builds or reuses the inflated layout and applies placeholder and enabled
 * styling. It then settles userSelectedTimeStamp from the clear flag, the timestamp attribute and
 * any saved draft, in that order, so later sources override earlier ones. A click opens the picker
 * through the hub and registers a listener that stores the returned milliseconds, refreshes the
 * text, notifies the chat and saves the draft. getUserInput later reads the same fields and
 * reports seconds, and each stored time is checked with isReasonableTimeStamp before use.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.widget.DateFormatUtils;

import org.xmlpull.v1.XmlPullParser;

import syribex.ability.UserInputProvider;
import input.UserInputItem;

/**
 * 时间选择器
 */

public class DCTimeSelector extends DCInputWidget<View> implements UserInputProvider {
    private static final String TAG = "DCTimeSelector";
    public static final int YEARS_START = 1902;
    public static final int YEARS_END = 2050;
    public static final long TIMESTAMP_START = -2145945600000L; // 1902-01-01 00:00:00
    public static final long TIMESTAMP_END = 2556115199000L; // 2050-12-31 23:59:59
    public static final int REQUEST_CODE_FOR_TIME_SELECTOR = 286;

    public transient AppCompatImageView imageView;
    public transient AppCompatTextView textView;

    private boolean selType = false; // true - 时间 false -日期
    /**
     * -2145945600001L is TIMESTAMP_START minus one, so it fails isReasonableTimeStamp and marks
     * "no selection"; the same sentinel is written back wherever the selection is cleared.
     */
    private long userSelectedTimeStamp = -2145945600001L;
    private long defaultTimeStamp = -2145945600001L; // 初始时间

    /**
     * Holds the listener created by the latest click; each click replaces it.
     */
    private transient IDCTimeSelectListener dcTimeSelectListener = null;

    public DCTimeSelector(XmlPullParser parser) {
        super(parser);
        putAttr(parser, "placeholder");
        putAttr(parser, "sel_type");
        putAttr(parser, "timestamp");
        putAttr(parser, "range");
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public <T extends  ViewGroup.MarginLayoutParams> View generateView(@NonNull Context context, @NonNull T lp,
                                                                       Map<String, DCContent> theWholeAttributes, @NonNull ChatInfo chatInfo,
                                                                       int adaptedState, boolean clearInput) {
        // 默认高度
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A wrap-content height becomes a fixed 36 scaled by getScaledInt; an explicit height
            // already set on lp by getView stays.
            lp.height = getScaledInt(36);
        }

        // generatedView is the view from the previous render, so re-renders reuse it and keep its
        // state instead of inflating again.
        View convertView = generatedView;
        if (convertView == null) {
            convertView =  LayoutInflater.from(context).inflate(R.layout.dc_time_selector, null, false);
        }

        if (imageView == null) {
            imageView = convertView.findViewById(R.id.dc_time_selector_icon);
            // The layout's original drawable and text colors are stashed as keyed tags so the
            // enabled branch below can restore them after a disabled render has replaced them.
            imageView.setTag(R.id.dc_time_selector_icon, imageView.getDrawable());
        }
        if (textView == null) {
            textView = convertView.findViewById(R.id.dc_time_selector_tv);
            textView.setTag(R.id.dc_time_selector_tv, textView.getTextColors());
        }

        // 设置占位提示
        textView.setHint(getStringAttr("placeholder", adaptedState, "请选择",
                theWholeAttributes));

        // 设置选择态文字和icon
        if (!isEnabled(theWholeAttributes, adaptedState)) {
            imageView.setImageResource(R.drawable.dc_calendar_disabled);
            textView.setTextColor(context.getColor(R.color.L_7));
        } else {
            imageView.setImageDrawable((Drawable) imageView.getTag(R.id.dc_time_selector_icon));
            textView.setTextColor((ColorStateList) textView.getTag(R.id.dc_time_selector_tv));
        }

        // 选择日期时间
        selType = getBooleanAttr("sel_type", adaptedState, false, theWholeAttributes);

        // 初始值（默认为当前时间）
        String timestamp = getStringAttr("timestamp", adaptedState, "", theWholeAttributes);

        int keepInputTemp = getIntAttr("keep_input_temp", adaptedState, 0, theWholeAttributes);
        // Clearing happens only when the caller asks and keep_input_temp is 0; any other value
        // keeps the earlier pick and text.
        if (clearInput && keepInputTemp == 0) { // 0-不保存均清除
            defaultTimeStamp = -2145945600001L;
            userSelectedTimeStamp = -2145945600001L;
            textView.setText(null);
        }

        // The timestamp attribute is in seconds and is stored here in milliseconds, so
        // "1700000000" becomes 1700000000000. A value outside 1902–2050 keeps the earlier default,
        // or falls back to the current time when there is none.
        if (!TextUtils.isEmpty(timestamp)) {
            // 初始化默认时间，不合理时取当前时间
            long defaultTime = isReasonableTimeStamp(parseLong(timestamp) * 1000L) ?
                    parseLong(timestamp) * 1000L
                    : (isReasonableTimeStamp(this.defaultTimeStamp) ? this.defaultTimeStamp : System.currentTimeMillis());

            // 再判断日期是否有更新，若有，则重置日期
            if (defaultTime != this.defaultTimeStamp) {
                // The selection is reset only when the resolved default changes, so re-rendering
                // with the same timestamp, e.g. "1700000000" twice, keeps a pick the user made in
                // between, while a new value overwrites it.
                this.defaultTimeStamp = defaultTime;
                this.userSelectedTimeStamp = defaultTime;
            }
        }

        // 草稿模式下读取已保存的时间
        draft = getIntAttr("draft", adaptedState, 0, theWholeAttributes);
        // In draft mode the saved text, written as milliseconds by the listener below, overrides
        // both the cleared state and the timestamp default; unparsable content is logged and
        // ignored.
        if (draft == 1) {
            TextItem item = SyriBexHub.getInstance().getTextItem(cardId, getId());
            if (item != null) {
                try {
                    userSelectedTimeStamp = Long.parseLong(item.getContent());
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }

        // 设置日期选择
        long timeStampDefault;
        // With no valid selection updateTv is skipped and the picker will open at the clock time
        // read during this render.
        if (isReasonableTimeStamp(userSelectedTimeStamp)) {
            timeStampDefault = userSelectedTimeStamp;
            // 更新tv
            updateTv(timeStampDefault);
        } else {
            timeStampDefault = System.currentTimeMillis();
        }

        String range = getStringAttr("range", adaptedState, "", theWholeAttributes); // 选择范围

        // timeStampDefault is fixed at render time; at click time a valid selection made since
        // then still takes precedence.
        convertView.setOnClickListener((v) -> {
            // 日期时间选取
            SyriBexHub.getInstance().openChatCard(context,
                    selType,
                    isReasonableTimeStamp(userSelectedTimeStamp)
                            ? userSelectedTimeStamp
                            : timeStampDefault,
                    range,
                    REQUEST_CODE_FOR_TIME_SELECTOR);

            // 监听日期事件返回
            SyriBexHub.getInstance().setTimeSelectListener(dcTimeSelectListener = (code, data) -> {
                // Cancelled or failed results leave the selection unchanged. A result without the
                // timeSelector extra stores the sentinel, which updateTv ignores, though the chat
                // notice and draft save still run.
                if (code == Activity.RESULT_OK) {
                    if (data == null) return;
                    userSelectedTimeStamp = data.getLongExtra("timeSelector",
                            -2145945600001L);
                    // 更新tv
                    updateTv(userSelectedTimeStamp);
                    // 通知时间已选择
                    SyriBexHub.getInstance().sendChatInfo("",
                            "time_selector:" + getId(),
                            chatInfo);

                    // 草稿模式下立即保存所选时间
                    if (draft == 1) {
                        // Saved as the millisecond string that the draft branch in generateView
                        // parses back.
                        SyriBexHub.getInstance().putTextItem(cardId, getId(), null,
                                String.valueOf(userSelectedTimeStamp));
                    }
                }
            });

        });

        return convertView;
    }

    /**
     * 更新textView
     */
    private void updateTv(long timeStamp) {
        // Out-of-range values leave the current text as it is.
        if (!isReasonableTimeStamp(timeStamp)) return;

        String s;
        // selType true shows date and time, false the date only.
        if (selType) {
            s = DateFormatUtils.formatDateTime(timeStamp);
        } else {
            s = DateFormatUtils.formatDate(timeStamp);
        }
        textView.setText(s);

    }

    @Nullable
    @Override
    public List<UserInputItem> getUserInput() {
        List<UserInputItem> contents = new ArrayList<>();
        // A user pick wins over the default, and with neither valid the list is empty.
        // Milliseconds become seconds by integer division, so 1700000000123 is reported as
        // "1700000000".
        if (isReasonableTimeStamp(userSelectedTimeStamp)) {
            contents.add(new UserInputItem(getId(), String.valueOf(userSelectedTimeStamp / 1000)));
        } else if (isReasonableTimeStamp(defaultTimeStamp)) { // 初始化有预先设定时间就传预先设定的时间
            contents.add(new UserInputItem(getId(), String.valueOf(defaultTimeStamp / 1000)));
        }

        LogUtil.w("DCTimeSelector[DC_EVENT]", "getUserInput() id->" + getId() + " content->" + contents);
        return contents;
    }

    @Override
    @NonNull
    public String getWidgetType() {
        return "time_selector";
    }

    @NonNull
    @Override
    public DCWidget<View> clone() throws CloneNotSupportedException {
        // The copy gets no views and no selection, so its own generateView looks the views up
        // afresh instead of sharing this instance's widgets.
        DCTimeSelector select = (DCTimeSelector)super.clone();
        select.imageView = null;
        select.textView = null;
        select.selType = false;
        select.userSelectedTimeStamp = -2145945600001L;
        return select;
    }

    public static boolean isReasonableTimeStamp(long timeStamp) {
        // Both bounds are inclusive.
        return timeStamp >= TIMESTAMP_START && timeStamp <= TIMESTAMP_END;
    }
}
