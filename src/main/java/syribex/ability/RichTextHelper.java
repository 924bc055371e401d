package syribex.ability;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import androidx.annotation.Nullable;

import com.baidu.hi.parser.CountDownItem;
import com.baidu.hi.parser.CustomItem;
import com.baidu.hi.parser.DCImageItem;
import com.baidu.hi.parser.RichTextItem;
import com.baidu.hi.parser.TatItem;
import com.baidu.hi.parser.UrlItem;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.customview.DCRichTextView;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

/**
 * The work behind RichTextHost: each child of a custom item gives its own rich form, joined in order.
 */
public final class RichTextHelper {
    private static final String TAG = "DCAbilityRichText";

    private RichTextHelper() { }

    public static Spanned buildRichText(RichTextHost host, DCRichTextView view, Context context, @Nullable CustomItem customItem,
                                        @Nullable ChatInfo chatInfo, String widgetId) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (customItem == null) {
            return builder;
        }
        for (DCContent item : customItem.getAnyList()) {
            CharSequence part;
            if (item instanceof DCImageItem) {
                part = ((DCImageItem) item).getImageSpan(context, widgetId);
            } else if (item instanceof CountDownItem) {
                part = ((CountDownItem) item).getCountDownRichText(view);
            } else if (item instanceof TatItem && chatInfo != null) {
                part = ((TatItem) item).getTatRichText(context, chatInfo.getChatId(), chatInfo.getMsgType(), chatInfo.getGroupMembers());
            } else if (item instanceof RichTextItem && chatInfo != null) {
                part = ((RichTextItem) item).getRichText(context, chatInfo);
            } else if (item instanceof UrlItem) {
                part = ((UrlItem) item).getUrlRichText(context, customItem.getTagName(), chatInfo);
            } else {
                part = item.getValue();
            }
            if (part != null) {
                builder.append(part);
            }
        }
        LogUtil.d(TAG, host.getClass().getSimpleName() + " built " + builder.length() + " chars for " + widgetId);
        return builder;
    }

    /** The trailing image of the content, shown after the printed text as its cursor; null when it ends otherwise. */
    @Nullable
    public static Spanned buildSpanned(RichTextHost host, Context context, @Nullable CustomItem customItem, String widgetId) {
        if (customItem == null) {
            return null;
        }
        List<DCContent> items = customItem.getAnyList();
        if (items.isEmpty() || !(items.get(items.size() - 1) instanceof DCImageItem)) {
            return null;
        }
        return new SpannableStringBuilder(((DCImageItem) items.get(items.size() - 1)).getImageSpan(context, widgetId));
    }

    /** Text that carries any span is shown as rich text (kept whole, ellipsized by the view's own layout). */
    public static boolean needsEllipsize(RichTextHost host, @Nullable Spanned spanned) {
        return spanned != null && spanned.getSpans(0, spanned.length(), Object.class).length > 0;
    }

    /** Whether the text holds a span that draws itself (image, tag, countdown), which TextView ellipsizing would cut. */
    public static boolean hasCustomSpan(RichTextHost host, @Nullable Spanned spanned) {
        return spanned != null && spanned.getSpans(0, spanned.length(), ReplacementSpan.class).length > 0;
    }
}
