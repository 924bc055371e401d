/*
 * Builds explicit Intents for the app's screens, launches them, and reads typed extras back from
 * an activity's launching Intent. Most start helpers put their key/value arguments as extras, set
 * the target class and call startActivity. A few helpers route through startActivityWithFlags
 * instead, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 * ContactsSelectBuilder gathers contact-picker options as extras on one Intent, then launches it
 * plainly, with a bottom animation, or for a result. The read helpers fall back to a default
 * whenever the activity, key, Intent or extra is missing. buildMsgLocationInfo turns a
 * conversation's counters into a MsgLocationInfo that the location helpers can carry.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.activities.FriendDataDetail;
import com.baidu.hi.activities.PersonalDataEdit;
import com.baidu.hi.activities.SelfData;
import com.baidu.hi.activities.SendGroupValidateMsg;
import com.baidu.hi.activities.SendValidateMsg;
import com.baidu.hi.activities.ShareMultiTargetSelect;
import com.baidu.hi.activities.ShareTargetSelect;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.User;
import com.baidu.hi.receipt.MsgLocationInfo;
import com.baidu.hi.task.views.TaskSelectContactsActivity_;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.textlink.TextLinkReport;

import java.util.ArrayList;
import java.util.Map;

import account2.AccountManager2;
import ae.ProfileChangeListener;
import app.response.VerifyResponse;

/**
 * 启动Activty的统一入口.
 */
public class IntentUtil {

    public static final String TAG = "IntentUtil";

    /**
     * Keys for Intent extras. An extra is found only under the exact string it was put with, so a
     * reader such as readStringExtra must be given the same constant the sender used.
     */
    public static final String EXTRA_LEGACY_KEY = "d";
    public static final String EXTRA_IS_MESSAGE_CHOOSER = "IS_MESSAGE_CHOOSER";
    public static final String EXTRA_SELECT_MSG_SHARE_GROUP_ID = "select_msg_to_share_group_id";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_MSG_BODY = "msg_body";
    public static final String EXTRA_FID = "fid";
    public static final String EXTRA_MD5 = "md5";
    public static final String EXTRA_CHAT_SEARCH_QUERY = "chat_search_query_key";
    public static final String EXTRA_FROM_CHAT_SEARCH = "from_chat_search";
    public static final String EXTRA_IS_CLOUD_MSG_SEARCH = "is_cloud_msg_search";
    public static final String EXTRA_CLOUD_S_MSG_ID2 = "cloud_s_msg_id2";
    public static final String EXTRA_CLOUD_S_BASE_MSG_ID = "cloud_s_base_msg_id";
    public static final String EXTRA_CHAT_FROM = "chat_from";
    public static final String EXTRA_CHAT_USER_IMID = "chatUserImid";
    public static final String EXTRA_CHAT_DRAFT = "key_chat_draft";
    public static final String EXTRA_CHAT_INTENT_TYPE = "chat_intent_type";
    public static final String EXTRA_CHAT_UNREAD_NUMS = "chat_unread_nums";
    public static final String EXTRA_CHAT_INTENT_CHAT_ID = "chat_intent_chatId";
    public static final String EXTRA_CHAT_INTENT_GROUP_ENTITY = "chat_intent_group_entity";
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_IS_FROM = "is_from";
    /**
     * Key under which startShareMultiTargetSelect and startShareTargetSelect store the
     * SelectParameters. Those methods apply the extras bundle afterwards, so a bundle carrying
     * this same key replaces the parameters.
     */
    public static final String EXTRA_PARAMETERS = "parameters";
    public static final String EXTRA_GROUP_MEMBER_SELECT_START_FROM = "group_member_select_start_from";
    public static final String EXTRA_MSG_LOCATION_INFO = "msg_location_info";
    public static final String EXTRA_GROUP_APP_UNREAD_NUMS = "group_app_unread_nums";
    public static final String EXTRA_DETAIL_MODE = "detail_mode";
    public static final String EXTRA_MULTI_SELECT_ID = "multi_select_id_key";
    public static final String EXTRA_TODO_ALERT_MESSAGE = "todo_alert_message";
    public static final String EXTRA_PHONE_CONTACT = "phone_contact_key";
    public static final String EXTRA_PHONE_CONTACT_EDIT = "phone_contact_edit_key";
    public static final String EXTRA_PHONE_CONTACT_ADD = "phone_contact_add_key";
    public static final String EXTRA_PHONE_CONTACT_ADD_ENTRY = "phone_contact_add_entry_key";
    public static final String EXTRA_PHONE_CONTACT_DETAIL_TYPE = "phone_contact_detail_type_key";
    public static final String EXTRA_PHONE_CONTACT_DETAIL_PHONE = "phone_contact_detail_phone_key";
    public static final String EXTRA_SEARCH_INTELLIGENCE_TO_CHAT = "search_intelligence_to_chat_key";

    public final static int MODE_FIRST = 0;

    public final static int MODE_SECOND = 1;

    public final static int MODE_THIRD = 2;

    /**
     * start activity with MsgLocationInfo
     *
     * @param context context
     * @param cls activity
     * @param key1 extra1
     * @param value1 value1
     * @param key2 extra2
     * @param value2 value2
     * @param key3 extra3
     * @param value3 value3
     * @param key4 extra4
     * @param locationInfo MsgLocationInfo
     */
    public static void startActivityWithLocation(Context context, Class<?> cls,
                                                 String key1, long value1,
                                                 String key2, int value2,
                                                 String key3, int value3,
                                                 String key4, MsgLocationInfo locationInfo){
        // A null context turns the call into a no-op, before getClassLoader or startActivity could
        // be reached.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // Long.valueOf boxes the id, so Java's overload resolution picks putExtra(String,
        // Serializable) instead of putExtra(String, long). The boxed helpers below share this; the
        // Bundle holds a Long object in both cases.
        intent.putExtra(key1, Long.valueOf(value1));
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.putExtra(key4, locationInfo);
        // Sets the class loader the extras use when they are unparceled, so the app's
        // MsgLocationInfo class can be resolved when the receiver reads key4.
        intent.setExtrasClassLoader(context.getClassLoader());
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * Same null-context guard and boxed first id as startActivityWithLocation, but with a general
     * Parcelable third extra and no class loader set on the extras.
     */
    public static void startActivityWithParcelable(Context context, Class<?> cls,
                                                   String key1, long value1,
                                                   String key2, int value2,
                                                   String key3, Parcelable value3) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra(key1, Long.valueOf(value1));
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * Start activity with int and string.
     */
    public static void startActivityWithIntAndString(Context context, Class<?> cls,
                                                     String key1, long value1,
                                                     String key2, int value2,
                                                     String key3, String value3) {
        // Unlike the guarded variants, context is dereferenced without a null check, so callers
        // must pass a non-null context. The first value is boxed, as in startActivityWithLocation.
        final Intent intent = new Intent();
        intent.putExtra(key1, Long.valueOf(value1));
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    public static void startActivityWithStringPairs(Context context, Class<?> cls,
                                                    String key1, long value1,
                                                    String key2, int value2,
                                                    String key3, String value3,
                                                    String key4, String value4) {
        // Four extras in argument order. If two keys are equal, the later putExtra overwrites the
        // earlier value.
        final Intent intent = new Intent();
        intent.putExtra(key1, Long.valueOf(value1));
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.putExtra(key4, value4);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    public static void startActivityWithLongPair(Context context, Class<?> cls,
                                                 String key1, long value1,
                                                 String key2, long value2) {
        // No boxing here, so both ids go through the primitive putExtra(String, long) overload.
        final Intent intent = new Intent();
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 启动Activity，context不是Activity时添加FLAG_ACTIVITY_NEW_TASK.
     *
     * @param context context
     * @param cls     class type
     * @param key1    1st key
     * @param value1  1st value
     * @param key2    2cd key
     * @param value2  2cd value
     */
    public static void startActivityNewTaskWithParcelable(Context context, Class<?> cls,
                                                          String key1, long value1,
                                                          String key2, Parcelable value2) {
        // The first value stays a primitive long here. The launch goes through
        // startActivityWithFlags, so the flag decision depends on the context's type.
        final Intent intent = new Intent();
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.setClass(context, cls);
        startActivityWithFlags(context, intent);
    }


    /**
     * Same boxed long as the other helpers; the null-check rule of startActivityWithIntAndString
     * applies.
     */
    public static void startActivityWithBoolean(Context context, Class<?> cls,
                                                String key1, long value1,
                                                String key2, Boolean value2) {
        final Intent intent = new Intent();
        intent.putExtra(key1, Long.valueOf(value1));
        // value2 is a Boolean object, so putExtra(String, Serializable) is chosen without
        // unboxing. A null value2 is stored as a null extra rather than throwing.
        intent.putExtra(key2, value2);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param key1    1st key
     * @param value1  1st value
     * @param key2    2cd key
     * @param value2  2cd value
     */
    public static void startActivityWithLongAndString(Context context, Class<?> cls,
                                                      String key1, long value1,
                                                      String key2, String value2) {
        // Primitive long overload for key1; value2 may be null and is stored as-is.
        final Intent intent = new Intent();
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param key1    1st key
     * @param value1  1st value
     * @param key2    2cd key
     * @param value2  2cd value
     * @param key3    3rd key
     * @param value3  3rd value
     */
    public static void startActivityWithLongStringParcelable(Context context, Class<?> cls,
                                                             String key1, long value1,
                                                             String key2, String value2,
                                                             String key3, Parcelable value3) {
        // Three extras with a primitive long first value. A null Parcelable is accepted by
        // putExtra and stored as null.
        final Intent intent = new Intent();
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    public static void startActivityWithLongTwoStrings(Context context, Class<?> cls,
                                                       String key1, long value1,
                                                       String key2, String value2,
                                                       String key3, String value3) {
        // Same as startActivityWithLongAndString, with a second String extra.
        final Intent intent = new Intent();
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param key     intent extra key
     * @param value   intent extra value
     */
    public static void startActivityWithOnlyParcelable(Context context, Class<?> cls,
                                                       String key, Parcelable value) {
        // Single Parcelable extra; the context must be non-null, as it is used without a check.
        final Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity。
     */
    public static void startActivityWithParcelableAndInt(Context context, Class<?> cls,
                                                         String key1, Parcelable value1,
                                                         String key2, int value2) {
        // Parcelable first, then an int, put in argument order.
        final Intent intent = new Intent();
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity。
     */
    public static void startActivityWithParcelableAndString(Context context, Class<?> cls,
                                                            String key1, Parcelable value1,
                                                            String key2, String value2) {
        // Parcelable first, then a String, put in argument order.
        final Intent intent = new Intent();
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param key     intent extra key
     * @param value   intent extra value
     */
    public static void startActivityWithString(Context context, Class<?> cls, String key, String value) {
        // Single String extra, launched directly on the context without the NEW_TASK check.
        final Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * cls is bounded to Activity subclasses here, unlike the Class<?> parameter of the other
     * helpers.
     */
    public static void startActivityWithStringPair(Context context, Class<? extends Activity> cls,
                                                   String name1, String value1,
                                                   String name2, String value2) {
        final Intent intent = new Intent();
        intent.putExtra(name1, value1);
        intent.putExtra(name2, value2);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param extras  intent extra map
     */
    public static void startActivityWithExtraMap(Context context, Class<?> cls,
                                                 Map<String, String> extras) {
        // Each map entry becomes a String extra. An empty map launches the activity with no
        // extras, and a null map throws when entrySet is called.
        final Intent intent = new Intent();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param extras  intent extra map
     */
    public static void startActivityWithExtraMapAndBundle(Context context, Class<?> cls,
                                                          Map<String, String> extras, Bundle bundle) {
        final Intent intent = new Intent();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // The bundle is merged after the map entries, so it wins on shared keys. For example, a
        // map entry a="x" and a bundle value a="y" leave a="y" on the Intent.
        intent.putExtras(bundle);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    public static void startActivityWithTransition(Context context, Class<?> cls) {
        // Both context and cls must be non-null, or nothing is launched.
        if (context != null && cls != null) {
            final Intent intent = new Intent();
            intent.setClass(context, cls);
            // overridePendingTransition takes effect when called right after startActivity, which
            // is why it follows here. The cast requires context to be an Activity.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(
                    R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
        }
    }

    /**
     * The given intent is modified in place, so the NEW_TASK flag stays on the caller's Intent
     * object after this returns.
     */
    public static void startActivityWithFlags(Context context, final Intent intent) {
        //如果非在activity中打开此intent，需要添加该flag
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     */
    public static void startActivitySimple(Context context, Class<?> cls) {
        // Null-safe counterpart of startActivityWithTransition, without the animation override or
        // the Activity cast.
        if (context != null && cls != null) {
            final Intent intent = new Intent();
            intent.setClass(context, cls);
            context.startActivity(intent);
        }
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param key     intent extra key
     * @param value   intent extra value
     */
    public static void startActivityWithInt(Context context, Class<?> cls, String key, int value) {
        // Single int extra, launched directly on the context.
        final Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     cls
     * @param key1    1st key
     * @param value1  1st value
     * @param key2    2cd key
     * @param value2  2cd value
     */
    public static void startActivityWithIntAndBoolean(Context context, Class<?> cls,
                                                      String key1, int value1,
                                                      String key2, Boolean value2) {
        // value2 is a Boolean object, so it is stored through the Serializable overload, and a
        // null is kept as null.
        final Intent intent = new Intent();
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param key     intent extra key
     * @param value   intent extra value
     */
    public static void startActivityWithLong(Context context, Class<?> cls, String key, long value) {
        // Launched through startActivityWithFlags, so this helper also works from a non-Activity
        // context such as an application context.
        final Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setClass(context, cls);
        startActivityWithFlags(context, intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param key1    1st key
     * @param value1  1st value
     * @param key2    2cd key
     * @param value2  2cd value
     */
    public static void startActivityWithLongAndInt(Context context, Class<?> cls,
                                                   String key1, long value1,
                                                   String key2, int value2) {
        // Guarded against a null context like startActivityWithLocation, with the same boxed first
        // id.
        if (context == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra(key1, Long.valueOf(value1));
        intent.putExtra(key2, value2);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param key1    1st key
     * @param value1  1st value
     * @param key2    2cd key
     * @param value2  2cd value
     * @param key3    3rd key
     * @param value3  3rd value
     */
    public static void startActivityWithIntPair(Context context, Class<?> cls,
                                                String key1, long value1,
                                                String key2, int value2,
                                                String key3, int value3) {
        // Boxed long followed by two ints; there is no null check on context.
        final Intent intent = new Intent();
        intent.putExtra(key1, Long.valueOf(value1));
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开一个Activity.
     *
     * @param context context
     * @param cls     class type
     * @param key1    1st key
     * @param value1  1st value
     * @param key2    2cd key
     * @param value2  2cd value
     * @param key3    3rd key
     * @param value3  3rd value
     * @param key4    4th key
     * @param value4  4th value
     */
    public static void startActivityWithIntTriple(Context context, Class<?> cls,
                                                  String key1, long value1,
                                                  String key2, int value2,
                                                  String key3, int value3,
                                                  String key4, int value4) {
        // Unlike startActivityWithIntPair, the first value uses the primitive long overload.
        final Intent intent = new Intent();
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.putExtra(key4, value4);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * start activity with MsgLocationInfo
     *
     * @param context context
     * @param cls activity
     * @param key1 extra1
     * @param value1 value1
     * @param key2 extra2
     * @param value2 value2
     * @param key3 extra3
     * @param value3 value3
     * @param key4 extra4
     * @param value4 value4
     * @param key5 extra5
     * @param locationInfo MsgLocationInfo
     */
    public static void startActivityWithLocationAndInts(Context context, Class<?> cls,
                                                        String key1, long value1,
                                                        String key2, int value2,
                                                        String key3, int value3,
                                                        String key4, int value4,
                                                        String key5, MsgLocationInfo locationInfo){
        // Same as startActivityWithLocation with one more int extra: the null guard returns early,
        // and the class loader is set so MsgLocationInfo can be unparceled.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(key1, Long.valueOf(value1));
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.putExtra(key4, value4);
        intent.putExtra(key5, locationInfo);
        intent.setExtrasClassLoader(context.getClassLoader());
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * Boxed long, two ints and a Parcelable put in argument order; no extras class loader is set.
     */
    public static void startActivityWithParcelableAndInts(Context context, Class<?> cls,
                                                          String key1, long value1,
                                                          String key2, int value2,
                                                          String key3, int value3,
                                                          String key4, Parcelable value4) {
        final Intent intent = new Intent();
        intent.putExtra(key1, Long.valueOf(value1));
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.putExtra(key4, value4);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    public static void startCreateTodoSelect(Activity context, ArrayList<ContactsSelectSort> defSort) {
        // Copies each entry's friend id into a long array in list order. For example, entries with
        // ids 11, 22 and 33 give {11, 22, 33} and a member count of 3. An empty list gives a
        // zero-length array and a count of 0.
        int defSortNum = defSort.size();
        long[] defSortFriendId = new long[defSortNum];
        for (int i = 0; i < defSort.size(); i++) {
            defSortFriendId[i] = defSort.get(i).getFriendId();
        }

        // Launches the picker for request code 12 with a cap of 100 members.
        // startTaskContactsSelect also uses 12, so the result handler receives both under the same
        // code.
        new IntentUtil.ContactsSelectBuilder(context)
                .startFrom("start_from_create_todo")
                .memberNum(defSortNum)
                .maxMemberNum(100)
                .defaultSelectFriends(defSortFriendId)
                .startForResult(12);
    }

    public static void startTaskContactsSelect(Activity context, long groupId,
                                               int chatType, int select, long taskId,
                                               ArrayList<ContactsSelectSort> defSort,
                                               ContactsSelectSort charitableDonation){

        // Extras use fixed literal keys. charitableDonation goes under "orgnizer", and the default
        // contacts go as a Parcelable ArrayList under "contacts".
        Intent intent = new Intent(context, TaskSelectContactsActivity_.class);
        intent.putExtra("chatid", groupId);
        intent.putExtra("chattype", chatType);
        intent.putExtra("orgnizer", charitableDonation);
        intent.putExtra("select", select);
        intent.putExtra("taskId", taskId);
        intent.putParcelableArrayListExtra("contacts", defSort);

        // Request code 12, shared with startCreateTodoSelect.
        context.startActivityForResult(intent, 12);
    }

    /**
     * Collects contact-picker options as extras on one Intent aimed at ContactsSelect. Each setter
     * writes one extra and returns this for chaining, and start or startForResult ends the chain.
     */
    public static class ContactsSelectBuilder {

        /**
         * Created once in the constructor and shared by every setter. Setters called after a
         * launch affect only later launches of this same Intent.
         */
        public final Intent intent;

        /**
         * Kept for the launch. start and startForResult test or cast it, so its type decides which
         * launch path runs.
         */
        public final Context context;

        /**
         * Set only through withAnimation; start reads it to choose the bottom-animated launch.
         */
        public boolean hasAnim;

        /**
         * A null context is accepted here. The Intent is still built, and start then does nothing.
         */
        public ContactsSelectBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, ContactsSelect.class);
        }

        public ContactsSelectBuilder canSearchAll(boolean canSearchAll) {
            intent.putExtra("can_search_all", canSearchAll);
            return this;
        }

        public ContactsSelectBuilder defaultSelectFriends(long[] defaultSelectFriends) {
            intent.putExtra("key_default_select_friends", defaultSelectFriends);
            return this;
        }

        public ContactsSelectBuilder cannotSelectFriends(long[] cannotSelectFriends){
            intent.putExtra("key_cannot_select_friends",cannotSelectFriends);
            return this;
        }

        public ContactsSelectBuilder putString(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public ContactsSelectBuilder putBoolean(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        /**
         * Stores the choice both in hasAnim, for start, and as the start_with_animation extra, for
         * the launched screen.
         */
        public ContactsSelectBuilder withAnimation(boolean hasAnim) {
            this.hasAnim = hasAnim;
            intent.putExtra("start_with_animation", this.hasAnim);
            return this;
        }

        /**
         * Merges the bundle into the intent, overwriting any earlier extra with the same key.
         * Setters called after this overwrite it in turn.
         */
        public ContactsSelectBuilder putExtras(Bundle bundle) {
            intent.putExtras(bundle);
            return this;
        }

        public ContactsSelectBuilder chatType(int chatType) {
            intent.putExtra("key_chat_type", chatType);
            return this;
        }

        public ContactsSelectBuilder maxMemberNum(int maxMemberNum) {
            intent.putExtra("key_select_member_max_num", maxMemberNum);
            return this;
        }

        public ContactsSelectBuilder defaultSelectFixed(boolean fixed) {
            intent.putExtra("key_default_select_fixed", fixed);
            return this;
        }

        /**
         * setFlags replaces the whole flag set rather than adding to it, so calling it twice keeps
         * only the second value.
         */
        public ContactsSelectBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public ContactsSelectBuilder memberNum(int memberNum) {
            intent.putExtra("key_select_member_num", memberNum);
            return this;
        }

        public ContactsSelectBuilder imid(long imid) {
            intent.putExtra("key_imid", imid);
            return this;
        }

        public ContactsSelectBuilder onlyCorp(boolean onlyCorp) {
            intent.putExtra("key_only_corp", onlyCorp);
            return this;
        }

        public ContactsSelectBuilder defaultSelectSort(ArrayList<ContactsSelectSort> defaultSelectFriends) {
            intent.putExtra("key_default_select_sort", defaultSelectFriends);
            return this;
        }

        public ContactsSelectBuilder mediaType(int mediaType) {
            intent.putExtra("media_type", mediaType);
            return this;
        }

        public ContactsSelectBuilder callback(ContactsSelect.ContactsSelectCallback callback) {
            intent.putExtra("key_select_call_back", callback);
            return this;
        }

        public ContactsSelectBuilder startFrom(String startFrom) {
            intent.putExtra("start_from_key", startFrom);
            return this;
        }

        /**
         * Does nothing on a null context.
         */
        public void start() {
            if (this.context != null) {
                // With hasAnim set, context must be a BaseActivity, because it is cast for
                // startActivityBottom.
                if (hasAnim) {
                    ((BaseActivity) context).startActivityBottom(intent);
                } else {
                    this.context.startActivity(intent);
                }
            }
        }

        /**
         * Only an Activity can return a result. For any other context, including null, the
         * instanceof test fails and nothing is launched.
         */
        public void startForResult(int requestCode) {
            if (this.context instanceof Activity) {
                ((Activity) this.context).startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Returns false when the activity, key, launching Intent or extra is missing, so an absent
     * flag and a stored false look the same to the caller.
     */
    public static boolean readBooleanExtra(Activity activity, String key) {
        boolean result = false;
        if (activity != null && key != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasExtra(key)) {
                result = intent.getBooleanExtra(key, false);
            }
        }
        return result;
    }

    /**
     * Null on any missing piece, which is the same result as an extra explicitly stored as null.
     */
    public static CharSequence readCharSequenceExtra(Activity activity, String key) {
        CharSequence result = null;
        if (activity != null && key != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasExtra(key)) {
                result = intent.getCharSequenceExtra(key);
            }
        }
        return result;
    }

    /**
     * The caller's default is returned both when the extra is absent and, through getIntExtra,
     * when it is present but not an int.
     */
    public static int readIntExtra(Activity activity, String key, int defaultValue) {
        int result = defaultValue;
        if (activity != null && key != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasExtra(key)) {
                result = intent.getIntExtra(key, defaultValue);
            }
        }
        return result;
    }

    /**
     * Zero is the fallback, so a missing id and a stored 0 cannot be told apart. For example, an
     * extra of 42 returns 42, and no extra returns 0.
     */
    public static long readLongExtra(Activity activity, String key) {
        long result = 0;
        if (activity != null && key != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasExtra(key)) {
                result = intent.getLongExtra(key, 0);
            }
        }
        return result;
    }

    /**
     * Null on any missing piece; otherwise the stored Parcelable is returned as the base type for
     * the caller to cast.
     */
    public static Parcelable readParcelableExtra(Activity activity, String key) {
        Parcelable result = null;
        if (activity != null && key != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasExtra(key)) {
                result = intent.getParcelableExtra(key);
            }
        }
        return result;
    }

    /**
     * The element type T comes from the caller's assignment, not from the stored list. A missing
     * piece yields null, not an empty list.
     */
    public static <T extends Parcelable> ArrayList<T> readParcelableListExtra(Activity activity, String key) {
        ArrayList<T> result = null;
        if (activity != null && key != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasExtra(key)) {
                result = intent.getParcelableArrayListExtra(key);
            }
        }
        return result;
    }


    /**
     * Null on any missing piece, as with readCharSequenceExtra.
     */
    public static String readStringExtra(Activity activity, String key) {
        String result = null;
        if (activity != null && key != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasExtra(key)) {
                result = intent.getStringExtra(key);
            }
        }
        return result;
    }

    public static void startFriendDataDetail(Activity activity, long imid, CharSequence from) {
        // from is put as a CharSequence and may be null. Both extras use fixed literal keys.
        Intent intent = new Intent(activity, FriendDataDetail.class);
        intent.putExtra("intent_key_data_content", from);
        intent.putExtra("intent_key_imid", imid);
        activity.startActivity(intent);
    }

    public static void startPersonalDataEdit(Activity activity, ProfileChangeListener profileChangeListener) {
        Intent intent = new Intent(activity, PersonalDataEdit.class);
        // The listener goes into a static field of PersonalDataEdit rather than the Intent, so the
        // class holds one listener at a time and each call replaces it.
        PersonalDataEdit.displaynameChangeListener = profileChangeListener;
        intent.putExtra("type", 11);
        intent.putExtra("im_id", AccountManager2.getInstance().getUserIdValue());
        intent.putExtra("close_drawer", false);
        // Normalizes the signature extra. The edit screen gets an empty string when there is no
        // user, when the comment is null, or when it equals the string resource
        // personal_data_none. Otherwise the comment is trimmed, for example "  hello " becomes
        // "hello".
        String signature = "";
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            signature = user.personalComment;
        }
        // equals is called on the resource string, so a null signature is safe here and falls
        // through to the null branch.
        if (activity.getString(R.string.personal_data_none).equals(signature)) {
            signature = "";
            intent.putExtra("signature", signature);
        } else if (signature == null) {
            signature = "";
            intent.putExtra("signature", signature);
        } else {
            signature = signature.trim();
            intent.putExtra("signature", signature);
        }

        // Launched for request code 0. The banner source is reported after the launch: 2 from
        // MainActivity, 1 from FriendDataDetail or SelfData, and nothing from any other activity.
        activity.startActivityForResult(intent, 0);
        if (activity instanceof MainActivity) {// 首页
            TextLinkReport.reportBannerSource(2);
        } else if (activity instanceof FriendDataDetail || activity instanceof SelfData) {// 个人信息页
            TextLinkReport.reportBannerSource(1);
        }
    }

    /**
     * 构造跳转消息附带参数
     *
     * @param conversation 会话实体
     * @return MsgLocationInfo
     */
    @Nullable
    public static MsgLocationInfo buildMsgLocationInfo(@Nullable Conversation conversation, long cid, int chatType) {
        // The cache is consulted only when no conversation is passed. If neither source yields
        // one, null is returned and the caller gets no location info.
        if (conversation == null) {
            conversation = ConversationCache.getInstance().getConversation(cid, chatType, false);
        }
        if (conversation == null) {
            return null;
        }
        // Fields are copied straight from the conversation's getters: the subtitle supplies the @
        // unread ids, the draft text the receipt unread ids, the top order the reply unread count,
        // the label the reply unread ids, and the second message key the last @all time.
        MsgLocationInfo locationInfo = new MsgLocationInfo();
        // 群聊@
        locationInfo.setAtUnreadCount(conversation.getGroupAtUnreadCount());
        locationInfo.setAtUnreadIds(conversation.getSubtitle());
        // @ all
        locationInfo.setAtAllUnreadIds(conversation.getGroupAtAllIds());
        // 阅读回执
        locationInfo.setReceiptUnreadCount(conversation.getReceiptUnreadCount());
        locationInfo.setReceiptUnreadIds(conversation.getDraftText());
        locationInfo.setLastReadSbmi(conversation.getMsgReadSbmi());
        // 最后一条消息
        locationInfo.setLastMsgIds(conversation.getMsgKeyOne());
        // Follow ids are set only for a non-empty last sender, so a null or empty value leaves the
        // MsgLocationInfo default in place.
        if (!TextUtils.isEmpty(conversation.getLastSender())) {
            locationInfo.setFollowMsgIds(conversation.getLastSender());
        }
        // 评论
        locationInfo.setMsgReplyUnreadCount(conversation.getTopOrder());
        locationInfo.setMsgReplyUnreadIds(conversation.getLabel());

        locationInfo.setLastAtAllTime(conversation.getMsgKeyTwo());

        return locationInfo;
    }

    /**
     * 启动转发多目标选择页
     * @param context Context
     * @param parameters Parameters
     * @param extras Bundle
     */
    public static void startShareMultiTargetSelect(Context context, SelectParameters parameters, Bundle extras) {
        // A null context returns before the statistics source id is touched. A null parameters or
        // extras argument is simply skipped.
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, ShareMultiTargetSelect.class);
        if (parameters != null) {
            intent.putExtra(EXTRA_PARAMETERS, parameters);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Same NEW_TASK rule as startActivityWithFlags, applied inline.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Source id 3 is recorded just before the launch, and startShareTargetSelect does the
        // same.
        ClickStatTracker.getInstance().setSourceId(3);
        context.startActivity(intent);
    }

    /**
     * start ShareTargetSelect.
     * @param context
     * @param parameters
     * @param extras
     */
    public static void startShareTargetSelect(Context context, SelectParameters parameters, Bundle extras) {
        // Same steps as startShareMultiTargetSelect, but targeting ShareTargetSelect; the NEW_TASK
        // decision is left to startActivityWithFlags.
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, ShareTargetSelect.class);
        if (parameters != null) {
            intent.putExtra(EXTRA_PARAMETERS, parameters);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        ClickStatTracker.getInstance().setSourceId(3);
        startActivityWithFlags(context, intent);
    }

    /**
     * start send validate msg.
     * @param context
     * @param name
     * @param imid
     */
    public static void startSendValidateMsg(Context context, String name, long imid) {
        // Name and id under the literal keys name and imId; context must be non-null.
        Intent intent = new Intent(context, SendValidateMsg.class);
        intent.putExtra("name", name);
        intent.putExtra("imId", imid);
        context.startActivity(intent);
    }

    /**
     * start send validate msg with phone.
     * @param context
     * @param name
     * @param imid
     * @param phone
     */
    public static void startSendValidateMsgWithPhone(Context context, String name, long imid, String phone) {
        // Same keys as startSendValidateMsg, plus the phone number as a third extra.
        Intent intent = new Intent(context, SendValidateMsg.class);
        intent.putExtra("name", name);
        intent.putExtra("imId", imid);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    /**
     * start SendGroupValidateMsg.
     * @param activity
     * @param name
     * @param imid
     */
    public static void startSendGroupValidateMsg(Activity activity, String name, long imid) {
        // Launched for result with request code 0, unlike the plain startActivity of the friend
        // variant.
        Intent intent = new Intent(activity, SendGroupValidateMsg.class);
        intent.putExtra("name", name);
        intent.putExtra("imId", imid);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * start send group validate msg with verify.
     * @param activity
     * @param name
     * @param imid
     * @param verifyResponse
     */
    public static void startSendGroupValidateMsgWithCode(Activity activity, String name, long imid, VerifyResponse verifyResponse) {
        // verifyResponse must be non-null. Its four verify fields are copied into the separate
        // extras v_code, v_period, v_time and v_url.
        Intent intent = new Intent(activity, SendGroupValidateMsg.class);
        intent.putExtra("name", name);
        intent.putExtra("imId", imid);
        intent.putExtra("v_code", verifyResponse.verifyCode);
        intent.putExtra("v_period", verifyResponse.verifyPeriod);
        intent.putExtra("v_time", verifyResponse.verifyTime);
        intent.putExtra("v_url", verifyResponse.verifyUrl);
        activity.startActivityForResult(intent, 0);
    }
}
