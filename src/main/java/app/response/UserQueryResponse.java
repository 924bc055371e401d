/*
 * Parses a user-query response into the user's profile and stores it. Each account start tag
 * builds a CorpEntityBuilder over a new User and copies the attributes that are present.
 * updateCurrentUser then takes imid from the current user of AccountManager2, merges that user in
 * and writes the result through UsersDBUtil. The updated flag records whether that write was
 * reached.
 */
package app.response;

import android.util.Xml;

import account2.AccountManager2;
import account2.UsersDBUtil;
import app.values.CorpEntityBuilder;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.Utils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询用户信息回应
 *
 */
public class UserQueryResponse extends BaseResponse2 {

    public static final String TAG = "UserQueryReponse";

    /**
     * Replaced on each account tag, so after parsing it holds the last account.
     */
    public CorpEntityBuilder user;
    /**
     * True only after updateCurrentUser has reached the database update; stays false when there is
     * no current user.
     */
    public boolean updated = false;

    public UserQueryResponse(BaseResponse2 response) {
        super(response);

        xml = response.getXml();
        if (xml != null) {
            parseUser();
        }
    }

    public final void parseUser() {

        XmlPullParser xmlParser = Xml.newPullParser();
        StringReader stringReader = new StringReader(xml);
        try {
            xmlParser.setInput(stringReader);

            int event_type = xmlParser.getEventType();
            while (event_type != XmlPullParser.END_DOCUMENT) {
                if (event_type == XmlPullParser.START_TAG) {
                    if ("account".equals(xmlParser.getName())) {
                        user = new CorpEntityBuilder(new User());
                        String temp = xmlParser.getAttributeValue(null, "baiduid");
                        // A missing attribute leaves the builder's existing value in place.
                        if (temp != null) {
                            user.setBaiduId(temp); // user id
                        }
                        temp = xmlParser.getAttributeValue(null, "nickname");
                        if (temp != null) {
                            user.setNickname(temp); // nick name
                        }
                        temp = xmlParser.getAttributeValue(null, "personal_comment");
                        if (temp != null) {
                            user.setPersonalComment(temp);// signature
                        }
                        int sex = getIntAttribute(xmlParser, "sex");
                        // Missing, non-numeric and 0 all give 0 here, and none of them sets sex.
                        if (sex != 0) {
                            user.setSex(sex);// sex
                        }
                        // -1 marks absence, so an attribute whose value is -1 is treated the same
                        // as a missing one.
                        int temp_level = getIntAttributeOr(xmlParser, "friendly_level", -1);
                        if (temp_level != -1) {
                            user.setFriendlyLevel(temp_level);
                        }

                        int tmsg_policy = getIntAttributeOr(xmlParser, "tmsg_policy", -1);
                        if (tmsg_policy != -1) {
                            user.setTmsgPolicy(tmsg_policy);
                        }

                        String head = xmlParser.getAttributeValue("", "head");
                        if (head != null) {
                            // The raw head value is passed through Utils.buildFriendHeadName
                            // before being stored.
                            user.setHead(Utils.buildFriendHeadName(head));
                        }

                        // Runs once per account tag, so each account is written before later tags
                        // are read.
                        updateCurrentUser();
                    }
                }
                event_type = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            // Parse errors are logged; an account handled before the error has already been
            // written.
            LogUtil.e(TAG, "", e);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            //关闭流
            StreamUtil.closeQuietly(stringReader);
        }
    }

    public final void updateCurrentUser() {
        // Requires a logged-in current user; without one the failure is logged and updated keeps
        // its previous value.
        User temp = AccountManager2.getInstance().getNowUser();
        if (temp != null && user != null) {
            // imid is taken from the current user before mergeFrom(temp) is applied.
            user.getValue().imid = temp.imid;
            user.mergeFrom(temp);
            // update current user
            UsersDBUtil.getInstance().updateUser(user);
            updated = true;
        } else {
            LogUtil.e(TAG, "update now user fail.");
        }
    }

}
