/*
 * Reads verification details from the verify element of an XML body into four strings. The
 * response-wrapping constructor calls parseVerify only when the body is non-null. The no-argument
 * constructor parses nothing and leaves xml to be set before parseVerify is called.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VerifyResponse extends BaseResponse2 {

	public static final String TAG = "VerifyResponse";
	
	/**
	 * Each stays null until a verify element is parsed, and a missing attribute also yields null
	 * from getAttributeValue.
	 */
	public String verifyUrl = null;
	public String verifyTime = null;
	public String verifyPeriod = null;
	public String verifyCode = null;

	public VerifyResponse() {

	}
	
	public final void parseVerify() {
		XmlPullParser parser = Xml.newPullParser();
		StringReader sr = new StringReader(this.xml);
		try {
			parser.setInput(sr);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// A later verify element overwrites all four values.
					if ("verify".equals(parser.getName())) {
						this.verifyUrl = parser.getAttributeValue(null, "v_url");
						this.verifyTime = parser.getAttributeValue(null, "v_time");
						this.verifyPeriod = parser.getAttributeValue(null, "v_period");
						this.verifyCode = parser.getAttributeValue(null, "v_code");
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			LogUtil.e(TAG, "", e);
		} finally {
			StreamUtil.closeQuietly(sr);
		}
	}

	public VerifyResponse(final BaseResponse2 response) {
		super(response);
		this.xml = response.getXml();
		if (this.xml != null) {
			parseVerify();
		}
	}
	
	@Override
	public String toString() {
		// Includes the full XML body and the inherited header fields, so the text can be long.
		return "VerifyResponse [v_url=" + verifyUrl
				+ ", v_time=" + verifyTime
				+ ", v_period=" + verifyPeriod
				+ ", v_code=" + verifyCode
				+ ", superCommand=" + superCommand
				+ ", command=" + command
				+ ", type=" + type
				+ ", version=" + version
				+ ", seq=" + seq
				+ ", contentLength=" + contentLength
				+ ", contentType=" + contentType
				+ ", code=" + code
				+ ", xml=" + xml
				+ "]";
	}
	
}
