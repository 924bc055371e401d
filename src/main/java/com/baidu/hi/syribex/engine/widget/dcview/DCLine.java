/*
 * Builds a one-pixel divider from a template node: the constructor records the color attribute,
 * and generateView reuses the previously built plain View when there is one, paints its background
 * and forces the parent layout height to 1.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 分割线
 * 表示方式：纯色，颜色值
 */
public class DCLine extends DCWidget<View> {

    private static final long serialVersionUID = -5350847836493937094L;


    public DCLine(XmlPullParser parser) {
        super(parser);
        putAttr(parser, "color");
    }


    @Nullable
    @Override
    public <T extends ViewGroup.MarginLayoutParams>
    View generateView(@NonNull Context context,
                      @NonNull T parent,
                      Map<String, DCContent> attrs,
                      @NonNull ChatInfo chatInfo,
                      int index, boolean reset) {
        // The height is in pixels and is written to the parent's layout params, not to the view
        // itself.
        int height = 1;
        View line = generatedView != null ? generatedView : new View(context);

        parent.height = height;
        // Uses #EBE9EB when no color is given for this index.
        line.setBackgroundColor(parseColor(getStringAttr("color", index, "#EBE9EB", attrs)));

        return line;
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "line";
    }

}
