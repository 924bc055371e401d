/*
 * Builds the ordered ForwardMenuItem list for a menu. Fixed entries carry a drawable resource and
 * style 0, and extension entries carry an icon URL, their extension data and style 1. Entries are
 * appended in call order, except that an extension goes next to the online document entry when one
 * is already present. For that placement, addCreateDoc must run before addEappExtension. getItems
 * hands out the live list.
 */
package menu;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ForwardMenuItem;
import com.baidu.hi.utils.LocaleUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ForwardMenuBuilder {
    /**
     * Item types stored on each entry. Every extension entry gets EAPP, so several extensions
     * share one type.
     */
    public static final int SCAN = 1;
    public static final int ADD_FRIEND = 4;
    public static final int CREATE_GROUP = 2;
    public static final int START_MEETING = 3;
    public static final int EAPP = 5;
    public static final int CREATE_DOC = 6;
    /**
     * A LinkedList keeps call order. The index-based get and add used below walk the list from an
     * end.
     */
    public final List<ForwardMenuItem> items = new LinkedList<>();
    public final Context context;
    public ForwardMenuBuilder(Context context)  {
        this.context = context;
    }

    public ForwardMenuBuilder addScan() {
        addItem(SCAN, R.drawable.menu_code_scan_ab,
                context.getString(R.string.forward_menu_item_scan));
        return this;
    }

    public ForwardMenuBuilder addAddFriend() {
        addItem(ForwardMenuBuilder.ADD_FRIEND, R.drawable.menu_create_contact_ab,
                context.getString(R.string.forward_menu_item_add_friend));
        return this;
    }

    public ForwardMenuBuilder addCreateGroup() {
        addItem(ForwardMenuBuilder.CREATE_GROUP, R.drawable.menu_create_topic_ab,
                context.getString(R.string.forward_menu_item_create_group));
        return this;
    }

    public ForwardMenuBuilder addStartMeeting() {
        addItem(ForwardMenuBuilder.START_MEETING, R.drawable.menu_start_meeting_ab,
                context.getString(R.string.forward_menu_item_start_meeting));
        return this;
    }

    public ForwardMenuBuilder addCreateDoc() {
        // Only a corporate owner gets the doc entry. For anyone else this call adds nothing, and
        // later extensions are appended at the end.
        if (CorpLogic.getInstance().isCorpOwner()) {
            addItem(CREATE_DOC, R.drawable.menu_create_doc_ab, context.getString(R.string.forward_menu_item_create_online_doc));
        }

        return this;
    }

    public ForwardMenuBuilder addEappExtension(EappExtensionEntity item) {
        Locale currentLocale = LocaleUtil.getCurrentLocale();
        String name;
        // Only locales equal to zh or zh_CN take getName. Every other locale, zh_TW included,
        // takes getI18nName.
        if (Locale.CHINESE.equals(currentLocale) || Locale.CHINA.equals(currentLocale)) {
            name = item.getExtArgs().getName();
        } else {
            name = item.getExtArgs().getI18nName();
        }
        for (int i = 0; i < items.size(); ++i) {
            ForwardMenuItem menuItem = items.get(i);
            // 存在在线文档入口时，扩展项插入到该入口位置加上 order 处
            if (menuItem.getItemType() == CREATE_DOC) {
                // Example: with the doc entry at index 4 and order 1, the extension lands at index
                // 5, right after it. Order 0 puts it before the entry. Only the first doc entry
                // found is used, and a position below 0 or past the list size makes the add throw.
                insertEappItem(i + item.getExtArgs().getOrder(), EAPP, item.getExtArgs().getIcon(), item, name);
                return this;
            }
        }
        appendEappItem(EAPP, item.getExtArgs().getIcon(), item, name);
        return this;
    }

    /**
     * Style 0 marks an entry whose icon is a drawable resource. The caller's text is stored as
     * given.
     */
    public final ForwardMenuBuilder addItem(int itemType, @DrawableRes int drawable, String text) {
        ForwardMenuItem item = new ForwardMenuItem();
        item.setItemType(itemType);
        item.setItemStyle(0);
        item.setItemName(text);
        item.setDrawable(drawable);
        items.add(item);
        return this;
    }

    public final ForwardMenuBuilder addItemWithPreference(int itemType, @DrawableRes int drawable, String text, String notificationKeys) {
        ForwardMenuItem item = new ForwardMenuItem();
        item.setItemType(itemType);
        item.setItemStyle(0);
        item.setItemName(text);
        item.setDrawable(drawable);

        // A stored state of -1 saves the key and a badge icon on the item. Any other state sets
        // the badge icon to 0 and leaves the key unset.
        int state = PreferenceUtil.getNotificationState(notificationKeys);
        if (state == -1) {
            item.setNotificationKeys(notificationKeys);
            item.setNotificationIcon(R.drawable.eapp_msg_tab);
        } else {
            item.setNotificationIcon(0);
        }
        items.add(item);
        return this;
    }

    public final ForwardMenuBuilder appendEappItem(int itemType, String icon, EappExtensionEntity data, String text) {
        ForwardMenuItem item = new ForwardMenuItem();
        item.setItemType(itemType);
        // Style 1 marks an extension entry, drawn from the icon URL rather than a resource.
        item.setItemStyle(1);
        item.setItemName(text);
        item.setIconUrl(icon);
        item.setExtension(data);
        items.add(item);
        return this;
    }

    public final ForwardMenuBuilder insertEappItem(int position, int itemType, String icon, EappExtensionEntity item, String text) {
        ForwardMenuItem menuItem = new ForwardMenuItem();
        menuItem.setItemType(itemType);
        menuItem.setItemStyle(1);
        menuItem.setItemName(text);
        menuItem.setIconUrl(icon);
        menuItem.setExtension(item);
        // position must lie from 0 to items.size(). Later entries shift one place to the right.
        items.add(position, menuItem);
        return this;
    }

    public List<ForwardMenuItem> getItems() {
        // Returns the builder's own list, not a copy, so the caller's changes show in later add
        // calls.
        return items;
    }
}
