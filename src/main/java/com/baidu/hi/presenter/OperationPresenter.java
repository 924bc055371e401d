/*
 * Builds and runs the chat window's operation panel. buildOperationList asks ChatOperationBuilder
 * for entries based on chat type, user type, feature toggles and friend state, then adds panel
 * extensions. setupOperationLayout spreads that list over inflated OperationGridView pages of 8
 * and registers this presenter as each grid's listener. Taps and long presses come back through
 * onOperationListener and onOperationLongClickListener, keyed by the item's string name code.
 * Those handlers start calls, pickers, permission requests and activities, and send reports. Every
 * path reads the shared chat field, which release sets to null, so release must be the last call.
 */
package com.baidu.hi.presenter;

import ae.OperationListener;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import chatpage.ChatAdapter;
import app.calendar.CalendarLogic;
import app.feature.MeetingToggles;
import app.feature.MiscToggles;
import app.feature.SettingsToggles;
import app.messaging.VoiceUtils;
import app.permission.EmptyPermissionCallback;
import app.permission.PermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionGroups;
import app.permission.PermissionRequest;
import app.permission.PermissionUtil;
import app.receipt.Log2;
import app.taskflow.TaskFlowLogic;
import account2.AccountManager2;
import live.presenter.LivePresenter;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.entity.ListItemEntity;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.file.view.FileSendChooser;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.location.activity.LocationMapActivity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ChatOperationBuilder;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.luckymoney.LuckyMoneySend;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.task.views.v2.TaskDetailActivity;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PhoneSecurityUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ChatWindowReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.OperationGridView;
import com.baidu.hi.widget.OperationScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 单聊兼群聊的操作面板呈现器
 */
public class OperationPresenter implements OperationListener {
    public static final String TAG = "OperationPresenter";
    public static final int VERSION = 2;

    /**
     * Activity used as Context, resource source and activity starter by almost every method;
     * release sets it to null, after which any method that reads it throws NullPointerException.
     */
    public Chat chat; //对应的 Chat 对象
    /**
     * One grid per panel page, filled by setupOperationLayout; it is null until then, which is why
     * refreshGrids and release check for null.
     */
    public OperationGridView[] gridViews;
    public final ChatEditText chatEditText;

    /**
     * Only stores the two references; the panel is not built until setupOperationLayout is called.
     */
    public OperationPresenter(Chat chat, ChatEditText chatEditText) {
        this.chat = chat;
        this.chatEditText = chatEditText;
    }

    /**
     * onItemClick 的反馈处理
     */
    private void handleItemClick(
            String[] items,
            String voiceCall,
            String phone,
            String clearChat,
            String videoCall,
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        // The tapped row's label is matched against each option's label. The phone row matches
        // whether it shows the masked or the plain number. If the label matches none of them,
        // nothing happens.
        final String itemText = items[position];
        if (itemText.equals(voiceCall)) {
            //语音通话
            InCallPresenter.getInstance().startVoiceCall(chat.getChatImid(), 3);
        } else if (itemText.equals(CommonUtil.maskPhone(phone))
                || itemText.equals(phone)) {
            //联系人电话
            DialogLogic.getInstance().currentBuilder.phoneDialogStatus = true;
            // The last argument is true only when the row showed the masked form of the number, so
            // callPhone knows which form the user saw.
            InCallPresenter.getInstance().callPhone(chat.getChatImid(), 3, phone,
                    itemText.equals(CommonUtil.maskPhone(phone)));
        } else if (itemText.equals(clearChat)) {
            //转小盒通话
            clearChat();
        } else if (itemText.equals(videoCall)) {
            //视频通话
            InCallPresenter.getInstance().startVideoCall(chat.getChatImid(), 3, 2);
        }
    }

    /**
     * Runs as the success callback of the phone security dialog: it sets clickCount to 2, puts the
     * given text in row 0, then redraws the open dialog if there is one. Row 0 is the phone row
     * because showCallMenu adds the number first whenever one exists, and the masked branch only
     * exists in that case.
     */
    public static void applySelectedItem(final String[] items, final String selectedText) {
        PhoneSecurityUtil.clickCount = 2;
        items[0] = selectedText;
        if (DialogLogic.getInstance().currentBuilder != null) {
            DialogLogic.getInstance().currentBuilder.refreshItems();
        }
    }

    /**
     * onMenuItemClick 的反馈处理
     */
    private void handleMenuClick(
            String voiceCall,
            String videoCall,
            String phone,
            String[] items,
            Friend contacter,
            String clearChat,
            View v) {
        //语音通话
        if (v.getId() == R.id.context_menu_list_item_text) {
            TextView textView = v.findViewById(R.id.context_menu_list_item_text);
            // Same label matching as handleItemClick, but reached through the menu-row click
            // listener, and only when the clicked view is the list item's text view. Each action
            // here closes the menu afterwards, except a masked phone row.
            final String itemText = textView.getText().toString();
            if (itemText.equals(voiceCall)) {
                InCallPresenter.getInstance().startVoiceCall(chat.getChatImid(), 3);
                closeMenu();
            } else if (itemText.equals(videoCall)) {
                //视频通话
                InCallPresenter.getInstance().startVideoCall(chat.getChatImid(), 3, 2);
                closeMenu();
            } else if (itemText.equals(CommonUtil.maskPhone(phone))
                    || itemText.equals(phone)) {
                //拨打电话
                if (itemText.contains("*")) {
                    // A masked number (one containing "*") is not dialed. The security dialog for
                    // this contact runs first, and on success applySelectedItem swaps in the plain
                    // number while the menu stays open. A second tap on the now unmasked row takes
                    // the else branch and dials.
                    PhoneSecurityUtil.showPhoneSecurityDialog(() -> applySelectedItem(items, phone), contacter.imId,
                            phone);
                } else {
                    InCallPresenter.getInstance().callPhone(chat.getChatImid(),
                            3, phone, itemText.equals(CommonUtil.maskPhone(phone)));
                    closeMenu();
                }
            } else if (itemText.equals(clearChat)) {
                clearChat();
                closeMenu();
            }
        }
    }

    /**
     * Builds the call menu rows as one "/"-joined string and splits it. Example: with a phone,
     * masking on and the box option allowed, this gives four rows: masked number, voice, video,
     * box transfer. With no phone and no box option it gives two rows. withBoxOption is the value
     * handed back by the async check in onVoiceCallClick.
     */
    private void showCallMenu(boolean withBoxOption) {
        final String title = chat.getResources().getString(R.string.voice_call_dial);
        String voiceCall = chat.getResources().getString(R.string.voice_call);
        String videoCall = chat.getResources().getString(R.string.video_call);
        String cancelCall = chat.getString(R.string.transfer_to_hibox_call);
        // The contact is read from the friend cache; when it is missing, phone stays null and no
        // number row or security label is shown.
        Friend contacter = FriendLogic.getInstance().getCachedFriendSync(chat.getChatImid());
        String phone = contacter != null ? contacter.getMobile() : null;
        StringBuilder operationText = new StringBuilder();
        if (StringCheckUtils.isNonBlankString(phone)) {
            // isMobileSecurityView decides whether the first row shows the masked or the full
            // number; both handlers accept either form.
            if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()) {
                operationText.append(CommonUtil.maskPhone(phone));
                operationText.append("/");
            } else {
                operationText.append(phone);
                operationText.append("/");
            }
        }
        operationText.append(voiceCall)
                .append("/")
                .append(videoCall);
        // The box-transfer row needs both the global toggle and the caller's flag.
        if (MeetingToggles.isIboxEnabled() && withBoxOption) {
            operationText.append("/")
                    .append(cancelCall);
        }

        // The same array is captured by both listeners and later changed in place by
        // applySelectedItem, so the dialog and the handlers always see the same row texts.
        final String[] items = operationText.toString().split("/");
        AdapterView.OnItemClickListener onItemClickListener = (AdapterView<?> parent, View view, int position, long id)
                -> handleItemClick(items, voiceCall, phone, cancelCall, videoCall, parent, view, position, id);
        View.OnClickListener onMenuItemClick = v -> handleMenuClick(voiceCall, videoCall, phone, items, contacter, cancelCall, v);
        // The third argument is the security-view label when a number is present, and an empty
        // string otherwise.
        DialogLogic.getInstance().showListWithClickDialog(
                chat,
                title,
                StringCheckUtils.isNonBlankString(phone)
                        ? chat.getResources().getString(R.string.security_phone_view) : "", items, onItemClickListener, onMenuItemClick);
    }

    /**
     * 激活acitviy，取消滑动回退效果
     */
    public void startActivityWithoutSwipe(Intent intent) {
        // Sets FLAG_ACTIVITY_NO_ANIMATION, then sets an explicit right-to-left slide with
        // overridePendingTransition. A missing target activity is logged and swallowed, and the
        // transition override still runs afterwards.
        LogUtil.d(TAG, "Swipe::startActivityWithoutSwipe");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        try {
            chat.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "", e);
        }

        //添加动画
        chat.overridePendingTransition(R.anim.act_start_in_from_right,
                R.anim.act_start_out_to_left);
    }

    /**
     * 刷新面板grid
     */
    public void refreshGrids() {
        // Does nothing before setupOperationLayout has created the grids.
        if (gridViews != null) {
            for (OperationGridView grid : gridViews) {
                grid.reFreshGridView();
            }
        }
    }

    /**
     * Adds each dialog-panel extension whose scope text holds the token for this chat. Type 2
     * needs "GP", type 6 "TP", type 7 "PA". For type 1, a non-corp, non-strange chat needs "PL"
     * and a corp chat needs "FH", while a strange non-corp chat gets none.
     */
    public final void addExtensionOperations(ChatOperationBuilder builder) {
        int chatType = chat.getChatType();
        boolean isStrangeFriend = chat.isStrangeFriend();
        List<EappExtensionEntity> dialogPanelExtensions
                = EappLogic.getInstance().getDialogPanelExtensions(ShareToOtherPlatformLogic.getInstance().getEappEntities());
        // With no extension list, the panel keeps only the built-in entries.
        if (dialogPanelExtensions == null) {
            return;
        }
        for (EappExtensionEntity extension : dialogPanelExtensions) {
            EappExtensionEntity.ExtArgs entity = extension.getExtArgs();
            // The tokens include their double quotes, so they match quoted entries in the raw
            // scope string. Example: chat type 2 with scope ["GP","PL"] passes the first test.
            if ((chatType == 2 && entity.getScope().contains("\"GP\""))
                    || (chatType == 6 && entity.getScope().contains("\"TP\""))
                    || (chatType == 7 && entity.getScope().contains("\"PA\""))
                    || (!isStrangeFriend && !isCorpChat() && chatType == 1 && entity.getScope().contains("\"PL\""))
                    || (isCorpChat() && chatType == 1 && entity.getScope().contains("\"FH\""))) {
                // Every extension is added under code "-13", which onOperationListener handles by
                // opening HiAppActivity with the item's URL.
                builder.addCustom(
                        "-13",
                        entity.getIcon(),
                        entity.getName(),
                        entity.getI18nName(),
                        entity.getActionUrl(),
                        extension.getAgentId());
            }
        }
    }

    /**
     * 语音
     */
    public void onVoiceCallClick() {
        // If a call object already exists, it only returns to the voice call when that call is in
        // progress; otherwise the tap does nothing, and no call menu is shown while a call object
        // exists.
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            if (Call.State.isInProgress(call.getState())) {
                InCallPresenter.getInstance().startVoiceCall(chat.getChatImid(), 3);
            }
            return;
        }

        // With no current call, an async check runs first; the boolean it passes to showCallMenu
        // decides whether the box-transfer row appears.
        EappLogic.getInstance().checkDralaLiaAsync("contact_selector_bottom", this::showCallMenu);
    }

    /**
     * 选择图片
     */
    public void selectPictures() {
        // Opens the photo folder picker from the chat activity; it is reached through
        // requestPictureSelection once storage access is granted.
        ImageUtil.startPhotoFolders(chat, 9, 0, getClass().getName());
    }

    /**
     * Asks for storage permission with a dialog explaining picture selection, and runs the
     * callback on the main thread. The picker opens only when the granted list contains the
     * STORAGE group; a denial does nothing.
     */
    public final void requestPictureSelection() {
        PermissionRequest.RequestOptions request = PermissionUtil.PermissionRequestImpl.of(chat)
                .storage()
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionDenied(int requestCode, List<String> permissions, Object[] grantResults, boolean[] rejectedList) {

                    }

                    @Override
                    public void onPermissionGranted(int requestCode, List<String> permissions, Object[] grantResults) {
                        if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.STORAGE)) {
                            selectPictures();
                        }
                    }
                });
        // The application context, not the chat, supplies the dialog strings.
        Context context = HiApplication.context;
        request.setDialogParam(PermissionDialogParam.forStorage(context, context.getString(R.string.custom_dialog_function_select_pictures)))
                .setMainThread(true)
                .request(false);
    }

    /**
     * 打开文件选择器，支持发送
     */
    public void openFileChooser(@Nullable String directory) {
        // The chat id and type come from ChatLogic's current chat rather than from the chat field.
        // The directory may be null, as sendFilesWithoutDirectory passes.
        Intent intent = new Intent(chat, FileSendChooser.class);
        intent.putExtra("com.baidu.hi.file.view.FileFolder.chatImid",
                ChatLogic.getInstance().getCurrentChatId());
        intent.putExtra("com.baidu.hi.file.view.FileFolder.chatType",
                ChatLogic.getInstance().getCurrentChatType());
        intent.putExtra("com.baidu.hi.file.view.FileFolder.directory", directory);
        chat.startActivity(intent);
    }

    /**
     * Same permission flow as requestPictureSelection, with a file-sending explanation.
     * EmptyPermissionCallback lets only the grant case be overridden, and on grant the chooser
     * opens with the given directory.
     */
    public final void requestFileSend(@Nullable String directory) {
        PermissionRequest.RequestOptions request = PermissionUtil.PermissionRequestImpl.of(chat)
                .storage()
                .setCallback(new EmptyPermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, List<String> permissions, Object[] grantResults) {
                        if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.STORAGE)) {
                            openFileChooser(directory);
                        }
                    }
                });
        Context context = HiApplication.context;
        request.setDialogParam(PermissionDialogParam.forStorage(context, context.getString(R.string.custom_dialog_function_send_files)))
                .setMainThread(true)
                .request(false);
    }

    public final void takePhoto() {
        // The capture target is a freshly generated file name under Constant.PHOTO_DIR.
        String fileName = ImageUtil.generateFileName();
        ImageUtil.startCameraCaptureDefault(chat, Constant.PHOTO_DIR + File.separator + fileName);
    }

    public final void closeMenu() {
        // Dismisses the dialog that DialogLogic currently tracks; does nothing when there is none.
        if (DialogLogic.getInstance().currentBuilder != null) {
            DialogLogic.getInstance().currentBuilder.dismiss();
        }
    }

    /**
     * 根据聊天类型创建操作面板的操作列表
     *
     * @return 返回操作列表
     */
    public List<ListItemEntity> buildOperationList() {
        // me may be null; every check that reads it guards for null first.
        final User me = AccountManager2.getInstance().getNowUser();
        ChatOperationBuilder builder = new ChatOperationBuilder(chat.getChatType());
        // Picture and photo entries are added for every chat type.
        builder.addPicture().addPhoto();
        int chatType = chat.getChatType();
        // Types 2 and 6 get the group set; the task-flow entry is added only when TaskFlowLogic
        // allows it for this chat.
        if (chatType == 2 || chatType == 6) {
            //群操作
            builder.addCall()
                    .addCalendar()
                    .addCreateDoc(chat)
                    .addFile()
                    .addVCard()
                    .addAiBot();
            if (TaskFlowLogic.getInstance().canOpenTaskFlow(chat.getChatImid(), chat.getChatType())) {
                builder.addTodo();
            }
            builder.addNote();
            // A user of type 4 gets only receipt and location, gated by their toggles. Other users
            // may also get live chat and the two lucky money entries.
            if (me != null && me.getUserType() == 4) {
                if (MiscToggles.isReceiptMsgEnabled()) {
                    builder.addReceipt();
                }
                if (MiscToggles.isSendLocationEnabled()) {
                    builder.addLocation();
                }
            } else {
                if (LivePresenter.getInstance().isCorpLiveEntranceAvailable()) {
                    builder.addLiveChat();
                }

                if (MiscToggles.isReceiptMsgEnabled()) {
                    builder.addReceipt();
                }
                if (MiscToggles.isSendLocationEnabled()) {
                    builder.addLocation();
                }

                // 红包
                if (SettingsToggles.isWalletLuckyMoneyEnabled()
                        && FeatureGatesLogic.getInstance().isFeatureEnabled("red_packet_switch")) {
                    // Random and like lucky money are added together, and only when both the
                    // wallet toggle and the "red_packet_switch" gate are on.
                    builder.addLuckyMoney()
                            .addLikeLuckyMoney();
                }
            }

        } else if (chatType == 7) {
            // 应用公众号
            PublicAccount publicAccount = chat.getPublicAccount(false);
            // Bit 2 of the account ability allows files. Example: ability 3 gives 3 & 2 = 2, so
            // the file entry is added; ability 4 gives 0, so it is not.
            if (null != publicAccount && (publicAccount.getAbility() & 2) == 2) {
                builder.addFile();
            }
            builder.addNote();
            if (MiscToggles.isSendLocationEnabled()) {
                builder.addLocation();
            }
            builder.addAiBot();
            if (TaskFlowLogic.getInstance().canOpenTaskFlow(chat.getChatImid(), chat.getChatType())) {
                builder.addTodo();
            }
        } else if (isCorpChat() || isFileAssistantChat()) {
            if (isFileAssistantChat()) {
                builder.addCalendar();
            }
            builder.addFile()
                    .addNote();
            if (MiscToggles.isSendLocationEnabled()) {
                builder.addLocation();
            }
            if (isFileAssistantChat()) {
                builder.addVCard();
            }
            builder.addAiBot();
            if (TaskFlowLogic.getInstance().canOpenTaskFlow(chat.getChatImid(), chat.getChatType())) {
                builder.addTodo();
            }
        } else {
            // Single chat. When friend is null, no call, calendar, vCard or lucky money entry is
            // added.
            Friend friend = chat.getFriend(false);
            boolean isStrangeFriend = chat.isStrangeFriend();
            if (null != friend) {
                // The call entry needs a validated friend (validated == 1) or a friend in one of
                // the user's corps.
                if (1 == friend.validated || CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                    builder.addCallWithTips();
                }
                // Calendar and vCard share one rule: a validated friend, or beep available for me
                // together with a shared corp.
                if (1 == friend.validated || ((null != me && me.isBeepAvailable()) && CorpLogic.getInstance().isCorpOfUser(friend.getCorpId()))) {
                    builder.addCalendar();
                }
            }

            builder.addCreateDoc(chat);

            // Strange friends get no file, receipt or location entry.
            if (!isStrangeFriend) {
                builder.addFile();
            }
            if (null != friend && (friend.validated == 1 || ((null != me && me.isBeepAvailable()) && CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())))) {
                builder.addVCard();
            }
            builder.addAiBot();
            if (TaskFlowLogic.getInstance().canOpenTaskFlow(chat.getChatImid(), chat.getChatType())) {
                builder.addTodo();
            }
            builder.addNote();
            if (!chat.isStrangeFriend() && MiscToggles.isReceiptMsgEnabled()) {
                builder.addReceipt();
            }
            if (!isStrangeFriend && MiscToggles.isSendLocationEnabled()) {
                builder.addLocation();
            }
            // Single-chat lucky money also needs me to be known and not of user type 4, plus the
            // same toggle and gate as in groups.
            if (friend != null && !isStrangeFriend && me != null && me.getUserType() != 4
                    && SettingsToggles.isWalletLuckyMoneyEnabled()
                    && FeatureGatesLogic.getInstance().isFeatureEnabled("red_packet_switch")) {
                builder.addLuckyMoney();
            }
        }

        // Extensions are added after the built-in entries for every chat type.
        addExtensionOperations(builder);

        return builder.build();
    }

    /**
     * Page p gets the slice from p * 8 up to (p + 1) * 8. Example: page 1 covers indices 8 to 16.
     * The grid receives its own list along with the full list, then redraws.
     */
    public final void fillGridData(OperationGridView gridView, int page, List<ListItemEntity> list) {
        gridView.initGridData(
                page * 8,
                (page + 1) * 8,
                gridView.list,
                list);

        gridView.reFreshGridView();
    }

    @Override
    public void onOperationListener(ListItemEntity item) {
        // Items with no name code are ignored.
        final String name = item.name;
        if (name == null) {
            return;
        }

        switch (name) {
            case "0":
                //语音
                VoiceUtils.showFloatNoticeDialog(chat, this::onVoiceCallClick);
                break;
            case "1": {
                //电话
                Friend contacter = FriendLogic.getInstance().getCachedFriendSync(chat.getChatImid());
                // The dialog needs a non-empty mobile number, otherwise a toast is shown. The
                // email prefers the chat's own friend entry and falls back to the cached
                // contact's.
                if (contacter != null && contacter.getMobile() != null && contacter.getMobile().length() > 0) {
                    Utils.showCallPhoneDialog(chat, contacter.getShowName(), contacter.getShowName(),
                            contacter.getHeadMd5(), contacter.getCorpName(), contacter.getMobile(),
                            chat.getFriend(false) != null ? chat.getFriend(false).getEmail() : contacter.getEmail(),
                            contacter.getImid());
                    break;
                }
                Toast.makeText(chat, R.string.phone_is_null, Toast.LENGTH_LONG).show();
                break;
            }
            case "-1":
                //拍照
                if (chat.isStrangeFriend()) {
                    setStrangeFriendState(2);
                } else {
                    takePhoto();
                }
                ChatWindowReport.reportMenu(2);
                break;
            case "-22":
                // 新文档创建入口
                FlutterPageLauncher.openDocumentCreatePopPage(chat, chat.getChatImid(), chat.getChatType(), chat.getChatTitleNickName());
                break;
            case "-21":
                TaskFlowLogic.getInstance().createFromChat(chat.getChatImid(), chat.getChatType());
                break;
            case "-23":
                TaskFlowLogic.getInstance().createTodoFromChat(chat.getChatImid(), chat.getChatType());
                break;
            case "-2":
                //图片
                if (chat.isStrangeFriend()) {
                    setStrangeFriendState(2);
                } else {
                    requestPictureSelection();
                }
                ChatWindowReport.reportMenu(1);
                break;
            case "-3":
                //表情
                chat.showEmotion();
                break;
            case "-4":
                //任务
                if(chat.isStrangeFriend()) {
                    setStrangeFriendState(2);
                    return;
                }
                Intent intent1 = TaskDetailActivity.buildIntentGroup(chat, this.chat.getChatImid(),
                        this.chat.getChatType());
                chat.startActivity(intent1);
                // Two reports are sent: a business log with opt 5 and a click event carrying the
                // chat type.
                final JSONObject json5 = new JSONObject();
                json5.put("opt", 5);
                final BusinessReport businessReport1 = new BusinessReport("msg_operation", json5);
                ReportManager.getInstance().reportLog(businessReport1);
                new SoBigDataReport.Builder()
                        .withId("10008.2.12")
                        .setType("click")
                        .putInt("msgType", 0)
                        .putString("atMsg", "")
                        .putString("optMsg", "")
                        .putInt("chatType", chat.getChatType())
                        .putInt("source", 0)
                        .putInt("name", 10)
                        .send();
                break;
            case "-7":
            case "-8":
            case "-9":
            case "-12":
                //文件
                if (chat.isStrangeFriend()) {
                    setStrangeFriendState(2);
                } else {
                    sendFilesWithoutDirectory();
                }
                ChatWindowReport.reportMenu(6);
                break;
            case "-5":
                //电话+
                InCallPresenter.getInstance().startConference(chat.getChatImid(), 3);
                ChatWindowReport.reportMenu(5);
                break;
            case "-11":
                LogUtil.i(TAG, "VCardShare::onOperationListener:chat_type->" + chat.getChatType());
                //名片分享
                ShareLogic shareLogic = ShareLogic.getInstance();
                shareLogic.shareVCard(chat, chat.getChatImid(), chat.getChatType(), chat.getChatTitleNickName());
                ChatWindowReport.reportMenu(7);
                break;
            case "-19":
                //创建日历
                final JSONObject json2 = new JSONObject();
                json2.put("source", 2);
                CalendarLogic.getInstance().startCreateCalendarSimple(chat,
                        3,
                        chat.getChatImid(),
                        chat.getChatType(),
                        0L,
                        json2);
                ChatWindowReport.reportMenu(8);
                break;
            case "-14":
                Log2.error(TAG, "RECEIPT::ReceiptIconClick");
                chat.receiptOperateClick();
                ChatWindowReport.reportMenu(9);
                break;
            case "-10": {
                // Single chats open the sender in one-getter mode, and types 2 and 6 in random
                // multi-getter mode. For any other type nothing opens, but report 3 is still sent.
                Intent intent = new Intent(chat, LuckyMoneySend.class);
                int chatType = chat.getChatType();
                switch (chatType) {
                    case 1:
                        //单聊
                        AnalyticsEvents.reportSingleLuckyMoney();
                        intent.putExtra("key_start_for", "for_one_getter");
                        intent.putExtra("key_chat_type", chat.getChatType());
                        intent.putExtra("key_chat_id", chat.getChatImid());
                        startActivityWithoutSwipe(intent);
                        break;
                    case 2:
                    case 6:
                        //群聊
                        AnalyticsEvents.reportGroupLuckyMoney();
                        intent.putExtra("key_start_for", "for_multi_getter_random");
                        intent.putExtra("key_chat_type", chat.getChatType());
                        intent.putExtra("key_chat_id", chat.getChatImid());
                        startActivityWithoutSwipe(intent);
                        break;
                }
                ChatWindowReport.reportMenu(3);
                break;
            }
            case "-15": {
                // Like-mode lucky money opens only for group types 2 and 6; other types only send
                // report 4.
                Intent intent = new Intent(chat, LuckyMoneySend.class);
                int chatType = chat.getChatType();
                switch (chatType) {
                    case 2:
                    case 6:
                        //群聊
                        AnalyticsEvents.reportGroupLuckyMoney();
                        intent.putExtra("key_start_for", "for_multi_getter_like");
                        intent.putExtra("key_chat_type", chat.getChatType());
                        intent.putExtra("key_chat_id", chat.getChatImid());
                        startActivityWithoutSwipe(intent);
                        break;
                }
                ChatWindowReport.reportMenu(4);
                break;
            }
            case "-16":
                chat.voiceInputOperateClick();
                break;
            case "-17":
                // 发送位置消息
                PermissionUtil.PermissionRequestImpl.of(chat)
                        .location()
                        .setCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionDenied(int requestCode, List<String> permissions, Object[] grantResults, boolean[] rejectedList) {
                            }

                            @Override
                            public void onPermissionGranted(int requestCode, List<String> permissions, Object[] grantResults) {
                                Intent intent = new Intent(chat, LocationMapActivity.class);
                                chat.startActivityForResult(intent, 11);
                            }
                        })
                        .setMainThread(true)
                        .request(false);
                ChatWindowReport.reportMenu(10);
                break;
            case "-20":
                LivePresenter.getInstance().showLiveChoiceDialog(chat, 1, chat.getChatImid(), chat.getChatType(), chat.getGroupName());
                ChatWindowReport.reportMenu(12);
                break;
            case "-18": {
                // 便签
                NotesNewLogic.getInstance().startNoteActivity(chat, chat.getChatType(), chat.getChatImid());
                ChatWindowReport.reportMenu(11);
                break;
            }
            case "-24": {
                chat.showBotCommandView();
                break;
            }
            case "-13": {
                //自定义 App
                Intent intent = new Intent(chat, HiAppActivity.class);
                // The "?" test runs on the raw summary. Placeholder replacement only adds braces,
                // so the result is the same. Example: "app?x=1" becomes
                // "app?x=1&hiclient=android&hiversion=" plus the version name, while "app" becomes
                // "app?hiclient=android&hiversion=" plus the version name.
                int indexOfPrefix = item.summary.indexOf("?");
                String version = Utils.getVersionName(Utils.VersionScene.Others);
                String target = replaceChatPlaceholders(item.summary);
                intent.putExtra("hi_app_url",
                        indexOfPrefix == -1 ? target + "?hiclient=android&hiversion=" + version :
                                target + "&hiclient=android&hiversion=" + version);
                intent.putExtra("type", 0);

                // Usage is recorded under the item id before the activity starts.
                EnterpriseCloudLogic.getInstance().recordUsage(item.id);
                chat.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onOperationLongClickListener(ListItemEntity item) {
        // A long press on any file code opens the chooser at Constant.FILE_SEND_DIR and returns
        // true to consume the press; every other code returns false.
        switch (item.name) {
            case "-7":
            case "-8":
            case "-9":
            case "-12": {
                requestFileSend(Constant.FILE_SEND_DIR);
                return true;
            }
        }
        return false;
    }

    @SuppressLint("InflateParams")
    public void setupOperationLayout(OperationScrollLayout layout) {
        // All old pages are removed first, so child index i of the layout is the grid added in
        // pass i.
        layout.removeAllViews();
        List<ListItemEntity> list = buildOperationList();
        // The page count comes from ChatOperationBuilder's static state, read after
        // buildOperationList has run.
        int pageCount = ChatOperationBuilder.getPageCount();

        // The array is only reallocated when its length changes, but every slot is re-inflated
        // below anyway.
        if ((this.gridViews == null) || (this.gridViews.length != pageCount)) {
            this.gridViews = new OperationGridView[pageCount];
        }

        for (int i = 0; i < pageCount; i++) {
            gridViews[i] = (OperationGridView)
                    LayoutInflater.from(chat).inflate(R.layout.chat_operation_gridview, null);
            LinearLayout.LayoutParams params
                    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            gridViews[i].setGravity(Gravity.CENTER_VERTICAL);
            gridViews[i].setBaseOperationListener(this);
            layout.addView(gridViews[i], params);
            // layout.getChildAt(i) is the grid just added, because the layout was emptied above.
            fillGridData((OperationGridView) layout.getChildAt(i), i, list);
        }

        // Every rebuild shows the first page again.
        layout.setmCurScreen(0);
    }

    /**
     * Detaches this presenter from every grid so taps no longer reach it, then drops the chat.
     * gridViews is kept, so refreshGrids still works on the old grids.
     */
    public void release() {
        if (gridViews != null) {
            for (OperationGridView v : gridViews) {
                v.setBaseOperationListener(null);
            }
        }

        chat = null;
    }

    /**
     * Adds the current chat's imid as a member of the call via InCallPresenter; it is reached from
     * the box-transfer row of the call menu.
     */
    public void clearChat() {
        final List<Long> friendsImIds = new ArrayList<Long>();
        friendsImIds.add(chat.getChatImid());
        InCallPresenter.getInstance().addMembersToCall(chat, friendsImIds, null);
    }

    /**
     * 替换URL中参数为对应chatId和chatType
     *
     * @param url 可能包含将要替换占位符的URL
     */
    public final String replaceChatPlaceholders(String url) {
        // A null or empty URL gives "". Each placeholder is replaced with the value wrapped in
        // braces. Example: "a?id={chatId}&t={chatType}" for id 42 and type 2 becomes
        // "a?id={42}&t={2}".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        final String chatId = "{" + chat.getChatImid() + "}";
        final String chatType = "{" + chat.getChatType() + "}";
        String result = url;
        if (url.contains("{chatId}")) {
            result = url.replace("{chatId}", chatId);
        }
        if (result.contains("{chatType}")) {
            result = result.replace("{chatType}", chatType);
        }
        return result;
    }

    public void setStrangeFriendState(int state) {
        // Does nothing when the chat has no current adapter; the panel always passes state 2.
        ChatAdapter chatAdapter = chat.getCurrentChatBack();
        if (chatAdapter != null) {
            chatAdapter.setStrangeFriendVisible(state);
        }
    }

    public final void sendFilesWithoutDirectory() {
        // A null directory is passed on to the chooser intent unchanged.
        requestFileSend(null);
    }

    public final boolean isCorpChat() {
        // The result is FriendLogic's isStrangeFriend check on the chat imid, not
        // chat.isStrangeFriend(); both are used together in the single-chat rules.
        return FriendLogic.getInstance().isStrangeFriend(chat.getChatImid());
    }

    public final boolean isFileAssistantChat() {
        // True only for chats with one fixed imid, which gets calendar and vCard in the corp
        // branch of buildOperationList.
        return chat.getChatImid() == 3940000000L;
    }
}
