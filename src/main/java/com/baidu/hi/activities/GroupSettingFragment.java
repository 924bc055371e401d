/*
 * Shows the user's valid groups and lets the user change a group's scheme from a single-choice
 * dialog. onViewCreated creates the list adapter and starts an AsyncDataLoader load for
 * LOAD_GROUP_LIST; loadData fills groups from GroupLogic and loadFinish passes them to the
 * adapter. Choosing a group's setting in the adapter calls settingCallback, which opens
 * showSchemeDialog, and picking an option sends the new scheme through GroupLogic. The handler is
 * registered with UIEvent between onCreate and onDestroy, so message 4113 reloads the groups while
 * an adapter exists and 66047 shows the scheme success toast.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.R;
import com.baidu.hi.adapter.SingleChoiceAdapter2;
import com.baidu.hi.adapter.SortedGroupAdapter;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.ui.BaseFragment;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.LoadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.async.AsyncDataLoader;

public class GroupSettingFragment extends BaseFragment implements LoadCallback {

    public static final String TAG = "GroupSetting";

    /**
     * Load id used for both the first load and reloads; loadData and loadFinish act only on this
     * id.
     */
    public static final int LOAD_GROUP_LIST = 0x1001;

    /**
     * setting list
     */
    public ListView listView;

    /**
     * setting adapter
     */
    public SortedGroupAdapter<Group> adapter;

    /**
     * setting groups
     */
    public List<Group> groups;

    /**
     * scheme dialog
     */
    public Dialog schemeDialog;

    /**
     * empty view
     */
    public View emptyView = null;

    /**
     * fragment handler
     */
    public final Handler handler = new FragmentWeakHandler(this);

    /**
     * setting callback
     */
    public final GroupSetting.SettingCallback settingCallback = new GroupSetting.SettingCallback() {
        @Override
        public void onSettingSelected(long groupId, int type) {
            onGroupSettingUpdated(groupId, type);
        }
    };

    /**
     * fragment handler
     */
    public static class FragmentWeakHandler extends Handler {

        /**
         * Weak reference, so a queued message neither keeps the fragment alive nor reaches it once
         * it has been collected.
         */
        public final WeakReference<GroupSettingFragment> fragmentRef;

        public FragmentWeakHandler(GroupSettingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            GroupSettingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.handleFragmentMessage(msg);
        }
    }

    /**
     * 更新设置信息
     *
     * @param groupId
     *         group id
     * @param type
     *         group type
     */
    private void onGroupSettingUpdated(long groupId, int type) {
        showSchemeDialog(groupId);
    }

    /**
     * 处理消息
     *
     * @param msg
     *         msg
     */
    public void handleFragmentMessage(final Message msg) {
        switch (msg.what) {
            case 4113:
                // Before onViewCreated builds the adapter there is no list to refresh, so the
                // message is ignored.
                if (adapter == null) {
                    return;
                }
                AsyncDataLoader.getInstance().loadWithoutArgs(getActivity(), LOAD_GROUP_LIST, this);
                break;
            case 66047:
                Utils.showErrorToastRes(R.string.group_scheme_setting_success);
                break;
            default:
                break;
        }
    }

    /**
     * create adapter
     *
     * @param context
     *         context
     */
    public final SortedGroupAdapter<Group> createAdapter(final Context context) {
        // Starts empty; items arrive later through setItems in loadFinish, and settingCallback is
        // handed over so the adapter can report the chosen group.
        return new SortedGroupAdapter.GroupAdapter2(context, listView, new ArrayList<>(), settingCallback);
    }

    /**
     * applySchemeChoice
     */
    private void applySchemeChoice(final Group group,
                                   final AdapterView<?> adapterView,
                                   final View view,
                                   final int position,
                                   final long id) {
        // Dialog row to scheme: 1 to 4, 2 to 5, 3 to 3, anything else to 1. showSchemeDialog maps
        // both 4 and 2 to row 1, so for a scheme-2 group picking the preselected row still sends
        // 4.
        int targetScheme;
        switch (position) {
            case 1:
                targetScheme = 4;
                break;

            case 2:
                targetScheme = 5;
                break;

            case 3:
                targetScheme = 3;
                break;

            default:
                targetScheme = 1;
                break;
        }
        // An unchanged scheme sends no request and only closes the dialog.
        if (group.scheme == targetScheme) {
            if (schemeDialog.isShowing()) {
                schemeDialog.dismiss();
            }
            return;
        }
        // The current scheme is sent along with the new one, the group id and the group type.
        GroupLogic.getInstance().setGroupScheme(group.id, group.type, targetScheme, group.scheme);
        if (schemeDialog.isShowing()) {
            schemeDialog.dismiss();
        }
    }

    /**
     * 加载完成后更新列表数据
     *
     * @param loadId
     *         load id
     */
    @Override
    public void loadFinish(final int loadId) {
        switch (loadId) {
            case LOAD_GROUP_LIST:
                // Without loaded groups or an adapter the list is left as is.
                if (groups == null || adapter == null) {
                    return;
                }
                adapter.setItems(groups);
                break;
            default:
                break;
        }
    }

    /**
     * init setting data and adapter
     */
    public final void initAdapter(final Context context) {
        // listView must already be assigned, which onViewCreated does just before calling this.
        adapter = createAdapter(context);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register ui event
        UIEvent.getInstance().register(getHandler());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so UIEvent stops delivering to this handler once
        // the fragment is destroyed.
        UIEvent.getInstance().unregister(getHandler());
    }

    @Nullable
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment manager places the returned
        // view in the container.
        return inflater.inflate(R.layout.fragment_setting_group, null, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.group_setting_list);
        emptyView = view.findViewById(R.id.empty);
        initAdapter(getActivity());
        loadGroupList(getActivity()); // load group list
    }

    /**
     * 获取当前handler
     *
     * @return handler
     */
    public final Handler getHandler() {
        return handler;
    }

    /**
     * 加载群列表
     *
     * @param context
     *         context
     */
    public void loadGroupList(final Context context) {
        AsyncDataLoader.getInstance().loadWithoutArgs(getActivity(), LOAD_GROUP_LIST, this);
    }

    /**
     * 显示群模式
     *
     * @param groupId
     *         group id
     */
    public void showSchemeDialog(final long groupId) {
        // The group is looked up by id at the time of the tap.
        Group group = GroupLogic.getInstance().getGroup(groupId);
        // Any open dialog is closed first, so at most one is shown, even when this method returns
        // early below.
        if (schemeDialog != null) {
            schemeDialog.dismiss();
        }
        // A group with id 0 or scheme 0 gets no dialog.
        if (group.id == 0 || group.scheme == 0) {
            return;
        }
        int selection;
        // Scheme to preselected row: 4 and 2 to row 1, 5 to row 2, 3 to row 3, anything else to
        // row 0; for example scheme 5 opens with row 2 checked.
        switch (group.scheme) {
            case 4:
                selection = 1;
                break;
            case 5:
                selection = 2;
                break;
            case 2:
                selection = 1;
                break;
            case 3:
                selection = 3;
                break;
            default:
                selection = 0;
                break;
        }

        FragmentActivity fragmentActivity = getActivity();
        // Without an attached activity the dialog cannot be built.
        if (fragmentActivity == null) {
            return;
        }
        // The lambda keeps the looked-up group, so the chosen row is applied to that group's id,
        // type and current scheme.
        schemeDialog = DialogLogic.getInstance().showAdapterDialog(
                getActivity(),
                getString(R.string.msg_scheme_setting_title_general),
                new SingleChoiceAdapter2(fragmentActivity, R.array.group_scheme_strs, selection),
                (adapterView, view, position, id) -> applySchemeChoice(group, adapterView, view, position, id),
                null
        );
    }

    /**
     * This and the remaining LoadCallback overloads delegate to DataLoaderBridge with this
     * fragment.
     */
    @Override
    public void onLoadResult(int loadId, Void bean) {
        DataLoaderBridge.onLoadResult(this, loadId, bean);
    }

    @Override
    public void loadData(int loadId) {
        // Only LOAD_GROUP_LIST fills data; loadFinish then gives groups to the adapter.
        if (loadId == LOAD_GROUP_LIST) {
            groups = GroupLogic.getInstance().getValidGroups();
        }
    }

    @Override
    public Void loadDataCompat(int loadId, Object... data) {
        return DataLoaderBridge.loadDataCompat(this, loadId, data);
    }

    @Override
    public Object loadDataCompat_2(int loadId, Object[] data) {
        return DataLoaderBridge.loadCompat(this, loadId, data);
    }

    @Override
    public void loadFinish(int loadId, Object bean) {
        DataLoaderBridge.loadFinish(this, loadId, bean);
    }
}
