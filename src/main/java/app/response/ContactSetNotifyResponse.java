/*
 * Turns a contact-notify reply into ContactItem records, one for each contact tag, holding imid,
 * biz type, biz id and biz data read from its attributes. The constructor reads op_type from the
 * header and parses the XML only when it is present. Other tags are ignored, and a parse error is
 * logged while the items already added are kept.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.ContactItem;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设置联系人推送
 */

public class ContactSetNotifyResponse extends BaseResponse2 {

    public static final String CONTACT_SET_NAME = "ContactSetNotifyResponse";

    /**
     * Taken from the header, independently of the XML body.
     */
    public final int opType;

    /**
     * Created at construction, so it is empty rather than null when there is no XML. Each call to
     * parseContacts appends to it, so calling again adds duplicates.
     */
    public final List<ContactItem> contacts = new ArrayList<>();

    public ContactSetNotifyResponse(BaseResponse2 res) {
        super(res);
        opType = res.getHeaderInt("op_type");

        this.xml = res.getXml();
        if (xml != null) {
            parseContacts();
        }
    }

    public final void parseContacts() {

        XmlPullParser xpp = Xml.newPullParser();
        StringReader in = new StringReader(xml);

        try {
            xpp.setInput(in);
            int type = xpp.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("contact".equals(xpp.getName())) {
                            ContactItem c = new ContactItem();

                            c.imId = getLongAttribute(xpp, "imid");
                            c.bizType = getIntAttribute(xpp, "biz_type");
                            c.bizId = getIntAttribute(xpp, "biz_id");
                            c.bizData = getAttributeIfNotEmpty(xpp, "biz_data");
                            contacts.add(c);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                type = xpp.next();
            }

        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(CONTACT_SET_NAME, "", e);
        }
    }
}
