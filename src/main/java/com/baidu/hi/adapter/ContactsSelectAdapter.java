/*
 * Backs the list of contacts already picked on a multi-select screen: each row shows an entity's
 * name and avatar with a delete button, and tapping the avatar opens a profile. Rows are not
 * passed in directly; the ContactsSelectHelper built in the constructor drives the lazily created
 * dataListener, whose loadData rebuilds the selection from the ContactsSelectHeaderWapper views in
 * headerContainer, updateData stores it in items, and refresh notifies both this adapter and the
 * optional AdapterNotifier. A delete tap is reported by position to an ItemDeleteListener, while
 * refreshItem removes a position from items itself. The SectionIndexer methods are fixed stubs.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.SelectableEntity;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.listener.UpdateListDataListener;
import com.baidu.hi.presenter.MultiSelectPresenter;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ListUpdateHelper;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择适配器
 */
public class ContactsSelectAdapter extends ContactsSelectBaseAdapter implements SectionIndexer {
    public static final String TAG = "ContactsSelectAdapter";
    public final ContactsSelectHeaderContainer headerContainer;
    /**
     * Height of the first row's divider, recorded on each bind of position 0; stays 0 until that
     * divider has been laid out.
     */
    public int headerHeight = 0;
    public final ListView listView;
    public final ContactsSelectHelper helper;
    public final Context context;
    /**
     * Replaced as a whole by updateData; may be null before the first update, which getCount
     * handles but getView and getItem do not.
     */
    public List<SelectableEntity> items;
    public ItemDeleteListener deleteListener;
    /**
     * Created once by getDataListener and shared with helper.
     */
    public UpdateListDataListener<SelectableEntity> dataListener;
    /**
     * Told the new size with the code 3 whenever the list changes; set through setNotifier.
     */
    public AdapterNotifier dataNotifier;

    public ContactsSelectAdapter(Context context,
                                 ListView listView,
                                 ContactsSelectHeaderContainer headerContainer) {
        this.context = context;
        this.listView = listView;
        this.headerContainer = headerContainer;
        // headerContainer is assigned before this line, so the listener handed to the helper can
        // read it as soon as loadData is called.
        helper = new ContactsSelectHelper(getDataListener());
        FrescoImageLoader.getInstance();
    }

    /**
     * 查看好友资料
     *
     * @param selectableEntity 实体
     * @param view             view
     */
    private void openContactDetail(SelectableEntity selectableEntity, View view) {
        Intent intent = null;
        // Only single contacts of type 1 open the profile; for a ContactsSelectSort, a type2 of 5
        // through 10 or an empty getBaiduId value suppresses it, e.g. type 1 with type2 7 leaves
        // intent null and the tap does nothing.
        if (selectableEntity instanceof ContactsSelectSort) {
            final int type2 = ((ContactsSelectSort) selectableEntity).getType2();
            if (selectableEntity.getType() == 1
                && type2 != 5
                && type2 != 6
                && type2 != 7
                && type2 != 8
                && type2 != 9
                && type2 != 10) {
                final ContactsSelectSort contactsSelectSort = ((ContactsSelectSort) selectableEntity);
                if (!TextUtils.isEmpty(contactsSelectSort.getBaiduId())) {
                    intent = new Intent();
                    intent.putExtra("info_type", 1);
                    intent.putExtra("im_id", contactsSelectSort.getFriendId());
                }
            }
        } else if (selectableEntity instanceof ShareContactsSelectSort) {
            if (selectableEntity.getType() == 1) {
                intent = new Intent();
                intent.putExtra("info_type", 1);
                intent.putExtra("im_id", ((ShareContactsSelectSort) selectableEntity).getSelectedId());
            }
        }
        // Both branches fill the same two extras; the target activity is set only once an intent
        // exists.
        if (intent != null) {
            intent.setClass(context, FriendData.class);
            context.startActivity(intent);
        }
    }

    /**
     * 删除项
     *
     * @param position 删除项下标
     * @param view     view
     */
    private void deleteItem2(int position, View view) {
        // With no listener set, the delete tap is dropped.
        if (this.deleteListener != null) {
            deleteListener.deleteItem(position);
        }
    }

    @Override
    public void refreshItem(int position) {
        // Out-of-range positions are ignored, e.g. with 3 items position 3 or -1 changes nothing;
        // in range, the item is removed and both this adapter and dataNotifier are told, so
        // setNotifier must have been called first.
        if (position < items.size() && position >= 0) {
            items.remove(position);
            notifyDataSetChanged();
            dataNotifier.notifyAdapterDataSetChanged(3, items.size());
        }
    }

    public final UpdateListDataListener<SelectableEntity> getDataListener() {
        if (dataListener == null) {
            dataListener = new UpdateListDataListener<SelectableEntity>() {
                @Override
                public List<SelectableEntity> loadData(int count) {
                    // Rebuilds the selection from scratch in the header's child order; children
                    // that are not ContactsSelectHeaderWapper, and wrappers holding neither
                    // entity, are skipped.
                    final ArrayList<SelectableEntity> temp = new ArrayList<>();
                    final int layoutChildCount = headerContainer.getChildCount();
                    SelectableEntity contactsSelectSort;
                    View childView;
                    for (int i = 0; i < layoutChildCount; ++i) {
                        childView = headerContainer.getChildAt(i);
                        if (childView instanceof ContactsSelectHeaderWapper) {
                            ContactsSelectHeaderWapper headerWapper = (ContactsSelectHeaderWapper) childView;
                            // A wrapper's ContactsSelectSort takes precedence over its
                            // ShareContactsSelectSort.
                            if (headerWapper.getContactsSelectSort() != null) {
                                contactsSelectSort = headerWapper.getContactsSelectSort();
                                temp.add(contactsSelectSort);
                            } else if (headerWapper.getShareContactsSelectSort() != null) {
                                contactsSelectSort = headerWapper.getShareContactsSelectSort();
                                // A missing display name is filled from the first non-null of
                                // friend, group or public account before the entity is added; if
                                // all three are null it is added with a null name.
                                if (contactsSelectSort.getDisplayName() == null) {
                                    if (headerWapper.getFriend() != null) {
                                        contactsSelectSort.setDisplayName(headerWapper.getFriend().getShowName());
                                    } else if (headerWapper.getGroup() != null) {
                                        contactsSelectSort.setDisplayName(headerWapper.getGroup().getDisplayName());
                                    } else if (headerWapper.getPublicAccount() != null) {
                                        contactsSelectSort.setDisplayName(headerWapper.getPublicAccount().getShowName());
                                    }
                                }
                                temp.add(contactsSelectSort);
                            }
                        }
                    }
                    return temp;
                }

                @Override
                public void updateData(List<SelectableEntity> tasks) {
                    // Null is replaced by an empty list so later size calls have a list to read.
                    items = tasks;
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                }

                @Override
                public void refresh() {
                    // The AdapterNotifier is optional here, unlike in refreshItem.
                    if (dataNotifier != null) {
                        dataNotifier.notifyAdapterDataSetChanged(3,
                            items.size());
                    }
                    ContactsSelectAdapter.this.notifyDataSetChanged();
                }

                @Override
                public boolean hasMore() {
                    // True only while nothing is loaded, i.e. items is null or empty; e.g. 2
                    // loaded selections give false.
                    return items == null || items.isEmpty();
                }
            };
        }

        return dataListener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @SuppressLint({"InflateParams"})
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final SelectableEntity info = items.get(position);

        RemoveItemHolder holder;
        // A recycled view without txt_displayname came from another layout, so a fresh row is
        // inflated instead of trusting its tag.
        if (view == null || view.findViewById(R.id.txt_displayname) == null) {
            holder = new RemoveItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.contacts_select_remove_list_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.txt_displayname);
            holder.headerImage = (SimpleDraweeView) view.findViewById(R.id.img_contact_header);
            holder.divider = view.findViewById(R.id.first_letter_catalog);
            holder.deleteLayout = (RelativeLayout) view.findViewById(R.id.chk_is_delete);
            view.setTag(holder);
        } else {
            holder = (RemoveItemHolder) view.getTag();
        }

        final View deleteIcon = holder.deleteLayout.getChildAt(0);
        // Fixed entries get the disabled delete drawable; only the look changes, as the delete
        // click listener below is attached for every row.
        deleteIcon.setBackgroundResource(info.isFixed() ? R.drawable.delete_attendent_bg_disabled :
            R.drawable.delete_attendent_bg_normal);

        holder.deleteLayout.setVisibility(View.VISIBLE);

        String headMd5 = null;
        long imId = 0;
        final String name = info.getDisplayName();
        holder.nameText.setText(name);
        // ContactsSelectSort avatars go through the presenter; ShareContactsSelectSort avatars are
        // chosen by type, with staff contacts of type 1 using the online default head, and types
        // other than 1, 2, 6 and 7 starting no load.
        if (info instanceof ContactsSelectSort) {
            MultiSelectPresenter.loadHeadImage((ContactsSelectSort) info, holder.headerImage);
        } else if (info instanceof ShareContactsSelectSort) {
            headMd5 = ((ShareContactsSelectSort) info).getHeadMd5();
            imId = ((ShareContactsSelectSort) info).getSelectedId();
            switch (info.getType()) {
                case 1:
                    if (((ShareContactsSelectSort) info).getIsStaff()) {
                        FrescoImageLoader.getInstance().loadOnlineHeadDefault(headMd5, holder.headerImage);
                    } else {
                        FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, imId, holder.headerImage);
                    }
                    break;
                case 2:
                    FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(headMd5, name, imId, holder.headerImage);
                    break;
                case 6:
                    FrescoImageLoader.getInstance().loadGroupAvatar(headMd5, imId, holder.headerImage);
                    break;
                case 7:
                    FrescoImageLoader.getInstance().loadPublicHead(headMd5, holder.headerImage);
                    break;
            }
        }

        // Only the first row shows the divider; its height is read here, which yields 0 if the row
        // has not been laid out yet.
        if (position == 0) {
            holder.divider.setVisibility(View.VISIBLE);
            headerHeight = holder.divider.getHeight();
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // Listeners are set again on each bind so a recycled row acts on its current entity and
        // position, not the ones it was created for.
        holder.headerImage.setOnClickListener(v -> openContactDetail(info, v));

        holder.deleteLayout.setOnClickListener(v -> deleteItem2(position, v));
        return view;
    }

    /**
     * 去加载任务列表
     */
    public void initTaskListData() {
        LogUtil.d(TAG, "ContactOpt::initTaskListData");
        if (helper != null) {
            helper.refresh();
        }
    }

    /**
     * Stop the task load.
     */
    public void stopTaskLoad() {
        if (helper != null) {
            // Counterpart of initTaskListData: cancels the helper's timer.
            helper.cancelTimer();
        }
    }

    public void setBusy(boolean flag) {
        LogUtil.d(TAG, "ContactOpt::setIsBusy: " + flag);
        if (helper != null) {
            // Passes the busy flag to the helper as its scrolling state, with a fixed second
            // argument of false.
            helper.setScrolling(flag, false);
        }
    }

    public int getHeaderHeight() {
        // Value recorded by the most recent bind of position 0.
        return headerHeight;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, assumes items is non-null.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int index) {
        // No sections: every position maps to section 0 and getSections returns null.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public void setDeleteListener(ItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setNotifier(AdapterNotifier notifier) {
        dataNotifier = notifier;
    }

    /**
     * Binds ListUpdateHelper to SelectableEntity; its behaviour comes from the superclass and the
     * listener passed in.
     */
    public static class ContactsSelectHelper extends ListUpdateHelper<SelectableEntity> {
        public ContactsSelectHelper(UpdateListDataListener<SelectableEntity> dataListener) {
            super(dataListener);
        }
    }

    /**
     * Receives the adapter position of the row whose delete button was tapped.
     */
    public interface ItemDeleteListener {
        /**
         * 移除某项
         * @param position 该项的下标
         */
        void deleteItem(int position);
    }

    /**
     * Views of one removable row, kept as that row's tag.
     */
    public static final class RemoveItemHolder {
        public TextView nameText;
        public View divider;
        public SimpleDraweeView headerImage;
        public RelativeLayout deleteLayout;
    }
}
