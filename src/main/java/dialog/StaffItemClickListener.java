/*
 * Item-click listener for an adapter-backed staff list. It stores a view holder, an extras map, a
 * tag array, a title, an item id and five row strings when it is built. On every item click it
 * forwards them, together with all four AdapterView callback arguments, to the static
 * ViewHolderStaff.forwardItemClick. No other state is kept.
 */
package dialog;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.search.viewholder.ViewHolderStaff;

import java.util.HashMap;

/**
 * 员工列表项点击处理
 */
public final class StaffItemClickListener implements AdapterView.OnItemClickListener {
    public final ViewHolderStaff holder;
    public final HashMap extras;
    /**
     * The array reference is stored as given, so later changes to the caller's array are seen by
     * later clicks.
     */
    public final String[] tags;
    public final String title;
    public final long itemId;
    public final String name;
    public final String avatar;
    public final String phone;
    public final String department;
    public final String status;


    public StaffItemClickListener(final ViewHolderStaff holder,
                                  final HashMap extras,
                                  final String[] tags,
                                  final String title,
                                  final long itemId,
                                  final String name,
                                  final String avatar,
                                  final String phone,
                                  final String department,
                                  final String status) {
        this.holder = holder;
        this.extras = extras;
        this.tags = tags;
        this.title = title;
        this.itemId = itemId;
        this.name = name;
        this.avatar = avatar;
        this.phone = phone;
        this.department = department;
        this.status = status;
    }


    /**
     * 点击员工
     */
    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position,
                            final long id) {
        // The stored values come first in constructor order, followed by parent, view, position
        // and id exactly as the adapter supplied them.
        ViewHolderStaff.forwardItemClick(holder, extras, tags, title, itemId, name,
            avatar, phone, department, status, parent, view, position, id);
    }
}
