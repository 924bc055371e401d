/*
 * Defines the contract that each message-element handler fulfils. One method writes the current
 * XML element into an ImgTextEntity, and the other appends the same element to a styled span
 * builder.
 */
package app.chat.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ImgTextEntity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseTagParser {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name, for example
     * ImgTagParser rather than BaseTagParser.
     */
    public final String tagName = getClass().getSimpleName();

    /**
     * Appends the current element of <code>parser</code> to an ImgTextEntity.
     */
    public abstract void parseToEntity(Context context, XmlPullParser xmlPullParser, ImgTextEntity result) throws XmlPullParserException, IOException;

    /**
     * Append content to send or received message.
     */
    public abstract void appendToSpan(Context context, XmlPullParser xmlPullParser, ChatInformation chatInfo, SpannableStringBuilder sb) throws XmlPullParserException, IOException;

}
