/*
 * Builds an app-message routing result from a base response. The msg_id header is always read. The
 * XML body, if there is one, is then walked once with a pull parser, and each recognised start tag
 * fills its own fields. A tag that appears twice overwrites the earlier values, and a parse error
 * is logged while keeping whatever was filled before it.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppMsgRouteResponse extends BaseResponse2
{
    public static final String RESPONSE_NAME = "AppMsgRouteResponse";
    public final String msgId;
    public long appId;
    public String extId;
    public String method;
    public int code3;
    public String extPoint;
    public String data;
    public boolean menuEnabled;
    public String menuEffect;
    public String menuDesc;

    public AppMsgRouteResponse(BaseResponse2 base)
    {
        super(base);
        xml = base.getXml();
        // Assigned before the null check so the final field is set on both paths; with no XML
        // every parsed field keeps its Java default, such as appId 0 and data null.
        msgId = base.getHeaderString("msg_id");

        if (xml == null)
        {
            return;
        }

        final XmlPullParser parser = Xml.newPullParser();
        final StringReader reader = new StringReader(xml);

        try
        {
            parser.setInput(reader);
            // Logs at warn level; a pull parser fed a Reader reports no input encoding, so this
            // prints null.
            LogUtil.w(RESPONSE_NAME, RESPONSE_NAME + ": " + parser.getInputEncoding());

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    switch (parser.getName())
                    {
                    case "app_msg":
                        appId = getLongAttribute(parser, "app_id");
                        break;
                    case "ext_resp":
                        extPoint = getAttributeIfNotEmpty(parser, "ext_point");
                        extId = getAttributeIfNotEmpty(parser, "ext_id");
                        method = getAttributeIfNotEmpty(parser, "method");
                        code3 = getIntAttribute(parser, "code");
                        break;
                    case "data":
                        // nextText moves the parser to the end tag of data, so the following
                        // next() resumes after the element and does not visit its text again.
                        data = parser.nextText();
                        break;
                    case "menu_status":
                        menuEnabled = getBooleanAttribute(parser, "enabled");
                        menuEffect = getAttributeIfNotEmpty(parser, "menu_effect");
                        menuDesc = getAttributeIfNotEmpty(parser, "menu_desc");
                        break;
                    }
                }
                eventType = parser.next();
            }
        }
        catch (XmlPullParserException | IOException e)
        {
            LogUtil.e(RESPONSE_NAME, "", e);
        }
        finally
        {
            // Closed in finally so the reader is released whether parsing finished or failed.
            StreamUtil.closeQuietly(reader);
        }
    }
}
