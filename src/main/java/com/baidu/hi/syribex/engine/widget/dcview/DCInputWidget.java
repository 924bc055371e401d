/*
 * A base for input widgets that records the current message's card_id tag on the widget before
 * building its view through DCWidget.getView.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.parser.MsgEngine;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public abstract class DCInputWidget<V extends View> extends DCWidget<V> {
    @Override
    public @Nullable <T extends ViewGroup.MarginLayoutParams>
    V getView(@NonNull Context context, @NonNull T parentLp,
              @NonNull Map<String, DCContent> contentMap, @NonNull ChatInfo chatInfo,
              int depth, boolean skipDraw) {
        // The card id is refreshed on each call when a MsgEngine exists. Without one, the value
        // from an earlier call is kept.
        MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (msgEngine != null) {
            this.cardId = msgEngine.getTagValue("card_id");
        }
        return super.getView(context, parentLp, contentMap, chatInfo, depth, skipDraw);
    }
    public DCInputWidget(XmlPullParser parser) {
        super(parser);
    }

    public int draft;
    /**
     * Public and written by getView. It is null until a call finds a MsgEngine.
     */
    public String cardId;
}
