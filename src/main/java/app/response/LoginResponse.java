/*
 * Copies the base response fields and the original's decoded XML. parseLogin hands that XML to a
 * pull parser and closes the reader without reading any element, so the login data stays only as
 * raw text in xml.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 登录回应
 */
public class LoginResponse extends BaseResponse2 {

    public static final String TAG = "LoginResponse";

    public LoginResponse(BaseResponse2 response) {

        super(response);

        xml = response.getXml();
        if (xml != null) {
            parseLogin();
        }
    }

    public final void parseLogin() {
        XmlPullParser xmlParser = Xml.newPullParser();
        StringReader stringReader = new StringReader(xml);

        try {
            xmlParser.setInput(stringReader);
        } catch (XmlPullParserException e) {
            // A setInput failure is logged; nothing else is done with the parser either way.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }

    @Override
    public String toString() {
        // The imid slot always prints an empty string, and superCommand is printed under an empty
        // label.
        return "LoginResponse [imid=" + "" + ", =" + superCommand
                + ", command=" + command + ", type=" + type + ", version="
                + version + ", seq=" + seq + ", contentLength="
                + contentLength + ", contentType=" + contentType + ", code="
                + code + ", xml=" + xml + "]";
    }
}
