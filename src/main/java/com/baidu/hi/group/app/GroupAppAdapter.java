/*
 * Shows a group's app market as a RecyclerView list, turning each GroupApp into either an app card
 * or a separator row based on its robot type. getItemViewType maps robot types 1 to 3 to card view
 * types and every other value to a separator. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the item to the holder's bind. A card decides between "add" and "added"
 * by asking GroupAppLogic for a platform app, or by checking a robot's group list for this
 * groupId. Item clicks, long clicks and add taps are all reported to the one ItemClickListener2;
 * an add tap also puts a "button" tag on the tapped view.
 */
package com.baidu.hi.group.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

import app.cache2.GroupAppLogic;

import listener.ItemClickListener2;

import app.dns.ServerUrls;

public class GroupAppAdapter extends RecyclerView.Adapter<GroupAppAdapter.GroupAppBaseViewHolder> {

    /**
     * Types 1 to 3 share the card layout and differ only in what GroupAppViewHolder.bindData fills
     * in; type 4 uses the separator layout.
     */
    public static final int VIEW_TYPE_APP = 1;
    public static final int VIEW_TYPE_CUSTOMIZE = 2;
    public static final int VIEW_TYPE_ROBOT = 3;
    public static final int VIEW_TYPE_SEPARATOR = 4;


    /**
     * Used to check whether an app or robot is already added to this group.
     */
    public final long groupId;
    /**
     * The list is shared with the caller, because setData refills it in place instead of replacing
     * it. It may be null, in which case getItemCount reports zero items.
     */
    public final List<GroupApp> apps;
    public final Context context;
    /**
     * A square decode size for every logo, computed once from the hw_1 dimension so that Fresco
     * resizes all head images alike.
     */
    public final ResizeOptions iconSize;
    /**
     * When false, the add button is hidden on every card and the description is hidden for
     * platform apps. A robot card still shows its creator line whenever a creator name is present.
     */
    public final boolean showDescription;
    /**
     * May be null. In that case bindData attaches no item click or long-click listeners.
     */
    public final ItemClickListener2<GroupApp> itemClickListener;

    public GroupAppAdapter(Context context, long groupId, List<GroupApp> apps, boolean showDescription, ItemClickListener2<GroupApp> itemClickListener) {
        this.groupId = groupId;
        this.apps = apps;
        this.context = context;
        this.showDescription = showDescription;
        this.itemClickListener = itemClickListener;
        int size = context.getResources().getDimensionPixelSize(R.dimen.hw_1);
        iconSize = new ResizeOptions(size, size);
    }

    /**
     * Clears the constructor's list and copies datas into it, so the caller's original list
     * changes too. If apps is null, nothing happens. It does not notify observers itself, so a
     * refresh needs a separate notify call.
     */
    public void setData(List<GroupApp> datas) {
        if (apps != null) {
            apps.clear();
            apps.addAll(datas);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull GroupAppBaseViewHolder holder, int position) {
        holder.bind(position, apps.get(position));
    }

    @NonNull
    @Override
    public GroupAppBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three card types inflate the same grid item layout; any other view type gets the
        // separator layout.
        if (viewType == VIEW_TYPE_APP || viewType == VIEW_TYPE_CUSTOMIZE || viewType == VIEW_TYPE_ROBOT) {
            return new GroupAppViewHolder(LayoutInflater.from(context).inflate(R.layout.askerov_example_item_grid, parent, false));
        } else {
            return new SeparatorViewHolder(LayoutInflater.from(context).inflate(R.layout.group_app_listview_item_separator, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // robot type 1: platform app, 2: customize entry, 3: robot; anything else is a separator
        switch (apps.get(position).getRobotType()) {
            case 1:
                return VIEW_TYPE_APP;
            case 2:
                return VIEW_TYPE_CUSTOMIZE;
            case 3:
                return VIEW_TYPE_ROBOT;
            default:
                // Separators are told apart later: SeparatorViewHolder treats robot type -1 as the
                // platform heading and any other value as the customize heading.
                return VIEW_TYPE_SEPARATOR;
        }
    }

    /**
     * bind is the single entry point from the adapter and forwards to each subclass's bindData.
     */
    public static abstract class GroupAppBaseViewHolder extends RecyclerView.ViewHolder {
        public GroupAppBaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(int position, GroupApp app) {
            bindData(position, app);
        }

        public abstract void bindData(int position, GroupApp app);
    }

    public class GroupAppViewHolder extends GroupAppBaseViewHolder {
        public final TextView nameView;
        public final TextView descView;
        public final SimpleDraweeView headView;
        public final TextView addView;

        public GroupAppViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.ViewIds.group_app_name);
            descView = itemView.findViewById(R.ViewIds.group_app_desc);
            headView = itemView.findViewById(R.ViewIds.group_app_head);
            addView = itemView.findViewById(R.ViewIds.group_app_add);
        }

        @Override
        public void bindData(int position, GroupApp app) {
            // Holders are recycled, so visibility is reset from showDescription on every bind
            // before the cases below override it.
            addView.setVisibility(showDescription ? View.VISIBLE : View.GONE);
            descView.setVisibility(showDescription ? View.VISIBLE : View.GONE);

            switch (app.getRobotType()) {
                case 1:
                    FrescoImageLoader.getInstance().loadRobotHeadPlain(app.getLogo(), iconSize, headView);
                    nameView.setText(app.getName());
                    if (showDescription && StringCheckUtils.isNotBlank(app.getDescription())) {
                        descView.setVisibility(View.VISIBLE);
                        descView.setText(app.getDescription());
                    } else {
                        descView.setVisibility(View.GONE);
                    }
                    // A platform app counts as added only when the group already has an item for
                    // its agent id and that item reports itself validated. Otherwise the button
                    // becomes a clickable "add".
                    ChatApps.ChatAppItem chatAppItem = GroupAppLogic.getInstance().getChatAppItemOfGroup(groupId, app.getAgentId());
                    if (chatAppItem != null && chatAppItem.isValidatedApp()) {
                        addView.setClickable(false);
                        addView.setSelected(false);
                        addView.setText(R.string.added);
                        addView.setOnClickListener(null);
                    } else {
                        addView.setClickable(true);
                        addView.setSelected(true);
                        addView.setText(R.string.add);
                        addView.setOnClickListener(v -> onAddPlatformApp(position, app, v));
                    }
                    break;
                case 2:
                    // The customize entry always uses a fixed icon and label, and hides both the
                    // description and the add button whatever showDescription says.
                    headView.setActualImageResource(R.drawable.robot_create_head);
                    nameView.setText(R.string.group_app_market_customize_item);
                    descView.setVisibility(View.GONE);
                    addView.setVisibility(View.GONE);
                    break;
                case 3:
                    // Only the first robot in the list is shown, so a type-3 item is expected to
                    // carry at least one robot.
                    GroupApp.Robots robot = app.getRobots().get(0);
                    FrescoImageLoader.getInstance().loadRobotHeadPlain(robot.getLogo(), iconSize, headView);
                    nameView.setText(robot.getName());
                    String creatorName = robot.getOpName();
                    // When the creator name is blank, descView is hidden.
                    if (StringCheckUtils.isNotBlank(creatorName)) {
                        descView.setVisibility(View.VISIBLE);
                        descView.setText(context.getString(R.string.group_app_robots_creator, creatorName));
                    } else {
                        descView.setVisibility(View.GONE);
                    }
                    // With a null group list, or one without this groupId, the robot shows a
                    // clickable "add". Otherwise it shows a non-clickable "added" with no
                    // listener.
                    if (robot.getGroups() == null || !robot.getGroups().contains(groupId)) {
                        addView.setClickable(true);
                        addView.setSelected(true);
                        addView.setText(R.string.add);
                        addView.setOnClickListener(v -> onAddRobot(position, app, v));
                    } else {
                        addView.setClickable(false);
                        addView.setSelected(false);
                        addView.setText(R.string.added);
                        addView.setOnClickListener(null);
                    }
                    break;
                default:
                    break;
            }

            // The nameView constraints depend on descView's final visibility. With the description
            // gone, the name's bottom is tied to the detail container. When the description shows,
            // that constraint is cleared so it can sit below the name.
            if (descView.getVisibility() == View.GONE) {
                ConstraintLayout.LayoutParams info = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
                info.bottomToBottom = R.ViewIds.group_app_detail_container;
                nameView.setLayoutParams(info);
            } else {
                ConstraintLayout.LayoutParams info = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
                info.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                nameView.setLayoutParams(info);
            }
            // The listener field is final, so a recycled holder either always gets these listeners
            // or never does, and stale ones are simply replaced.
            if (itemClickListener != null) {
                itemView.setOnClickListener(v -> onItemClick(position, app, v));
                itemView.setOnLongClickListener(v -> onItemLongClick(position, app, v));
            }
        }

        private void onItemClick(int position, GroupApp app, View view) {
            itemClickListener.onItemClick(position, view, app);
        }

        /**
         * Returning true consumes the long press, so no ordinary click fires after it.
         */
        private boolean onItemLongClick(int position, GroupApp app, View view) {
            itemClickListener.onItemLongClick(position, view, app);
            return true;
        }

        /**
         * Returns without doing anything while the network is unavailable. The listener is
         * attached to addView, so the tagged view and the view passed on are the same button,
         * which lets the listener tell an add tap from a whole-item tap.
         */
        private void onAddRobot(int position, GroupApp app, View view) {
            if (!NetworkUtil2.checkNetworkAvailable()) {
                return;
            }
            view.setTag("button");
            itemClickListener.onItemClick(position, addView, app);
        }

        /**
         * Works the same way as onAddRobot, but passes the tapped view itself.
         */
        private void onAddPlatformApp(int position, GroupApp app, View view) {
            if (!NetworkUtil2.checkNetworkAvailable()) {
                return;
            }
            view.setTag("button");
            itemClickListener.onItemClick(position, view, app);
        }
    }

    public class SeparatorViewHolder extends GroupAppBaseViewHolder {
        public final TextView separatorName;
        public final TextView separatorAction;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            separatorName = itemView.findViewById(R.ViewIds.group_app_separator_name);
            separatorAction = itemView.findViewById(R.ViewIds.group_app_separator_operation);
        }

        @Override
        public void bindData(int position, GroupApp app) {
            // A robot type of -1 marks the platform section, which has no action. Any other
            // separator value gets the customize heading plus a visible action that opens the
            // robot doc page.
            if (app.getRobotType() == -1) {
                separatorName.setText(R.string.group_app_market_platform_separator);
                separatorAction.setVisibility(View.GONE);
            } else {
                separatorName.setText(R.string.group_app_market_customize_separator);
                separatorAction.setVisibility(View.VISIBLE);
            }
            separatorAction.setOnClickListener(this::openRobotDoc);
        }

        private void openRobotDoc(View view) {
            // The doc URL is the current st0Url base followed by a fixed path, and it is opened
            // through Utils.openUrl with the separator's context.
            Utils.openUrl(context, ServerUrls.getInstance().st0Url + "/robotSetDoc/index.html", null);
        }
    }
}
