/*
 * Declares hooks for registering time-select, contact-select and keyboard text listeners. It also
 * declares rendering a DCRichTextView for a given Context and card type, and reading selected
 * PersonItemNew entries from an Intent.
 */
package ae;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.widget.customview.DCRichTextView;
import com.baidu.hi.syribex.engine.widget.dcview.FlutterKeyboardCallback;
import com.baidu.hi.syribex.engine.widget.dcview.IDCContactSelectListener;
import com.baidu.hi.syribex.engine.widget.dcview.IDCTimeSelectListener;
import com.baidu.hi.parser.PersonItemNew;

import java.util.List;

public interface SyriBexCallback {
    /**
     * 注册时间选择listener
     *
     * @param timeSelectListener 时间选择listener
     */
    void setTimeSelectListener(@Nullable IDCTimeSelectListener timeSelectListener);

    /**
     * 渲染富文本
     *
     * @param richTextView 富文本view
     */
    void renderRichText(final Context context,
                        final DCRichTextView richTextView,
                        final int dynamicCardsType);

    /**
     * Builds the selected person list from the data carried by the given Intent.
     */
    List<PersonItemNew> getSelectedPersons(final Intent data);

    void setContactSelectListener(@Nullable IDCContactSelectListener contactSelectListener);

    void setTextListener(@Nullable FlutterKeyboardCallback callback);
}
