/*
 * Shows the groups built from id lists queried for one user, marks each as followed or not, and
 * lets the user toggle it. The user id comes from an intent extra and is kept in a static field
 * that the fragment and the message handler share. When the fragment's activity is created it
 * sends query type 1. Its result arrives as message 10499 with arg1 1, which stores the ids and
 * sends query type 2, whose ids are merged in. Each id update loads the groups from the database
 * on a worker thread, sorts followed ones first, and posts them to the adapter. A toggle sends a
 * request and records the id, so a later 10497 or 10498 message reloads the list and shows one
 * success toast.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupListAdapter;
import com.baidu.hi.bean.command.QueryBothListCommand;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.HiListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowSettingActivity extends BaseActivity {
    
    /**
     * Static so the nested fragments and the commands they send can read it; 0 when the extra is
     * missing.
     */
    public static long currentUserId;
    
    public static final String KEY_USER_ID = "KEY_USER_ID";

    /**
     * Ids toggled from this screen that have not yet been confirmed. A confirming message removes
     * the id, so each toggle gives at most one success toast.
     */
    public static final Set<Long> SETTING_CACHES = new HashSet<>();
    
    /**
     * Used by the worker thread to hand loaded groups back to the main thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    
    private final Handler handler = new SettingWeakHandler(this);
    
    public HiActionBar naviBar;
    
    public FollowGroupListFragment groupFragment;
    
    private Fragment currentFragment;
    
    @Override
    public int getLayoutId() {
        return R.layout.setting_group;
    }
    
    @Override
    public Handler initHandler() {
        return handler;
    }
    
    @Override
    public void initListener(Context context) {
        naviBar.setBackListener(view -> finish());
    }
    
    @Override
    public void initParam(Context context) {
        currentUserId = getIntent().getLongExtra(KEY_USER_ID, 0);
        
        naviBar.setBackVisibility(View.VISIBLE);
        setFragment(groupFragment = new FollowGroupListFragment());
    }
    
    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
    }
    
    @Override
    public void onDestroy() {
        // Pending messages are removed before the base teardown, so none reach a screen being
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        
        super.onDestroy();
    }
    
    public void setFragment(final Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hides the current fragment, then adds the new one or shows it if it was already added.
        // If the same fragment is already current, the transaction is never committed and nothing
        // changes.
        if (currentFragment != null) {
            if (!fragment.equals(currentFragment)) {
                if (!fragment.isAdded()) {
                    ft.hide(currentFragment).add(R.id.container, fragment).commit();
                } else {
                    ft.hide(currentFragment).show(fragment).commit();
                }
            }
        } else {
            ft.add(R.id.container, fragment).commit();
        }
        currentFragment = fragment;
    }
    
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10499:
                int type = message.arg1;
                
                @SuppressWarnings("unchecked") List<Long> ids = (List<Long>) message.obj;
                // Type 1 replaces the stored ids and sends the type 2 query. A null list is stored
                // as-is, and the fragment then skips loading.
                if (type == 1) {
                    groupFragment.setFollowIds(ids);
                    
                    NetManager.getInstance().sendCommandDefault(
                            new QueryBothListCommand(currentUserId, 2));
                    
                } else if (type == 2 && ids != null) {
                    // The type 2 ids come first, followed by the stored type 1 ids; there is no
                    // de-duplication, so an id in both lists appears twice.
                    if (groupFragment.getFollowIds() != null) {
                        ids.addAll(groupFragment.getFollowIds());
                    }
                    groupFragment.setFollowIds(ids);
                }
                break;
                
            case 10497: case 10498:
                // Reloads with the same ids so rows are re-sorted and relabelled from the current
                // follow state.
                groupFragment.reloadFollowIds();
                
                Object obj = message.obj;
                // The toast appears only if this id was toggled here and not already confirmed.
                // remove returns false for a repeated confirmation.
                if (obj instanceof Long && SETTING_CACHES.remove(obj)) {
                    Utils.showErrorToastRes(R.string.follow_setting_toast_success);
                }
                break;
                
            default:
                break;
        }
    }
    
    public static class SettingWeakHandler extends Handler {
        
        public final WeakReference<FollowSettingActivity> activityRef;
        
        public SettingWeakHandler(FollowSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The base Handler call is made first; the message is then passed on only while the
            // activity is reachable.
            super.handleMessage(msg);
            
            FollowSettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            
            activity.handleMessage(msg);
        }
    }
    
    public abstract static class BaseFollowListFragment extends HiListFragment {
        
        public List<Long> followIds;

        /**
         * A private constructor means only classes nested in this activity can subclass it.
         */
        private BaseFollowListFragment() {}
        
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
    
            // Starts the query chain; the reply comes back to the activity as message 10499 with
            // type 1.
            NetManager.getInstance().sendCommandDefault(
                    new QueryBothListCommand(currentUserId, 1));
        }
        
        public List<Long> getFollowIds() {
            return followIds;
        }
        
        public void setFollowIds(List<Long> followIds) {
            this.followIds = followIds;
        }
        
        public void reloadFollowIds() {
            // Passes the current list back through setFollowIds, so a subclass override runs its
            // loading again.
            setFollowIds(followIds);
        }
    }
    
    public static class FollowGroupListFragment extends BaseFollowListFragment {
        
        public GroupListAdapter<Group> adapter;
    
        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            
            Context context = getContext();
            if (context != null) {
                // The empty text is set only when a context is attached.
                setEmptyText(context.getText(R.string.follow_both_group_empty));
            }
            
            setListAdapter(adapter = new FollowGroupAdapter(getContext()));
    
            NetworkUtil2.checkNetworkAvailable();
        }
        
        private void updateAdapter(final List<Group> groups) {
            adapter.setItems(groups);
        }
        
        @Override
        public void setFollowIds(List<Long> followIds) {
            super.setFollowIds(followIds);
            
            // Before the view exists, or with null ids, the list is only stored and nothing is
            // loaded.
            if (adapter == null || followIds == null) {
                return;
            }
            // 加载Group列表
            final List<Long> items = followIds;
            TaskExecutor.getInstance().execute(() -> {
                List<Group> groups = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    long groupid = items.get(i);
                    Group group = GroupLogic.getInstance().loadGroupFromDb(groupid);
                    // Ids with no database row, or whose group has a blank name, are skipped.
                    if (group == null || !StringCheckUtils.isNotBlank(group.name)) {
                        continue;
                    }
                    groups.add(group);
                }
                // Sorting happens here on the worker thread, before the update is posted to the
                // main thread.
                adapter.onDataPrepared(groups);
                
                MAIN_HANDLER.post(() -> updateAdapter(groups));
            });
            
        }
    
        @Override
        public void onListItemClick(ListView parent, View view, int position, long id) {
            Group group = (Group) adapter.getItem(position);
            if (group == null) {
                return;
            }
    
            Context context = getContext();
            if (context == null) {
                return;
            }
    
            // Opens the toggle dialog for the tapped group using its own type and id.
            new FollowToggle(group.type, group.id).show(context);
        }
    }
    
    public static class FollowGroupAdapter extends GroupListAdapter<Group> {
        
        public FollowGroupAdapter(Context context) {
            super(context);
        }
        
        @Override
        public void onDataPrepared(List<Group> items) {
            // Collections.sort is stable, so groups with the same state keep their id order. For
            // example, states off, on, off, on become the 2nd, 4th, 1st, 3rd items.
            Collections.sort(items, FollowGroupAdapter::compareByEnabled);
        }
        
        public static int compareByEnabled(Group lhs, Group rhs) {
            boolean isLeft = FollowLogic.getInstance().isNotInUnfollowCache(lhs.id);
            boolean isRight = FollowLogic.getInstance().isNotInUnfollowCache(rhs.id);
            // Followed before unfollowed; returns -1, 1 or 0.
            return isLeft && !isRight ? -1 : isRight && !isLeft ? 1 : 0;
        }
    
        @Override
        public boolean isDividerVisible(int position, Group item) {
            if (position == 0) {
                return true;
            }
    
            // The first row and every row whose follow state differs from the one above get a
            // divider; after the sort this marks where followed rows end.
            boolean state1 = FollowLogic.getInstance().isNotInUnfollowCache(item.id);
            boolean state2 = FollowLogic.getInstance().isNotInUnfollowCache(((Group)getItem(position - 1)).id);
            return state1 != state2;
        }
    
        @Override
        public String getItemSubtitle(int position, Group item) {
            if (FollowLogic.getInstance().isNotInUnfollowCache(item.id)) {
                return getContext2().getString(R.string.follow_setting_enable_title);
            } else {
                return getContext2().getString(R.string.follow_setting_disable_title);
            }
        }
    }

    public static class FollowToggle {
        
        public final int entityType;
        
        public final long entityId;
        
        public boolean followed;
    
        public FollowToggle(int entityType, long entityId) {
            this.entityType = entityType;
            this.entityId = entityId;
        }

        @SuppressWarnings("WeakerAccess")
        public boolean isFollowed() {
            // Only types 2 and 6 have a follow state; every other type counts as not followed.
            switch (entityType) {
                case 2:
                case 6:
                    return FollowLogic.getInstance().isNotInUnfollowCache(entityId);
    
                default:
                    return false;
            }
        }
        
        /**
         * Matches the item-click signature of the list dialog; none of its arguments are used.
         */
        private void applyToggle(final AdapterView parent, final View view, final int position, final long id) {
            if (!NetworkUtil2.checkNetworkAvailable()) {
                return;
            }
            
            // If the follow state no longer matches the one captured when the dialog opened, it
            // shows the success toast and sends nothing.
            if (followed != isFollowed()) {
                Utils.showErrorToastRes(R.string.follow_setting_toast_success);
                return;
            }
            
            switch (entityType) {
                case 2:
                    // A followed entity gets an unfollow request and an unfollowed one a list
                    // request, with the group list type for type 2 and the topic list type for
                    // type 6.
                    if (followed) {
                        FollowLogic.getInstance().sendUnfollowRequest(Command.ListType.UN_FOLLOW_GROUP, entityId);
                    } else {
                        FollowLogic.getInstance().sendListRequest(Command.ListType.UN_FOLLOW_GROUP, entityId);
                    }
                    break;
    
                case 6:
                    if (followed) {
                        FollowLogic.getInstance().sendUnfollowRequest(Command.ListType.UN_FOLLOW_TOPIC, entityId);
                    } else {
                        FollowLogic.getInstance().sendListRequest(Command.ListType.UN_FOLLOW_TOPIC, entityId);
                    }
                    break;
    
                default:
                    break;
            }
    
            // Recorded so the confirming message shows the success toast once; ids of other types
            // are recorded too, even though no request is sent.
            SETTING_CACHES.add(entityId);
        }
    
        public void show(Context context) {
            // Snapshot used by applyToggle to detect a state change while the dialog is open.
            followed = isFollowed();
    
            // A followed entity offers the disable action, and an unfollowed one the enable
            // action.
            @StringRes int action = followed
                    ? R.string.follow_setting_disable
                    : R.string.follow_setting_enable;
            String addText = context.getString(action);
            String title = context.getString(R.string.follow_setting_dialog_title);
    
            DialogLogic.getInstance().createListBuilder(context, title,
                    new String[] { addText }, false, this::applyToggle);
        }
    }
}
