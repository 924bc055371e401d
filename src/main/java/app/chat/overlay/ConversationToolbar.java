/*
 * Drives a toolbar with an online-device status row, a task row and a calendar row, inflated once
 * from a view stub inside a given view. setup stores the context, the style and today's date key,
 * then inflateToolbar binds the rows, attaches click handlers and calls refresh. refresh decides
 * which rows show, fills each one from app-wide singletons, hides the container and divider when
 * every row is gone, and styles the divider. Each click handler dismisses the main guide, reports
 * the click and opens the matching screen.
 */
package app.chat.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.activities.OnlinePushSettingActivity;
import com.baidu.hi.bean.command.UserSetDeviceCommand;
import com.baidu.hi.common.MultiPeerUtil;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.WorkFlowTodoNumber;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClientFrameworkReport;
import com.baidu.hi.voice.widget.DrawableCenterTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.calendar.CalendarLogic;

import account2.AccountManager2;

import java.util.Locale;

import mi.TodoSpan;

public class ConversationToolbar {
    /**
     * Style values passed to setup; refresh treats any value other than STYLE_CHAT as the default
     * style.
     */
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_CHAT = 2;

    public View statusToolbar;
    public View taskToolbar;
    public View calendarToolbar;
    public View bottomDivider;
    public ViewStub toolbarStub;
    public View toolbarView;

    /**
     * Method references bound at construction; each handler does nothing while context is null.
     */
    public final View.OnClickListener statusClickListener = this::openOnlinePushSettings;
    public final View.OnClickListener taskClickListener = this::openTaskList;
    public final View.OnClickListener calendarClickListener = this::openCalendar;

    public Context context;
    public int style;

    public ConstraintLayout container;
    public DrawableCenterTextView statusText;
    public RelativeLayout taskToolbarLayout;
    public SimpleDraweeView taskIcon;
    public AppCompatTextView taskTitle;
    public AppCompatTextView calendarText;

    public SpannableStringBuilder todoTitle;
    /**
     * Today's date from DateUtil2, read by getScheduleIconRes to pick the calendar icon.
     */
    public String scheduleIconKey;

    private void openOnlinePushSettings(View view) {
        if (context != null) {
            MainActivity.dismissMainGuide();
            Intent intent = new Intent(context, OnlinePushSettingActivity.class);
            context.startActivity(intent);
            // Toolbar click report codes are 1 for status, 2 for calendar and 3 for task.
            ClientFrameworkReport.reportToolbarClick(1);
        }
    }

    private void openTaskList(View view) {
        if (context != null) {
            MainActivity.dismissMainGuide();
            TaskLogic.getInstance().openTodoList(context);
            TaskLogic.reportBusiness(-1, 4);
            ClientFrameworkReport.reportToolbarClick(3);
        }
    }

    private void openCalendar(View view) {
        if (context != null) {
            MainActivity.dismissMainGuide();
            ClientFrameworkReport.reportToolbarClick(2);
            CalendarLogic.getInstance().openMainPage(context);
        }
    }

    public final void updateCalendarVisibility(boolean showTodo) {
        // The height and icon are set on every call, even when the row is hidden.
        calendarToolbar.setVisibility(showTodo ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = calendarText.getLayoutParams();
        params.height = (int) context.getResources().getDimension(R.dimen.px_60);
        calendarText.setLayoutParams(params);
        calendarText.setCompoundDrawablesWithIntrinsicBounds(getScheduleIconRes(), 0, 0, 0);
    }

    public void hide() {
        if (toolbarView != null) {
            toolbarView.setVisibility(View.GONE);
        }
    }

    public final void inflateToolbar(View view) {
        // The stub is looked up and inflated only once; later calls just show the existing view
        // and refresh it.
        if (toolbarStub == null) {
            toolbarStub = view.findViewById(R.id.conversation_tool_bar_parent);
            if (toolbarStub != null) {
                toolbarView = toolbarStub.inflate();
                bindViews(toolbarView);
            }
        }

        if (toolbarView != null) {
            toolbarView.setVisibility(View.VISIBLE);
        }

        refresh();
    }

    public final void updateStatusToolbar(PeerInfo peer, boolean show) {
        // Returns early when hidden, so peer is read only when show is true.
        if (!show) {
            statusToolbar.setVisibility(View.GONE);
            return;
        }

        statusToolbar.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams timeParams = statusText.getLayoutParams();
        int height = (int) context.getResources().getDimension(R.dimen.px_60);
        timeParams.height = height;
        statusText.setLayoutParams(timeParams);

        String userState;
        // This local style is the peer's platform, not the toolbar style field. Platform 4 gives
        // the iPad label when the peer is online and the Mac label otherwise; any other platform
        // gets the PC label.
        int style = peer.platform;
        if (style != 4) {
            userState = context.getString(R.string.multi_peer_pc);
        } else {
            userState = peer.online ? context.getString(R.string.multi_peer_ipad) : context.getString(R.string.multi_peer_mac);
        }
        UserSetDeviceCommand.OnlinePushSwitch pushSwitch = SettingLogic.getInstance().getOnlinePushSwitch();
        Drawable icon = null;
        // A push switch value of 1 shows the on icon; any other value, or no switch at all, shows
        // the off icon.
        if (pushSwitch != null) {
            icon = pushSwitch.getValue() != 1
                    ? DrawableUtils.getDrawable(context, R.drawable.ic_online_manager_off)
                    : DrawableUtils.getDrawable(context, R.drawable.ic_online_manager_on);
        } else {
            icon = DrawableUtils.getDrawable(context, R.drawable.ic_online_manager_off);
        }
        String text = context.getString(R.string.multi_peer_manager_logged_simply, userState);
        statusText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        statusText.setText(text);
    }

    public final void bindViews(View view) {
        // Expects every id in the inflated layout; the three click listeners are attached once per
        // inflation.
        container = view.findViewById(R.id.tool_container);

        statusToolbar = view.findViewById(R.id.status_toolbar);
        statusText = view.findViewById(R.id.tv_status_toolbar);

        taskToolbar = view.findViewById(R.id.task_toolbar);
        taskToolbarLayout = view.findViewById(R.id.layout_task_toolbar_layout);
        taskIcon = view.findViewById(R.id.layout_task_toolbar_icon);
        taskTitle = view.findViewById(R.id.layout_task_toolbar);

        calendarToolbar = view.findViewById(R.id.calendar_toolbar);
        calendarText = view.findViewById(R.id.tv_calendar_toolbar);

        bottomDivider = view.findViewById(R.id.view_bottom_divider);

        statusText.setOnClickListener(statusClickListener);
        taskToolbarLayout.setOnClickListener(taskClickListener);
        calendarText.setOnClickListener(calendarClickListener);
    }

    public void setup(Context context, View view, int style) {
        // Context must be set before inflateToolbar, because refresh and the row updates read it.
        this.context = context;
        this.style = style;
        this.scheduleIconKey = DateUtil2.getTodayDate();

        inflateToolbar(view);
    }

    public final void updateTaskToolbar() {
        // Row height is set to px_60 on each refresh.
        ViewGroup.LayoutParams taskParams = taskToolbarLayout.getLayoutParams();
        int height = (int) context.getResources().getDimension(R.dimen.px_60);
        taskParams.height = height;
        taskToolbarLayout.setLayoutParams(taskParams);

        // Sets the base title and icon first; the branches below either keep that text or replace
        // it.
        updateTaskTitle();
        Pair<Boolean, Integer> todoNum = TaskLogic.getInstance().getTodoCountPair();
        // The pair's first value says whether the live count is usable; if it is not and the
        // cached count is unavailable too, the plain task list title is shown.
        if (!todoNum.first && !TaskLogic.getInstance().getCountCache().isAvailable()) {
            taskTitle.setText(context.getResources().getString(R.string.task_list_title));
        } else {
            int todoCount = todoNum.first ? todoNum.second : TaskLogic.getInstance().getCountCache().getCount();
            if (todoCount > 0) {
                if (todoTitle == null) {
                    String originalTitle = todoNum.first ? taskTitle.getText().toString() : context.getResources().getString(R.string.task_list_title);
                    todoTitle = new SpannableStringBuilder(originalTitle);
                    todoTitle.append(context.getString(R.string.todo_with_dot));
                    TodoSpan span = new TodoSpan(context);
                    todoTitle.setSpan(span, todoTitle.length() - 1, todoTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A fresh copy keeps earlier counts out of the cached base. Counts above 99 are
                // capped, so 150 shows 99+ and 7 shows 7.
                SpannableStringBuilder currentSpan = new SpannableStringBuilder(todoTitle);
                String todoNumberSpec = todoCount > 99 ? "99+" : String.valueOf(todoCount);
                currentSpan.append(todoNumberSpec);
                taskTitle.setText(currentSpan);
            } else {
                taskTitle.setText(todoNum.first ? taskTitle.getText().toString() : context.getResources().getString(R.string.task_list_title));
            }
        }
    }

    public final void updateTaskTitle() {
        if (TaskLogic.getInstance().isTaskFlowAvailable()) {
            String workFlowTodoNumberJsonStr = PreferenceUtil.getWorkFlowTodoNumber();
            // The stored work-flow JSON is used only when the task flow is available and the
            // string starts with a brace; otherwise the default icon and title are shown.
            if (!TextUtils.isEmpty(workFlowTodoNumberJsonStr) && workFlowTodoNumberJsonStr.startsWith("{")) {
                WorkFlowTodoNumber workFlowTodoNumber = JSON.parseObject(workFlowTodoNumberJsonStr, WorkFlowTodoNumber.class);
                String icon = workFlowTodoNumber.getIcon();
                if (!TextUtils.isEmpty(icon)) {
                    // Loads the remote icon with icon_task_ab as placeholder; with no icon URL,
                    // the previous icon stays.
                    FrescoImageLoader.getInstance().displayImage(icon, R.drawable.icon_task_ab, null, taskIcon);
                }
                // Any locale other than Locale.CHINA gets the English title.
                if (!Locale.CHINA.equals(LocaleUtil.getLocale())) {
                    taskTitle.setText(workFlowTodoNumber.getEn());
                } else {
                    taskTitle.setText(workFlowTodoNumber.getZh());
                }
            } else {
                taskIcon.setImageResource(R.drawable.icon_task_ab);
                taskTitle.setText(context.getResources().getString(R.string.task_list_title));
            }
        } else {
            taskIcon.setImageResource(R.drawable.icon_task_ab);
            taskTitle.setText(context.getResources().getString(R.string.task_list_title));
        }
    }

    public void refresh() {
        // A refresh before setup does nothing.
        if (context == null) {
            return;
        }

        // The context is cast to MainActivity. A network exception bar status of 0 hides only the
        // status row and returns before the other rows, the container and the divider are updated.
        boolean showNetworkStatus = ((MainActivity) context).getNetworkExceptionBarStatus() != 0;
        if (!showNetworkStatus) {
            statusToolbar.setVisibility(View.GONE);
            return;
        }

        PeerInfo peerInfo = MultiPeerUtil.getInstance().findPcPeer();
        boolean showPcPeer = peerInfo != null;
        // The status row needs a PC peer from MultiPeerUtil, and the calendar row a positive user
        // id.
        boolean showTodo = AccountManager2.getInstance().getUserId() > 0;

        updateStatusToolbar(peerInfo, showPcPeer);
        updateTaskToolbar();
        updateCalendarVisibility(showTodo);

        // The task row's visibility is not changed in this class, so it keeps its layout value.
        if (statusToolbar.getVisibility() == View.GONE && taskToolbar.getVisibility() == View.GONE && calendarToolbar.getVisibility() == View.GONE) {
            container.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
        }

        // STYLE_CHAT gets a 4 dp divider with the title drawable; any other style gets a 6 dp
        // divider in light grey.
        if (style == STYLE_CHAT) {
            ((ConstraintLayout.LayoutParams) bottomDivider.getLayoutParams()).height = Utils.dpToPx(4.0F);
            bottomDivider.setBackgroundResource(R.drawable.message_center_title_background);
        } else {
            ((ConstraintLayout.LayoutParams) bottomDivider.getLayoutParams()).height = Utils.dpToPx(6.0F);
            bottomDivider.setBackgroundColor(Color.parseColor("#F7F8FA"));
        }
    }

    @DrawableRes
    public int getScheduleIconRes() {
        String suffix;
        // An empty key becomes 01, which like -01 matches no case below.
        if (TextUtils.isEmpty(scheduleIconKey)) {
            suffix = "01";
        } else {
            // Keeps the text from the last hyphen on, so a key ending in -17 yields -17 and the
            // day-17 icon.
            suffix = scheduleIconKey.substring(scheduleIconKey.lastIndexOf("-"));
        }

        switch (suffix) {
            case "-02":
                return R.drawable.schedule_2_ab;
            case "-03":
                return R.drawable.schedule_3_ab;
            case "-04":
                return R.drawable.schedule_4_ab;
            case "-05":
                return R.drawable.schedule_5_ab;
            case "-06":
                return R.drawable.schedule_6_ab;
            case "-07":
                return R.drawable.schedule_7_ab;
            case "-08":
                return R.drawable.schedule_8_ab;
            case "-09":
                return R.drawable.schedule_9_ab;
            case "-10":
                return R.drawable.schedule_10_ab;
            case "-11":
                return R.drawable.schedule_11_ab;
            case "-12":
                return R.drawable.schedule_12_ab;
            case "-13":
                return R.drawable.schedule_13_ab;
            case "-14":
                return R.drawable.schedule_14_ab;
            case "-15":
                return R.drawable.schedule_15_ab;
            case "-16":
                return R.drawable.schedule_16_ab;
            case "-17":
                return R.drawable.schedule_17_ab;
            case "-18":
                return R.drawable.schedule_18_ab;
            case "-19":
                return R.drawable.schedule_19_ab;
            case "-20":
                return R.drawable.schedule_20_ab;
            case "-21":
                return R.drawable.schedule_21_ab;
            case "-22":
                return R.drawable.schedule_22_ab;
            case "-23":
                return R.drawable.schedule_23_ab;
            case "-24":
                return R.drawable.schedule_24_ab;
            case "-25":
                return R.drawable.schedule_25_ab;
            case "-26":
                return R.drawable.schedule_26_ab;
            case "-27":
                return R.drawable.schedule_27_ab;
            case "-28":
                return R.drawable.schedule_28_ab;
            case "-29":
                return R.drawable.schedule_29_ab;
            case "-30":
                return R.drawable.schedule_30_ab;
            case "-31":
                return R.drawable.schedule_31_ab;
        }

        // Default for day 1 and for any suffix that matches no case.
        return R.drawable.schedule_1_ab;
    }

    public boolean isShowing() {
        // True only after a successful inflation and while the toolbar is visible.
        return toolbarView != null && toolbarView.getVisibility() == View.VISIBLE;
    }

}
