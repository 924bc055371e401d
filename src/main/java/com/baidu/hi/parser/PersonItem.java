/*
 * Holds a person reference read from the imid, uname, corp_id and staff_name attributes and turns
 * it into display text through SyriBexHub and DcUtils lookups. getDisplayName picks between a
 * fixed literal, a looked-up name, the staff name and the uname. toString and getDCContent both
 * build on that choice.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.logic.SyriBexHub;

import org.xmlpull.v1.XmlPullParser;

import app.dc.report.DcUtils;

public class PersonItem extends DCContent {

    private static final long serialVersionUID = -8590188274631654446L;

    /**
     * 用户ID
     */
    private long imid;

    /**
     * 用户的uname
     */
    private String name;

    /**
     * 用户的staff_name
     */
    private String staffName;

    private long corpId;

    @Override
    public MediaItem createMediaItem(XmlPullParser parser) {
        super.createMediaItem(parser);
        // Reads the base id first, then the person attributes; both numeric values go through the
        // inherited parseLong.
        imid = parseLong(parser.getAttributeValue(null, "imid"));
        name = parser.getAttributeValue(null, "uname");
        corpId = parseLong(parser.getAttributeValue(null, "corp_id"));
        staffName = parser.getAttributeValue(null, "staff_name");
        return this;
    }

    @Override
    public String getDisplayName() {
        // When imid equals SyriBexHub's getCorpId value, a fixed literal is returned instead of
        // any name.
        if (imid == SyriBexHub.getInstance().getCorpId()) {
            return "\u6211";
        }
        // A non-empty lookup result wins; otherwise staffName is used when corpId equals
        // getCorpIdFromProvider and uname when it does not, e.g. corpId 7 against a provider value
        // of 7 gives staffName.
        String nickName = SyriBexHub.getInstance().getRelativeTime(imid);
        if (TextUtils.isEmpty(nickName)) {
            if(SyriBexHub.getInstance().getCorpIdFromProvider() == corpId){
                nickName = staffName;
            } else {
                nickName = name;
            }
        }
        return nickName;
    }

    @Override
    public String getStaffUserId() {
        // Falls back to staffName when DcUtils returns no alias for imid.
        String userId = DcUtils.getAliasById(imid);
        if(TextUtils.isEmpty(userId)){
            userId = staffName;
        }
        return userId;
    }

    @NonNull
    @Override
    public String toString() {
        String strName = getDisplayName();
        // Names longer than five UTF-16 chars are cut to five plus "...", e.g. a seven-char name
        // keeps its first five; a null display name prints just "...".
        return strName != null ? (strName.length() > 5 ? (strName.substring(0, 5) + "...") : strName) : "...";
    }

    @Override
    public String getDCContent() {
        return getDisplayName();
    }

    public long getCorpId() {
        return corpId;
    }

    public long getImid() {
        return imid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getStaffEmail() {
        return DcUtils.getDisplayNameById(imid);
    }

    public String getStaffName() {
        return staffName;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
}
