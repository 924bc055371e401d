/*
 * Click listener for a contact row. It stores the row's view holder, an extras map, an item id and
 * seven display strings when it is built. On each click it passes all of them, plus the clicked
 * view, to ViewHolderFriend.startContactAction. It keeps no other state, and because every field
 * is final the values stay fixed for the listener's life.
 */
package dialog;

import android.view.View;

import com.baidu.hi.search.viewholder.ViewHolderFriend;

import java.util.HashMap;

/**
 * 通讯录列表项点击处理
 */
public final class FriendItemClickListener implements View.OnClickListener {
    public final ViewHolderFriend holder;
    public final String title;
    public final String subtitle;
    /**
     * Raw HashMap, so the compiler checks neither key nor value types.
     */
    public final HashMap extras;
    public final long itemId;
    public final String name;
    public final String avatar;
    public final String phone;
    public final String department;
    public final String status;


    public FriendItemClickListener(final ViewHolderFriend holder,
                                   final String title,
                                   final String subtitle,
                                   final HashMap extras,
                                   final long itemId,
                                   final String name,
                                   final String avatar,
                                   final String phone,
                                   final String department,
                                   final String status) {
        this.holder = holder;
        this.title = title;
        this.subtitle = subtitle;
        this.extras = extras;
        this.itemId = itemId;
        this.name = name;
        this.avatar = avatar;
        this.phone = phone;
        this.department = department;
        this.status = status;
    }

    @Override
    public void onClick(final View v) {
        // Arguments follow the constructor's order with the clicked view added last; the method is
        // called through the class, so the holder must be passed in explicitly.
        ViewHolderFriend.startContactAction(holder, title, subtitle, extras, itemId,
            name, avatar, phone, department, status, v);
    }
}
