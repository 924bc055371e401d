/*
 * Builds the headers and XML body of the contact "query" request, version 4.1, which asks the
 * server for a set of profile fields for a list of contacts. Every constructor adds a "uid" header
 * for the signed-in account, then stores Friend objects, raw uids, a preset number (fieldSet) or
 * an explicit field string. buildBody takes one of two paths: a non-empty fields string is written
 * as given, with ids from uids followed by contacts; otherwise writeFields picks the preset field
 * list and id source from fieldSet. A trailing item element with biz_type "3;1" follows, except
 * when fieldSet is 12.
 */
package app.command;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import account2.AccountManager2;

/**
 * @description 查询ContactQueryCommand
 *
 */
public class ContactQueryCommand extends BaseContactCommand {
    public static final String TAG = "ContactQueryCommand";

    public static final String COMMAND_NAME = "query";
    public static final String VERSION = "4.1";

    /**
     * The default of -1 falls into the default branch of writeFields, which writes the full field
     * list chosen by whether the user has a corp. It is only read when fields is empty.
     */
    public int fieldSet = -1;
    /**
     * Only the last constructor sets it, and that constructor never leaves it empty, so commands
     * built that way always take the explicit-fields path in buildBody.
     */
    public String fields; // 指定的查询字段，为空时按fieldSet选择
    /**
     * On the explicit-fields path these are written before any contacts, each with a visibility of
     * 0. In writeFields, only sets 1, 2, 3 and the default branch read them, and only when useUids
     * is true.
     */
    public List<Long> uids; // 联系人列表用户id
    /**
     * Each Friend adds its imId to the id list, or its baiduId for preset 5. On some paths it also
     * adds its visibility to staff_timestamp.
     */
    public List<Friend> contacts; // 联系人id
    /**
     * Chooses between uids and contacts in writeFields presets 1, 2, 3 and the default branch.
     * Presets 0, 5, 6, 7 and 12 always read contacts, and the explicit-fields path ignores this
     * flag and writes both lists.
     */
    public boolean useUids;

    /**
     * 查询某人的信息
     *
     * @param uid uid
     */
    public ContactQueryCommand(long uid) {
        super(COMMAND_NAME, VERSION);
        // The uid header reads the current account when the command is built, not when it is sent.
        addUidParam();

        // Wraps the single uid in a Friend so it is read through contacts. fieldSet stays -1, so
        // the body uses the default field list.
        List<Friend> friends = new ArrayList<>();
        friends.add(new Friend(uid));

        contacts = friends;
    }

    /**
     * 使用UID进行查询的联系人信息
     * @param uids uids
     * @param useUids 使用uid
     */
    public ContactQueryCommand(List<Long> uids, boolean useUids) {
        super(COMMAND_NAME, VERSION);
        addUidParam();

        // If useUids is false, writeFields reads contacts, which this constructor leaves null, so
        // the id attribute comes out empty.
        this.useUids = useUids;
        this.uids = uids;
    }

    /**
     * 构造查询联系人id
     *
     * @param contacts 联系人id
     */
    public ContactQueryCommand(List<Friend> contacts) {
        super(COMMAND_NAME, VERSION);
        addUidParam();
        this.contacts = contacts;

    }

    /**
     * 构造查询联系人id
     *
     * @param contacts 联系人id
     * @param fieldSet 要查询的字段组合
     */
    public ContactQueryCommand(List<Friend> contacts, int fieldSet) {
        super(COMMAND_NAME, VERSION);
        addUidParam();
        this.contacts = contacts;
        this.fieldSet = fieldSet;

    }

    /**
     * Like the uid-list constructor, but it also picks a preset. Only presets that honour useUids
     * read the uids given here.
     */
    public ContactQueryCommand(List<Long> uids, boolean useUids, int fieldSet) {
        super(COMMAND_NAME, VERSION);
        addUidParam();

        this.useUids = useUids;
        this.uids = uids;
        this.fieldSet = fieldSet;
    }

    public ContactQueryCommand(List<Friend> contacts, String fields) {
        super(COMMAND_NAME, VERSION);
        addUidParam();

        this.contacts = contacts;

        // A null or empty argument falls back to the same full lists as the default branch of
        // writeFields. The corporate list swaps friendee_relation for baiduer_info;corp_relation,
        // and hasCorp is checked at construction time.
        if (TextUtils.isEmpty(fields)) {
            if (CorpLogic.getInstance().hasCorp()) {
                this.fields = "baiduid;status;personal_comment;nickname;phone;head;name;birthday;"
                        + "personal_desc;sex;cli_type;email;psp_status;baiduer_info;corp_relation";
            } else {
                this.fields = "baiduid;status;personal_comment;nickname;phone;head;name;birthday;"
                        + "personal_desc;sex;cli_type;email;psp_status;friendee_relation";
            }
        } else {
            this.fields = fields;
        }
    }

    public static String commandName() {
        // Module-prefixed name, giving "contact:query".
        return "contact:" + COMMAND_NAME;
    }

    /**
     * It is final because constructors call it, so a subclass cannot override what runs during
     * construction.
     */
    public final void addUidParam() {
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
    }

    @Override
    public String buildBody() {
        // No startDocument call is made, so no XML declaration is written. The output is a single
        // query element with attributes and an optional item child.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, COMMAND_NAME);
            if (TextUtils.isEmpty(fields)) {
                writeFields(serializer);
            } else {
                serializer.attribute(null, "fields", fields);

                // The two builders are filled in step, so entry n of id and entry n of
                // staff_timestamp describe the same user.
                StringBuilder idBuilder = new StringBuilder();
                StringBuilder visibilityBuilder = new StringBuilder();

                // 先获取uid
                if (uids != null) {
                    for (Long uid : uids) {
                        idBuilder.append(uid).append(";");
                        // Raw uids carry no visibility, so 0 is written for each one to keep the
                        // two lists aligned.
                        visibilityBuilder.append(0).append(";");
                    }
                }

                // 再获取联系人id
                if (contacts != null) {
                    for (Friend contact : contacts) {
                        idBuilder.append(contact.imId).append(";");
                        visibilityBuilder.append(contact.visibility).append(";");
                    }
                }
                // Removes the trailing ";" left by the loops. For example, uids [5, 7] plus one
                // contact with imId 9 and visibility 2 give id "5;7;9" and staff_timestamp
                // "0;0;2". Empty lists give "".
                if (idBuilder.length() > 0) {
                    idBuilder.deleteCharAt(idBuilder.length() - 1);
                }
                if (visibilityBuilder.length() > 0) {
                    visibilityBuilder.deleteCharAt(visibilityBuilder.length() - 1);
                }

                serializer.attribute(null, "id", idBuilder.toString());
                // Corporate users also send the visibility list and device binding attributes. A
                // null device MD5 is sent as an empty bind_key.
                if (CorpLogic.getInstance().hasCorp()) {
                    serializer.attribute(null, "staff_timestamp", visibilityBuilder.toString());

                    //附加deviceID参数
                    serializer.attribute(null, "bind_device_id", PreferenceUtil.getDeviceId());
                    serializer.attribute(null, "bind_key", AccountManager2.getInstance().getDeviceMd5() == null
                            ? "" : AccountManager2.getInstance().getDeviceMd5());
                }
            }
            // 若fieldSet == 12，biz_type已在writeFields中写入
            if (fieldSet != 12) {
                // This must come after all attributes, because once a child tag is started the
                // serializer no longer accepts attributes on query.
                writeBizType(serializer, 3, 1);
            }
            serializer.endTag(null, COMMAND_NAME);
            // endDocument closes any open tags and flushes the serializer into the writer.
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            // A serializer failure is logged rather than thrown, so the caller receives whatever
            // text was written before the error, which may be empty.
            LogUtil.e(TAG, "", e);
        }
        String cmd = writer.toString();
        // The text is read before the writer is closed; a StringWriter keeps its buffer either
        // way.
        StreamUtil.closeQuietly(writer);
        return cmd;
    }

    /**
     * Adds attributes to the query tag that is already open, so it must run before any child is
     * written. Unknown preset values, including the default -1, use the default branch. Preset 12
     * writes no fields attribute but adds its own biz_type item.
     */
    public final void writeFields(XmlSerializer serializer) throws IOException {
        switch (fieldSet) {
            // Preset 0 asks only for status and client type by contact imId. Unlike the other
            // presets, it explicitly writes an empty id when contacts is null.
            case 0:
                serializer.attribute(null, "fields", "status;cli_type");
                StringBuilder idBuilder = new StringBuilder();
                if (contacts != null) {
                    for (Friend contact : contacts) {
                        idBuilder.append(contact.imId).append(";");
                    }

                    if (idBuilder.length() > 0) {
                        idBuilder.deleteCharAt(idBuilder.length() - 1);
                    }

                    serializer.attribute(null, "id", idBuilder.toString());
                } else {
                    serializer.attribute(null, "id", "");
                }
                break;

            case 1:
                // Preset 1 always lists both friendee_relation and corp_relation, whether or not
                // the user has a corp. Only the extra attributes below depend on hasCorp.
                serializer.attribute(null, "fields", "baiduid;status;nickname;head;name;baiduer_info;" +
                        "personal_comment;cli_type;psp_status;friendee_relation;corp_relation");

                idBuilder = new StringBuilder();
                StringBuilder visibilityBuilder = new StringBuilder();

                if (useUids) {
                    // 根据UIDs获取
                    if (uids != null) {
                        for (Long uid : uids) {
                            idBuilder.append(uid).append(";");
                            visibilityBuilder.append(0).append(";");
                        }
                    }
                } else {
                    // 根据好友列表获取
                    if (contacts != null) {
                        for (Friend contact : contacts) {
                            idBuilder.append(contact.imId).append(";");
                            visibilityBuilder.append(contact.visibility).append(";");
                        }
                    }
                }

                if (idBuilder.length() > 0) {
                    idBuilder.deleteCharAt(idBuilder.length() - 1);
                }
                if (visibilityBuilder.length() > 0) {
                    visibilityBuilder.deleteCharAt(visibilityBuilder.length() - 1);
                }

                serializer.attribute(null, "id", idBuilder.toString());
                if (CorpLogic.getInstance().hasCorp()) {
                    serializer.attribute(null, "staff_timestamp", visibilityBuilder.toString());

                    //附加deviceID参数
                    serializer.attribute(null, "bind_device_id", PreferenceUtil.getDeviceId());
                    serializer.attribute(null, "bind_key", AccountManager2.getInstance().getDeviceMd5() != null
                            ? AccountManager2.getInstance().getDeviceMd5() : "");
                }

                break;

            case 2:
                // Presets 2 and 3 write only fields and id. They add no staff_timestamp or device
                // attributes, even for corporate users.
                serializer.attribute(null, "fields", "personal_comment;status;cli_type;psp_status");
                idBuilder = new StringBuilder();

                if (useUids) {
                    // 根据UIDs获取
                    if (uids != null) {
                        for (Long uid : uids) {
                            idBuilder.append(uid).append(";");
                        }
                    }
                } else {
                    if (contacts != null) {
                        for (Friend contact : contacts) {
                            idBuilder.append(contact.imId).append(";");
                        }
                    }
                }

                if (idBuilder.length() > 0) {
                    idBuilder.deleteCharAt(idBuilder.length() - 1);
                }

                serializer.attribute(null, "id", idBuilder.toString());
                break;

            case 3:
                serializer.attribute(null, "fields", "phone;birthday;personal_desc;sex;email;head");
                idBuilder = new StringBuilder();

                if (useUids) {
                    // 根据UIDs获取
                    if (uids != null) {
                        for (Long uid : uids) {
                            idBuilder.append(uid).append(";");
                        }
                    }
                } else {
                    if (contacts != null) {
                        for (Friend contact : contacts) {
                            idBuilder.append(contact.imId).append(";");
                        }
                    }
                }

                if (idBuilder.length() > 0) {
                    idBuilder.deleteCharAt(idBuilder.length() - 1);
                }

                serializer.attribute(null, "id", idBuilder.toString());
                break;

            // Preset 5 identifies users by baiduId rather than imId. The ids go in a baiduid
            // attribute instead of id, and is_uname is "true"; two contacts give baiduid values
            // such as "x;y".
            case 5:
                serializer.attribute(null, "fields", "nickname;personal_comment;phone;head;info_open_level;friendly_level");
                idBuilder = new StringBuilder();

                if (contacts != null) {
                    for (Friend contact : contacts) {
                        idBuilder.append(contact.baiduId).append(";");
                    }
                }

                if (idBuilder.length() > 0) {
                    idBuilder.deleteCharAt(idBuilder.length() - 1);
                }

                serializer.attribute(null, "baiduid", idBuilder.toString());
                serializer.attribute(null, "is_uname", "true");
                break;
            case 6:
                // Presets 6 and 7 read only contact imIds and write fixed field lists, with no
                // corporate extras.
                serializer.attribute(null, "fields", "baiduid;baiduer_info;corp_relation");
                idBuilder = new StringBuilder();

                if (contacts != null) {
                    for (Friend contact : contacts) {
                        idBuilder.append(contact.imId).append(";");
                    }
                }

                if (idBuilder.length() > 0) {
                    idBuilder.deleteCharAt(idBuilder.length() - 1);
                }

                serializer.attribute(null, "id", idBuilder.toString());
                break;

            case 7:
                serializer.attribute(null, "fields", "baiduid;friendee_relation;status;psp_status;cli_type;" +
                        "corp_relation;head");
                idBuilder = new StringBuilder();

                if (contacts != null) {
                    for (Friend contact : contacts) {
                        idBuilder.append(contact.imId).append(";");
                    }
                }

                if (idBuilder.length() > 0) {
                    idBuilder.deleteCharAt(idBuilder.length() - 1);
                }

                serializer.attribute(null, "id", idBuilder.toString());
                break;

            case 12:
                // Preset 12 sends ids with no fields attribute. The id attribute has to be written
                // before writeBizType opens the item child.
                idBuilder = new StringBuilder();
                if (contacts != null) {
                    for (Friend contact : contacts) {
                        idBuilder.append(contact.imId).append(";");
                    }
                }

                if (idBuilder.length() > 0) {
                    idBuilder.deleteCharAt(idBuilder.length() - 1);
                }
                serializer.attribute(null, "id", idBuilder.toString());
                // 带着biztype
                writeBizType(serializer, 1, 3);
                break;

            case 13:
            // Preset 13 shares this code but asks for a short six-field list. Every other
            // unmatched value gets the full corporate or non-corporate list.
            default:
                if (fieldSet == 13) {
                    serializer.attribute(null, "fields", "baiduid;status;personal_comment;nickname;head;cli_type");
                } else if (CorpLogic.getInstance().hasCorp()) {
                    serializer.attribute(null, "fields", "baiduid;status;personal_comment;nickname;phone;head;name;birthday;"
                            + "personal_desc;sex;cli_type;email;psp_status;baiduer_info;corp_relation");
                } else {
                    serializer.attribute(null, "fields", "baiduid;status;personal_comment;nickname;phone;head;name;birthday;"
                            + "personal_desc;sex;cli_type;email;psp_status;friendee_relation");
                }

                idBuilder = new StringBuilder();
                visibilityBuilder = new StringBuilder();

                // Uses the same uid or contact selection and aligned visibility list as preset 1.
                if (useUids) {
                    // 根据UIDs获取
                    if (uids != null) {
                        for (Long uid : uids) {
                            idBuilder.append(uid).append(";");
                            visibilityBuilder.append(0).append(";");
                        }
                    }
                } else {
                    // 根据好友列表获取
                    if (contacts != null) {
                        for (Friend contact : contacts) {
                            idBuilder.append(contact.imId).append(";");
                            visibilityBuilder.append(contact.visibility).append(";");
                        }
                    }
                }

                if (idBuilder.length() > 0) {
                    idBuilder.deleteCharAt(idBuilder.length() - 1);
                }
                if (visibilityBuilder.length() > 0) {
                    visibilityBuilder.deleteCharAt(visibilityBuilder.length() - 1);
                }

                serializer.attribute(null, "id", idBuilder.toString());
                if (CorpLogic.getInstance().hasCorp()) {
                    serializer.attribute(null, "staff_timestamp", visibilityBuilder.toString());

                    //附加deviceID参数
                    serializer.attribute(null, "bind_device_id", PreferenceUtil.getDeviceId());
                    serializer.attribute(null, "bind_key", AccountManager2.getInstance().getDeviceMd5() != null
                            ? AccountManager2.getInstance().getDeviceMd5() : "");
                }
                break;
        }
    }

    /**
     * Joins the values with ";" into one item child, so (3, 1) gives <item biz_type="3;1"/>. When
     * no values are passed nothing is written. Because this starts a child tag, the parent can
     * take no more attributes after it.
     */
    public final void writeBizType(XmlSerializer serializer, Integer... bizTypes) throws IOException{
        if (bizTypes != null && bizTypes.length != 0) {
            serializer.startTag(null, "item");
            serializer.attribute(null, "biz_type", TextUtils.join(";",bizTypes));
            serializer.endTag(null, "item");
        }
    }
}
