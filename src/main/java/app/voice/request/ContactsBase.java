package app.voice.request;

import com.baidu.hi.voice.callrequest.ContactsWithMeeting;

import java.util.List;

/**
 * 类描述：描述了通话选人中联系人信息
 */
public class ContactsBase {
    public List<ContactsWithMeeting> contacts;
    /**
     * Defaults to false.
     */
    public boolean ciscoEnabled;

    /**
     * @return 得到选人中的cisco客户端联系人的数量
     */
    public int countCiscoContacts() {
        // Counts contacts whose platform equals "cisco", ignoring case. A null or empty list gives
        // 0, and a null platform is not counted.
        int i = 0;
        if (contacts != null && contacts.size() > 0) {
            for (ContactsWithMeeting contact : contacts) {
                if ("cisco".equalsIgnoreCase(contact.getPlat())) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Getter for the member field: contacts
     */
    public List<ContactsWithMeeting> getContacts() {
        return contacts;
    }

    /**
     * Getter for the member field: ciscoEnabled
     */
    public boolean isCiscoEnabled() {
        return ciscoEnabled;
    }

    /**
     * Setter for the member field: contacts
     */
    public void setContacts(List<ContactsWithMeeting> contacts) {
        this.contacts = contacts;
    }

    /**
     * Setter for the member field: ciscoEnabled
     */
    public void setCiscoEnabled(boolean ciscoEnabled) {
        this.ciscoEnabled = ciscoEnabled;
    }

    // 请求来自 Flutter 页面
    public boolean flutter;
    // 重试发起时为 true
    public boolean retry;

    public boolean isFlutter() {
        return flutter;
    }

    public void setFlutter(boolean flutter) {
        this.flutter = flutter;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
