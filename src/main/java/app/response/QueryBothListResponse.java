/*
 * Parses the id_list attribute of a list element inside both_list into Long ids. bothList is null
 * when the xml is empty or has no both_list, and an empty list when both_list has no usable ids.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <both_list> <list id_list="id,id,..."/> </both_list>
 */
public class QueryBothListResponse extends BaseResponse2 {

    public static final String TAG = "QueryBothListResponse";

    /**
     * Null means no both_list element was seen, which is distinct from an empty list.
     */
    public List<Long> bothList;

    public QueryBothListResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        if (xml != null) {
            parseList();
        }
    }


    public final void parseList() {
        if (TextUtils.isEmpty(xml)) {
            return;
        }

        final XmlPullParser xmlPullParser = Xml.newPullParser();
        final StringReader stringReader = new StringReader(xml);
        try {
            xmlPullParser.setInput(stringReader);
            String tagName;
            int type = xmlPullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        // Each both_list start creates a fresh list, discarding ids gathered under
                        // an earlier one.
                        if ("both_list".equals(tagName)) {
                            bothList = new ArrayList<>();
                        } else if ("list".equals(tagName)) {
                            if (bothList == null) {
                                // A list element before any both_list ends parsing of the whole
                                // document. The finally block still closes the reader.
                                return;
                            }
                            String idList = xmlPullParser.getAttributeValue(null, "id_list");
                            if (!TextUtils.isEmpty(idList)) {
                                String[] strings = idList.split(",");
                                for (String s : strings) {
                                    // Keeps only pieces made entirely of digits, so "12,a,,34"
                                    // yields 12 and 34, and "-5" is skipped. A digit string beyond
                                    // the long range still makes Long.valueOf throw
                                    // NumberFormatException, which is not caught.
                                    if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                                        bothList.add(Long.valueOf(s));
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                type = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }

    @Nullable
    public List<Long> getBothList() {
        return bothList;
    }
}
