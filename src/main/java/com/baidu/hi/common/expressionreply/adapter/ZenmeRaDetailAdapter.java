/*
 * Backs a ViewPager2 with one page per reply expression. Each page is a
 * ZenmeRaDetailUidListFragment that receives the expression entity and the chat and message ids
 * through its arguments. setMsgReplyExpEntities stores those ids and replaces the entity list but
 * does not notify, so the caller must refresh the pager afterwards. Page ids come from the hash of
 * expId and expType joined as a string, and containsItem checks the same hash, so a page keeps its
 * fragment when the list is reordered. onConfigureTab fills a tab with the count and image of the
 * page at the same position.
 */
package com.baidu.hi.common.expressionreply.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;
import com.baidu.hi.common.expressionreply.view.ZenmeRaDetailUidListFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import exprender.ExpRenderer;

import java.util.ArrayList;
import java.util.List;

public class ZenmeRaDetailAdapter extends FragmentStateAdapter {

    public final Context context;

    public final FragmentManager fragmentManager;

    public long chatId;
    public int chatType;
    public long msgKeyOne;
    public long msgId2;

    public final List<MsgReplyExpEntity> entities = new ArrayList<>();

    public ZenmeRaDetailAdapter(@NonNull Fragment fragment) {
        super(fragment);
        this.context = fragment.getContext();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    @Override
    public boolean containsItem(long itemId) {
        for(MsgReplyExpEntity entity : entities){
            // hashCode is called on the sum, so the sum must be a String: this joins expId and
            // expType as text rather than adding numbers, and it must match getItemId exactly.
            if(itemId == (entity.getExpId() + entity.getExpType()).hashCode()){
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        MsgReplyExpEntity entity = entities.get(position);
        // The fragment factory builds the instance, and the arguments are attached before the
        // pager receives it.
        Fragment f = fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), ZenmeRaDetailUidListFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putParcelable("exp_entity", entity);
        bundle.putLong("exp_chat_id", chatId);
        bundle.putInt("exp_chat_type", chatType);
        bundle.putLong("exp_msg_key_one", msgKeyOne);
        bundle.putLong("exp_msg_id_2", msgId2);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list fall back to the position itself as the id.
        if(position >= 0 && position < entities.size()){
            return (entities.get(position).getExpId() + entities.get(position).getExpType()).hashCode();
        } else{
            return  position;
        }
    }

    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setCustomView(R.layout.item_tab_layout_exp_detail);
        View v = tab.getCustomView();
        // Without a custom view the tab is left unfilled.
        if(v == null){
            return;
        }
        MsgReplyExpEntity entity = entities.get(position);
        AppCompatTextView tvSum = v.findViewById(R.id.sum);
        tvSum.setText(String.valueOf(entity.getSum()));
        SimpleDraweeView expImg = v.findViewById(R.id.exp_img);
        ExpRenderer.showExpImage(entity.getExpId(), entity.getExpType(), expImg);
    }

    public void setMsgReplyExpEntities(List<MsgReplyExpEntity> data, long chatId, int chatType, long msgKeyOne, long msgId2) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.msgKeyOne = msgKeyOne;
        this.msgId2 = msgId2;
        // A null list leaves the adapter empty rather than keeping the old items.
        entities.clear();
        if(data != null){
            entities.addAll(data);
        }
    }

    @Nullable
    public MsgReplyExpEntity getItem(int position) {
        // Returns null for positions at or past the end.
        if(position < getItemCount()){
            return entities.get(position);
        }else{
            return null;
        }
    }
}
