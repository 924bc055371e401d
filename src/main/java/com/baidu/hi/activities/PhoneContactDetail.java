/*
 * Shows one phone contact found by phone number and offers calling, sharing, editing, deleting,
 * emailing and importing it into the system contacts. initParam reads the number and type from the
 * intent, then runs the contact lookup through TaskExecutor and posts PHONE_CONTACT_INIT to
 * handler. When that message arrives, initPhoneContactDetail fills the views, picks the avatar and
 * only then calls initAction to attach listeners that read phoneContact. Edits come back through
 * onActivityResult, which re-renders. Delete results and change notices arrive as handler
 * messages. Two static Handler subclasses hold the activity weakly and forward messages to it.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.feature.MeetingToggles;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.json.PhoneContactEntity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.messaging.PhoneContactUtils;

import java.lang.ref.WeakReference;

import menu.ChatMenuBuilder;

/**
 * 联系人详情页
 */
public class PhoneContactDetail extends BaseActivity {

    private static final String TAG = "PhoneContactDetail";

    /**
     * Serves two purposes: the index of the first entry in the contact's number and email arrays,
     * and the row position of the first item in the list dialogs; TEL_PHONE is the second row.
     */
    private static final int CELL_PHONE = 0;

    private static final int TEL_PHONE = 1;

    /**
     * Null until the lookup task in initParam sets it. For an unknown number that task puts a
     * placeholder here that holds only the cellphone and an empty email array, so code reading
     * cellphone index 0 stays valid.
     */
    public PhoneContact phoneContact;

    /**
     * Starts from the intent extra but is overwritten by the lookup task (stranger, or the stored
     * contact's type) and forced to HI_PHONE_CONTACT_DETAIL after an edit.
     */
    public int detailType = HI_PHONE_CONTACT_DETAIL;
    public TextView nameText;
    public TextView cellphoneText;
    public TextView emailText;
    /**
     * Number passed in by the launching intent; it is both the lookup key and the name shown for a
     * stranger.
     */
    public String phone;
    public HiActionBar naviBar;

    /**
     * 初始化标志
     **/
    private static final int PHONE_CONTACT_INIT = 2;

    public TextView companyText;
    public TextView deptText;
    public LinearLayout layoutBottomCall;
    public LinearLayout layoutBottomAddPhoneContact;

    /**
     * Values detailType can take; a stored contact's type is used as-is, so any other value falls
     * to the default avatar branch.
     */
    public static final int HI_LOCAL_CONTACT_DETAIL = 1;
    public static final int HI_PHONE_CONTACT_DETAIL = 2;
    public SimpleDraweeView header;
    public static final int HI_STRANGE_CONTACT_DETAIL = -1;

    /**
     * 修改联系人
     **/
    public static final int PHONE_CONTACT_EDIT = 1;

    /**
     * Filled from PhoneContactManager.hasLocalContacts() in the lookup task and read only when
     * deciding whether the add-contact button shows.
     */
    public boolean isBaiduerLeave;

    /**
     * Receives the share result; ShareLogic is handed this handler in share().
     */
    private final Handler shareSuccessHandler = new ShareSuccessHandler(this);

    public LinearLayout phoneContactDetailLayout;

    /**
     * Returned by initHandler and also used by the lookup task to get back to this activity, so
     * every message with the codes in handleMessage arrives here.
     */
    public final Handler handler = new DetailMessageHandler(this);

    /**
     * The type extra is always HI_PHONE_CONTACT_DETAIL here; the real type is settled after the
     * lookup in initParam.
     */
    public static void gotoPhoneContact(Context context, String phone) {
        Intent intent = new Intent(context, PhoneContactDetail.class);
        intent.putExtra("phone_contact_detail_phone_key", phone);
        intent.putExtra("phone_contact_detail_type_key", HI_PHONE_CONTACT_DETAIL);
        IntentUtil.startActivityWithFlags(context, intent);
    }

    /**
     * Must run after phoneContact is set, because the listeners below index its cellphone array
     * without a null check on the contact.
     */
    private void initAction() {
        naviBar.setForwardListener(v -> {
            ChatMenuBuilder menuBuilder = new ChatMenuBuilder(PhoneContactDetail.this);
            // Builds the overflow menu per open. Share appears only for a corp owner. A phone
            // contact gets cancel, edit and delete, and a stranger gets cancel only. Local
            // contacts never see this menu because their forward button is hidden.
            if (CorpLogic.getInstance().isCorpOwner()) {
                menuBuilder.addShare();
            }
            if (detailType == HI_PHONE_CONTACT_DETAIL) {
                menuBuilder.addCancel();
                menuBuilder.addEdit();
                menuBuilder.addDeleteButton();
            } else if (detailType == HI_STRANGE_CONTACT_DETAIL) {
                menuBuilder.addCancel();
            }
            // Captured so the item position clicked in the popup can be turned back into the
            // builder's action id.
            Integer[] closingIds = menuBuilder.getActionIds();
            PopupMenuLogic.getInstance().showMenuWithIcons(R.id.phone_contact_data_root, v, PhoneContactDetail.this,
                    menuBuilder.getLabels(),
                    menuBuilder.getIconResIds(),
                    (AdapterView<?> parent, View view, int position, long id) -> {
                        // The cases below match action ids, not positions: 0 shares, 8 edits, 3
                        // deletes, 4 imports; any other id does nothing.
                        int actionId = closingIds[position];
                        switch (actionId) {
                            // share
                            case 0:
                                share();
                                break;
                            // edit
                            case 8:
                                Intent intent = new Intent(getApplicationContext(), AddPhoneContactActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("phone_contact_edit_key", phoneContact);
                                intent.putExtras(bundle);
                                // The edited contact comes back in onActivityResult under
                                // PHONE_CONTACT_EDIT.
                                startActivityForResult(intent, PHONE_CONTACT_EDIT);
                                break;
                            // delete
                            case 3:
                                // The connection is checked before the confirmation, so offline
                                // taps only show an error toast.
                                if (!NetworkUtil2.isNetworkConnected()) {
                                    Utils.showErrorToastRes(R.string.chat_net_fail);
                                } else {
                                    DialogLogic.getInstance().showResTwoButtonDialog("",
                                            getString(R.string.cface_deleted_confirm),
                                            getString(R.string.download_button_cancel),
                                            getString(R.string.download_button_continue),
                                            new DialogLogic.DialogListener() {
                                                @Override
                                                public boolean rightLogic() {
                                                    // Only starts the removal; the outcome is handled
                                                    // when a 131137 message reaches handleMessage, which
                                                    // finishes this screen.
                                                    PhoneContactManager.getInstance().removePhoneContact(phoneContact.getUuid());
                                                    return true;
                                                }

                                                @Override
                                                public boolean leftLogic() {
                                                    return true;
                                                }
                                            });
                                }
                                break;
                            // import to system contacts
                            case 4:
                                // Imports the first email, or an empty string when the email array
                                // is empty, together with the first cellphone.
                                importToSystemContacts(phoneContact.getName(), phoneContact.getDept(),
                                        phoneContact.getEmail().length == 0 ? "" : phoneContact.getEmail()[CELL_PHONE],
                                        phoneContact.getCellphone()[CELL_PHONE]);
                                break;
                            default:
                                break;
                        }
                    });
        });

        layoutBottomCall.setOnClickListener(v -> {
            // Throttled per class, so rapid repeat taps are ignored.
            if (ThrottleGate.forKey(PhoneContactDetail.class).allow()) {
                // Accounts that are not personal are stopped here with an error toast before any
                // number is used.
                if (!CorpLogic.getInstance().isPersonalAccount()) {
                    Utils.showErrorToastRes(R.string.no_baiduer_recall_all_number);
                    return;
                }
                // A contact with no cellphone makes the button do nothing.
                if (phoneContact.getCellphone().length == 0) {
                    return;
                }
                // With VoIP PSTN off, the call goes through showMobileDialog (system dialer or
                // import). With it on, the in-app InCallPresenter dials.
                if (!MeetingToggles.isVoipPstnEnabled()) {
                    showMobileDialog(PhoneContactDetail.this,
                            phoneContact.getCellphone()[CELL_PHONE],
                            phoneContact.getName(),
                            phoneContact.getDept(),
                            phoneContact.getEmail() == null || phoneContact.getEmail().length == 0 ? "" :
                                    phoneContact.getEmail()[0]);
                } else {
                    // A non-blank desk number makes the user choose between two numbers; otherwise
                    // the cellphone is dialed at once.
                    if (phoneContact.getTelphone() != null
                            && phoneContact.getTelphone().length != 0
                            && phoneContact.getTelphone()[0] != null
                            && StringCheckUtils.isNonBlankString(phoneContact.getTelphone()[0])) {
                        // Item order matches CELL_PHONE (row 0) and TEL_PHONE (row 1) in the click
                        // handler below.
                        String[] items = {
                                phoneContact.getCellphone()[CELL_PHONE],
                                phoneContact.getTelphone()[CELL_PHONE]};

                        DialogLogic.getInstance().showNoFlagListDialog(this,
                                getString(R.string.voice_call_list_title),
                                items,
                                (parent, view1, which, id) -> {
                                    // Defaults to the cellphone, so a row outside 0 and 1 still
                                    // dials the cellphone.
                                    String number = phoneContact.getCellphone()[CELL_PHONE];
                                    switch (which) {
                                        case CELL_PHONE:
                                            number = phoneContact.getCellphone()[CELL_PHONE];
                                            break;
                                        // With no break this case falls into default, which only
                                        // breaks, so number keeps the desk number.
                                        case TEL_PHONE:
                                            number = phoneContact.getTelphone()[CELL_PHONE];
                                        default:
                                            break;
                                    }
                                    // The last call time is updated only on this chooser path; the
                                    // direct dial below does not update it.
                                    PhoneContactManager.getInstance().modifyLastCallTime(phoneContact);
                                    InCallPresenter.getInstance().dialNumber(number, 0, 0);
                                });
                    } else {
                        String s = String.valueOf(phoneContact.getCellphone()[CELL_PHONE]);
                        InCallPresenter.getInstance().dialNumber(s, 0, 0);
                    }
                }
            }
        });

        layoutBottomAddPhoneContact.setOnClickListener(v -> startAddPhoneContact());

        // Opens the same call/import list as the call button, using the first cellphone and the
        // first email or an empty string.
        cellphoneText.setOnClickListener(v -> {
            showMobileDialog(PhoneContactDetail.this,
                    phoneContact.getCellphone()[0],
                    phoneContact.getName(),
                    phoneContact.getDept(),
                    phoneContact.getEmail() == null || phoneContact.getEmail().length == 0 ? "" :
                            phoneContact.getEmail()[0]);
        });

        // The email listener is attached only when the contact has at least one email, so a
        // stranger placeholder (empty array) gets no email action.
        if (phoneContact.getEmail() != null
                && phoneContact.getEmail().length != 0) {
            emailText.setOnClickListener(v -> {
                String email = phoneContact.getEmail()[0];

                DialogLogic.getInstance().showNoFlagListDialog(this,
                        email,
                        getResources().getStringArray(R.array.friend_email_menu_strs),
                        (parent, view, which, id) -> {
                            // Row 0 of the email menu starts a mail intent; a failure to find an
                            // app is logged and reported by toast instead of crashing.
                            if (StringCheckUtils.isNullOrBlank(email)) {
                                return;
                            }
                            switch (which) {
                                case CELL_PHONE:
                                    try {
                                        SystemIntentUtil.startSendMail(this, email);
                                    } catch (Exception e) {
                                        LogUtil.e(TAG, "", e);
                                        Utils.postToastText(getString(R.string.send_intent_not_found_activity));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        });
            });
        }
    }

    /**
     * Renders the current phoneContact and detailType. It is reached from the PHONE_CONTACT_INIT
     * message and again after an edit, so it also re-attaches the listeners at the end.
     */
    private void initPhoneContactDetail() {
        String shortName = "";
        if ((detailType == HI_PHONE_CONTACT_DETAIL || detailType == HI_LOCAL_CONTACT_DETAIL) && phoneContact != null) {
            // Falls back to the first cellphone when the name is blank; the short display name for
            // the avatar comes from the same value.
            String name = StringCheckUtils.isNonBlankString(phoneContact.getName()) ? phoneContact.getName() : phoneContact.getCellphone()[0];
            shortName = PhoneContactUtils.getShortDisplayName(name);
            nameText.setText(name);
            // Spaces are removed here, and handleMessage compares this shown text with an incoming
            // entity's cellphone. For example, "138 0000" is shown and compared as "1380000".
            cellphoneText.setText(phoneContact.getCellphone()[CELL_PHONE].replaceAll(" ", ""));

            if (StringCheckUtils.isNonBlankString(phoneContact.getCompany())) {
                companyText.setText(phoneContact.getCompany());
            }
            if (StringCheckUtils.isNonBlankString(phoneContact.getDept())) {
                deptText.setText(phoneContact.getDept());
            }
            // Without a non-blank first email the field keeps its layout text and only the colour
            // changes; otherwise the address is shown in the other colour.
            if (phoneContact.getEmail() == null || phoneContact.getEmail().length <= 0
                    || !StringCheckUtils.isNonBlankString(phoneContact.getEmail()[0])) {
                emailText.setTextColor(getResources().getColor(R.color.L_1, null));
            } else {
                emailText.setText(String.valueOf(phoneContact.getEmail()[0]));
                emailText.setTextColor(getResources().getColor(R.color.C_7, null));
            }
        } else if (detailType == HI_STRANGE_CONTACT_DETAIL) {
            // A stranger shows the raw number as the name and avatar source; its cellphone text is
            // set in the switch below.
            shortName = PhoneContactUtils.getShortDisplayName(phone);
            nameText.setText(phone);
        }
        // The extra detail rows show only for HI_PHONE_CONTACT_DETAIL.
        phoneContactDetailLayout.setVisibility(detailType == HI_PHONE_CONTACT_DETAIL ? View.VISIBLE : View.GONE);

        //头像
        int iconResId = R.drawable.ic_default_headicon1;
        // Picks the default avatar: headicon2 for a phone contact, headicon9 for a local contact
        // (whose menu button is also hidden), and headicon1 otherwise.
        switch (detailType) {
            case HI_PHONE_CONTACT_DETAIL:
                iconResId = R.drawable.ic_default_headicon2;
                break;
            case HI_STRANGE_CONTACT_DETAIL:
                if (phoneContact != null) {
                    cellphoneText.setText(phoneContact.getCellphone()[0]);
                }
                break;
            case HI_LOCAL_CONTACT_DETAIL:
                iconResId = R.drawable.ic_default_headicon9;
                naviBar.setForwardVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Loads the avatar as a square decoded to the hw_2 dimension, with shortName drawn over
        // the default icon.
        int size = header.getResources().getDimensionPixelSize(R.dimen.hw_2);
        ResizeOptions resizeOptions = new ResizeOptions(size, size);
        FrescoImageLoader.getInstance().loadHeadIcon(header, shortName, iconResId, resizeOptions);
        // The add button is hidden for a phone contact, and for an account that is not personal
        // unless isBaiduerLeave is true. For example, a stranger viewed from a personal account
        // sees it, and a stranger viewed from another account with isBaiduerLeave false does not.
        layoutBottomAddPhoneContact.setVisibility(detailType == HI_PHONE_CONTACT_DETAIL ||
                (!CorpLogic.getInstance().isPersonalAccount() && !isBaiduerLeave) ? View.GONE :
                View.VISIBLE);
        initAction();
    }

    /**
     * Holds the activity through a WeakReference so a queued message cannot keep a finished screen
     * in memory; messages that arrive after collection are dropped.
     */
    public static class DetailMessageHandler extends Handler {
        public final WeakReference<PhoneContactDetail> activityRef;

        public DetailMessageHandler(PhoneContactDetail activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PhoneContactDetail activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Runs on the handler's thread and dispatches on msg.what: 131136 for changed contact data,
     * 131137 for a delete result, and PHONE_CONTACT_INIT for the end of the lookup.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // contact data changed
            case 131136:
                if (msg.obj instanceof PhoneContactEntity) {
                    // Only messages with arg1 equal to 0 are acted on; the add button is hidden
                    // when the entity's first cellphone equals the number shown.
                    if (msg.arg1 != 0) {
                        break;
                    }
                    PhoneContactEntity entity = (PhoneContactEntity) msg.obj;
                    String cellNumber = cellphoneText.getText().toString();
                    if (cellNumber.equals(entity.getCellphone()[0])) {
                        layoutBottomAddPhoneContact.setVisibility(View.GONE);
                    }
                }
                break;
            // contact deleted
            case 131137:
                // A negative arg1 is reported as a failed delete. Otherwise the "deleted" toast
                // appears only when msg.obj equals this contact's uuid. Either way the screen
                // finishes.
                if (msg.arg1 < 0) {
                    LogUtil.e(TAG, "PHONE_CONTACT_DATA_DEL :: FAILED ");
                    Utils.showErrorToastRes(R.string.delete_friend_failed);
                } else {
                    String uuid = phoneContact.getUuid();
                    if (uuid.equals(msg.obj)) {
                        Utils.showErrorToastRes(R.string.deleted);
                    }
                }
                finish();
                break;
            case PHONE_CONTACT_INIT:
                initPhoneContactDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the current contact to the add screen and closes this one, so returning does not land
     * back on the stale detail page.
     */
    public void startAddPhoneContact() {
        Intent intent = new Intent(PhoneContactDetail.this, AddPhoneContactActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("phone_contact_add_key", phoneContact);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * CallHandler is told about the system call before the dialer intent starts; if no app handles
     * the intent, the exception is logged and a toast is shown.
     */
    public void invokeSystemCall(String phone) {
        try {
            CallHandler.getInstance().startSystemCall();
            SystemIntentUtil.startTelDial(this, phone);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            Utils.postToastText(getString(R.string.send_intent_not_found_activity));
        }
    }

    /**
     * Same weak-reference forwarding as DetailMessageHandler, for the share result handler.
     */
    public static class ShareSuccessHandler extends Handler {
        public final WeakReference<PhoneContactDetail> activityRef;

        public ShareSuccessHandler(PhoneContactDetail activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PhoneContactDetail activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleShareSuccessMessage(msg);
        }
    }

    /**
     * Only what 200 produces feedback, a long success toast; all other codes are ignored.
     */
    public void handleShareSuccessMessage(Message msg) {
        switch (msg.what) {
            // sent successfully
            case 200:
                Toast.makeText(PhoneContactDetail.this, getString(R.string.sendok), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.phone_contact_detail;
    }

    @Override
    public void initParam(Context context) {
        // Reads the launch extras; the type falls back to HI_PHONE_CONTACT_DETAIL when missing.
        detailType = IntentUtil.readIntExtra(this, "phone_contact_detail_type_key", HI_PHONE_CONTACT_DETAIL);
        phone = IntentUtil.readStringExtra(this, "phone_contact_detail_phone_key");

        // The lookup sets isBaiduerLeave, phoneContact and detailType, then posts
        // PHONE_CONTACT_INIT. The views are filled only after that message, so they never read a
        // contact that is not set yet.
        TaskExecutor.getInstance().execute(() -> {
                    isBaiduerLeave = PhoneContactManager.hasLocalContacts();
                    phoneContact = PhoneContactManager.getInstance().findContact(phone);
                    // An unknown number becomes a stranger with a placeholder contact. Holding the
                    // number as its single cellphone keeps the index-0 reads in the listeners
                    // valid.
                    if (phoneContact == null) {
                        detailType = HI_STRANGE_CONTACT_DETAIL;
                        phoneContact = new PhoneContact();
                        phoneContact.setCellphone(new String[]{phone});
                        phoneContact.setEmail(new String[]{});
                    } else {
                        detailType = phoneContact.getType();
                    }
                    handler.sendEmptyMessage(PHONE_CONTACT_INIT);
                }
        );
    }

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.id.navibar_layout);
        header = findViewById(R.id.iv_acc_header);
        nameText = findViewById(R.id.phone_contact_name_text);
        cellphoneText = findViewById(R.id.phone_contact_cellphone_text);
        companyText = findViewById(R.id.phone_contact_company_text);
        deptText = findViewById(R.id.phone_contact_dept_text);
        emailText = findViewById(R.id.phone_contact_email_text);
        layoutBottomCall = findViewById(R.id.layout_bottom_call);
        layoutBottomAddPhoneContact =
                findViewById(R.id.layout_bottom_add_phone_contact);
        phoneContactDetailLayout = findViewById(R.id.phone_contact_detail_layout);
    }

    @Override
    public void initListener(Context context) {
    }

    /**
     * Hands BaseActivity the same handler the lookup task posts to.
     */
    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * Handles only the PHONE_CONTACT_EDIT result, and only when it carries a contact under
     * "phone_contact_key"; other results leave the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHONE_CONTACT_EDIT && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.get("phone_contact_key") != null) {
                phoneContact = (PhoneContact) bundle.get("phone_contact_key");
                if (phoneContact != null) {
                    // An edited contact is treated as a phone contact from now on, and the whole
                    // page, menu and listeners are rebuilt from it.
                    detailType = HI_PHONE_CONTACT_DETAIL;
                    initPhoneContactDetail();
                }
            }
        }
    }

    /**
     * Does nothing before the lookup has set a contact.
     */
    public void share() {
        if (phoneContact == null) {
            return;
        }

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSrc("android");
        String cellphone = phoneContact.getCellphone()[CELL_PHONE];
        // The title is the first cellphone, or an empty string when that value is null or empty;
        // the same value goes in param.
        shareInfo.setTitle(cellphone == null || cellphone.length() == 0 ? "" : cellphone);
        shareInfo.setContentType(ContentType.PHONE_CONTACT);
        shareInfo.param = cellphone;
        ShareLogic shareLogic = ShareLogic.getInstance();
        // The result comes back through shareSuccessHandler, which shows the success toast for
        // what 200.
        shareLogic.selectAndSendInActivity(this, shareInfo, shareSuccessHandler, null, false);
    }

    /**
     * Shows a list titled with the cellphone: row 0 dials through the system dialer and row 1
     * imports the contact; a null or empty cellphone makes every row do nothing.
     */
    public void showMobileDialog(Context context,
                                 String cellphone,
                                 String name,
                                 String dept,
                                 String email) {
        String[] resIds = getResources().getStringArray(R.array.friend_mobile_menu_strs);

        DialogLogic.getInstance().showNoFlagListDialog(context,
                cellphone, resIds, (parent, view, which, id) -> {
                    if (cellphone == null || cellphone.length() == 0) {
                        return;
                    }

                    switch (which) {
                        case CELL_PHONE:
                            invokeSystemCall(cellphone);
                            break;
                        case TEL_PHONE:
                            importToSystemContacts(name, dept, email, cellphone);
                            break;
                        default:
                            break;
                    }
                });
    }

    /**
     * An empty number only shows a toast. Otherwise the name is passed twice, with an empty string
     * and 0L, to Utils.showPhoneContactMenu, and any exception is logged and shown as the
     * no-activity toast.
     */
    public void importToSystemContacts(String name, String department,
                                       String email, String cellphone) {
        if (TextUtils.isEmpty(cellphone)) {
            Toast.makeText(this, R.string.phone_is_null, Toast.LENGTH_LONG).show();
        } else {
            try {
                Utils.showPhoneContactMenu(this, name, name, department, email, cellphone, "", 0L);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                Utils.postToastText(getString(R.string.send_intent_not_found_activity));
            }
        }
    }
}
