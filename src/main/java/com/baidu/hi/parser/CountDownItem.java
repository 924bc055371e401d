package com.baidu.hi.parser;

import ae.FinishCallback;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.richmedia.CountDownSpan;
import com.baidu.hi.syribex.engine.widget.customview.DCRichTextView;
import com.baidu.hi.logic.SyriBexHub;

import syribex.ability.RichTextHelper;
import syribex.ability.RichTextHost;

/**
 * Countdown shown inside rich text. createFromJsonObj reads the finish time, an optional remind
 * time, the colours and the display style. getCountDownRichText formats the seconds left as text
 * wrapped in a CountDownSpan tagged with this item's id. On the first call while time remains, it
 * registers a hub refresh callback. That callback recomputes the text, finds the span with this id
 * in the view's current text, replaces that range and sets the text again. Rich-text building and
 * ellipsis checks go to RichTextHelper.
 */
public class CountDownItem extends MixDataItem implements RichTextHost {

    private static final long serialVersionUID = -803885370617770247L;
    /**
     * Colour used before the remind point, parsed with #1C1D1F as the fallback.
     */
    @ColorInt
    public int originalColor;
    /**
     * Finish instant in seconds, since it is compared with the hub clock divided by 1000.
     */
    public long finishTime;
    /**
     * Remind instant in seconds; it is used only when positive.
     */
    public long remindTime;
    @ColorInt
    public int remindColor;
    /**
     * 0 shows HH:MM:SS with the hours uncapped; any other value shows days, hours, minutes and
     * seconds, separated by localized unit strings.
     */
    public int displayType;

    //倒计时文字样式
    public transient SpannableStringBuilder countDownText;

    //刷新的回调
    public FinishCallback timeIntervalCallback;

    //填充0
    private String formatTime(int timePart) {
        // Pads to two digits only below 10; larger values print in full, e.g. 125 hours gives 125.
        if (timePart < 10) {
            return "0" + timePart;
        }
        return String.valueOf(timePart);
    }

    private SpannableStringBuilder getCountDownFinishText(int displayType) {
        SpannableStringBuilder countDownFinishText = new SpannableStringBuilder();
        // Zero text in the same layout that timeStampToCountDown uses for this display type.
        if (displayType == 0) {
            countDownFinishText.append("00:00:00");
        } else {
            countDownFinishText.append("00").append(SyriBexHub.getInstance().getResString(R.string.count_down_days)).append("00")
                    .append(SyriBexHub.getInstance().getResString(R.string.count_down_hours)).append("00")
                    .append(SyriBexHub.getInstance().getResString(R.string.count_down_minutes)).append("00")
                    .append(SyriBexHub.getInstance().getResString(R.string.count_down_seconds));
        }

        return countDownFinishText;

    }

    //秒数转格式化时间
    private void timeStampToCountDown(long diffSeconds) {
        // Past the finish, a new zero text with no CountDownSpan replaces the builder. Once that
        // text is in the view, later refreshes find no range and leave the view as it is.
        if (diffSeconds < 0) {
            countDownText = getCountDownFinishText(displayType);
        } else {
            if (countDownText == null) {
                countDownText = new SpannableStringBuilder();
            } else {
                // clear() also drops the old span before a new one is set below.
                countDownText.clear();
            }
            // Example: 93784 seconds gives second 4 and minute 3; type 0 shows 26:03:04, and other
            // types show 01, 02, 03 and 04 with the unit strings between them.
            int second = (int) (diffSeconds % 60);
            int minute = (int) (diffSeconds / 60 % 60);
            if (displayType == 0) {
                int hours = (int) (diffSeconds / 3600);
                countDownText.append(formatTime(hours)).append(":").append(formatTime(minute)).append(":").append(formatTime(second));
            } else {
                long totalHours = diffSeconds / 3600;
                int hours = (int) (totalHours % 24);
                int days = (int) (totalHours / 24);
                countDownText.append(formatTime(days)).append(SyriBexHub.getInstance().getResString(R.string.count_down_days)).append(formatTime(hours))
                        .append(SyriBexHub.getInstance().getResString(R.string.count_down_hours)).append(formatTime(minute)).append(SyriBexHub.getInstance().getResString(R.string.count_down_minutes))
                        .append(formatTime(second)).append(SyriBexHub.getInstance().getResString(R.string.count_down_seconds));
            }
            // The remind colour applies once the seconds left reach finishTime - remindTime, e.g.
            // finish 1000 and remind 940 switch it on at 60 seconds left; at exactly zero the
            // original colour is used.
            if (remindTime > 0 && diffSeconds > 0 && diffSeconds <= finishTime - remindTime) {
                // The span carries this item's id so the refresh callback can find this countdown
                // among others in the same view.
                countDownText.setSpan(new CountDownSpan(remindColor, getId()), 0, countDownText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                countDownText.setSpan(new CountDownSpan(originalColor, getId()), 0, countDownText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void createFromJsonObj(JSONObject content) {
        // Unparsable colours fall back to the given defaults; missing numbers read as 0 through
        // fastjson's value getters.
        originalColor = parseColorOr(content.getString("original_color"), "#1C1D1F");
        finishTime = content.getLongValue("finish_time");
        remindTime = content.getLongValue("remind_time");
        remindColor = parseColorOr(content.getString("remind_color"), "#FF5040");
        displayType = content.getIntValue("display_type");
    }

    public CharSequence getCountDownRichText(DCRichTextView dcRichTextView) {
        // The hub time is divided by 1000 to match finishTime in seconds.
        long currentTime = SyriBexHub.getInstance().currentTime() / 1000;
        long diffSeconds = finishTime - currentTime;
        // The callback is registered at most once per item and only while time remains; it keeps
        // the view passed on that first call.
        if (diffSeconds > 0 && timeIntervalCallback == null) {
            timeIntervalCallback = () -> {
                long currentTime1 = SyriBexHub.getInstance().currentTime() / 1000;
                long diffSeconds1 = finishTime - currentTime1;
                timeStampToCountDown(diffSeconds1);
                // Reads the view's current text so other content and spans around the countdown
                // are kept.
                SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(dcRichTextView.getText());
                CountDownSpan[] countDownSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), CountDownSpan.class);
                // If no span with this id is found, start and end stay 0 and the view is not
                // touched.
                int start = 0, end = 0;
                for (CountDownSpan countDownSpan : countDownSpans) {
                    if (TextUtils.equals(this.getId(), countDownSpan.getText())) {
                        start = spannableStringBuilder.getSpanStart(countDownSpan);
                        end = spannableStringBuilder.getSpanEnd(countDownSpan);
                        break;
                    }
                }
                if (end > start) {
                    // The new text brings its own span, so the next refresh can locate the range
                    // again.
                    spannableStringBuilder.replace(start, end, countDownText, 0, countDownText.length());
                    if (needsEllipsize(spannableStringBuilder)) {
                        dcRichTextView.setRichTextWithEllipsize(spannableStringBuilder);
                    } else {
                        dcRichTextView.setText(spannableStringBuilder);
                    }
                }
            };
            SyriBexHub.getInstance().addRefreshCallback(timeIntervalCallback);
        }
        // Runs on every call, so the returned text reflects the current time even when the
        // callback already exists.
        timeStampToCountDown(diffSeconds);
        return countDownText;
    }

    public CountDownItem(String id, String type, JSONObject content) {
        super(id, type, content);
    }

    @Override
    public Spanned buildRichText(DCRichTextView view, Context context, CustomItem customItem, ChatInfo chatInfo, String widgetId) {
        return RichTextHelper.buildRichText(this, view, context, customItem, chatInfo, widgetId);
    }

    @Override
    public boolean needsEllipsize(Spanned spanned) {
        return RichTextHelper.needsEllipsize(this, spanned);
    }

    @Override
    public boolean hasCustomSpan(Spanned spanned) {
        return RichTextHelper.hasCustomSpan(this, spanned);
    }

    @Override
    public Spanned buildSpanned(Context context, CustomItem customItem, String widgetId) {
        return RichTextHelper.buildSpanned(this, context, customItem, widgetId);
    }

}
