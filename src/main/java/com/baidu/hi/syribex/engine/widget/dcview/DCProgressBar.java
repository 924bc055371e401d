/*
 * Shows a percentage as a progress bar with a numeric label, both inflated from a layout. The two
 * child views are looked up once and cached in transient fields, so later calls on the same
 * instance reuse them. clone clears these fields so a copy looks them up in its own view.
 * generateView reads the percent and fill color for the given index, drives the bar and writes the
 * label.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;

import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 进度条
 */
public class DCProgressBar extends DCWidget<View> {

    private static final long serialVersionUID = -915243481932821277L;

    private static final String TAG = "DCProgressBar";
    /**
     * 进度条
     */
    public transient ProgressBar progressBar;
    /**
     * 数字显示
     */
    public transient AppCompatTextView progressNumberTv;


    public DCProgressBar(XmlPullParser parser) {
        super(parser);
        putAttr(parser, "percent");
        putAttr(parser, "fill_color");
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Nullable
    @Override
    public <T extends ViewGroup.MarginLayoutParams>
    View generateView(@NonNull Context context, @NonNull T parent, Map<String, DCContent> attrs,
                      @NonNull ChatInfo chatInfo, int index, boolean reset) {
        // The inflated layout is reused once generated; it is inflated without a parent, so layout
        // params come from the caller.
        View widgetView = generatedView;
        if (widgetView == null) {
            widgetView = LayoutInflater.from(context).inflate(R.layout.dc_progress_bar_view, null, false);
        }
        if (progressBar == null) {
            progressBar = widgetView.findViewById(R.ViewIds.dc_progress_bar);
        }

        if (progressNumberTv == null) {
            progressNumberTv = widgetView.findViewById(R.ViewIds.dc_progress_number);
        }
        // percent
        String percent = getStringAttr("percent", index, "", attrs);
        // Percent is rounded to one decimal, e.g. "42.37" becomes "42.4". The separator is always
        // a dot in that string, whatever the default locale.
        String percentToString = String.format(Locale.US, "%.1f", parseDimension(percent));
        String percentText = percentToString;
        // Only the label is clamped, and a clamped value loses its decimal: 142.37 gives "100%",
        // -0.5 gives "0%", and 42.37 gives "42.4%".
        if (parseDimension(percentToString) >= 100) {
            percentText = "100";
        } else if (parseDimension(percentToString) <= 0) {
            percentText = "0";
        }
        // The bar gets the unclamped rounded value times ten, e.g. 42.4 becomes 424.
        progressBar.setProgress((int) (parseDimension(percentToString) * 10));
        // 颜色
        String progressColor = getStringAttr("fill_color", index, "#A6C6FF", attrs);
        // The tint defaults to #A6C6FF when fill_color is absent.
        progressBar.setProgressTintList(ColorStateList.valueOf(parseColor(progressColor)));

        progressNumberTv.setText(percentText + "%");

        return widgetView;
    }

    @NonNull
    @Override
    public DCWidget<View> clone() throws CloneNotSupportedException {
        // The cached child views belong to the original's view, so the copy must find its own.
        DCProgressBar clone = (DCProgressBar) super.clone();
        clone.progressBar = null;
        clone.progressNumberTv = null;
        return clone;
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "progress_bar";
    }

}
