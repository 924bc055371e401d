package com.baidu.hi.task.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import app.db.FriendsDao;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * todo实体
 */

public class OATask implements Parcelable {

    // 会话类型
    public int contentType = 3;

    // todo表db id
    public long taskDbId;

    /**
     * Log tag used when XML parsing fails in parseFromXml.
     */
    public static final String TAG = "OATask";

    // todo id
    public long taskId;

    // 目标值
    public long contentTarget;

    // 目标代号
    public String contentBdTarget;

    // 来源类型
    public int src;

    // 目标类型
    public int target;

    // 内容（todo正文）
    public String content = "";

    /**
     * Only carried through writeToParcel and the Parcel constructor; no parser or XML writer in
     * this class reads or sets it.
     */
    public String extraString1;

    // 创建时间
    public long createTime;

    // 截止时间
    public long deadline;

    // 提醒时间
    public long remindTime;

    // 完成时间
    public long finishTime;

    // 删除时间
    public long removeTime;

    // 归档时间
    public long archiveTime;

    /**
     * Like extraString1, this value only survives the Parcel round trip.
     */
    public String extraString2;

    /**
     * Parcel-only, like the other extra fields.
     */
    public long extraLong1;

    public long extraLong2;

    // 创建人uid
    public long creatorUid;

    // 创建人名字
    public String creatorName;

    // 创建人显示名
    public String creatorShowName;

    /**
     * Parcel-only, like the other extra fields.
     */
    public String extraString3;

    public String extraString4;

    public int extraInt1;

    // 状态
    public int status;

    public int extraInt2;

    public int extraInt3;

    public int extraInt4;

    public int extraInt5;

    public String extraString5;

    public int extraInt6;

    public String extraString6;

    public String extraString7;

    public int extraInt7;

    // 任务标题
    public String title = "";

    /**
     * Defaults to 1 and is overwritten only by the two JSON parsers, and only when the JSON has an
     * isrecipient key; parseFromJsonWithCoworkers and parseFromXml leave it at 1.
     */
    public int isRecipient = 1;

    // 待办指派成员
    public List<ContactsSelectSort> recipients = new ArrayList<>();

    /**
     * Cuts title and content to lengths read from integer resources, keeping the leading
     * characters; null fields are left as they are. For example, with a limit of 5 the title
     * "abcdefg" becomes "abcde".
     */
    public void trimToMaxLength() {
        int allowableTitleLen = HiApplication.context.getResources().getInteger(R.integer.title_max_length);
        if (title != null && title.length() > allowableTitleLen) {
            title = title.substring(0, allowableTitleLen);
        }
        int allowableContentLen = HiApplication.context.getResources().getInteger(R.integer.memo_max_length);
        if (content != null && content.length() > allowableContentLen) {
            content = content.substring(0, allowableContentLen);
        }
    }

    public static OATask parseFromJsonStrict(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // 非TODO结构，直接返回null
        if (!jsonObject.has("tdid")) {
            return null;
        }
        OATask task = new OATask();
        // optLong yields 0 for a value it cannot read as a number, which the next check rejects.
        task.taskId = jsonObject.optLong("tdid");
        // 非TODO结构，直接返回null
        if (task.taskId <= 0) {
            return null;
        }
        task.src = jsonObject.optInt("src", 0);
        task.target = jsonObject.optInt("target", 0);
        task.creatorName = jsonObject.optString("creator", "");
        task.title = jsonObject.optString("title", "");
        task.content = jsonObject.optString("content", "");
        if (jsonObject.has("create_time")) {
            // The server sends seconds; multiplying by 1000 stores milliseconds, e.g. "1600000000"
            // becomes 1600000000000.
            task.createTime = Long.parseLong(jsonObject.getString("create_time")) * 1000;
        }
        if (jsonObject.has("remind_time")) {
            task.remindTime = Long.parseLong(jsonObject.getString("remind_time")) * 1000;
        }
        if (jsonObject.has("deadline")) {
            task.deadline = Long.parseLong(jsonObject.getString("deadline")) * 1000;
        }
        if (jsonObject.has("finish_time")) {
            task.finishTime = Long.parseLong(jsonObject.getString("finish_time")) * 1000;
        }
        if (jsonObject.has("remove_time")) {
            task.removeTime = Long.parseLong(jsonObject.getString("remove_time")) * 1000;
        }
        if (jsonObject.has("archive_time")) {
            task.archiveTime = Long.parseLong(jsonObject.getString("archive_time")) * 1000;
        }
        // Status is derived in order: 0 by default, 1 if a deadline is set, 2 if a reminder is
        // set, and then a terminal state from the lifecycle times below replaces it.
        task.status = 0;

        if (task.deadline > 0) {
            task.status = 1;
        }

        if (task.remindTime > 0) {
            task.status = 2;
        }

        // Only a time strictly later than the current winner replaces it, and remove is checked
        // first. For example, remove 100, finish 200 and archive 150 give 6, then 4, and archive
        // does not beat 200, so status ends at 4; equal remove and finish times keep 6.
        long latestTime = 0;
        if (task.removeTime > latestTime) {
            task.status = 6;
            latestTime = task.removeTime;
        }

        if (task.finishTime > latestTime) {
            task.status = 4;
            latestTime = task.finishTime;
        }

        if (task.archiveTime > latestTime) {
            task.status = 5;
        }

        // Each array entry fills only the recipient's baidu id; the friend id stays unset.
        JSONArray array = jsonObject.optJSONArray("recipients");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                ContactsSelectSort sort = new ContactsSelectSort();
                sort.setBaiduId(array.optString(i));
                task.recipients.add(sort);
            }
        }
        if (jsonObject.has("isrecipient")) {
            // A non-numeric isrecipient string throws NumberFormatException.
            task.isRecipient = Integer.parseInt(jsonObject.getString("isrecipient"));
        }

        return task;
    }

    /**
     * Lenient form of parseFromJsonStrict: it has no null or tdid check, so a missing tdid gives
     * taskId 0 and null input throws. Missing times become 0 through optLong. The creator string
     * fills both creatorName and creatorShowName.
     */
    public static OATask parseFromJson(JSONObject jsonObject) {
        OATask task = new OATask();
        task.taskId = jsonObject.optLong("tdid");
        task.creatorShowName = jsonObject.optString("creator", "");
        task.creatorName = jsonObject.optString("creator", "");
        task.createTime = jsonObject.optLong("create_time") * 1000;
        task.remindTime = jsonObject.optLong("remind_time") * 1000;
        task.deadline = jsonObject.optLong("deadline") * 1000;
        task.archiveTime = jsonObject.optLong("archive_time") * 1000;
        task.removeTime = jsonObject.optLong("remove_time") * 1000;
        task.finishTime = jsonObject.optLong("finish_time") * 1000;

        task.title = jsonObject.optString("title", "");
        task.content = jsonObject.optString("content", "");

        task.src = jsonObject.optInt("src", 0);
        task.target = jsonObject.optInt("target", 0);

        if (jsonObject.has("isrecipient")) {
            // optString returns an empty string for a null value, and Integer.parseInt rejects
            // that with NumberFormatException.
            task.isRecipient = Integer.parseInt(jsonObject.optString("isrecipient"));
        }

        // Same status derivation as parseFromJsonStrict, so the two parsers agree on status for
        // the same timestamps.
        task.status = 0;

        if (task.deadline > 0) {
            task.status = 1;
        }

        if (task.remindTime > 0) {
            task.status = 2;
        }

        long latestTime = 0;
        if (task.removeTime > latestTime) {
            task.status = 6;
            latestTime = task.removeTime;
        }

        if (task.finishTime > latestTime) {
            task.status = 4;
            latestTime = task.finishTime;
        }

        if (task.archiveTime > latestTime) {
            task.status = 5;
        }

        JSONArray array = jsonObject.optJSONArray("recipients");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                ContactsSelectSort sort = new ContactsSelectSort();
                sort.setBaiduId(array.optString(i));
                task.recipients.add(sort);
            }
        }

        return task;
    }

    /**
     * Reads the variant where creator is a numeric uid and coworker holds uid strings. A missing
     * creator gives "" to Long.parseLong, which throws NumberFormatException. Status is not
     * derived here and stays 0, and creatorUid is not set from the JSON.
     */
    @NonNull
    public static OATask parseFromJsonWithCoworkers(JSONObject jsonObject) {
        OATask task = new OATask();
        task.taskId = jsonObject.optLong("tdid");
        String creatorUid = jsonObject.optString("creator", "");
        // Each of these two calls runs its own friends-store query for the same uid.
        task.creatorShowName = OATask.getShowNameByUid(Long.parseLong(creatorUid));
        task.creatorName = OATask.getNameByUid(Long.parseLong(creatorUid));
        task.createTime = jsonObject.optLong("create_time") * 1000;
        task.remindTime = jsonObject.optLong("remind_time") * 1000;
        task.deadline = jsonObject.optLong("deadline") * 1000;
        task.archiveTime = jsonObject.optLong("archive_time") * 1000;
        task.removeTime = jsonObject.optLong("remove_time") * 1000;
        task.finishTime = jsonObject.optLong("finish_time") * 1000;

        task.title = jsonObject.optString("title", "");
        task.content = jsonObject.optString("content", "");

        task.src = jsonObject.optInt("src", 0);
        task.target = jsonObject.optInt("target", 0);

        JSONArray array = jsonObject.optJSONArray("coworker");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                ContactsSelectSort sort = new ContactsSelectSort();
                // Coworkers fill only friend ids, unlike the other parsers, which fill only baidu
                // ids; a non-numeric entry throws NumberFormatException.
                sort.setFriendId(Long.parseLong(array.optString(i)));
                task.recipients.add(sort);
            }
        }

        return task;
    }

    /**
     * Looks the uid up by _id in the friends store and returns that friend's baidu id. If no
     * friend matches and the uid is the logged-in user's imid, it returns the account name;
     * otherwise it returns the uid as text. For example, an unknown uid 42 gives "42". A null
     * result is turned into "".
     */
    public static String getNameByUid(long uid) {
        String name = "";
        Friend contactInfo = FriendsDao.getInstance().getFriendByQuery("_id =? ", new String[]{String.valueOf(uid)}, "");
        User user = AccountManager2.getInstance().getNowUser();
        if (contactInfo != null) {
            name = contactInfo.baiduId;
        } else {
            if ((user != null) && Long.valueOf(uid).equals(user.imid)) {
                name = user.account != null ? user.account : String.valueOf(uid);
            } else {
                name = String.valueOf(uid);
            }
        }

        if (name == null) {
            name = "";
        }
        return name;
    }

    /**
     * Same lookup order as getNameByUid, but it returns the friend's show name or the logged-in
     * user's nickname, falling back to the uid text and never returning null.
     */
    public static String getShowNameByUid(long uid) {
        String name = "";
        Friend contactInfo = FriendsDao.getInstance().getFriendByQuery("_id =? ", new String[]{String.valueOf(uid)}, "");
        User user = AccountManager2.getInstance().getNowUser();
        if (contactInfo != null) {
            name = contactInfo.getShowName();
        } else {
            if ((user != null) && Long.valueOf(uid).equals(user.imid)) {
                name = user.nickname != null ? user.nickname : String.valueOf(uid);
            } else {
                name = String.valueOf(uid);
            }
        }

        if (name == null) {
            name = "";
        }
        return name;
    }

    /**
     * Unlike the uid lookups, this checks the logged-in account first and the friends store
     * second. When neither matches, the given id is returned unchanged, so an unknown id is shown
     * as itself.
     */
    public static String getShowNameByStringId(String baiduid) {
        String name = baiduid;


        User user = AccountManager2.getInstance().getNowUser();
        if ((baiduid != null) && (user != null) && baiduid.equals(user.account)) {
            name = user.nickname != null ? user.nickname : baiduid;
        } else {
            Friend contactInfo = FriendLogic.getInstance().findFriendByBaiduId(baiduid);
            if (contactInfo != null) {
                name = contactInfo.getShowName();
            }
        }

        return name;
    }

    public boolean isCreatedByCurrentUser() {
        User user = AccountManager2.getInstance().getNowUser();
        // Matches on either the imid or the account name, so a task that only has creatorName from
        // JSON can still match through the account name.
        return ((user != null) && (user.imid == creatorUid || user.account.equals(creatorName)));
    }

    /**
     * 创建新todo的xml
     *
     * @return xml
     */
    public String toCreateXml() {
        // Creator attributes come from the logged-in user rather than from this task's creator
        // fields; with no user, uid is 0 and name is empty.
        User user = AccountManager2.getInstance().getNowUser();
        StringBuilder sb = new StringBuilder();
        sb.append("<todomsg ");
        sb.append("src=\"").append(src).append("\" ");
        sb.append("target=\"").append(target).append("\" ");
        sb.append("tdid=\"").append(taskId).append("\" ");
        sb.append(">");
        sb.append("<creator ");
        long creatorUid = user == null ? 0 : user.imid;
        sb.append("uid=\"").append(creatorUid).append("\" ");
        String creatorName = user == null ? "" : user.account;
        sb.append("name=\"").append(creatorName).append("\" ");
        sb.append("/>");
        sb.append("<info ");
        // Integer division drops the milliseconds, e.g. 1600000000123 is written as 1600000000.
        sb.append("create_time=\"").append(createTime / 1000).append("\" ");
        String title = CommonUtil.escapeXml(this.title);
        sb.append("title=\"").append(title).append("\" ");
        // Content falls back to an empty string when escaping yields null.
        String content = CommonUtil.escapeXml(this.content) != null ? CommonUtil.escapeXml(this.content) : "";
        sb.append("content=\"").append(content).append("\" ");
        sb.append("deadline=\"").append(deadline / 1000).append("\" ");
        sb.append("/>");
        sb.append("<recipients>");
        // Only each recipient's friend id is written; remind, finish, remove and archive times and
        // status are not part of this XML.
        for (int i = 0; i < recipients.size(); i++) {
            sb.append("<recipient ");
            sb.append("uid=\"").append(recipients.get(i).getFriendId()).append("\" ");
            sb.append("/>");
        }
        sb.append("</recipients>");
        sb.append("</todomsg>");

        return sb.toString();
    }

    /**
     * 带全部属性的todo xml，recipient标签带uid和bdid
     */
    public String toFullXml() {
        User user = AccountManager2.getInstance().getNowUser();
        StringBuilder sb = new StringBuilder();
        sb.append("<todomsg ");
        sb.append("src=\"").append(src).append("\" ");
        sb.append("target=\"").append(target).append("\" ");
        sb.append("tdid=\"").append(taskId).append("\" ");
        sb.append("tddbid=\"").append(taskDbId).append("\" ");
        sb.append("ctype=\"").append(contentType).append("\" ");
        sb.append("ctarget=\"").append(contentTarget).append("\" ");
        sb.append("cbdtarget=\"").append(contentBdTarget).append("\" ");
        sb.append(">");
        sb.append("<creator ");
        long creatorUid = user == null ? 0 : user.imid;
        sb.append("uid=\"").append(creatorUid).append("\" ");
        String creatorName = user == null ? "" : user.account;
        sb.append("name=\"").append(creatorName).append("\" ");
        sb.append("/>");
        sb.append("<info ");
        sb.append("create_time=\"").append(createTime / 1000).append("\" ");
        String title = CommonUtil.escapeXml(this.title);
        sb.append("title=\"").append(title).append("\" ");
        String content = CommonUtil.escapeXml(this.content) != null ? CommonUtil.escapeXml(this.content) : "";
        sb.append("content=\"").append(content).append("\" ");
        sb.append("deadline=\"").append(deadline / 1000).append("\" ");
        sb.append("/>");
        sb.append("<recipients>");
        for (int i = 0; i < recipients.size(); i++) {
            sb.append("<recipient ");
            sb.append("uid=\"").append(recipients.get(i).getFriendId()).append("\" ");
            sb.append("bdid=\"").append(recipients.get(i).getBaiduId()).append("\" ");
            sb.append("/>");
        }
        sb.append("</recipients>");
        sb.append("</todomsg>");
        return sb.toString();
    }

    /**
     * 从xml解析todo
     *
     * @param xml：to do xml
     * @return 返回to do
     */
    public static OATask parseFromXml(String xml) {
        // An empty or null payload yields null, but malformed XML still returns an OATask.
        if ((xml == null) || (xml.length() == 0)) {
            return null;
        }

        OATask task = new OATask();

        XmlPullParser parser = Xml.newPullParser();
        boolean foundTaskItem = false;

        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("todomsg".equals(parser.getName())) {
                            // 新创建OATask
                            task = new OATask();

                            task.src = OATask.getIntAttribute(parser, "src");
                            task.target = OATask.getIntAttribute(parser, "target");
                            task.taskId = OATask.getLongAttribute(parser, "tdid");
                            task.taskDbId = OATask.getLongAttribute(parser, "tddbid");
                            // A missing ctype reads as 0, not as the field default of 3.
                            task.contentType = OATask.getIntAttribute(parser, "ctype");
                            task.contentTarget = OATask.getLongAttribute(parser, "ctarget");
                            task.contentBdTarget = OATask.getNonEmptyAttribute(parser, "cbdtarget");
                        }

                        if ("creator".equals(parser.getName())) {
                            task.creatorUid = OATask.getLongAttribute(parser, "uid");
                            task.creatorShowName = OATask.getNonEmptyAttribute(parser, "name");
                            // The single name attribute fills both creatorShowName and
                            // creatorName.
                            task.creatorName = OATask.getNonEmptyAttribute(parser, "name");
                        }

                        if ("info".equals(parser.getName())) {
                            task.deadline = OATask.getLongAttribute(parser, "deadline") * 1000;
                            // getNonEmptyAttribute returns null for a blank or missing attribute,
                            // so unescapeXml may receive null here.
                            task.title = CommonUtil.unescapeXml(OATask.getNonEmptyAttribute(parser, "title"));
                            task.content = CommonUtil.unescapeXml(OATask.getNonEmptyAttribute(parser, "content"));
                            task.createTime = OATask.getLongAttribute(parser, "create_time") * 1000;
                        }

                        if ("recipient".equals(parser.getName())) {
                            if (task.recipients == null) {
                                task.recipients = new ArrayList<>();
                            }
                            String uid = parser.getAttributeValue(null, "uid");
                            String baidu_id = parser.getAttributeValue(null, "bdid");
                            ContactsSelectSort sort = new ContactsSelectSort();
                            // A missing or non-numeric uid makes Long.parseLong throw
                            // NumberFormatException, which the catch below does not handle, so it
                            // reaches the caller.
                            sort.setFriendId(Long.parseLong(uid));
                            sort.setBaiduId(baidu_id);
                            task.recipients.add(sort);

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("todomsg".equals(parser.getName())) {
                            foundTaskItem = true;
                        }
                        break;

                    default:
                        break;
                }

                // Leaves the while loop; the break inside the switch only leaves the switch.
                if (foundTaskItem) {
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parser and IO errors are only logged, and the task parsed up to that point is
            // returned.
            LogUtil.e(TAG, "", e);
        }
        return task;
    }


    /**
     * Values that StringCheckUtils.isAllDigits rejects, including a missing attribute, read as 0. Digit
     * strings beyond int range still throw NumberFormatException.
     */
    public static int getIntAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (!StringCheckUtils.isAllDigits(value)) {
            return 0;
        }
        return Integer.parseInt(value);
    }

    /**
     * Same rule as getIntAttribute, using long range: a missing or rejected value gives 0, and
     * digits beyond long range throw NumberFormatException.
     */
    public static long getLongAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (!StringCheckUtils.isAllDigits(value)) {
            return 0L;
        }
        return Long.parseLong(value);
    }

    /**
     * Turns blank or missing attribute values into null, so callers never receive blank text from
     * here.
     */
    public static String getNonEmptyAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (!StringCheckUtils.isNonBlankString(value)) {
            return null;
        }
        return value;
    }

    /**
     * This and the next two methods read strings from application resources through
     * HiApplication.context.
     */
    public static String getCompatibleTodo1Text() {
        return HiApplication.context.getResources().getString(R.string.compatible_todo1);
    }

    public static String getCompatibleTodo2Text() {
        return HiApplication.context.getResources().getString(R.string.compatible_todo2);
    }

    public String getConversationTodoTag() {
        // Wraps the resource text in square brackets; a resource value of X gives "[X]".
        return "[" + HiApplication.context.getResources().getString(R.string.conv_todo) + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in OATask(Parcel) field for field, or every later field
     * is read from the wrong position. Recipients are written last, as a typed list of
     * ContactsSelectSort.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskDbId);
        dest.writeLong(taskId);
        dest.writeInt(contentType);
        dest.writeLong(contentTarget);
        dest.writeString(contentBdTarget);
        dest.writeInt(src);
        dest.writeInt(target);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(extraString1);
        dest.writeLong(createTime);
        dest.writeLong(deadline);
        dest.writeLong(remindTime);
        dest.writeLong(finishTime);
        dest.writeLong(removeTime);
        dest.writeLong(archiveTime);
        dest.writeString(extraString2);
        dest.writeLong(extraLong1);
        dest.writeLong(extraLong2);
        dest.writeLong(creatorUid);
        dest.writeString(creatorName);
        dest.writeString(creatorShowName);
        dest.writeString(extraString3);
        dest.writeString(extraString4);
        dest.writeInt(extraInt1);
        dest.writeInt(status);
        dest.writeInt(extraInt2);
        dest.writeInt(extraInt3);
        dest.writeInt(extraInt4);
        dest.writeInt(extraInt5);
        dest.writeString(extraString5);
        dest.writeInt(extraInt6);
        dest.writeString(extraString6);
        dest.writeString(extraString7);
        dest.writeInt(isRecipient);
        dest.writeInt(extraInt7);
        dest.writeTypedList(recipients);
    }

    public OATask(Parcel in) {
        taskDbId = in.readLong();
        taskId = in.readLong();
        contentType = in.readInt();
        contentTarget = in.readLong();
        contentBdTarget = in.readString();
        src = in.readInt();
        target = in.readInt();
        title = in.readString();
        content = in.readString();
        extraString1 = in.readString();
        createTime = in.readLong();
        deadline = in.readLong();
        remindTime = in.readLong();
        finishTime = in.readLong();
        removeTime = in.readLong();
        archiveTime = in.readLong();
        extraString2 = in.readString();
        extraLong1 = in.readLong();
        extraLong2 = in.readLong();
        creatorUid = in.readLong();
        creatorName = in.readString();
        creatorShowName = in.readString();
        extraString3 = in.readString();
        extraString4 = in.readString();
        extraInt1 = in.readInt();
        status = in.readInt();
        extraInt2 = in.readInt();
        extraInt3 = in.readInt();
        extraInt4 = in.readInt();
        extraInt5 = in.readInt();
        extraString5 = in.readString();
        extraInt6 = in.readInt();
        extraString6 = in.readString();
        extraString7 = in.readString();
        isRecipient = in.readInt();
        extraInt7 = in.readInt();
        // Replaces the list set up by the field initializer with a new list built through
        // ContactsSelectSort.CREATOR.
        recipients = in.createTypedArrayList(ContactsSelectSort.CREATOR);
    }

    public boolean isFinished() {
        // Status 4 is what the JSON parsers set when the finish time is the latest lifecycle time.
        return status == 4;
    }

    /**
     * Keeps the field defaults: contentType 3, isRecipient 1, empty title and content, and an
     * empty recipient list.
     */
    public OATask() {
    }

    /**
     * Android uses this to rebuild tasks from a Parcel through OATask(Parcel).
     */
    public static final Creator<OATask> CREATOR = new Creator<OATask>() {
        @Override
        public OATask createFromParcel(Parcel in) {
            return new OATask(in);
        }

        @Override
        public OATask[] newArray(int size) {
            return new OATask[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the ids and status, so titles and content do not appear in logs.
        return "[OATask]" +
                " taskDbId:" + taskDbId +
                " taskId:" + taskId +
                " taskStatus:" + status;
    }
}
