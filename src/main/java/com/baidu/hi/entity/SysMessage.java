/*
 * SysMessage carries one system or verification notice: fastjson fills it from server JSON through
 * the @JSONField key names, Android passes it between components as a Parcelable, and lists of it
 * are ordered by compareTo on msgTime. Two setters derive extra state while JSON is bound: setType
 * sets verType, and setAddMemberStr parses the raw member array into SysMessageMember objects.
 * getSystemStr turns the bilingual template and note fields into one display string, choosing the
 * language from the application's current locale. The nested SysMessageMember is a small
 * Parcelable bean for one listed member.
 */
package com.baidu.hi.entity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances compare by msgTime alone, so two messages with equal time strings compare as equal
 * even when their other fields differ.
 */
public class SysMessage extends ArHolderA implements Parcelable, Comparable<SysMessage> {
    private final static String TAG = "SysMessage";

    /**
     * Bound from the JSON key "vid"; the Java name differs from the wire name, so renaming the
     * annotation changes which key fills this field.
     */
    @JSONField(name = "vid")
    private long id;


    private int verType;
    private String type;

    @JSONField(name = "reqtype")
    private int reqType;
    @JSONField(name = "from")
    private String fromAccount;
    @JSONField(name = "to")
    private String toAccount;
    private String finisher;
    @JSONField(name = "seqid")
    private int seqId;
    @JSONField(name = "autovalidate")
    private int autoValidate;
    @JSONField(name = "is_bifriends")
    private int isBiFriends;

    private int status;

    @JSONField(name = "createtime")
    private long createTime;
    @JSONField(name = "finishtime")
    private long finishTime;
    @JSONField(name = "basemsgid")
    private long baseMsgId;
    //自定义内容
    private String message;


    //申请人id
    @JSONField(name = "fromuid")
    private long fromUid;
    @JSONField(name = "fromname")
    private String fromName;
    @JSONField(name = "touid")
    private long toUid;
    @JSONField(name = "toname")
    private String toName;
    //处理人id
    @JSONField(name = "finisheruid")
    private long finisherUid;
    //处理者人名字
    @JSONField(name = "finishername")
    private String finisherName;
    @JSONField(name = "pictype")
    private int picType;
    //图标url
    @JSONField(name = "picurl")
    private String picture;


    @JSONField(name = "op_uid")
    private long opUid;

    @JSONField(name = "op_name")
    private String opName;

    @JSONField(name = "op_picture")
    private String opPicture;


    /**
     * Holds the raw JSON array text exactly as received; the parsed form lives in opMembers and is
     * only refreshed through setAddMemberStr.
     */
    @JSONField(name = "add_members")
    private String addMemberStr;
    /**
     * Filled by setAddMemberStr, setOpMembers or the Parcel constructor; it stays null when no
     * non-blank member string was ever set.
     */
    private List<SysMessageMember> opMembers;

    @JSONField(name = "group_flag")
    private int groupFlag;
    /**
     * getSystemStr needs both templateCN and templateEN to be non-empty and returns an empty
     * string otherwise.
     */
    @JSONField(name = "template_CN")
    private String templateCN;
    @JSONField(name = "template_EN")
    private String templateEN;
    @JSONField(name = "note_CN")
    private String noteCN;
    @JSONField(name = "note_EN")
    private String noteEN;

    /**
     * Stored as text but must hold a decimal long, because compareTo parses it; a null or
     * non-numeric value makes compareTo throw NumberFormatException.
     */
    private String msgTime;

    /**
     * Starts at -1 until setDisplayType or a Parcel read replaces it, so -1 marks an object whose
     * display type was never set.
     */
    private int displayType = -1;
    private String displayMsg;

    public SysMessage() {
    }

    @Override
    public int compareTo(@NonNull SysMessage o) {
        // Passes the other message's time first and this one's second, the reverse of
        // this-then-other, so the order is flipped from what compareLongs gives for (this, other);
        // with this="100" and other="200" the call is compareLongs(200, 100).
        return Utils.compareLongs(Long.parseLong(o.getMsgTime()), Long.parseLong(getMsgTime()));

    }

    public void setAddMemberStr(String addMemberStr) {
        // A null or blank string skips parsing and leaves any earlier opMembers in place; if
        // parseArray throws on malformed JSON, the assignment below is never reached and
        // addMemberStr keeps its old value.
        if (StringCheckUtils.isNonBlankString(addMemberStr)) {
            opMembers = JSON.parseArray(addMemberStr, SysMessageMember.class);
        }
        this.addMemberStr = addMemberStr;
    }

    /**
     * The comparison is exact and case-sensitive: null, "User" or any other value gives verType 2,
     * and only the literal "user" gives 1.
     */
    public void setType(String type) {
        // 1: user request, 2: anything else
        if ("user".equals(type)) {
            this.verType = 1;
        } else {
            this.verType = 2;
        }
        this.type = type;
    }

    /**
     * One entry of the add_members array; fastjson binds uid, picture and name by their bean
     * property names, so the JSON keys must match these names.
     */
    public static class SysMessageMember extends ArHolderA implements Parcelable {
        private long uid;
        private String picture;
        private String name;

        public SysMessageMember() {
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel format is uid, picture, name; the Parcel constructor below must read the
            // same types in this same order.
            dest.writeLong(this.uid);
            dest.writeString(this.picture);
            dest.writeString(this.name);
        }

        /**
         * Mirrors writeToParcel field for field; reading in any other order would shift every
         * later value.
         */
        public SysMessageMember(Parcel in) {
            this.uid = in.readLong();
            this.picture = in.readString();
            this.name = in.readString();
        }

        /**
         * Lets the Parcel machinery rebuild members, which readArrayList in SysMessage(Parcel)
         * relies on through SysMessageMember's class loader.
         */
        public final static Creator<SysMessageMember> CREATOR = new Creator<SysMessageMember>() {
            public SysMessageMember createFromParcel(Parcel source) {
                return new SysMessageMember(source);
            }

            public SysMessageMember[] newArray(int size) {
                return new SysMessageMember[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and type of these writes form the Parcel layout; SysMessage(Parcel) reads the
        // same sequence, so adding, removing or reordering a field means changing both methods
        // together, or every value after the change is misread.
        dest.writeInt(this.verType);
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeInt(this.reqType);
        dest.writeString(this.fromAccount);
        dest.writeString(this.toAccount);
        dest.writeString(this.finisher);
        dest.writeInt(this.seqId);
        dest.writeInt(this.autoValidate);
        dest.writeInt(this.isBiFriends);
        dest.writeInt(this.status);
        dest.writeLong(this.createTime);
        dest.writeLong(this.finishTime);
        dest.writeLong(this.baseMsgId);
        dest.writeString(this.message);
        dest.writeLong(this.fromUid);
        dest.writeString(this.fromName);
        dest.writeLong(this.toUid);
        dest.writeString(this.toName);
        dest.writeLong(this.finisherUid);
        dest.writeString(this.finisherName);
        dest.writeInt(this.picType);
        dest.writeString(this.picture);
        dest.writeLong(this.opUid);
        dest.writeString(this.opName);
        dest.writeString(this.opPicture);
        dest.writeString(this.addMemberStr);
        // writeList records each element with its class so Parcelable members can be recreated; a
        // null list is written as a null marker.
        dest.writeList(this.opMembers);
        dest.writeString(this.msgTime);
        dest.writeInt(this.displayType);
        dest.writeString(this.displayMsg);
        dest.writeInt(this.groupFlag);
        dest.writeString(this.templateCN);
        dest.writeString(this.templateEN);
        dest.writeString(this.noteCN);
        dest.writeString(this.noteEN);
    }

    /**
     * Reads back exactly the sequence written by writeToParcel, from verType first to noteEN last.
     */
    public SysMessage(Parcel in) {
        this.verType = in.readInt();
        this.id = in.readLong();
        this.type = in.readString();
        this.reqType = in.readInt();
        this.fromAccount = in.readString();
        this.toAccount = in.readString();
        this.finisher = in.readString();
        this.seqId = in.readInt();
        this.autoValidate = in.readInt();
        this.isBiFriends = in.readInt();
        this.status = in.readInt();
        this.createTime = in.readLong();
        this.finishTime = in.readLong();
        this.baseMsgId = in.readLong();
        this.message = in.readString();
        this.fromUid = in.readLong();
        this.fromName = in.readString();
        this.toUid = in.readLong();
        this.toName = in.readString();
        this.finisherUid = in.readLong();
        this.finisherName = in.readString();
        this.picType = in.readInt();
        this.picture = in.readString();
        this.opUid = in.readLong();
        this.opName = in.readString();
        this.opPicture = in.readString();
        this.addMemberStr = in.readString();
        this.opMembers = new ArrayList<>();
        // The SysMessageMember class loader is required to recreate the Parcelable elements; a
        // null list that was written comes back as null.
        this.opMembers = in.readArrayList(SysMessageMember.class.getClassLoader());
        this.msgTime = in.readString();
        this.displayType = in.readInt();
        this.displayMsg = in.readString();
        this.groupFlag = in.readInt();
        this.templateCN = in.readString();
        this.templateEN = in.readString();
        this.noteCN = in.readString();
        this.noteEN = in.readString();
    }

    /**
     * Rebuilds messages from a Parcel through the Parcel constructor, as Android requires of every
     * Parcelable.
     */
    public static final Parcelable.Creator<SysMessage> CREATOR = new Parcelable.Creator<SysMessage>() {
        @Override
        public SysMessage createFromParcel(Parcel source) {
            return new SysMessage(source);
        }

        @Override
        public SysMessage[] newArray(int size) {
            return new SysMessage[size];
        }
    };

    /**
     * Returns 0 because no written field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddMemberStr() {
        return addMemberStr;
    }

    public int getAutoValidate() {
        return autoValidate;
    }

    public long getBaseMsgId() {
        return baseMsgId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public int getDisplayType() {
        return displayType;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getFinisher() {
        return finisher;
    }

    public String getFinisherName() {
        return finisherName;
    }

    public long getFinisherUid() {
        return finisherUid;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromName() {
        return fromName;
    }

    public long getFromUid() {
        return fromUid;
    }

    public int getGroupFlag() {
        return groupFlag;
    }

    public long getId() {
        return id;
    }

    public int getIsBiFriends() {
        return isBiFriends;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getNoteCN() {
        return noteCN;
    }

    public String getNoteEN() {
        return noteEN;
    }

    public List<SysMessageMember> getOpMembers() {
        return opMembers;
    }

    public String getOpName() {
        return opName;
    }

    public String getOpPicture() {
        return opPicture;
    }

    public long getOpUid() {
        return opUid;
    }

    public int getPicType() {
        return picType;
    }

    public String getPicture() {
        return picture;
    }

    public int getReqType() {
        return reqType;
    }

    public int getSeqId() {
        return seqId;
    }

    public int getStatus() {
        return status;
    }

    public String getTemplateCN() {
        return templateCN;
    }

    public String getTemplateEN() {
        return templateEN;
    }

    public String getToAccount() {
        return toAccount;
    }

    public String getToName() {
        return toName;
    }

    public long getToUid() {
        return toUid;
    }

    public String getType() {
        return type;
    }

    public int getVerType() {
        return verType;
    }

    public void setAutoValidate(int autoValidate) {
        this.autoValidate = autoValidate;
    }

    public void setBaseMsgId(long baseMsgId) {
        this.baseMsgId = baseMsgId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setFinisher(String finisher) {
        this.finisher = finisher;
    }

    public void setFinisherName(String finisherName) {
        this.finisherName = finisherName;
    }

    public void setFinisherUid(long finisherUid) {
        this.finisherUid = finisherUid;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public void setGroupFlag(int groupFlag) {
        this.groupFlag = groupFlag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsBiFriends(int isBiFriends) {
        this.isBiFriends = isBiFriends;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setNoteCN(String noteCN) {
        this.noteCN = noteCN;
    }

    public void setNoteEN(String noteEN) {
        this.noteEN = noteEN;
    }

    public void setOpMembers(List<SysMessageMember> opMembers) {
        this.opMembers = opMembers;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setOpPicture(String opPicture) {
        this.opPicture = opPicture;
    }

    public void setOpUid(long opUid) {
        this.opUid = opUid;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTemplateCN(String templateCN) {
        this.templateCN = templateCN;
    }

    public void setTemplateEN(String templateEN) {
        this.templateEN = templateEN;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public void setVerType(int verType) {
        this.verType = verType;
    }

    @Override
    @NonNull
    public String toString() {
        // Prefixes the class name to whatever ArHolderA.toString produces, so the output depends
        // on the parent's implementation.
        return "SysMessage" + super.toString();
    }

    public String getSystemStr() {
        // Begins empty, so a message with either template missing yields "" and never null.
        String result = "";
        if (TextUtils.isEmpty(this.templateCN) || TextUtils.isEmpty(this.templateEN)) {
            return result;
        }
        // Reads the static application context, so HiApplication.context must be set before this
        // runs or the next call throws NullPointerException.
        final Context context = HiApplication.context;
        final Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();
        // getLanguage returns a lowercase language code, for example "zh" for Chinese locales and
        // "en" for English.
        final String language = configuration.locale.getLanguage();//zh en
        // Any language ending in "zh" picks the Chinese text and every other language falls back
        // to English; with templateCN "A", templateEN "B" and language "fr", result becomes "B".
        if (language.endsWith("zh")) {
            result += templateCN;
        } else {
            result += templateEN;
        }

        // Notes are optional and added only when both language versions exist; if either is empty,
        // the template text alone is returned.
        if (TextUtils.isEmpty(noteCN) || TextUtils.isEmpty(noteEN)) {
            return result;
        }

        // The same language test as above picks the note, so template and note always come from
        // one language; with "A", "B", noteCN "x", noteEN "y" and language "zh" the result is
        // "A\nx".
        if (language.endsWith("zh")) {
            result += "\n" + noteCN;
        } else {
            result += "\n" + noteEN;
        }
        return result;
    }

}
