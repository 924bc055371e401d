/*
 * Reads the device phone book through ContactsContract's phone rows, taking each row's display
 * name and number. Every number passes through normalizePhoneNumber before it is stored or
 * compared, so matching ignores spaces, dashes and other separators. loadAllPhoneContacts returns
 * every row, and searchPhoneContacts keeps rows whose number contains the keyword.
 * findPhoneContact returns the first exact match and remembers the answer, including a miss, in
 * phoneContactCache. Each method scans the whole table and returns an empty list or null when the
 * context is null or contacts permission is missing.
 */
package app.messaging;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.annotation.WorkerThread;

import app.permission.PermissionUtil;

import com.baidu.hi.cache.CacheEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.voice.utils.VoiceConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话簿查询
 */
public class PhoneContactQuery {

    /**
     * 电话号码对应电话本联系人缓存
     */
    public static final CacheEntity<String, PhoneContact> phoneContactCache = new CacheEntity<>(1500);

    /**
     * 查询所有电话簿联系人列表
     */
    @WorkerThread
    public static List<PhoneContact> loadAllPhoneContacts(Context context) {

        // 创建返回对象
        List<PhoneContact> contacts = new ArrayList<>();
        // A null context or missing permission yields an empty list rather than null.
        if (context == null || !PermissionUtil.hasContactsPermission(context)) {
            return contacts;
        }

        // 查询所有电话本联系人
        final String[] PHONES_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.
                Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        // A null cursor and an empty table both return the empty list; the cursor is closed first
        // when it exists.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return contacts;
        }

        try {
            do {
                PhoneContact contact = new PhoneContact();
                // Every phone-book contact gets type 1 and a single normalized number; a row whose
                // number is null or holds no digits gets an empty string.
                contact.setType(1);
                contact.setName(cursor.getString(0));
                String number = cursor.getString(1);
                number = normalizePhoneNumber(number);
                contact.setCellphone(new String[]{number});
                // One PhoneContact is created per phone row, so a person with two numbers appears
                // twice.
                contacts.add(contact);
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }

        // 返回结果
        return contacts;
    }

    /**
     * 根据关键词查询电话号码匹配的电话簿联系人
     */
    @WorkerThread
    public static List<PhoneContact> searchPhoneContacts(Context context, String keyword) {

        // 创建返回对象
        List<PhoneContact> contacts = new ArrayList<>();
        if (context == null || !PermissionUtil.hasContactsPermission(context)) {
            return contacts;
        }

        // 查询所有电话本联系人
        keyword = normalizePhoneNumber(keyword);
        // The keyword was normalized the same way as each number, so "138-00" becomes "13800" and
        // matches a stored "13800123456".
        final String[] PHONES_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.
                Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return contacts;
        }

        try {
            do {
                // 检查号码是否包含关键字
                String number = cursor.getString(1);
                number = normalizePhoneNumber(number);
                // Inside do-while, continue jumps to the moveToNext() condition, so skipped rows
                // still advance the cursor. A keyword that normalizes to an empty string, such as
                // "abc", is contained in every number and returns every row.
                if (!number.contains(keyword)) {
                    continue;
                }

                // 创建联系人对象
                String name = cursor.getString(0);
                PhoneContact contact = new PhoneContact();
                contact.setType(1);
                contact.setName(name);
                contact.setCellphone(new String[]{number});
                contacts.add(contact);
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        // 返回结果
        return contacts;
    }

    /**
     * 根据电话号码查询联系人
     */
    @WorkerThread
    public static PhoneContact findPhoneContact(Context context, String phone) {

        // top manager 且电话簿开关关闭时不查询
        if (CorpLogic.getInstance().isTopManager() && VoiceConstant
                .topmgrShowPhoneBook == 0) {
            // This check comes before the permission test, and its null is not cached, so a change
            // to the setting takes effect on the next call.
            return null;
        }

        // 查询所有电话本联系人
        if (context == null || !PermissionUtil.hasContactsPermission(context) || phone == null || phone.length() == 0) {
            // A null or empty phone returns null without touching the cache.
            return null;
        }

        // 如果已经查询过该电话号码的联系人，则直接返回缓存联系人对象
        String phoneNumber = normalizePhoneNumber(phone);
        // containsKey is used instead of a null check on get because misses are stored as null
        // values, so a cached miss returns null without another scan. Keys are normalized, so "138
        // 0013 8000" and "13800138000" share one entry.
        if (phoneContactCache.containsKey(phoneNumber)) {
            return phoneContactCache.get(phoneNumber);
        }

        // 查询所有电话簿联系人
        PhoneContact contact = null;
        final String[] PHONES_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.
                Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        // A null cursor or an empty table leaves contact null, and that null is still cached
        // below.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                do {
                    // 号码匹配时创建联系人
                    String number = cursor.getString(1);
                    number = normalizePhoneNumber(number);
                    // Exact match on normalized numbers; the first matching row wins and ends the
                    // scan.
                    if (number.equals(phoneNumber)) {

                        // 创建联系人对象
                        String name = cursor.getString(0);
                        contact = new PhoneContact();
                        contact.setType(1);
                        contact.setName(name);
                        contact.setCellphone(new String[]{number});
                        break;
                    }
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        // 返回结果，缓存没有查询到的结果，下次直接从缓存返回
        phoneContactCache.put(phoneNumber, contact);
        return contact;
    }

    /**
     * 转换为标准电话号码
     */
    public static String normalizePhoneNumber(String source) {

        // 判断有无有效内容
        if (source == null || source.length() == 0) {
            // Null and empty input both give an empty string, so callers can use contains or
            // equals on the result without a null check.
            return "";
        }

        // 清理不需要内容
        StringBuilder target = new StringBuilder();
        for (int i = 0, length = source.length(); i < length; ++i) {
            char character = source.charAt(i);
            // Keeps only digits, '*' and '#'; for example, "+86 (138) 0013-8000" becomes
            // "8613800138000". Character.isDigit also accepts non-ASCII digit characters.
            if (Character.isDigit(character) || character == '*' || character == '#') {
                target.append(character);
            }
        }

        // 返回结果
        return target.toString();
    }
}
