/*
 * Adapter for the workbench home list, which mixes categories, apps and placeholder rows. Each
 * row's item type, read from BaseValueSource.getItemType, picks one of five delegates registered
 * in ItemViewManager for view types 1 to 5. That delegate supplies the layout and binds the row,
 * and it also receives the current mode and whether any FiveValueSource is present. The adapter
 * also edits its list in place: it inserts entries at the top or into a placeholder slot, deletes
 * an app along with a category left empty, and updates progress or unread counts by agent id. None
 * of these edits notify RecyclerView, so callers must send the matching notify call afterwards.
 */
package com.baidu.hi.eapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eapp.ui.ItemViewManager;

import com.baidu.hi.eapp.viewholder.ViewHolder;
import com.baidu.hi.utils.LogUtil;

import app.entity.EappDetail;
import app.entity.EappCategory;
import app.entity.TypeFourEntity;
import app.fixed.FiveValueSource;

import app.base.BaseValueSource;

import delegate.EappCategoryDelegate;
import delegate.EappDelegateFive;
import delegate.EappDelegateFour;
import delegate.EappDelegateThree;
import delegate.EappDelegateTwo;

import java.util.List;

/**
 * 工作台主页Adapter
 */
public class EappCenterAdapter <T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public static final String TAG = "EappCenterAdapter";
    /**
     * Elements must be BaseValueSource instances, because getItemViewType and the lookup methods
     * cast them. The list may be null, which counts as empty.
     */
    public List<T> datas;
    public final Context context;
    public final ItemViewManager<T> delegateManager = new ItemViewManager<>();

    /** item点击事件 */
    public OnEappItemClickListener onItemClickListener;

    /**
     * Passed unchanged to every delegate at bind time; nothing in this class reads it otherwise.
     */
    public int mode;


    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    public EappCenterAdapter(Context context, List<T> datas) {
        LogUtil.i(TAG, "EappCenterAdapter:: ");
        this.context = context;
        this.datas = datas;
        initDelegates();
    }

    public EappCenterAdapter(Context context) {
        LogUtil.i(TAG, "EappCenterAdapter:: ");
        this.context = context;
        initDelegates();
    }

    public final void initDelegates() {
        // The number given with each delegate is the view type it handles, which must match the
        // values getItemType returns.
        delegateManager.addItemView(new EappCategoryDelegate<>(), 1);
        delegateManager.addItemView(new EappDelegateTwo<>(),2);
        delegateManager.addItemView(new EappDelegateThree<>(),3);
        delegateManager.addItemView(new EappDelegateFour<>(),4);
        delegateManager.addItemView(new EappDelegateFive<>(),5);
    }



    public void setMode(int mode) {
        this.mode = mode;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = delegateManager.getLayoutId(viewType);
        ViewHolder holder=ViewHolder.createViewHolder(context, parent, layoutId);
        setupClickListener(parent, holder, viewType);
        return holder;
    }

    /**
     * 为itemView设置点击事件
     */
    public final void setupClickListener(ViewGroup parent, final ViewHolder holder, int viewType) {
        LogUtil.i(TAG, "setListener:: viewType->" + viewType );
        // Only rows of view type 1 or 4 are clickable; rows of other types get no click listener.
        if (viewType == 1 || viewType == 4) {
            holder.itemView.setOnClickListener(v-> {
                dispatchClick(holder, v);
            });
        }
    }

    private void dispatchClick(ViewHolder holder, View v) {
        LogUtil.i(TAG, "setListener::onClick:: mOnItemClickListener->" + onItemClickListener);

        if (onItemClickListener != null) {
            // The position is read at click time rather than when the holder is created, so it
            // follows moves. A negative value means the holder is no longer laid out, and the
            // click is dropped.
            int position = holder.getLayoutPosition();
            if (position < 0) {
                return;
            }
            onItemClickListener.onItemClick(v, holder, position);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (datas == null) {
            LogUtil.e(TAG, "onBindViewHolder:: mDatas == null");
            return;
        }
        if (position >= datas.size()) {
            LogUtil.e(TAG, "getItemViewType:: position->" + position + " mDatas.size()->" + datas.size());

            return;

        }
        // The whole list is scanned on every bind to tell the delegate whether a FiveValueSource
        // exists anywhere in the list, not only at this position.
        boolean isPositionInList = false;
        for (int i = 0;i < datas.size();i++) {
            if (datas.get(i) instanceof FiveValueSource) {
                isPositionInList = true;
                break;
            }
        }
        delegateManager.bindViewHolder(holder, position, datas.get(position), mode, isPositionInList);


    }

    @Override
    public int getItemViewType(int position) {
        if (datas == null) {
            return super.getItemViewType(position);
        }
        if (position >= datas.size()) {
            LogUtil.e(TAG, "getItemViewType:: position->" + position + " mDatas.size()->" + datas.size());
            // A position outside the list falls back to RecyclerView's default view type.
            return super.getItemViewType(position);
        }
        return ((BaseValueSource) datas.get(position)).getItemType();
    }

    public void setmDatas(List<T> mDatas) {
        this.datas = mDatas;
    }

    /**
     * Inserts an entry without notifying RecyclerView, and ignores a null list. With isTop set, an
     * empty list simply gets the entry. Otherwise the first FiveValueSource is swapped for a
     * TypeFourEntity placeholder, and the entry goes in front of the first TypeFourEntity. Without
     * isTop, the first TypeFourEntity is replaced in place by the entry.
     */
    public void add(BaseValueSource mData,boolean isTop) {
        int positions = -1;
        if (isTop) {
            if (datas == null) {
                return;
            }
            if (datas.size() == 0) {
                datas.add((T) mData);
                return;
            }
            for (int i = 0; i < datas.size();i++) {
                if (datas.get(i) instanceof FiveValueSource) {
                    datas.remove(i);
                    datas.add(i, (T) new TypeFourEntity());
                    break;
                }
            }
            // firstStringPosition is overwritten at each primary category during the scan. So when
            // no TypeFourEntity is found, it holds the last primary category in the list; if
            // neither exists, nothing is inserted.
            int firstStringPosition = -1;
            for (int i = 0; i < datas.size(); i++) {
                T entity = datas.get(i);
                if (entity instanceof TypeFourEntity) {
                    positions = i;
                    break;
                }
                if (entity instanceof EappCategory && ((EappCategory) entity).isPrimaryClass()) {
                    firstStringPosition = i;
                }
            }
            if (positions != -1) {
                datas.add(positions, (T) mData);
                return;
            }
            if (firstStringPosition != -1) {
                datas.add(firstStringPosition, (T) mData);
                return;
            }
        } else {
            if (datas == null) {
                return;
            }
            for (int i = 0; i < datas.size(); i++) {
                T entity = datas.get(i);
                if (entity instanceof TypeFourEntity) {
                    positions = i;
                    break;
                }
            }
            datas.remove(positions);
            datas.add(positions,(T) mData);
        }
    }

    /**
     * Removes the first EappDetail whose agent id matches and returns the index where removal
     * began, or -1 if nothing matched. Unless isOnlyOne is set, a category left without apps is
     * removed too. For [Cat A, app x, Cat B], deleting x at 1 leaves [Cat A, Cat B]. Index 1 then
     * sits between two categories, so Cat A at 0 is removed and 0 is returned.
     */
    public int delete(long agentId, boolean isOnlyOne) {
        LogUtil.i(TAG, "delete:: ");
        if (datas == null) {
            return -1;
        }
        for (int i = 0;i < datas.size();i++) {
            BaseValueSource entity = (BaseValueSource) datas.get(i);
            if (entity instanceof EappDetail) {
                if (((EappDetail)entity).getAgentId() == agentId) {
                    datas.remove(i);
                    // isBetweenCategories runs after the removal, so index i now points at the row
                    // that followed the deleted app, or equals the list size if that app was last.
                    if (!isOnlyOne && isBetweenCategories(i)) {
                        datas.remove(--i);
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    public int getItemIndex(long agentId) {
        LogUtil.i(TAG, "delete:: ");
        if (datas == null) {
            return -1;
        }
        for (int i = 0;i < datas.size();i++) {
            BaseValueSource entity = (BaseValueSource) datas.get(i);
            if (entity instanceof EappDetail) {
                if (((EappDetail)entity).getAgentId() == agentId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True only when exactly one EappCategory is present; a null or empty list gives false.
     */
    public boolean isOnlyOneCategory() {
        if (datas == null || datas.size() == 0) {
            return false;
        }
        int index = 0;
        for (T data : datas) {
            if (data instanceof EappCategory) {
                index++;
            }
        }
        if (index == 1) {
            return true;
        }
        return false;
    }

    /**
     * Only EappDetail entries are counted, so categories and placeholders do not count toward num.
     */
    public boolean isMoreThanNum(int num) {
        if (datas == null || datas.size() == 0) {
            return false;
        }
        int index = 0;
        for (T data : datas) {
            if (data instanceof EappDetail) {
                index++;
            }
        }
        if (index >= num) {
            return true;
        }
        return false;
    }


    /**
     * Returns true while fewer than four EappDetail entries are present, and also for a null list.
     */
    public boolean isSetCommonAble() {
        if (datas == null) {
            return true;
        }
        int index = 0;
        for (int i = 0;i < datas.size();i++) {
            if (datas.get(i) instanceof EappDetail) {
                index++;
            }
        }
        if (index >= 4) {
            return false;
        } else {
            return true;
        }
    }

    public BaseValueSource find(long agentId) {
        if (datas == null || datas.size() == 0) {
            return null;
        }
        for (int i = 0;i < datas.size();i++) {
            BaseValueSource entity = (BaseValueSource) datas.get(i);
            if (entity instanceof EappDetail) {
                if (((EappDetail)entity).getAgentId() == agentId) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * 判断该位置是否处于两个分类之间（位于末尾时判断前一项是否为分类）
     * @param position    应用的位置
     * @return 是否处于两个分类之间
     */
    public final boolean isBetweenCategories(int position) {
        // When position equals the list size, only the row before it is checked. Elsewhere, both
        // the row above and the row at position must be categories. Position 0 and positions past
        // the size return false.
        boolean isBetween=false;
        if (position == datas.size()) {
            if (position - 1 >= 0 && datas.get(position - 1) instanceof EappCategory) {
                isBetween = true;
            }
        } else if ( position-1>=0 && position <= datas.size()-1) {
            BaseValueSource sourceUp = (BaseValueSource) datas.get(position - 1);
            BaseValueSource sourceDown = (BaseValueSource) datas.get(position);
            if (sourceUp instanceof EappCategory && sourceDown instanceof EappCategory) {
                isBetween = true;
            }
        }
        return isBetween;
    }

    /**
     * Stores progress on the first EappDetail with this agent id and returns its index so the
     * caller can refresh that row; returns -1 when there is no match.
     */
    public int updateEappState(long agentId, int progress) {
        if (datas == null || datas.size() == 0) {
            return -1;
        }
        for (int i = 0; i < datas.size(); i++) {
            T entity = datas.get(i);
            if (entity instanceof EappDetail) {
                if (((EappDetail)entity).getAgentId() == agentId) {
                    ((EappDetail)entity).setProgress(progress);
                    return i;
                }
            }
        }
        return -1;
    }

    public int updateEappUnreadCount(long agentId, long corpId, int unreadCount) {
        if (datas == null || datas.size() == 0) {
            return -1;
        }
        for (int i = 0; i < datas.size(); i++) {
            T entity = datas.get(i);
            if (entity instanceof EappDetail) {
                // An entry matches on either its agent id or its corp id, so the first app sharing
                // the corp id is chosen even if a later app has the agent id. The count is stored
                // through setPosition.
                if (((EappDetail)entity).getAgentId() == agentId || ((EappDetail)entity).getCorpId() == corpId) {
                    ((EappDetail)entity).setPosition(unreadCount);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * item点击事件监听
     */
    public interface OnEappItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnEappItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }
}
