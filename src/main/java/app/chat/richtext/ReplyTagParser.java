/*
 * Handles reply elements by discarding them: both methods only pass the parser to
 * MessagePatterns.skipElement and add nothing to the entity or span. RichTextParser still checks
 * for this handler's type to split a message into separate builders.
 */
package app.chat.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.utils.MessagePatterns;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 回复标签处理器：跳过 &lt;reply&gt; 元素
 */
public class ReplyTagParser extends BaseTagParser {

    @Override
    public void parseToEntity(Context context, XmlPullParser xmlPullParser, ImgTextEntity result) throws XmlPullParserException, IOException {
        MessagePatterns.skipElement(xmlPullParser);
    }

    @Override
    public void appendToSpan(Context context, XmlPullParser xmlPullParser, ChatInformation chatInfo, SpannableStringBuilder sb) throws XmlPullParserException, IOException {
        MessagePatterns.skipElement(xmlPullParser);
    }
}
