/*
 * Drives creating a group chat from a set of selected contacts. createGroupWithMembers picks a
 * path by the user's corp state. List dialogs collect the user's choice, then startCreate and
 * doCreateGroup hand the parameters to GroupLogic and show a loading text. The outcome arrives
 * later through the bus-subscribed methods: onGroupCreateResultEvent routes to handleCreateSuccess
 * or handleCreateError, and onVerifyImgDownloaded shows a verify-code dialog. Each of these
 * cancels the shared timeoutTask set by doCreateGroup. The view is reached only through
 * getModel(), which supplies the current activity, the start source and the loading and
 * selection-refresh calls.
 */
package app.group2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.EmptyTag;
import com.baidu.hi.HiApplication;
import com.baidu.hi.OttoBoundPresenter;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.bean.event.VerifyCodeImgDownloadedEvent;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Group;
import com.baidu.hi.group.otto.GroupCreateResultEvent;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;

import app.db.GroupDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class GroupCreatePresenter extends OttoBoundPresenter<GroupCreatePresenter.GroupCreateView> {
    public static final String TAG = "GroupCreatePresenter";
    /**
     * Handle to the timeout scheduled for a create request; written only by doCreateGroup and
     * cancelled without interrupting once a result or verify image arrives.
     */
    public Future<?> timeoutTask;

    /**
     * Cancels the pending timeout, clears loading and refreshes the selection before mapping
     * errCode to a toast. The codes 401, 404, 413, 453 and 402 each have their own message; any
     * other code, including 0, gets the generic create error.
     */
    public void handleCreateError(int errCode) {
        if (timeoutTask != null) {
            timeoutTask.cancel(false);
        }

        GroupCreateView model = getModel();
        model.showLoading(false);
        model.onChildNumChanged();
        if (errCode == 401) {
            Utils.showErrorToastRes(R.string.group_create_error_permissions);
        } else if (errCode == 404) {
            Utils.showErrorToastRes(R.string.group_create_error_name);
        } else if (errCode == 413) {
            Utils.showErrorToastRes(R.string.group_create_error_banned);
        } else if (errCode == 453) {
            Utils.showErrorToastRes(R.string.group_create_error_maximum);
        } else if (errCode == 402) {
            Utils.showErrorToastRes(R.string.group_create_error_member_maximum);
        } else {
            Utils.showErrorToastRes(R.string.group_create_error);
        }
    }

    /**
     * The timeout is cancelled and loading cleared before any check, so a null bundle or a
     * non-positive group_id still stops the spinner but takes no further action.
     */
    public final void handleCreateSuccess(@Nullable Bundle bundle) {
        if (timeoutTask != null) {
            timeoutTask.cancel(false);
        }

        GroupCreateView model = getModel();
        model.showLoading(false);

        Activity currentActivity = model.getCurrentActivity();
        SelectActivity selectActivity = model.getSelectActivity();

        if (bundle == null) {
            return;
        }

        // Bundle.getLong and getInt return 0 for an absent key, so a missing group_id is caught by
        // the groupId <= 0 check below.
        long groupId = bundle.getLong("group_id");
        int groupType = bundle.getInt("chat_type");
        if (groupId <= 0) {
            return;
        }

        // When creation started from a forward, the new group becomes the forward target instead
        // of having its chat opened.
        if ("start_from_forward_create_group".equals(model.getStartFrom())) {
            if (selectActivity != null) {
                // Builds the shape onSelectFinish expects, chat type mapped to a list of ids; here
                // it has one entry, e.g. key groupType with list [groupId].
                SparseArray<List<Long>> realCidTypes = new SparseArray<>();
                List<Long> selectedIds = new ArrayList<>();
                selectedIds.add(groupId);
                realCidTypes.put(groupType, selectedIds);

                if (null == selectActivity.getSelectCallback()) {
                    ShareLogic.getInstance().selectVCardTarget(selectActivity);
                }
                selectActivity.onSelectFinish(new Activity[]{currentActivity}, realCidTypes);
                model.onChildNumChanged();
            }
        } else {
            // Normal path: toast success, send a report, open the new chat with zero unread, then
            // finish the current activity with RESULT_OK and its own intent.
            Utils.showErrorToastRes(R.string.group_create_success);

            SoBigDataReport.builder("10002.7.1")
                    .put("chatType", 1)
                    .put("source", 4)
                    .send();

            ChatLauncher.startChatWithUnreadCount(currentActivity, groupId, groupType, 0, false);
            currentActivity.setResult(Activity.RESULT_OK, currentActivity.getIntent());
            currentActivity.finish();
        }
    }

    /**
     * Bus entry point for the create result; the event's success flag alone picks the handler.
     */
    @Subscribe
    public void onGroupCreateResultEvent(GroupCreateResultEvent event) {
        if (event.isSuccess()) {
            this.handleCreateSuccess(event.getBundle());
        } else {
            this.handleCreateError(event.getCode());
        }
    }


    /**
     * Runs after contacts are picked and returns early if the view is gone. A corp member who is
     * not a corp manager gets a dialog offering authentication or an ordinary group. Everyone else
     * first has an existing group for these members looked up.
     */
    public void createGroupWithMembers(
            final Activity context,
            final List<ContactsSelectSort> selected,
            final SelectActivity selectActivity) {
        // 下面根据参数弹出若干对话框，用户最后选择创建类型
        GroupCreateView model = getModel();
        if (model == null) {
            return;
        }

        List<Long> exitGroupSelected = new ArrayList<>();
        for (ContactsSelectSort contact : selected) {
            exitGroupSelected.add(contact.getFriendId());
        }

        if (CorpLogic.getInstance().hasCorp() && !CorpLogic.getInstance().isCorpManager()) {
            String[] strings = context.getResources().getStringArray(R.array.create_chat_no_authed);
            DialogLogic.getInstance().showListDialogFlag(context,
                    context.getString(R.string.create_group_no_authed),
                    strings,
                    (parent, view, position, id) -> onNoAuthedChoice(context, selected, parent, view, position, id),
                    false);
        } else {

            // The current user's id is added so the lookup covers a group the user would be in;
            // the contains check avoids a duplicate when the user was selected.
            long selfId = account2.AccountManager2.getInstance().getUserIdValue();
            if (!exitGroupSelected.contains(selfId)) {
                exitGroupSelected.add(selfId);
            }

            // The callback receives the found group or null, and null continues to the corp owner
            // check.
            GroupLogic.getInstance().loadGroupsWithDialog(context, context.getString(R.string.loading), exitGroupSelected,
                    g -> showGroupExitDialog(context, selected, selectActivity, g));

        }
    }

    /**
     * Null g means no existing group, so creation continues in checkCorpOwners. A found group not
     * yet stored locally is inserted with allowChat set to 1. The dialog item key is
     * "id:head:type" with a blank head written as empty, e.g. id 123, type 2 gives "123::2".
     */
    private void showGroupExitDialog(Activity context, List<ContactsSelectSort> selected, SelectActivity selectActivity, Group g) {
        if (g == null) {
            checkCorpOwners(context, selected);
            return;
        }

        Group old = GroupLogic.getInstance().getGroup(g.id);
        if (old == null) {
            g.allowChat = 1;
            GroupDao.getInstance().insertEntity(g);
        }
        String title = context.getString(R.string.create_group_has_exit);
        String[] strings = context.getResources().getStringArray(R.array.create_chat_exit_strs);
        DialogLogic.getInstance().showItemListDialog(context, title,
                g.id + ":" + (StringCheckUtils.isNotBlank(g.head) ? g.head : "") + ":" + g.type,
                g.getDisplayName(), strings, (parent, view, position, id) -> onExitChoice(selectActivity, g, context, selected, parent, view, position, id),
                false);
    }

    /**
     * Handles the existing-group dialog. Position 0 reuses the group, as forward target or by
     * opening its chat and finishing the context. Position 1 goes on to create a new group anyway.
     * Any other position only refreshes the selection.
     */
    private void onExitChoice(
            SelectActivity selectActivity,
            Group g,
            Activity context,
            List<ContactsSelectSort> selected,
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        switch (position) {
            case 0: {
                if ("start_from_forward_create_group".equalsIgnoreCase(getModel().getStartFrom())) {
                    if (selectActivity != null) {
                        SparseArray<List<Long>> realCidTypes = new SparseArray<>();
                        List<Long> selectedIds = new ArrayList<>();
                        selectedIds.add(g.id);
                        realCidTypes.put(g.type, selectedIds);

                        if (null == selectActivity.getSelectCallback()) {
                            ShareLogic.getInstance().selectVCardTarget(selectActivity);
                        }
                        selectActivity.onSelectFinish(new Activity[]{context}, realCidTypes);
                        getModel().onChildNumChanged();
                    }
                } else {
                    ChatLauncher.startChatBasic(context, g.id, g.type, false);
                    context.finish();
                }
                break;
            }
            case 1:
                checkCorpOwners(context, selected);
                break;
            default:
                getModel().onChildNumChanged();
                break;
        }
    }

    /**
     * Position 0 creates a corp group from entCorpSelected only; position 1 an ordinary group from
     * the full selection; anything else refreshes the selection.
     */
    private void onCreateTypeChoice(Activity context, List<ContactsSelectSort> entCorpSelected, List<ContactsSelectSort> selected, AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // 企业群
                startCreate(context, entCorpSelected, true, null);
                break;
            case 1:
                // 普通群, selected参数为原始参数
                startCreate(context, selected, false, null);
                break;
            default:
                getModel().onChildNumChanged();
                break;
        }
    }

    /**
     * Position 0 opens the corp authentication page. Position 1 creates an ordinary group with no
     * activity, so any limit dialog is shown without one. Others refresh the selection.
     */
    private void onNoAuthedChoice(Activity context, final List<ContactsSelectSort> selected, AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0: {
                CorpLogic.getInstance().gotoAuthPageFromContext(context);
                break;
            }
            case 1:
                createWithGroup(selected, null);
                break;

            default:
                getModel().onChildNumChanged();
                break;
        }
    }

    /**
     * A new ordinary group, with no group given and not corp, must first pass
     * showGroupLimitDialog; creation happens only on confirm, and cancel does nothing. A corp
     * group or a given group skips the dialog.
     */
    public void startCreate(@Nullable final Activity context,
                            final List<ContactsSelectSort> selected,
                            final boolean isEntCorp,
                            Group group) {
        if (group == null && !isEntCorp) {
            showGroupLimitDialog(context, new ConfirmCallback() {
                @Override
                public void confirm() {
                    doCreateGroup(selected, isEntCorp, null);
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            doCreateGroup(selected, isEntCorp, group);
        }
    }

    /**
     * The timeout is scheduled, with 10000 as its delay, before parameters reach GroupLogic, so it
     * exists before any result can arrive. The loading text is posted through runOnUIThread.
     */
    public void doCreateGroup(final List<ContactsSelectSort> selected,
                              final boolean isEntCorp,
                              Group group) {
        timeoutTask = TaskExecutor.getInstance().schedule(GroupCreatePresenter::notifyTimeout, 10000L);
        GroupLogic.getInstance().setCreateParams(isEntCorp, selected, group);
        HiApplication.getInstance().runOnUIThread(this::showTopicLoading);
    }

    /**
     * Sends the empty UI event 66001 when the scheduled delay expires; it carries no group data.
     */
    public static void notifyTimeout() {
        UIEvent.getInstance().sendEmpty(66001);
    }

    /**
     * Splits the selection only for a corp manager: contacts for which isContactInCorp is false go
     * to inCorpMembers, the rest to normalSelected. For other users both lists stay empty.
     */
    public void checkCorpOwners
            (final Activity context, final List<ContactsSelectSort> selected) {
        List<ContactsSelectSort> inCorpMembers = new ArrayList<>();
        List<ContactsSelectSort> normalSelected = new ArrayList<>();

        boolean isManager = CorpLogic.getInstance().isCorpManager();
        if (isManager) {
            for (ContactsSelectSort contact : selected) {
                if (!CorpLogic.getInstance().isContactInCorp(contact)) {
                    inCorpMembers.add(contact);
                } else {
                    normalSelected.add(contact);
                }
            }
        }

        // Empty list: create as corp group if manager, else ordinary. Every contact listed:
        // ordinary group. Mixed: ask the user, with a tip naming the listed contacts.
        if (inCorpMembers.size() == 0) {
            startCreate(context, selected, isManager, null);
        } else if (inCorpMembers.size() == selected.size()) {
            startCreate(context, selected, false, null);
        } else {
            // Names have newlines removed. One listed contact is named alone. Two are joined with
            // "、". Three or more show the first two plus the count, e.g. five contacts give "A、B"
            // and 5.
            String name = inCorpMembers.get(0).getDisplayName().replace("\n", "");
            String tip;
            if (inCorpMembers.size() == 1) {
                tip = context.getString(R.string.group_create_owner_tip, name);
            } else if (inCorpMembers.size() == 2) {
                tip = context.getString(R.string.group_create_owner_tip,
                        context.getString(R.string.group_topic_cannot_person2,
                                name + "、" + inCorpMembers.get(1).getDisplayName().replace("\n", "")));
            } else {
                tip = context.getString(R.string.group_create_owner_tip,
                        context.getString(R.string.group_topic_cannot_person,
                                name + "、" + inCorpMembers.get(1).getDisplayName().replace("\n", ""),
                                inCorpMembers.size()));
            }
            // Options are ordered enterprise, ordinary, cancel to match positions 0, 1 and default
            // in onCreateTypeChoice.
            DialogLogic.getInstance().showSimpleListDialog(context,
                    tip,
                    new String[]{context.getString(R.string.enterprise_group),
                            context.getString(R.string.ordinary_group),
                            context.getString(R.string.cancel)},
                    (parent, view, position, id) -> onCreateTypeChoice(context, normalSelected, selected, parent, view, position, id),
                    false);
        }
    }

    /**
     * Creates an ordinary group with no activity; with a null group this still passes through the
     * limit dialog.
     */
    public void createWithGroup(List<ContactsSelectSort> selected, Group group) {
        startCreate(null, selected, false, group);
    }

    /**
     * View contract the presenter drives through getModel().
     */
    public interface GroupCreateView extends EmptyTag {
        Activity getCurrentActivity();

        void showLoading(int resId);

        void showLoading(boolean loading);

        SelectActivity getSelectActivity();

        String getStartFrom();

        void onChildNumChanged();
    }

    /**
     * Runs when the verify-code image is downloaded during a create. The timeout is cancelled and
     * loading cleared. The image at Constant.VERIFY_CODE_IMG_PATH is then decoded and shown in a
     * verify dialog, or a generic error toast appears if decoding yields null.
     */
    @Subscribe
    public void onVerifyImgDownloaded(VerifyCodeImgDownloadedEvent event) {
        Activity activity = getModel().getCurrentActivity();
        // Without a scheduled timeout, no create has been requested through this presenter, so the
        // event is ignored.
        if (timeoutTask == null) {
            return;
        }
        timeoutTask.cancel(false);

        getModel().onChildNumChanged();
        getModel().showLoading(false);

        Bitmap bitmap = BitmapFactory.decodeFile(Constant.VERIFY_CODE_IMG_PATH);
        if (bitmap == null) {
            Utils.showErrorToastRes(R.string.group_create_error);
            return;
        }
        GroupLogic.getInstance().showVerifyCodeDialog(activity, bitmap);
    }

    /**
     * Calls confirm at once if the user agreed earlier. Otherwise shows a two-button dialog whose
     * content has a clickable middle part. Agreeing stores the flag, confirms and reports 1;
     * disagreeing cancels and reports 2.
     */
    public static void showGroupLimitDialog(@Nullable Activity activity, final ConfirmCallback callback) {
        if (PreferenceUtil.isGroupLimitAgreed()) {
            callback.confirm();
            return;
        }

        String title = HiApplication.getInstance().getString(R.string.group_limit_title);
        String contentPre = HiApplication.getInstance().getString(R.string.group_limit_content_pre);
        String contentMid = HiApplication.getInstance().getString(R.string.group_limit_content_mid);
        String contentPost = HiApplication.getInstance().getString(R.string.group_limit_content_post);
        String left = HiApplication.getInstance().getString(R.string.group_limit_agree);
        String right = HiApplication.getInstance().getString(R.string.group_limit_disagree);

        // The span covers exactly contentMid, from contentPre.length() to contentPre.length() +
        // contentMid.length(); e.g. 10 and 4 characters give indices 10 to 14.
        SpannableStringBuilder content = new SpannableStringBuilder(contentPre).append(contentMid).append(contentPost);
        content.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.getInstance().getResources().getColor(R.color.C7_11, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {

                // Uses the top activity rather than the passed one, which may be null.
                BaseActivity activity = BaseActivity.getTopActivity();
                if (activity != null) {
                    Utils.openInBrowser(activity, "http://www.cac.gov.cn/2017-09/07/c_1121624277.htm");
                }
            }
        }, contentPre.length(), contentPre.length() + contentMid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        DialogLogic.DialogListener dialogListener1 = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                PreferenceUtil.setGroupLimitAgreed(true);
                callback.confirm();
                SoBigDataReport.reportWithType("10002.4.1", 1);
                return true;
            }

            @Override
            public boolean rightLogic() {
                callback.cancel();
                SoBigDataReport.reportWithType("10002.4.1", 2);
                return true;
            }
        };

        // A null activity uses the top-level dialog. A finishing or destroyed activity only logs,
        // so neither callback runs and creation stops there.
        if (activity == null) {
            DialogLogic.getInstance().showTopCharDialog(title, content, left, right, dialogListener1, false);
        } else if (activity.isFinishing() || activity.isDestroyed()) {
            LogUtil.e(TAG, "sendGroupCreateReqPrecondition activity is invalid");
        } else {
            DialogLogic.getInstance().showLoginCharDialog(activity, title, content, left, right, dialogListener1, false).show();
        }
    }

    /**
     * Outcome of the limit dialog; confirm continues the create and cancel ends it.
     */
    public interface ConfirmCallback {
        void cancel();

        void confirm();
    }


    /**
     * Shows the progress text while a request is pending, skipped if the view is gone.
     */
    private void showTopicLoading() {
        GroupCreateView model = getModel();
        if (model == null) {
            return;
        }
        model.showLoading(R.string.group_topic_progress_tip);
    }
}
