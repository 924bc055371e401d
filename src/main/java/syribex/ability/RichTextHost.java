package syribex.ability;

import android.content.Context;
import android.text.Spanned;

import com.baidu.hi.parser.CustomItem;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.widget.customview.DCRichTextView;

/**
 * Rich text ability: builds the spanned text of a custom (richtext) content and tells how it must be shown.
 */
public interface RichTextHost {

    default Spanned buildRichText(DCRichTextView view, Context context, CustomItem customItem, ChatInfo chatInfo, String widgetId) {
        return RichTextHelper.buildRichText(this, view, context, customItem, chatInfo, widgetId);
    }

    default Spanned buildSpanned(Context context, CustomItem customItem, String widgetId) {
        return RichTextHelper.buildSpanned(this, context, customItem, widgetId);
    }

    default boolean needsEllipsize(Spanned spanned) {
        return RichTextHelper.needsEllipsize(this, spanned);
    }

    default boolean hasCustomSpan(Spanned spanned) {
        return RichTextHelper.hasCustomSpan(this, spanned);
    }
}
