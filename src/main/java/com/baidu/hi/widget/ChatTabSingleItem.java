/*
 * Builds one tab of the chat tab bar from tab data: it inflates the item layout, loads a 42x42
 * icon through Fresco, shows the name, and on click reports the tap and opens the tab link. The
 * ten-argument constructor only stores the fields and loads the icon. The nine-argument one
 * chooses the fallback icon, binds nameView and sets the click listener. The entry constructor
 * maps a ChatTabsListBanner.ChatTabEntry onto the nine-argument one. calculateTextWidth and
 * getChatTabType derive the layout width and the reported type from the stored fields.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

@SuppressLint("ViewConstructor")
public class ChatTabSingleItem extends LinearLayout {
    public final long tabId;           // tab id
    public final int type; //0：系统配置 1：个人配置
    public final String name; //tab名称
    public final String link; //tab链接
    public final String retinaIconUrl; //视网膜屏url，@3x
    public final String iconUrl; //icon
    public final int editable;
    public final int order;

    public static final int CHATTABTYPE_DEPARTMENT = 0;
    public static final int CHATTABTYPE_PERSONAL = 1;

    public TextView nameView;

    public ChatTabSingleItem(final Context context, long tabId, int type, String name, String link, String retinaIconUrl,
                             String iconUrl, int editable, int order, int iconResource) {
        super(context);

        if (!TextUtils.isEmpty(retinaIconUrl)) {
            if (retinaIconUrl.endsWith("@1x.png")) {
                retinaIconUrl = retinaIconUrl.replace("@1x.png", "@3x.png");
            } else if (retinaIconUrl.endsWith(".png")) {
                retinaIconUrl = retinaIconUrl.replace(".png", "_42_42.png");
            }
        }

        this.tabId = tabId;
        this.type = type;
        this.name = name;
        this.link = link;
        this.retinaIconUrl = retinaIconUrl;
        this.iconUrl = iconUrl;
        this.editable = editable;
        this.order = order;
        final LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(com.baidu.hi.R.layout.chat_tab_single_tab_item, this, true);
        final SimpleDraweeView iconView = (SimpleDraweeView) findViewById(com.baidu.hi.R.id.chat_tab_icon);
        ResizeOptions resizeOptions = new ResizeOptions(42, 42);
        // With neither URL set, the resource icon is shown; otherwise the retina URL is preferred
        // over iconUrl and is passed along with iconResource.
        if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(retinaIconUrl)) {
            FrescoImageLoader.getInstance().displayResource(iconResource, resizeOptions, iconView);
        } else {
            FrescoImageLoader.getInstance().displayUrl(!TextUtils.isEmpty(retinaIconUrl) ? retinaIconUrl : iconUrl, iconResource, resizeOptions, iconView);
        }
    }

    public ChatTabSingleItem(final Context context, long tabId, int type, String name, String link, String retinaIconUrl,
                             String iconUrl, int editable, int order) {
        // The fallback icon is chosen from the retinaIconUrl before it is rewritten; the rewrite
        // never changes whether the URL is empty, so the choice is the same.
        this(context, tabId, type, name, link, retinaIconUrl, iconUrl, editable, order,
                getIconResource(type, retinaIconUrl));
        nameView = (TextView) findViewById(com.baidu.hi.R.id.chat_tab_name);
        nameView.setText(name);
        bindClickListener();
    }

    public ChatTabSingleItem(final Context context, @NonNull ChatTabsListBanner.ChatTabEntry entry) {
        // entry.iconUrl fills retinaIconUrl, entry.icon fills iconUrl, and entry.position becomes
        // order.
        this(context, entry.tabId, entry.tabType, entry.tabName, entry.tabUrl, entry.iconUrl, entry.icon,
                entry.editable, entry.position);
    }

    // 计算当前item需要显示的名称，及状态
    public int calculateTextWidth() {
        // Needs nameView, which only the nine-argument and entry constructors bind. The text width
        // is measured with a copy of the name view's paint and capped at 140dp, then 44dp is
        // added. For example, a 200px name at density 2 gives min(200, 280) + 88 = 288px.
        final Paint paint = new Paint(nameView.getPaint());

        final float width = paint.measureText(name);
        int calculatedWidth = Math.min(Math.round(width), Utils.dip2px(140.0F));

        return calculatedWidth + Utils.dip2px(44.0F);
    }

    public int getChatTabType() {
        // Report type is 1 for department tabs, 2 for other tabs with a retina icon URL, and 3 for
        // tabs without one.
        if (type == CHATTABTYPE_DEPARTMENT) {
            return 1;
        } else {
            if (!TextUtils.isEmpty(retinaIconUrl)) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    public static int getIconResource(int type, String retinaIconUrl) {
        int iconResource;
        // Department tabs get the system link icon; other tabs get the personal icon when a retina
        // URL exists and the unknown-link icon otherwise.
        if (type == CHATTABTYPE_DEPARTMENT) {
            iconResource = R.drawable.ic_chat_tab_system_link;
        } else {
            iconResource = TextUtils.isEmpty(retinaIconUrl) ? R.drawable.chat_tab_unknown_link_icon
                    : R.drawable.personal_kulink_icon;
        }
        return iconResource;
    }

    public final void bindClickListener() {
        setOnClickListener(v -> reportAndOpen(v));
    }

    private void reportAndOpen(View view) {
        // Type, order and page 1 are reported as strings under the fixed event id, and the link is
        // then opened from this view's context.
        JSONObject additionData = new JSONObject();
        additionData.put("type", String.valueOf(getChatTabType()));
        additionData.put("order", String.valueOf(order));
        additionData.put("page", String.valueOf(1));
        SoBigDataReport.reportJson("10001.8.1", additionData);

        Utils.openLink(getContext(), link);
    }

    public long getTabId() {
        return tabId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int isEditable() {
        return editable;
    }
}
