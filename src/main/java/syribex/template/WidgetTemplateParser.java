package syribex.template;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.SyriBexBasic;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.List;

/**
 * A card template parser: reads items of type T from the pull parser until endTag (or the end of
 * parentName), handing nested templates to templateParser.
 */
public abstract class WidgetTemplateParser<T> {

    @NonNull
    public abstract <U extends SyriBexBasic> List<T> parseWidgets(XmlPullParser parser, String parentName,
                                                                  @Nullable WidgetTemplateParser<U> templateParser,
                                                                  @Nullable String endTag, boolean isList)
            throws XmlPullParserException, IOException;
}
