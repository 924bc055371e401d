/*
 * Carries a speech-recognition result. The md5 and fid headers are read, then the result attribute
 * of the asr element is parsed from the xml. Parse errors are logged and leave asrResult as last
 * set.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 语音识别文字返回
 */

public class VoiceAsrResponse extends BaseResponse2 {

    public static final String TAG = "VoiceAsrReponse";

    /**
     * asrResult stays null when no asr element appears.
     */
    public String md5,asrResult;
    public final long fid;


    public VoiceAsrResponse(BaseResponse2 response) {
        super(response);
        this.xml= response.getXml();
        this.md5=response.getHeaderString("md5");
        this.fid=response.getHeaderLong("fid");

        if (xml != null) {
            parseAsr();
        }
    }

    public final void parseAsr() {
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
                        // If several asr elements appear, the last one wins.
                        if ("asr".equals(tagName)) {
                            asrResult=getAttributeIfNotEmpty(xmlPullParser,"result");
                        } else{
                            // Logged for every start tag not named asr, including any wrapping
                            // element, with the full xml. Parsing continues after it.
                            LogUtil.e(TAG,"asr protocol format error: "+xml);
                        }
                        break;
                    default:
                        break;
                }
                type = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }


    }
}
