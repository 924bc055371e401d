/*
 * Shows one contact's profile screen. It takes the contact id from the launching intent, loads the
 * Friend record through AsyncDataLoader, works out how the viewer relates to that contact, and
 * fills in the avatar, names, signature, phone, email, department, seat, medals, tenure and custom
 * employee attributes to match. Work is routed by loader id: loadData refreshes the shared friend
 * field and asks the server for missing data, and loadFinish renders what was loaded. Handler
 * messages, Otto events and activity results all lead back to one of these reloads. Action bar
 * menus, bottom buttons and long-press copy dialogs let the user share, block, report, delete,
 * follow, chat, call or import the contact.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.entity.EpsProfileEntity;
import com.baidu.hi.eapp.entity.OrgChainNameLangEntity;
import com.baidu.hi.eapp.entity.json.MedalsDataEntity;
import com.baidu.hi.eapp.entity.json.MedalsEntity;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ContactStatusSubscriptionLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.logic.PersonalInfoLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.PhoneSecurityUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ChatWindowReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.PromptView;
import com.baidu.hi.widget.textlink.LinkRegLogic;
import com.baidu.hi.widget.textlink.LinkRegTextView;
import com.baidu.hi.widget.textlink.TextLinkReport;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;
import app.async.AsyncDataLoader;
import app.calendar.CalendarLogic;
import app.dns.ServerUrls;
import ae.AddFriendListener;
import dralalia.DralaLiaLogic;
import app.feature.MiscToggles;
import app.messaging.VoiceUtils;
import menu.ChatMenuBuilder;
import ui.span.LinkTouchListener;
import watermark.WaterMarkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * 联系人信息展示界面
 */
public class FriendData extends BaseActivity implements LoadCallback {
    //HomeUrl
    public final static String KNOWLEDGE_WEB_URL = "/home/";
    //okr web url
    public final static String OKR_BASE_URL = "/orgTree?";
    private static final String TAG = "FriendData";
    /**
     * Request code for DeleteFriend. onActivityResult closes this screen only when this request
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_DELETE = 101;

    /**
     * Relation codes returned by getCharacterStatus and switched on in initUIMode and
     * initListener. The no-DB code means no Friend record is loaded. Value 2 is not used by this
     * class.
     */
    private static final int CHARACTERSTATUS_NO_DB = 0;

    private static final int CHARACTERSTATUS_FRIEND = 1;

    private static final int CHARACTERSTATUS_CORP_STRANGER = 3;

    private static final int CHARACTERSTATUS_NORMAL_STRANGER = 4;

    private static final int CHARACTER_STATUS_IS_TOP_MANAGER = 5;

    /**
     * Person-type codes compared with EmployeeEntity.getPersonType() in showOkrImage to decide
     * whether the OKR entry is shown.
     */
    private static final int PERSON_TYPE_BAI = 1;

    private static final int PERSON_TYPE_SX = 2;

    private static final int PERSON_TYPE_LW = 5;

    private static final String GLOBAL_SERACH = "global_search";

    /**
     * Loader ids passed to AsyncDataLoader. The contact query does the full refresh and render.
     * The local load rereads through PersonalInfoLogic after another screen returns. The
     * real-friend load rereads after a friend-list message.
     */
    private static final int LOAD_FRIEND_WITH_CONTACT_QUERY = 200;

    private static final int LOAD_FRIEND_FROM_LOACL = 201;

    private static final int LOAD_FRIEND_WITH_REAL_FRIEND = 202;

    /**
     * Intent extra keys read in initParam. FROM_TAG supplies the entry source stored in from.
     * IMID_TAG supplies the contact id.
     */
    public static final String FROM_TAG = "FriendData_from";
    public static final String IMID_TAG = "im_id";
    public static final String INFO_TYPE_KEY = "info_type";
    public static final int FRIEND_INFO = 1;

    /**
     * Entry source from the intent, copied into ShareInfo.logFrom when the card is shared. It
     * becomes null if the launching intent lacks the extra.
     */
    private String from = "";

    private SimpleDraweeView headerImageView;
    private TextView friendPhoneTextViewedView;
    public ImageView friendNickNameEditImageView;
    private TextView friendNickNameTextView;
    private TextView friendPhoneTextView;
    private TextView friendSeatTextView;

    private RelativeLayout personalCalendarRel;

    private LinearLayout chatButton;
    private LinearLayout callButton;
    private LinearLayout addContactButton;

    private EpsProfileEntity talentProfile;

    private LinearLayout friendDeptView;
    private SimpleDraweeView chatTitleStatus;
    private View friendNameView;
    private View friendPhoneView;
    private View friendPhoneViewLay;
    private View friendSeatView;
    private LinearLayout friendUnkownView;
    public TextView professionalLabel;
    public View professionalLabelL;
    private RelativeLayout okrDataRel;

    private View friendEmailView;
    private View friendEmailViewLay;
    private TextView friendEmailTextView;
    private View friendSignViewIn;
    private View friendNameViewIn;
    private TextView friendNameTipTextView;
    private TextView friendNameTextView;
    private LinkRegTextView friendSignTextView;
    private View friendSeatViewIn;

    private ImageView duMedalsMoreImg;

    private LinearLayout duMedalsContainer;

    private View duYearContainer;

    private final PersonalInfoLogic logic = PersonalInfoLogic.getInstance();
    /**
     * Time of the last accepted calendar tap. A further tap within 500 ms of it is ignored.
     */
    public long clickCalendarTime = 0;

    /**
     * Id of the contact shown. initParam reads it from the intent and defaults to 0. One fixed id
     * is replaced by the logged-in user's id.
     */
    public long imid = 0;
    /**
     * Name from the "name" extra. showNoDbBaseInfo shows it when no record was loaded. It may be
     * null, which StringCheckUtils treats as empty.
     */
    private String name = "";

    private HiActionBar naviBar;
    private RelativeLayout rlEpsData;
    private LinearLayout personalHomepageL;
    private RelativeLayout personalHomepageRel;
    private LinearLayout personalCalendar;

    private ImageView friendFollowImageView;

    private TextView friendGenderTextView;

    private ImageView friendSexImg;
    private SimpleDraweeView headerImageHonorView;

    //好友
    public Friend friend;

    /**
     * Medals currently shown. showEntryMedals takes them from newMedals once an employee event has
     * supplied them, otherwise from the parsed medals data. They are serialized to JSON both for
     * MedalsData and for change detection in onGetEmployeeEvent.
     */
    public List<MedalsEntity> medalsEntityList;
    /**
     * Set to true by getCharacterStatus whenever the contact is in the user's corp, and never
     * reset to false here. In the stranger branch of both action menus it adds the Share item.
     */
    public boolean isEmployee = false;
    /**
     * Ids for which this screen sent a follow or unfollow request. The follow-result message shows
     * a toast or prompt only when it removes an id from this set, so follow changes made elsewhere
     * show no toast.
     */
    public final Set<Long> followCache = new HashSet<>();
    /**
     * Prompt shown after a successful follow. onDestroy dismisses it if it is still on screen.
     */
    private PromptView followPrompt;
    /**
     * One-shot guards so the single-friend query, the field query and the talent-profile schedule
     * run once per screen, not on every contact-query reload.
     */
    private boolean hasQueryMonikerAndCorpRelation = false;
    private boolean hasQueryTalentProfile = false;
    /**
     * Medal list parsed from a GetEmployeeEvent. Once it is non-null, showEntryMedals uses it
     * instead of the list from the record.
     */
    private List<MedalsEntity> newMedals = null;

    /**
     * True while the phone number is shown masked. initListener then makes the mask tappable
     * through the security dialog, and false means the full number is shown straight away.
     */
    public boolean isNeedReport = true;
    /**
     * Limits fetchThirdFriends in the contact-query load to the first run.
     */
    public boolean thirdUFlag = true;
    /**
     * The activity itself, assigned first in onCreate. Lambdas and helpers use it as their
     * Context.
     */
    public Context context;

    /**
     * 通话中的成员禁止删除
     *
     * @param contact
     * @return
     */
    public boolean operateForbbidenByCall(Friend contact) {
        // Returns true only when the contact takes part in the current call. In a two-party call
        // that means the current peer. In any other call it means one of the pending members.
        // Without a call the result is false, and the menus use it to refuse deletion.
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return false;
        }
        if (call.isDoubleType()) {
            if (call.getCurrentMember().imid == contact.imId) {
                return true;
            }
        } else {
            for (ConferenceMember member : call.getPendingMembers()) {
                if (member.imid == contact.imId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delivers UI event messages to the activity through a weak reference, so queued messages do
     * not keep a finished screen alive. Messages that arrive after collection are dropped.
     * Exceptions from doUIEventHandler are logged rather than thrown out of the looper.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<FriendData> friendRef;

        public MessageHandler(FriendData friend) {
            friendRef = new WeakReference<>(friend);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            FriendData friend = friendRef.get();
            if (friend == null) {
                return;
            }
            try {
                friend.doUIEventHandler(msg);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * Returned by initHandler, so the base class's message delivery reaches doUIEventHandler
     * through it.
     */
    private final MessageHandler handler = new MessageHandler(this);
    public boolean isStranger = false;
    public boolean isFriend = false;

    /**
     * Weakly held handler for share results. It forwards each message to handleShareSuccessMessage
     * while the activity is still reachable.
     */
    public static class ShareSuccessHandler extends Handler {
        public final WeakReference<FriendData> friendRef;

        public ShareSuccessHandler(FriendData friend) {
            friendRef = new WeakReference<>(friend);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            FriendData friend = friendRef.get();
            if (friend == null) {
                return;
            }
            friend.handleShareSuccessMessage(msg);
        }
    }

    /**
     * Given to ShareLogic as the callback target when the card is sent.
     */
    private final Handler shareSuccessHandler = new ShareSuccessHandler(FriendData.this);

    //添加联系人完成
    private final AddFriendListener mAddFriendListener = new AddFriendListener() {
        @Override
        public void onSuccess() {
            AsyncDataLoader.getInstance().loadWithoutArgs(FriendData.this, LOAD_FRIEND_WITH_CONTACT_QUERY, FriendData.this);
        }

        @Override
        public void onFailure() {
            // Nothing to do
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the base creation reaches already sees a
        // non-null context.
        context = this;
        super.onCreate(savedInstanceState);
        // Registers for the Otto @Subscribe methods below. onDestroy unregisters.
        HiApplication.getInstance().ottoEventRegister(this);
        EmployeeLogic.getInstance().refreshEmployee(imid);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through the base class gesture processing, which reports flings to
        // checkFling.
        return dispatchTouchProcess(ev);
    }

    @Override
    public void checkFling(int direction) {
        // A fling to the right closes the screen, and other directions are ignored.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    /**
     * Dispatches UI event codes by msg.what. Most codes only reload through the contact query. 26
     * refreshes the status icon. 4102 shows the contact error toast. 16386 uses the real-friend
     * loader. Codes not listed are ignored.
     */
    public void doUIEventHandler(Message msg) {
        switch (msg.what) {
            case 26:
                showFriendIsOnline(friend);
                break;
            case 100:
                initFriend();
                break;
            case 4100:
            case 4101:
            case 4372:
            case 4377:
            case 36885:
                initFriend();
                break;
            case 4102:
                Utils.showErrorToastRes(R.string.personal_data_contact_error);
                break;
            case 4374:
            case 4375:
            case 36886:
            case 69636:
                AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_FRIEND_WITH_CONTACT_QUERY, this);
                break;
            case 10496: {
                // obj carries the contact id. 0 is accepted for any contact, and any other id must
                // equal imid, or the event is skipped without touching the star.
                long innerId = (Long) msg.obj;
                if (innerId != 0 && innerId != imid) {
                    return;
                }
                if (followCache.remove(innerId)) {
                    // arg1 -2 selects the follow-limit toast, any other negative value the failure
                    // toast, and zero or above the success toast.
                    if (msg.arg1 == -2) {
                        Utils.showErrorToastRes(R.string.follow_upper_limit);
                    } else if (msg.arg1 < 0) {
                        Utils.showErrorToastRes(R.string.follow_setting_toast_failure);
                    } else {
                        Utils.showErrorToastRes(R.string.follow_setting_toast_success);
                        if (FollowLogic.getInstance().isFollowingPerson(innerId)) {
                            String title = getString(R.string.follow_set_prompt);
                            SpannableStringBuilder builder = new SpannableStringBuilder(title);
                            // Only the text after the first comma is colored. For example, a title
                            // "ab,cd" has its comma at 2, so the span covers 3 to 5, "cd". A title
                            // with no comma, or with the comma as its last character, stays plain.
                            int commaIndex = title.indexOf(",");
                            if (commaIndex >= 0 && commaIndex < title.length() - 1) {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.s_3));
                                builder.setSpan(foregroundColorSpan, commaIndex + 1, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                            followPrompt = new PromptView(this).setMessage(builder).setClickListener(v -> {
                                Intent intent = new Intent(this, FollowSettingActivity.class);
                                intent.putExtra("KEY_USER_ID", imid);
                                startActivity(intent);
                            }).dismissAfter(6 * 1000L);
                            followPrompt.showAtAnchor(friendFollowImageView, Gravity.TOP | Gravity.END, 10, 0);
                        }
                    }
                }
                // Runs for every accepted follow event, even when no toast was shown, so the star
                // follows the latest follow state.
                showFollow4Friends(isFriendOrEmployee());
                break;
            }
            case 12306: {
                // The friend id is read through UIEvent, and only changes to this contact cause a
                // reload.
                long fid = UIEvent.getInstance().getFriendId(msg);
                if (imid == fid) {
                    initFriend();
                }
                break;
            }
            case 12307:
                initFriend();
                break;
            case 12562:
                // Blocking result: obj is the contact id, and arg1 1 selects the success toast.
                // This compares with the loaded friend's imId.
                if (friend.imId == (Long) msg.obj) {
                    processBlockingResult(msg.arg1 == 1);
                }
                break;
            case 12800:
                if (friend.imId == (Long) msg.obj) {
                    processBlockingResult(msg.arg1 == 1);
                }
                break;
            case 16386:
                // Rereads the record and fetches second and third friend data when its sequence id
                // or create time is still 0.
                AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_FRIEND_WITH_REAL_FRIEND, this);
                break;
            default:
                break;
        }

    }

    /**
     * 分享名片成功回调
     */
    public void handleShareSuccessMessage(Message msg) {
        // what 200 means the card was sent. Any other code shows nothing.
        if (msg.what == 200) {
            Toast.makeText(FriendData.this, getString(R.string.sendok), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 分享名片
     */
    public void share() {
        // Builds a vCard-type ShareInfo from the loaded friend and hands it to ShareLogic. Without
        // a loaded record nothing happens.
        if (friend == null) {
            return;
        }

        ShareInfo card = new ShareInfo();

        card.setSrc("android");
        String title = friend.nickName;
        // A null nick name becomes "", so the card title is never null.
        if (title == null || title.length() == 0) {
            title = "";
        }
        card.setTitle(title);
        card.setDigest(friend.baiduId);

        // splitHeadMd5 gives the avatar's md5 at index 0 and its file type at index 1. A null
        // result leaves both unset.
        String[] headerMd5s = friend.splitHeadMd5();
        if (null != headerMd5s) {
            card.setContentMd5(headerMd5s[0]);
            card.setContentFileType(headerMd5s[1]);
        }

        card.setContentUrl("www.portal.example");
        card.setContentType(ContentType.VCARDFRIEND);
        // An imId of -1 leaves param unset. Any other id is sent as its decimal string.
        if (friend.imId != -1) {
            card.param = friend.imId + "";
        }

        card.logFrom = from;
        card.showName = friend.getShowName();
        // ShareLogic lets the user pick a target and send. Its result arrives on
        // shareSuccessHandler.
        ShareLogic.getInstance().selectAndSendInActivity(this, card, shareSuccessHandler, null, false);
    }

    /**
     * 创建手机号菜单的点击处理
     */
    public AdapterView.OnItemClickListener mobileDialogClick(long imid, String mobile, String contactName, String orgName, String email,
                                                             String fullName, String jobTitle) {
        // Builds the click handler for the mobile menu. Position 0 reports the click and dials,
        // position 1 imports into the system contacts, and other positions do nothing. An empty or
        // null mobile ignores every position.
        return (parent, view, position, id) -> {
            if (mobile == null || mobile.length() == 0) {
                return;
            }
            switch (position) {
                case 0:
                    PhoneSecurityUtil.reportClick(8, imid);
                    invokeSystemCall(mobile);
                    break;
                case 1:
                    importToSystemContacts(contactName, orgName, email, fullName, jobTitle, imid);
                    break;
                default:
                    break;
            }
        };
    }

    /**
     * 显示手机号菜单Dialog
     */
    public void showMobileDialog(Context context, long imid, String mobile, String contactName, String orgName, String email, String fullName, String jobTitle, boolean fullViewPhoneNum) {
        String[] menuStrs = getResources().getStringArray(R.array.friend_mobile_menu_strs);
        // The full number is shown only when the caller has already revealed it. Otherwise the
        // title is masked and a risk note appears as the subtitle.
        String friendPhoneNum = fullViewPhoneNum ? mobile : CommonUtil.maskPhoneNumber(mobile);
        String friendMobileRisk = fullViewPhoneNum ? "" : context.getResources().getString(R.string.security_phone_view);
        DialogLogic.getInstance().showSingleChoiceDialog(context, friendPhoneNum, friendMobileRisk,
                menuStrs, mobileDialogClick(imid, mobile, contactName, orgName, email, fullName, jobTitle));
    }

    /**
     * 调用系统短信
     */
    private void invokeSystemSms(String mobile) {
        // Failure to start the SMS app is logged and reported with a toast instead of propagating.
        try {
            SystemIntentUtil.startSendSms(this, mobile, "");
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            Utils.postToastText(getString(R.string.send_intent_not_found_activity));
        }
    }

    /**
     * 显示电话框Dialog
     */
    public void showPhoneDialog(final Context context, final String mobile, final String contactName, final String orgName, final String email,
                                final String fullName, final String jobTitle) {
        // Phone list dialog for attribute phone numbers. Only position 0 does anything (dialing),
        // and an empty number ignores the tap.
        String[] menuStrs = getResources().getStringArray(R.array.friend_phone_menu_strs);
        DialogLogic.getInstance().showNoFlagListDialog(context, mobile, menuStrs, (parent, view, position, id) -> {
            if (mobile == null || mobile.length() == 0) {
                return;
            }
            switch (position) {
                case 0:
                    invokeSystemCall(mobile);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 初始化好友资料
     */
    private void initFriend() {
        // Every reload path uses the contact-query loader, so the server refresh steps in loadData
        // and the full render in loadFinish both run.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_FRIEND_WITH_CONTACT_QUERY, this);
    }

    /**
     * 获取联系人身份状态
     *
     * @return
     */
    private int getCharacterStatus() {
        // Classifies the contact by these checks in order: no record; validated friend; same corp
        // (top-manager status if the contact is a top manager and the viewer lacks that role);
        // otherwise a normal stranger. Example: validated 0, same corp, contact is a top manager,
        // viewer has the role: the result is CORP_STRANGER.
        if (friend == null) {
            return CHARACTERSTATUS_NO_DB;
        }
        if (friend.validated == 1) {
            if (CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                // Side effect: marks the contact as a colleague, whatever branch returns.
                isEmployee = true;
            }
            return CHARACTERSTATUS_FRIEND;

        } else {
            if (CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                isEmployee = true;

                if (friend.isTopMgr()) {
                    if (!CorpLogic.getInstance().hasTopManagerRole()) {
                        return CHARACTER_STATUS_IS_TOP_MANAGER;
                    }
                }

                //本公司
                return CHARACTERSTATUS_CORP_STRANGER;

            } else {
                return CHARACTERSTATUS_NORMAL_STRANGER;
            }
        }
    }

    /**
     * 签名：自己的资料取当前用户的签名
     */
    private String getPersonalComment() {
        if (friend == null) {
            return "";
        }
        // When the contact is the user or a proxy id and someone is logged in, the logged-in
        // user's comment is used in place of the record's.
        String comment = friend.personalComment;
        User user = AccountManager2.getInstance().getNowUser();
        return FriendLogic.getInstance().isSelfOrProxyId(friend.imId) && user != null ? user.personalComment : comment;
    }

    private void showFriendInfo() {
        // The order matters. initUIMode fills the views and sets isNeedReport inside showCorpInfo,
        // and initListener reads isNeedReport and the relation afterwards. updateVirtualMeUI comes
        // last so its hiding overrides the visibility set before it.
        initUIMode(getCharacterStatus());
        showFriendIsOnline(friend);
        initListener(this);
        updateVirtualMeUI();
    }

    /**
     * 查看自己资料时的UI
     */
    private void updateVirtualMeUI() {
        // On one's own profile only chat stays. Call, add, follow star, nickname edit and the more
        // menu are hidden.
        if (friend != null
                && friend.imId == AccountManager2.getInstance().getUserIdValue()) {
            chatButton.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.GONE);
            addContactButton.setVisibility(View.GONE);
            friendFollowImageView.setVisibility(View.GONE);
            friendNickNameEditImageView.setVisibility(View.GONE);
            naviBar.setForwardVisibility(View.GONE);
        }
    }

    /**
     * 显示基础资料
     */
    @SuppressLint("SetTextI18n")
    private void showBaseInfo() {
        if (friend == null) {
            return;
        }

        //昵称
        if (StringCheckUtils.isNotEmpty(friend.getEmployeeName())) {
            if (StringCheckUtils.isNotEmpty(friend.monikerName)) {
                setTextView(friendNickNameTextView, friend.monikerName + "(" + friend.getEmployeeName() + ")");
            } else {
                setTextView(friendNickNameTextView, friend.getEmployeeName());
            }
            friendNickNameTextView.setVisibility(View.VISIBLE);
        } else if (StringCheckUtils.isNotEmpty(friend.getNameAlt1())) {
            setTextView(friendNickNameTextView, friend.getNameAlt1());
            friendNickNameTextView.setVisibility(View.VISIBLE);
        } else {
            friendNickNameTextView.setVisibility(View.INVISIBLE);
        }

        //性别
        switch (friend.gender) {
            case 2:
                friendSexImg.setImageResource(R.drawable.friend_data_sex_female);
                friendSexImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                friendSexImg.setImageResource(R.drawable.friend_data_sex_male);
                friendSexImg.setVisibility(View.VISIBLE);
                break;
            default:
                friendSexImg.setVisibility(View.GONE);
                break;
        }

        //签名档
        String signTxt = getPersonalComment();
        if (StringCheckUtils.isNotEmpty(signTxt)) {
            setTextView(friendSignTextView, signTxt);
            friendSignViewIn.setVisibility(View.VISIBLE);
        } else {
            friendSignViewIn.setVisibility(View.GONE);
        }

        //账号
        if (StringCheckUtils.isNotEmpty(friend.baiduId)) {
            friendNameView.setVisibility(View.VISIBLE);
            setTextView(friendNameTextView, friend.baiduId);
            if (friend.isVisibleInCorp()) {
                if (friend.imId != AccountManager2.getInstance().getUserIdValue()) {
                    showNameOrAccount();
                }
            } else if (friend.getCorpId() == 4472L) {
                showNameOrAccount();
            }
        } else {
            friendNameView.setVisibility(View.GONE);
        }

        //头像
        LogUtil.i("NullP", ":" + headerImageView);

        // The avatar is decoded at a square of hw_2 pixels. The honor badge below uses the same
        // size.
        int headDimension = getResources().getDimensionPixelSize(R.dimen.hw_2);
        FrescoImageLoader.getInstance().loadAvatar(friend.headMd5,
                friend.imId,
                new ResizeOptions(headDimension,
                        headDimension),
                headerImageView);
        RoundingParams roundingParams = headerImageView.getHierarchy().getRoundingParams();
        // The white border is added only when the drawee already has rounding params, meaning the
        // avatar is drawn rounded.
        if (roundingParams != null) {
            // 圆形头像加边框
            roundingParams.setBorder(Color.WHITE, getResources().getDimension(R.dimen.px_3));
            headerImageView.getHierarchy().setRoundingParams(roundingParams);
        }
        // The honor view may be missing from the layout. When present, it is shown only if
        // FriendLogic returns a non-empty honor md5.
        if (headerImageHonorView != null) {
            String honorImageUrl = FriendLogic.getInstance().getHonorMd5(friend.imId);
            if (!TextUtils.isEmpty(honorImageUrl)) {
                headerImageHonorView.setVisibility(View.VISIBLE);

                FrescoImageLoader.getInstance().loadAvatarCached(honorImageUrl,
                        friend.imId,
                        new ResizeOptions(headDimension,
                                headDimension),
                        headerImageHonorView);
            } else {
                headerImageHonorView.setVisibility(View.GONE);
            }
        }

        List<DepartmentEntity> departList = friend.getDepartments();
        //个人主页入口规则：1、企业id为1 2、用户的第一个部门id不为5
        if (friend.getCorpId() == 1L && departList != null && !departList.isEmpty()
                && departList.get(0) != null && departList.get(0).getDepartmentId() != 5) {
            // The rule also needs a non-empty department list with a non-null first entry.
            // Otherwise the homepage entry is hidden.
            personalHomepageL.setVisibility(View.VISIBLE);
        } else {
            personalHomepageL.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示聊天和通话按钮
     *
     * @param show true||false.
     */
    private void showCallAndChatButton(final boolean show) {
        // Chat and call always share one visibility. Callers that need chat alone change it
        // afterwards, as updateVirtualMeUI does.
        if (show) {
            chatButton.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
        } else {
            chatButton.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示名称，无名称时隐藏账号栏
     */
    private void showNameOrAccount() {
        if (friend == null) {
            return;
        }

        // An empty full name hides the whole account row. Otherwise the row's tip is relabelled
        // and the full name replaces the account text.
        if (TextUtils.isEmpty(friend.getNameFull())) {
            friendNameView.setVisibility(View.GONE);
        } else {
            setTextView(friendNameTipTextView, getResources().getString(R.string.nick_name_tip));
            setTextView(friendNameTextView, friend.getNameFull());
        }
    }

    /**
     * 显示公司资料
     */
    private void showCorpInfo() {
        // Renders medals, phone, email, department, tenure, seat and the remaining employee
        // attributes. It runs on every reload, so each dynamic section clears or hides itself
        // before filling.
        if (friend == null) {
            return;
        }

        showEntryMedals(friend);
        //手机
        String phoneTxt = friend.getMobile();
        if (StringCheckUtils.isNotEmpty(phoneTxt)) {
            // Rewrites only when the raw number differs from the view text. A masked number never
            // equals the raw one, so the masked state is rewritten on each reload. An already
            // unmasked number is left alone, and so is isNeedReport.
            if (!phoneTxt.equals(friendPhoneTextView.getText().toString())) {
                // Security mode shows a masked number plus the tappable "viewed" label and sets
                // isNeedReport to true. Without it the raw number is shown and isNeedReport is
                // false.
                if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()) {
                    setTextView(friendPhoneTextView, CommonUtil.maskPhoneNumber(phoneTxt));
                    friendPhoneTextViewedView.setVisibility(View.VISIBLE);
                    isNeedReport = true;
                } else {
                    setTextView(friendPhoneTextView, phoneTxt);
                    friendPhoneTextViewedView.setVisibility(View.GONE);
                    isNeedReport = false;
                }
            }
            friendPhoneView.setVisibility(View.VISIBLE);
            friendPhoneViewLay.setVisibility(View.VISIBLE);
        } else {
            friendPhoneView.setVisibility(View.GONE);
            friendPhoneViewLay.setVisibility(View.GONE);
        }

        //Email
        String emailTxt = friend.getEmail();
        if (StringCheckUtils.isNotEmpty(emailTxt)) {
            setTextView(friendEmailTextView, emailTxt);
            friendEmailView.setVisibility(View.VISIBLE);
            friendEmailViewLay.setVisibility(View.VISIBLE);
        } else {
            friendEmailView.setVisibility(View.GONE);
            friendEmailViewLay.setVisibility(View.GONE);
        }

        //部门
        String deptNameTxt = "";

        // The department list is used unless all three hold: the viewer is corp owner, the user id
        // equals the contact's corp id, and an org chain name exists. When all hold, the chain
        // name is shown: the Chinese form under the Chinese locale, the en-US form otherwise
        // (empty if that entity is null).
        if (!CorpLogic.getInstance().isCorpOwner() || AccountManager2.getInstance().getUserId() != friend.getCorpId()
                || TextUtils.isEmpty(friend.getOrgChainName())) {
            if (null != friend.getDepartments() && friend.getDepartments().size() > 0) {
                // Each non-null department overwrites the text, so the last one wins. For example,
                // [A, null, B] shows B.
                for (DepartmentEntity department : friend.getDepartments()) {
                    if (department == null) {
                        continue;
                    }
                    deptNameTxt = department.getDepartmentName();
                }
            }
        } else if (Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
            deptNameTxt = friend.getOrgChainName();
        } else {
            OrgChainNameLangEntity nameLangEntity = friend.getOrgChainNameLangEntity();
            if (nameLangEntity != null) {
                deptNameTxt = nameLangEntity.getOrgChainNameEnUS();
            }
        }

        if (!TextUtils.isEmpty(deptNameTxt)) {
            friendDeptView.setVisibility(View.VISIBLE);
            // Cleared before inflating so repeated renders do not stack duplicate department rows.
            friendDeptView.removeAllViews();

            View deptView = View.inflate(this, R.layout.friend_data_item, null);
            View unknownRelRelativeLayout = deptView.findViewById(R.id.friend_dataunkown_rlay);
            TextView deptInfoText = (TextView) deptView.findViewById(R.id.friend_data_unkown_tip);
            TextView deptInfo = (TextView) deptView.findViewById(R.id.friend_data_unkown_text);

            deptInfoText.setText(R.string.dept_tip);
            deptInfo.setText(deptNameTxt);
            String deptAnotherName = deptNameTxt;
            unknownRelRelativeLayout.setOnLongClickListener(v -> {
                if (!TextUtils.isEmpty(deptAnotherName)) {
                    showCopyDialog(FriendData.this, getResources().getString(R.string.dept_tip), deptAnotherName);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            });
            friendDeptView.addView(deptView);
            addBottomDivider(friendDeptView);
        } else {
            friendDeptView.setVisibility(View.GONE);
        }

        showEntryPeriod(friend);

        //员工属性中人的工位
        if (friend.getEmployeeAttrs() != null && friend.getEmployeeAttrs().size() > 0) {
            // Hidden first, so it stays hidden unless an attribute named 工位 with a non-blank value
            // is found. The first such attribute wins, and the loop stops.
            friendSeatView.setVisibility(View.GONE);
            for (EmployeeAttrEntity employeeAttr : friend.getEmployeeAttrs()) {
                if (TextUtils.equals(employeeAttr.getName(), "工位") && StringCheckUtils.isNotBlank(employeeAttr.getValue())) {

                    String seatTxt = employeeAttr.getValue();
                    setTextView(friendSeatTextView, seatTxt);
                    friendSeatView.setVisibility(View.VISIBLE);
                    friendSeatViewIn.setOnLongClickListener(v -> {
                        showCopyDialog(FriendData.this, getResources().getString(R.string.seat_tip), seatTxt);
                        return false;
                    });
                    break;
                }
            }
        } else {
            friendSeatView.setVisibility(View.GONE);
        }

        // The attribute rows are rebuilt from scratch on every render. No attributes hides the
        // container.
        if (friend.getEmployeeAttrs() != null && friend.getEmployeeAttrs().size() > 0) {
            friendUnkownView.setVisibility(View.VISIBLE);
            friendUnkownView.removeAllViews();
            matchUnkownAttrsInEmployeeInfo(friend);
        } else {
            friendUnkownView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a full-width divider of divider_height with side padding. The params are read after
     * addView because LinearLayout attaches its default LinearLayout.LayoutParams to a child added
     * without params.
     */
    private void addBottomDivider(LinearLayout parent) {
        View divider = new View(parent.getContext());
        divider.setBackgroundColor(getColor(R.color.L_9));
        parent.addView(divider);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = getResources().getDimensionPixelSize(R.dimen.divider_height);
        lp.leftMargin = lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.fiend_data_padding);
        divider.setLayoutParams(lp);
    }

    /**
     * Joins the phone parts with " - " and wires a tap to the dial dialog and a long press to
     * copy. Null parts leave the row with only its title.
     */
    private void handlePhoneAttr(View parentView, TextView typeTextView, TextView attrValueTextView, final String typeName, String[] phones) {
        StringBuilder sb = new StringBuilder();
        if (phones == null) {
            return;
        }
        for (int i = 0; i < phones.length; i++) {
            sb.append(phones[i]);
            // A separator is added only when a next part exists and is not blank. For example,
            // ["010","1234",""] gives "010 - 1234".
            if (i != phones.length - 1 && StringCheckUtils.isNotBlank(phones[i + 1])) {
                sb.append(" - ");
            } else {
                sb.append("");
            }
        }

        String phoneTypeTxt = typeName;
        //座机使用本地化文案
        if (TextUtils.equals(phoneTypeTxt, "座机")) {
            phoneTypeTxt = getString(R.string.landline_phone_tip2);
        }
        typeTextView.setText(phoneTypeTxt);
        attrValueTextView.setText(sb.toString());
        attrValueTextView.setTextColor(getColor(R.color.C_7));
        // Separators are removed for dialing and copying. For example, "010 - 1234" becomes
        // "0101234".
        final String phoneVal = sb.toString().replaceAll(" - ", "");
        parentView.setOnClickListener(v -> {
            if (friend != null) {
                BusinessReport.reportPersonalInfo(5, imid);
                showPhoneDialog(this, phoneVal, friend.getNameAlt1(), friend.getDepartmentName(), friend.getEmail(), friend.getMobile(), phoneVal);
            }
        });
        final String copyTitle = phoneTypeTxt;
        parentView.setOnLongClickListener(v -> {
            showCopyDialog(FriendData.this, copyTitle, phoneVal);
            return false;
        });
    }

    /**
     * urls[0] is the label and urls[1] the target. Fewer than two entries leave the row untouched.
     * A blank target falls back to a fixed default address, and a blank label shows the target.
     */
    private void handleUrlAttr(View parentView, TextView urlTextView, String[] urls) {
        if (urls == null || urls.length <= 1) {
            return;
        }
        String url = (StringCheckUtils.isNotBlank(urls[1])) ? urls[1] : "http://www.portal.example";
        urlTextView.setText(StringCheckUtils.isNotBlank(urls[0]) ? urls[0] : url);
        urlTextView.setTextColor(getColor(R.color.C_7));

        // A tap opens the URL dialog with the target as both title and value.
        parentView.setOnClickListener(v ->
                showUrlDialog(context, url, url));
    }

    /**
     * Copy dialog. Position 0 copies the text and confirms with a toast. Empty text makes every
     * position do nothing.
     */
    public void showCopyDialog(Context context, String title, String text) {
        DialogLogic.getInstance().showNoFlagListDialog(context, title, getResources().getStringArray(R.array.copy_strs), (parent, view, position, id) -> {
            if (TextUtils.isEmpty(text)) {
                return;
            }

            switch (position) {
                case 0:
                    CommonUtil.copyToClipboard(context, text);
                    Toast.makeText(FriendData.this, R.string.qr_diaplay_copy_success, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The value text is always set. An empty email gets no tap or long-press handlers.
     */
    private void handleEmailAttr(View emailParent, TextView emailValueTextView, final String emailName, final String emailValue) {
        emailValueTextView.setText(emailValue);
        if (TextUtils.isEmpty(emailValue)) {
            return;
        }
        emailParent.setOnClickListener(v -> DialogLogic.getInstance().showNoFlagListDialog(FriendData.this, emailValue,
                getResources().getStringArray(R.array.friend_email_menu_strs), (parent, view, position, id) -> {
                    if (emailValue.length() == 0) {
                        return;
                    }
                    // Only the first menu entry (send mail) acts. A failed mail intent is logged
                    // and toasted.
                    if (position != 0) {
                        return;
                    }
                    try {
                        SystemIntentUtil.startSendMail(context, emailValue);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                        Utils.postToastText(getString(R.string.send_intent_not_found_activity));
                    }
                }));
        emailParent.setOnLongClickListener(v -> {
            showCopyDialog(FriendData.this, emailName, emailValue);
            return false;
        });
    }

    /**
     * Plain attribute row. A long press copies the value unless it is empty.
     */
    private void handleTextOrDefaultAttr(View attrItemView, TextView attrValueTextView, final String attrName, final String attrValue) {
        attrValueTextView.setText(attrValue);
        attrItemView.setOnLongClickListener(v -> {
            if (!TextUtils.isEmpty(attrValue)) {
                showCopyDialog(FriendData.this, attrName, attrValue);
            }
            return false;
        });
    }

    /**
     * Inflates one row per employee attribute, each followed by a divider. Null entries and the 工位
     * and 度龄 attributes are skipped.
     */
    private void matchUnkownAttrsInEmployeeInfo(Friend contact) {
        for (EmployeeAttrEntity employeeAttr : contact.getEmployeeAttrs()) {
            if (employeeAttr == null) {
                continue;
            }
            String attrName = employeeAttr.getName();

            if (TextUtils.equals(attrName, "工位") || TextUtils.equals(attrName, "度龄")) {
                continue;
            }

            View unknowItemView = View.inflate(this, R.layout.friend_data_item, null);
            View unkownRlayRl = unknowItemView.findViewById(R.id.friend_dataunkown_rlay);
            TextView unkownTip = (TextView) unknowItemView.findViewById(R.id.friend_data_unkown_tip);
            TextView unkownInfo = (TextView) unknowItemView.findViewById(R.id.friend_data_unkown_text);

            unkownTip.setText(attrName);
            // Attribute type codes, as marked: 2 phone (multi-part values), 3 email, 4 URL (label
            // and target), anything else plain text.
            int attrType = employeeAttr.getTp();
            switch (attrType) {
                case 2: //电话
                    handlePhoneAttr(unkownRlayRl, unkownTip, unkownInfo, attrName, employeeAttr.getValues());
                    break;
                case 3: //邮箱
                    handleEmailAttr(unkownRlayRl, unkownInfo, attrName, employeeAttr.getValue());
                    break;
                case 4: //网址
                    handleUrlAttr(unkownRlayRl, unkownInfo, employeeAttr.getValues());
                    break;
                default:
                    //文本
                    handleTextOrDefaultAttr(unkownRlayRl, unkownInfo, attrName, employeeAttr.getValue());
                    break;
            }
            //添加分割线
            friendUnkownView.addView(unknowItemView);
            addBottomDivider(friendUnkownView);
        }
    }

    /**
     * 人才内容展示
     */
    private void showTalentProfile() {
        if (null == friend) {
            return;
        }

        // A profile already set by an employee event takes precedence. Only when none is set is
        // the record's profile read.
        if (talentProfile == null) {
            talentProfile = friend.getTalentProfile();
        }
        if (talentProfile == null) {
            return;
        }

        //展示按钮
        if (talentProfile.isAuth() && !(TextUtils.isEmpty(talentProfile.getUrl()))) {
            rlEpsData.setVisibility(View.VISIBLE);
            rlEpsData.setOnClickListener(v -> {
                HiAppActivity.launchHiAppActivity(FriendData.this, talentProfile.getUrl(), true);
                SoBigDataReport.builder("10009.1.3").send();
            });
        } else {
            rlEpsData.setVisibility(View.GONE);
        }

    }

    private void showEntryMedals(Friend contact) {
        // Cleared and hidden first, so a reload without medals leaves nothing from an earlier
        // render.
        duMedalsContainer.removeAllViews();
        duMedalsContainer.setVisibility(View.GONE);
        User user = AccountManager2.getInstance().getNowUser();
        MedalsDataEntity medalsDataEntity = null;
        // On one's own profile the medals come from the logged-in user's stored JSON. For anyone
        // else they come from the contact record.
        if (user != null && imid == user.imid) {
            String epsString = user.getEmployeeMedals();
            if (!TextUtils.isEmpty(epsString)) {
                medalsDataEntity = EmployeeEntity.parseAndGetMedals(epsString);
            }
        } else {
            medalsDataEntity = contact.getMedals();
        }

        if (medalsDataEntity != null) {
            if (newMedals == null) {
                medalsEntityList = medalsDataEntity.getMedalsEntityList();
            } else {
                medalsEntityList = newMedals;
            }

            String url = medalsDataEntity.getOpenUrl();
            // The "more" arrow is shown and wired only when the medals data has an open URL.
            if (!TextUtils.isEmpty(url)) {
                duMedalsMoreImg.setVisibility(View.VISIBLE);
                duMedalsMoreImg.setOnClickListener(v -> {
                    SoBigDataReport.reportEvent("10009.1.5");
                    Intent intent = new Intent(FriendData.this, HiAppActivity.class);
                    intent.putExtra("is_root", true);
                    intent.putExtra("hi_app_url", url);
                    intent.putExtra("show_menu", false);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                });
            }

            if (medalsEntityList != null && medalsEntityList.size() != 0) {
                List<String> iconList = FriendLogic.getMedalIcons(medalsEntityList);
                int medalDimension = getResources().getDimensionPixelSize(R.dimen.px_45);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(medalDimension,
                        medalDimension);
                // One icon per entry from FriendLogic.getMedalIcons. Each icon is a px_45 square
                // with 15 px padding, and all icons share one LayoutParams instance.
                for (int i = 0; i < iconList.size(); i++) {
                    SimpleDraweeView medalIcon = new SimpleDraweeView(context);
                    medalIcon.setLayoutParams(layoutParams);
                    medalIcon.setPadding(15, 15, 15, 15);
                    duMedalsContainer.addView(medalIcon);
                    // The index is copied into a final local so the tap opens MedalsData at that
                    // medal. A screen capture is passed along as bytes under "bitmap".
                    int finalI = i;
                    medalIcon.setOnClickListener(v -> {
                        String medalsJson = JSON.toJSONString(medalsEntityList);
                        Intent intent = new Intent(FriendData.this, MedalsData.class);
                        intent.putExtra("medals", medalsJson);
                        intent.putExtra("medals_current_item", finalI);
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("bitmap", ImageUtil.captureScreenBytes(FriendData.this));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    });
                    FrescoImageLoader.getInstance().loadMedalImage(iconList.get(i), medalIcon);
                }
                duMedalsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 入司时间
     */
    private void showEntryPeriod(Friend contact) {
        // Hidden first, so every early return leaves the tenure row hidden.
        duYearContainer.setVisibility(View.GONE);

        if (null == contact) {
            return;
        }

        if (null == contact.getEmployeeAttrs() || contact.getEmployeeAttrs().size() == 0) {
            return;
        }

        // Tenure text is computed from the attributes against server time rather than the device
        // clock. An empty result keeps the row hidden.
        String period = FriendLogic.getWorkDurationText(contact.getEmployeeAttrs(), this, ServerTimeSync.getInstance().getServerTime());
        if (!TextUtils.isEmpty(period)) {
            setTextView(friendGenderTextView, period);
            duYearContainer.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 显示关注图标
     */
    private void showFollow4Friends(boolean visible) {
        // A contact already followed always shows the filled star, whatever visible is. Otherwise
        // visible decides whether the grey star is shown.
        if (FollowLogic.getInstance().isFollowingPerson(imid)) {
            friendFollowImageView.setVisibility(View.VISIBLE);
            friendFollowImageView.setImageDrawable(FollowLogic.getInstance().getStarDrawable(this));
            return;
        }
        if (visible) {
            if (FollowLogic.getInstance().isFollowingPerson(imid)) {
                friendFollowImageView.setImageDrawable(FollowLogic.getInstance().getStarDrawable(this));
            } else {
                friendFollowImageView.setImageDrawable(FollowLogic.getInstance().getGreyStarDrawable(this));
            }
        }
        friendFollowImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示在线状态
     */
    private void showFriendIsOnline(Friend contact) {
        if (contact == null) {
            return;
        }
        // The icon id depends on block state, presence status and terminal type. A blocked contact
        // gets its own icon from resolveStatusIcon.
        int statusId = FriendLogic.resolveStatusIcon(ContactLogic.isBlocked(contact.imId), contact.getStatus(), contact.getTernimalType());
        FrescoImageLoader.getInstance().loadSmallIcon(statusId, chatTitleStatus);
    }


    /**
     * 界面上模式初始化
     *
     * @param characterStatus 数据库人的状态
     */
    private void initUIMode(int characterStatus) {

        // Only the no-DB status may run without a record. Any other status with a null friend
        // returns without changes.
        if (friend == null && characterStatus != CHARACTERSTATUS_NO_DB) {
            return;
        }

        switch (characterStatus) {

            // The later calls decide the final state. showNoDbBaseInfo hides the add button and
            // shows chat and call, so the screen ends with chat and call visible and no add
            // button.
            case CHARACTERSTATUS_NO_DB:
                addContactButton.setVisibility(View.VISIBLE);
                addContactButton.setClickable(true);
                showCallAndChatButton(false);
                showNoDbBaseInfo();
                naviBar.setForwardVisibility(View.GONE);
                showFollow4Friends(false);
                break;

            case CHARACTERSTATUS_CORP_STRANGER:
                addContactButton.setVisibility(View.VISIBLE);
                addContactButton.setClickable(true);
                showCallAndChatButton(true);
                showBaseInfo();
                showCorpInfo();
                showFollow4Friends(true);
                break;

            // The only case that hides the add button outright and always shows the more menu.
            case CHARACTERSTATUS_FRIEND:
                addContactButton.setVisibility(View.GONE);
                showCallAndChatButton(true);

                naviBar.setForwardVisibility(View.VISIBLE);

                showBaseInfo();
                showCorpInfo();
                showFollow4Friends(true);
                break;

            // Top managers show their profile but offer no chat, call, follow or more menu.
            case CHARACTER_STATUS_IS_TOP_MANAGER:
                addContactButton.setVisibility(View.VISIBLE);
                addContactButton.setClickable(true);
                showCallAndChatButton(false);
                showBaseInfo();
                showCorpInfo();
                showFollow4Friends(false);
                //进行隐藏操作
                naviBar.setForwardVisibility(View.GONE);
                break;

            case CHARACTERSTATUS_NORMAL_STRANGER:
            default:
                addContactButton.setVisibility(View.VISIBLE);
                addContactButton.setClickable(true);
                showCallAndChatButton(false);
                // A record with validated 0 gets the more menu. Other values leave the menu's
                // visibility as it was.
                if (0 == friend.validated) {
                    naviBar.setForwardVisibility(View.VISIBLE);
                }
                showBaseInfo();
                showCorpInfo();
                showFollow4Friends(false);
                break;
        }
    }

    /**
     * 显示无数据库信息的资料
     */
    private void showNoDbBaseInfo() {

        // Shown with no record: the intent name fills both the account and the nickname views, and
        // every profile section is hidden.
        if (StringCheckUtils.isNotEmpty(name)) {
            setTextView(friendNameTextView, name);
            friendNameView.setVisibility(View.VISIBLE);
        } else {
            friendNameView.setVisibility(View.GONE);
        }

        if (StringCheckUtils.isNotEmpty(name)) {
            setTextView(friendNickNameTextView, name);
            friendNickNameTextView.setVisibility(View.VISIBLE);
        } else {
            friendNickNameTextView.setVisibility(View.INVISIBLE);
        }


        // Without a record the status icon is always the offline one.
        FrescoImageLoader.getInstance().loadSmallIcon(R.drawable.iv_status_offline, chatTitleStatus);

        //入司时间
        friendGenderTextView.setVisibility(View.GONE);

        //签名档
        friendSignViewIn.setVisibility(View.GONE);

        //手机
        friendPhoneView.setVisibility(View.GONE);
        friendPhoneViewLay.setVisibility(View.GONE);

        //Email
        friendEmailView.setVisibility(View.GONE);
        friendEmailViewLay.setVisibility(View.GONE);

        addContactButton.setVisibility(View.GONE);
        showCallAndChatButton(true);

    }

    /**
     * 监听事件
     */
    @Override
    public void initListener(Context context) {

        //点击签名查看详情
        View.OnClickListener friendSignTxtListener = v -> {
            if (friend != null && !TextUtils.isEmpty(getPersonalComment())) {
                IntentUtil.startFriendDataDetail(FriendData.this, friend.imId, getPersonalComment());
                //上报数据
                BusinessReport.reportPersonalInfo(3, imid);
                TextLinkReport.reportSourceFirst(1);
            }
        };

        friendSignTextView.setOnClickListener(friendSignTxtListener);
        friendSignViewIn.setOnClickListener(friendSignTxtListener);

        //个性签名长按
        friendSignViewIn.setOnLongClickListener(v -> {
            if (friend != null && !TextUtils.isEmpty(getPersonalComment())) {
                showCopyDialog(FriendData.this,
                        getResources().getString(R.string.sign_tip),
                        getPersonalComment());
            }
            return false;
        });

        //账号长按
        friendNameViewIn.setOnLongClickListener(v -> {
            if (friend != null && !TextUtils.isEmpty(friend.baiduId)) {
                showCopyDialog(FriendData.this,
                        getResources().getString(R.string.name_tip),
                        friend.baiduId);
            }
            return false;
        });

        //点击头像
        headerImageView.setOnClickListener(v -> {
            BusinessReport.reportPersonalInfo(1, imid);
            Intent intent = new Intent(this, AvatarPreview.class);
            intent.putExtra("type", 2);
            intent.putExtra("imid", imid);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, 0);
        });

        //关注
        friendFollowImageView.setOnClickListener(v -> {
            addAndRemoveFollow(imid);
        });

        // okr
        okrDataRel.setOnClickListener(v -> {
            startOkr();
        });

        //新版导航
        int characterStatus = getCharacterStatus();
        // The no-DB and normal-stranger statuses count as strangers. Corp strangers and top
        // managers count as neither stranger nor friend, which decides their menu branch.
        isStranger = characterStatus == CHARACTERSTATUS_NO_DB ? true
                : characterStatus == CHARACTERSTATUS_NORMAL_STRANGER;
        isFriend = characterStatus == CHARACTERSTATUS_FRIEND;
        // Without a mobile number, the phone row loses its handlers and the more button uses the
        // menu variant without import-contact handling.
        if (friend == null || friend.getMobile() == null || friend.getMobile().length() <= 0) {
            friendPhoneView.setOnClickListener(null);
            friendPhoneView.setOnLongClickListener(null);
            naviBar.setForwardListener(v -> {
                onForwardClickListener2(v);
            });
        } else {
            naviBar.setForwardListener(v -> {
                onForwardClickListener(v);
            });

            friendPhoneView.setOnClickListener(v -> {
                if (friend != null) {
                    showMobileDialog(this, friend.getImid(), friend.getMobile(),
                            friend.getNameAlt1(), friend.getDepartmentName(), friend.getEmail(), friend.getMobile(), friend.getSpecialAttrValue(), false);
                }
            });

            // On one's own profile, or when the number is already unmasked, the full number and
            // full-view handlers apply at once. Otherwise tapping the mask opens the security
            // dialog, which calls showFullPhoneNumberSecurityView on confirmation.
            if (this.friend.imId == AccountManager2.getInstance().getUserIdValue() || !isNeedReport) {
                showFullPhoneNumberSecurityView();
            } else {
                friendPhoneTextViewedView.setOnClickListener(v -> {
                    if (friend == null || friend.imId <= 0
                            || friend.getMobile() == null
                            || friend.getMobile().length() <= 0) {
                        return;
                    }
                    // The shared click counter is reset to 1 before each dialog opens.
                    PhoneSecurityUtil.clickCount = 1;
                    PhoneSecurityUtil.showPhoneSecurityDialog(this::showFullPhoneNumberSecurityView,
                            friend.imId, friend.getMobile());
                });
            }
        }

        if (friend == null || TextUtils.isEmpty(friend.getEmail())) {
            friendEmailView.setOnClickListener(null);
            friendEmailView.setOnLongClickListener(null);
        } else {
            friendEmailView.setOnClickListener(v -> {
                BusinessReport.reportPersonalInfo(6, imid);
                onMailClick();

            });
            friendEmailView.setOnLongClickListener(v -> {
                if (friend != null && !TextUtils.isEmpty(friend.getEmail())) {
                    showCopyDialog(FriendData.this,
                            getResources().getString(R.string.email_tip),
                            friend.getEmail());
                }
                // Unlike most rows, this long press returns true and consumes the event.
                return true;
            });


        }

        if (friend != null) {
            personalHomepageRel.setOnClickListener(v -> {
                SoBigDataReport.reportClick("10008.4.6");
                startPersonalPage();
            });

            personalCalendarRel.setOnClickListener(v -> {
                // Taps within 500 ms of the last accepted tap are ignored, so fast double taps
                // open only one appointment screen.
                if (System.currentTimeMillis() - clickCalendarTime > 500) {
                    clickCalendarTime = System.currentTimeMillis();
                    CalendarLogic.openAppointment(context, friend.imId, false);
                }
            });

            // The calendar entry is shown only when the user has a corp and the contact has a
            // positive corp id. Nothing here hides it again.
            if (CorpLogic.getInstance().hasCorp() && friend.getCorpId() > 0) {
                personalCalendar.setVisibility(View.VISIBLE);
            }
        }

        chatButton.setOnClickListener(v -> {
            // Every Chat screen on the stack is finished before the new chat starts, so chats do
            // not pile up behind this screen.
            for (Activity currentActivity : ActivityStackManager.activityStack) {
                if (currentActivity instanceof Chat) {
                    currentActivity.finish();
                }
            }
            SoBigDataReport.builder("10002.7.1")
                    .addParam("chatType", 2)
                    .addParam("source", 6)
                    .send();
            ChatLauncher.startChatAtLocation(FriendData.this, imid, 1,
                    IntentUtil.buildMsgLocationInfo(null, imid, 1), false);
        });

        friendNickNameEditImageView.setOnClickListener(v -> editName());

        friendNickNameTextView.setOnClickListener(v -> {
            // A nickname tap starts editing only when the edit icon is visible, and
            // updateVirtualMeUI hides that icon on one's own profile.
            if (friendNickNameEditImageView.getVisibility() == View.VISIBLE) {
                BusinessReport.reportPersonalInfo(2, imid);
                editName();
            }
        });

        addContactButton.setOnClickListener(v -> onAddContactButtonClick());
        callButton.setOnClickListener(v -> {
            // Call taps are throttled per class. The float notice dialog runs first, and then
            // showCallVideoDialog.
            if (ThrottleGate.forKey(FriendData.class).allow()) {
                VoiceUtils.showFloatNoticeDialog(FriendData.this, this::showCallVideoDialog);
            }
        });
    }

    /**
     * 点击底部添加联系人
     */
    public void onAddContactButtonClick() {
        // Rereads the stored record. A missing record does nothing. An accepted friend gets a
        // toast. A blocked contact needs confirmation in a dialog, whose right button sends the
        // request. Anyone else gets the request sent at once.
        Friend target = FriendLogic.getInstance().getFriendById(imid);
        if (target == null) {
            return;
        }
        if (target.isFriendAccepted()) {
            Utils.showErrorToastRes(R.string.not_add);
            return;
        }
        if (ContactLogic.isBlocked(target.imId)) {
            DialogLogic.getInstance().showSimpleDialog(this, getString(R.string.add_friend), getString(R.string.add_black_friend_note),
                    getString(R.string.add_black_friend_left_btn),
                    getString(R.string.add_black_friend_right_btn),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            sendValidateMsg(target);
                            return true;
                        }
                    });
        } else {
            sendValidateMsg(target);
        }
    }

    /**
     * 展示明文号码
     */
    public void showFullPhoneNumberSecurityView() {
        // Clears isNeedReport, hides the mask label, shows the raw number, and replaces the phone
        // handlers with full-view ones. The dial dialog then shows the full number, and a long
        // press copies it.
        isNeedReport = false;
        friendPhoneTextViewedView.setVisibility(View.GONE);
        if (friend != null) {
            setTextView(friendPhoneTextView, friend.getMobile());
        }
        friendPhoneTextView.setTextColor(getColor(R.color.C_7));
        friendPhoneView.setOnClickListener(v -> {
            if (friend != null) {
                showMobileDialog(this, friend.getImid(), friend.getMobile(),
                        friend.getNameAlt1(), friend.getDepartmentName(), friend.getEmail(), friend.getMobile(), friend.getSpecialAttrValue(), true);
            }
        });
        friendPhoneView.setOnLongClickListener(v -> {
            if (friend != null) {
                showCopyDialog(FriendData.this,
                        getResources().getString(R.string.phone_tip), friend.getMobile());
            }
            return true;
        });
    }

    /**
     * 邮件点击
     */
    public void onMailClick() {
        // Mail menu from the email row. Only position 0 opens the mail app. The friend and email
        // are checked again at tap time, since the record may have been reloaded meanwhile.
        if (friend == null || TextUtils.isEmpty(friend.getEmail())) {
            return;
        }
        DialogLogic.getInstance().showNoFlagListDialog(FriendData.this, friend.getEmail(),
                getResources().getStringArray(R.array.friend_email_menu_strs), (parent, view, which, id) -> {
                    if (friend == null || friend.getEmail() == null || friend.getEmail().length() == 0) {
                        return;
                    }
                    if (which != 0) {
                        return;
                    }
                    try {
                        SystemIntentUtil.startSendMail(FriendData.this, friend.getEmail());
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                        Utils.postToastText(getString(R.string.send_intent_not_found_activity));
                    }
                });
    }

    /**
     * 点击导航栏更多按钮
     */
    public void onForwardClickListener(View view) {
        // Builds the more menu for contacts with a mobile number. Strangers get report
        // (toggle-gated), a blacklist entry when not mutual or already blocked, and share for
        // colleagues. Other contacts get share and report; those that are not mutual, or are
        // blocked, also get the blacklist entry. Only friends get delete.
        final ChatMenuBuilder menuBuilder = new ChatMenuBuilder(context);
        if (friend != null) {
            if (isStranger) {
                if (MiscToggles.isDenounceEnabled()) {
                    menuBuilder.addReport();
                }
                if ((!friend.isMutual() || ContactLogic.isBlocked(imid)) && MiscToggles.isBlackListEnabled()) {
                    setBlacklistMenuItem(menuBuilder, friend.imId);
                }
                if (isEmployee) {
                    menuBuilder.addShare();
                }
            } else {
                if (friend.isMutual() && !ContactLogic.isBlocked(imid)) {
                    if (MiscToggles.isDenounceEnabled()) {
                        menuBuilder.addReport();
                    }
                    menuBuilder.addShare();
                } else {
                    if (MiscToggles.isDenounceEnabled()) {
                        menuBuilder.addReport();
                    }
                    if (MiscToggles.isBlackListEnabled()) {
                        setBlacklistMenuItem(menuBuilder, friend.imId);
                    }
                    menuBuilder.addShare();
                }
                if (isFriend) {
                    menuBuilder.addDelete();
                }
            }
        }

        // actionIds follows the same order as the labels, so the tapped index maps to an action
        // id: 0 share, 3 delete, 4 import contact, 6 report, 9 or 10 blacklist toggle.
        final Integer[] actionIds = menuBuilder.getActionIds();
        AdapterView.OnItemClickListener menuItemClickListener = (parent12, earClickFrame, index, rowId) -> {
            switch (actionIds[index]) {
                case 4:
                    if (friend != null && friend.getMobile() != null && friend.getMobile().length() != 0) {
                        try {
                            Utils.showPhoneContactMenu(FriendData.this, friend.getNameAlt1(), friend.getNameAlt1(),
                                    friend.getDepartmentName(), friend.getEmail(), friend.getMobile(),
                                    friend.getSpecialAttrValue(), friend.imId);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                            Utils.postToastText(getString(R.string.send_intent_not_found_activity));
                        }
                    } else {
                        Toast.makeText(FriendData.this, R.string.phone_is_null, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 0:
                    share();
                    break;
                case 3:
                    if (friend != null) {
                        // Deletion is refused with a toast while the contact is in the current
                        // call.
                        if (operateForbbidenByCall(friend)) {
                            Utils.postToastText(HiApplication.context.getString(R.string.error_send_audio_msg));
                            return;
                        }
                        Intent intent = new Intent(FriendData.this, DeleteFriend.class);
                        intent.putExtra("imId", friend.imId);
                        // The DeleteFriend result comes back in onActivityResult, which closes
                        // this screen when the deletion succeeds.
                        orignalStartActivityForResult(intent, REQUEST_DELETE);
                    }
                    break;
                case 9:
                case 10:
                    if (friend != null) {
                        processBlacklist(friend.imId);
                    }
                    break;
                case 6:
                    report();
                    break;
                default:
                    break;
            }
        };

        PopupMenuLogic.getInstance().showMenuWithIcons(R.id.friend_data_root, view, FriendData.this, menuBuilder.getLabels(),
                menuBuilder.getIconResIds(), menuItemClickListener);
    }

    /**
     * Menu for contacts without a mobile number. Non-strangers here always get share, plus report
     * and blacklist under the same conditions as for strangers, and friends also get delete. It
     * has no import-contact action.
     */
    public void onForwardClickListener2(View view) {
        final ChatMenuBuilder menuBuilder = new ChatMenuBuilder(context);
        if (friend != null) {
            if (isStranger) {
                if (MiscToggles.isDenounceEnabled()) {
                    menuBuilder.addReport();
                }
                if ((!friend.isMutual() || ContactLogic.isBlocked(imid)) && MiscToggles.isBlackListEnabled()) {
                    setBlacklistMenuItem(menuBuilder, friend.imId);
                }
                if (isEmployee) {
                    menuBuilder.addShare();
                }
            } else {
                if (MiscToggles.isDenounceEnabled()) {
                    menuBuilder.addReport();
                }
                if ((!friend.isMutual() || ContactLogic.isBlocked(imid)) && MiscToggles.isBlackListEnabled()) {
                    setBlacklistMenuItem(menuBuilder, friend.imId);
                }
                menuBuilder.addShare();
                if (isFriend) {
                    menuBuilder.addDelete();
                }
            }
        }
        final Integer[] actionIds = menuBuilder.getActionIds();
        AdapterView.OnItemClickListener menuItemClickListener = (parent1, earClickFrame, index, rowId) -> {
            switch (actionIds[index]) {

                case 0:
                    share();
                    break;
                case 3:
                    if (friend != null) {
                        if (operateForbbidenByCall(friend)) {
                            Utils.postToastText(HiApplication.context.getString(R.string.error_send_audio_msg));
                            return;
                        }
                        Intent intent = new Intent(FriendData.this, DeleteFriend.class);
                        intent.putExtra("imId", friend.imId);
                        orignalStartActivityForResult(intent, REQUEST_DELETE);
                    }
                    break;
                case 9:
                case 10:
                    if (friend != null) {
                        processBlacklist(friend.imId);
                    }
                    break;
                case 6:
                    report();
                    break;
                default:
                    break;
            }
        };

        PopupMenuLogic.getInstance().showMenuWithIcons(R.id.friend_data_root, view, FriendData.this, menuBuilder.getLabels(),
                menuBuilder.getIconResIds(), menuItemClickListener);

    }

    /**
     * 进入个人主页
     */
    public void startPersonalPage() {
        if (friend == null) {
            return;
        }
        final User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            return;
        }
        EmployeeEntity employeeInfo = nowUser.getEmployeeInfo();
        if (employeeInfo == null) {
            return;
        }
        String departments = employeeInfo.getDepartments();
        if (TextUtils.isEmpty(departments)) {
            return;
        }
        JSONArray jsonArray = JSON.parseArray(departments);
        if (jsonArray == null || jsonArray.isEmpty()) {
            return;
        }
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        if (jsonObject == null) {
            return;
        }
        int nowDept = jsonObject.getInteger("dept_id");
        if (nowUser.getCorpId() == 1L && nowDept != 5) {
            final String uuap = friend.getUserId();
            final String email = friend.getEmail();
            if (!TextUtils.isEmpty(uuap) || !TextUtils.isEmpty(email)) {
                HiAppActivity.launchHiAppActivity(this, ServerUrls.getInstance().parseKnowledgeUrl + KNOWLEDGE_WEB_URL
                        + (TextUtils.isEmpty(uuap) ? email.split("@")[0] : uuap), true, getString(R.string.personal_homepage));
            }
        } else {
            // A viewer who fails the corp or department check gets an explanatory toast instead.
            Utils.postToastText(getString(R.string.friend_data_start_personal_page_tv));
        }
    }

    /**
     * 点击进入okr
     */
    private void startOkr() {
        // Opens the OKR tree with uuap set to the user id, or the email's local part when the user
        // id is empty, and open=false. With neither value nothing happens.
        if (friend == null) {
            return;
        }
        final String uuap = friend.getUserId();
        final String email = friend.getEmail();
        if (TextUtils.isEmpty(uuap) && TextUtils.isEmpty(email)) {
            return;
        }
        SoBigDataReport.reportEvent("10009.1.1");
        HiAppActivity.launchHiAppActivity(this, ServerUrls.getInstance().parseOkrUrl + OKR_BASE_URL + "uuap="
                + (TextUtils.isEmpty(uuap) ? email.split("@")[0] : uuap) + "&open=false", true);
    }

    /**
     * 获取专业标签
     */
    private void getProfessionalLabel(Friend f) {
        if (f == null) {
            return;
        }
        // The labels arrive through a callback and are applied on the UI thread. An empty or null
        // list hides the row.
        EmployeeLogic.getInstance().getProfessionalLabels(f.getEmail(), list -> runOnUiThread(() -> {
            if (list == null || list.isEmpty()) {
                professionalLabelL.setVisibility(View.GONE);
                return;
            }
            BusinessReport.reportPersonalInfo(29, imid);
            professionalLabel.setText("");
            professionalLabelL.setVisibility(View.VISIBLE);
            if (list.size() == 1) {
                professionalLabel.setText(list.get(0).getValue());
            } else {
                StringBuilder sb = new StringBuilder();
                // At most 10 labels, each followed by 、, and the final 、 is cut off. For example,
                // three labels A, B, C give "A、B、C".
                for (int i = 0; i < Math.min(10, list.size()); i++) {
                    sb.append(list.get(i).getValue());
                    sb.append("、");
                }
                professionalLabel.setText(sb.substring(0, sb.length() - 1));
            }
        }));
    }

    /**
     * 关注联系人
     */
    @UiThread
    public void addAndRemoveFollow(final long imid) {
        // Does nothing offline. An existing follow asks for confirmation before unfollowing. A new
        // follow is sent directly. Either way the id goes into followCache, so the result message
        // shows its toast.
        if (!NetworkUtil2.checkNetworkAvailable()) {
            return;
        }
        if (FollowLogic.getInstance().isFollowingPerson(imid)) {
            DialogLogic.getInstance().showResTwoButtonDialog(null, getString(R.string.follow_remove_hint),
                    getString(R.string.cancel), getString(R.string.ok), new DialogLogic.DialogListener() {
                        @Override
                        public boolean rightLogic() {
                            FollowLogic.getInstance().sendUnfollowRequest(Command.ListType.FOLLOW_PERSON, imid);
                            followCache.add(imid);
                            ChatWindowReport.reportSetStatus(1, 0);
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    });
        } else {
            // The first-follow hint appears only when nothing is followed yet and the preference
            // is non-zero. The preference is then set to 0, so the hint is shown once.
            if (FollowLogic.getInstance().getFollowPersonIds().isEmpty() && PreferenceUtil.getIntPref("key_notification_follow_first_hint") != 0) {
                PreferenceUtil.putIntPref("key_notification_follow_first_hint", 0);
                DialogLogic.getInstance().showResTitleDialog(R.string.follow_user_first_hint_title, R.string.follow_user_first_hint, R.string.ok, null);
            }
            FollowLogic.getInstance().sendListRequest(Command.ListType.FOLLOW_PERSON, imid);
            followCache.add(imid);
            ChatWindowReport.reportSetStatus(1, 1);
        }
    }

    /**
     * 举报联系人
     */
    public void report() {
        // Builds the report page URL from the contact id, a fixed type, the URL-encoded display
        // name, the reporter's own id (the local imid shadows the field) and canSetBlack=0.
        Friend user = friend;
        if (user == null) {
            LogUtil.e(TAG, "MessageChooser::report but friend is null.");
            return;
        }
        final String urlBase = "https://im.portal.example/impeach/template/hiDenounce.html";
        final String reportedId = "?reportedId=" + user.getImid();
        final String type = "&type=1";
        final String name = "&name=" + Uri.encode(user.getShowName());
        final long imid = AccountManager2.getInstance().getUserIdValue();
        final String imidStr = "&imid=" + imid;
        final String canSetBlack = "&canSetBlack=0";

        String url = urlBase + reportedId + type + name + imidStr + canSetBlack;
        LogUtil.d(TAG, "MessageChooser::start report url: " + url);

        Intent intent = new Intent(FriendData.this, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("is_root", true);
        // The root path is everything before the last slash, plus a slash. The encoded name
        // contains no raw slash, so this is the directory of the base address.
        int startIndex = url.lastIndexOf("/");
        String rootPath = startIndex == -1 ? url : url.substring(0, startIndex);
        intent.putExtra("root_path", rootPath + "/");
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * True only for a friend or a corp stranger. Top managers and other strangers get false, which
     * hides the follow star after a follow event.
     */
    private boolean isFriendOrEmployee() {
        int characterStatus = getCharacterStatus();
        if (characterStatus == CHARACTERSTATUS_FRIEND ||
                characterStatus == CHARACTERSTATUS_CORP_STRANGER) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理黑名单逻辑
     *
     * @param imid 联系人
     */
    public void processBlacklist(long imid) {
        // Toggles blocking only when online and logged in. Otherwise the failure toast appears at
        // once, and the online outcome is not shown here.
        if (NetworkUtil2.isNetworkConnected() && NetManager.getInstance().isLoggedIn()) {
            if (ContactLogic.isBlocked(imid)) {
                ContactLogic.getInstance().unblockContact(imid);
            } else {
                ContactLogic.getInstance().blockContact(imid);
            }
        } else {
            processBlockingResult(false);
        }
    }

    private void processBlockingResult(boolean isChatTransparent) {
        Utils.showErrorToastRes(isChatTransparent ? R.string.blacklist_op_success_tip : R.string.blacklist_op_fail_tip);
    }

    /**
     * Maps gender 1 and 2 to their string resources. Any other value maps to the "none" string.
     */
    private int showGender(int gender) {
        switch (gender) {
            case 1:
                return R.string.personal_data_man;
            case 2:
                return R.string.personal_data_woman;
            default:
                return R.string.personal_data_none;
        }
    }

    /**
     * 进入修改昵称界面
     */
    public void editName() {
        // Opens PersonalDataEdit in type 12 with the trimmed current moniker, or "" when there is
        // none. On return, onActivityResult reloads locally, and loadFinish refreshes the
        // nickname.
        if (friend == null) {
            return;
        }
        Intent intent = new Intent(this, PersonalDataEdit.class);
        intent.putExtra("type", 12);
        intent.putExtra("im_id", friend.imId);
        if (StringCheckUtils.isNotEmpty(friend.monikerName)) {
            intent.putExtra("nickname", friend.monikerName.trim());
        } else {
            intent.putExtra("nickname", "");
        }
        startActivityForResult(intent, 0);

    }

    @Override
    public int getLayoutId() {
        return R.layout.friend_data;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The customized color is applied before the base class's post-create step.
        setCustomizeColor(0, true);
        super.onPostCreate(savedInstanceState);
    }

    @Subscribe
    public void onGetEmployeeEvent(GetEmployeeEvent result) {
        // Reacts only for corp managers, and only to employee data for this contact.
        if (result == null || !CorpLogic.getInstance().isCorpManager()) {
            return;
        }

        if (result.getEmployee() != null && result.getEmployee().getUid() == imid) {
            String newMedalsValue = result.getEmployee().getMedals();
            if (newMedalsValue != null && newMedalsValue.length() > 0) {
                if (medalsEntityList != null) {
                    if (result.getEmployee().getUid() == imid) {
                        // The new medals are parsed only when a list is already shown and its JSON
                        // differs from the new value. Object form reads its "medalsEntityList"
                        // array, array form is parsed directly, and any other form is ignored.
                        String oldMedalsValue = JSON.toJSONString(medalsEntityList);
                        if (!Objects.equals(oldMedalsValue, newMedalsValue)) {
                            if (newMedalsValue.startsWith("{")) {
                                JSONObject jsonObject = JSON.parseObject(newMedalsValue);
                                JSONArray medalsJsonArray = jsonObject.getJSONArray("medalsEntityList");
                                if (medalsJsonArray != null) {
                                    String medalsJsonString = medalsJsonArray.toJSONString();
                                    newMedals = JSON.parseArray(medalsJsonString, MedalsEntity.class);
                                }
                            } else if (newMedalsValue.startsWith("[")) {
                                newMedals = JSON.parseArray(newMedalsValue, MedalsEntity.class);
                            }
                        }
                    }
                }
            }

            // 更新人才数据
            String newTalentProfile = result.getEmployee().getTalentProfile();
            if (!TextUtils.isEmpty(newTalentProfile)) {
                // A non-empty talent profile replaces the stored one, and showTalentProfile uses
                // it on the next render.
                talentProfile = JSON.parseObject(newTalentProfile, EpsProfileEntity.class);
            }
            // Every matching event triggers a full reload, so the new medals and profile are
            // drawn.
            AsyncDataLoader.getInstance().loadWithoutArgs(FriendData.this, LOAD_FRIEND_WITH_CONTACT_QUERY, FriendData.this);
        }

    }

    @Subscribe
    public void onKuLinkRegResultOttoEvent(@NonNull KuLinkRegResultOttoEvent event) {
        LogUtil.d(TAG, "onKuLinkRegResultOttoEvent");
        if (friendSignTextView != null) {
            // Applies the remote link-recognition result to the signature view.
            LinkRegLogic.getInstance().handleRemoteResultForView(friendSignTextView, event.getRemoteBizEntity());
        }
    }

    @Override
    public void initView(Context context) {
        //新版导航栏
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);

        //好友头像
        headerImageView = (SimpleDraweeView) findViewById(R.id.friend_data_head_img);

        //荣誉勋章时候显示
        headerImageHonorView = (SimpleDraweeView) findViewById(R.id.friend_data_head_honor_img);

        //发消息
        chatButton = (LinearLayout) findViewById(R.id.chat_btn);

        //编辑信息
        friendNickNameEditImageView = (ImageView) findViewById(R.id.friend_data_head_info_edit);

        //添加关注
        friendFollowImageView = (ImageView) findViewById(R.id.friend_data_head_follow);

        //昵称
        friendNickNameTextView = (TextView) findViewById(R.id.friend_data_nickname);

        //在线状态
        chatTitleStatus = (SimpleDraweeView) findViewById(R.id.chat_title_status);

        //名称，账号
        friendNameTipTextView = (TextView) findViewById(R.id.friend_data_name_tip);
        friendNameTextView = (TextView) findViewById(R.id.friend_data_name_text);

        //签名档信息
        friendSignTextView = (LinkRegTextView) findViewById(R.id.friend_data_sign_text);
        // Type 1 signature view. Links are highlighted before recognition finishes. The movement
        // method is removed, so the LinkTouchListener handles link taps.
        friendSignTextView.setType(1);
        friendSignTextView.setHighlightLinkBeforeReg(true);
        friendSignTextView.setMovementMethod(null);
        LinkTouchListener linkTouchListener = new LinkTouchListener();
        friendSignTextView.setOnTouchListener(linkTouchListener);
        //入司时间、性别
        friendGenderTextView = (TextView) findViewById(R.id.friend_data_du_year_text);
        friendSexImg = (ImageView) findViewById(R.id.friend_data_sex_img);

        //手机
        friendPhoneTextView = (TextView) findViewById(R.id.friend_data_phone_text);
        friendPhoneTextViewedView = (TextView) findViewById(R.id.friend_data_phone_text_view);

        //邮箱
        friendEmailTextView = (TextView) findViewById(R.id.friend_data_email_text);

        //员工属性中人的工位
        friendSeatTextView = (TextView) findViewById(R.id.friend_data_seat_text);

        //Button
        addContactButton = (LinearLayout) findViewById(R.id.add_contact);
        callButton = (LinearLayout) findViewById(R.id.voice_btn);

        //layer
        friendSignViewIn = findViewById(R.id.friend_data_sign_in);
        friendNameView = findViewById(R.id.friend_data_name);
        friendNameViewIn = findViewById(R.id.friend_data_name_in);

        friendPhoneView = findViewById(R.id.friend_data_phone);
        friendPhoneViewLay = findViewById(R.id.friend_data_phone_lay);

        friendEmailView = findViewById(R.id.friend_data_email);
        friendEmailViewLay = findViewById(R.id.friend_data_email_lay);

        friendDeptView = (LinearLayout) findViewById(R.id.friend_data_dept);

        friendSeatView = findViewById(R.id.friend_data_seat);
        friendSeatViewIn = findViewById(R.id.friend_data_seat_in);

        //入司时间
        duYearContainer = findViewById(R.id.du_year_container);

        //勋章
        duMedalsContainer = (LinearLayout) findViewById(R.id.du_medals_container);

        //荣誉勋章跳转
        duMedalsMoreImg = (ImageView) findViewById(R.id.du_medals_url);

        //员工属性中的其它属性
        friendUnkownView = (LinearLayout) findViewById(R.id.friend_data_unkown);

        //专业标签
        professionalLabelL = findViewById(R.id.professional_label_rel);
        professionalLabel = (TextView) findViewById(R.id.professional_label_list);

        //个人主页
        personalHomepageL = (LinearLayout) findViewById(R.id.personal_homepage_ll);
        personalHomepageRel = (RelativeLayout) findViewById(R.id.personal_homepage_rel);

        //个人日程
        personalCalendarRel = (RelativeLayout) findViewById(R.id.personal_calendar_rel);
        personalCalendar = (LinearLayout) findViewById(R.id.personal_calendar);

        //人才入口
        rlEpsData = (RelativeLayout) findViewById(R.id.rl_eps_data);

        //okr入口
        okrDataRel = (RelativeLayout) findViewById(R.id.okr_data_rel);

        // The nav bar is moved in front so it draws over the scrolling content.
        naviBar.bringToFront();
        naviBar.setForwardImg(R.drawable.black_more_btn_selector_1);
        naviBar.setBackImg(R.drawable.back_black_btn_selector);
        WaterMarkManager.getInstance().showWatermark(this, true);
    }

    @Override
    public void initParam(Context context) {
        Intent intent = getIntent();

        // A missing extra gives 0.
        imid = intent.getLongExtra(IMID_TAG, 0);
        name = getIntent().getStringExtra("name");

        //从哪里进入当前页面
        from = intent.getStringExtra(FriendData.FROM_TAG);

        // This fixed id is swapped for the logged-in user's id before anything is loaded.
        if (imid == 3940000000L) {
            imid = AccountManager2.getInstance().getUserIdValue();
        }

        // Loads the contact, then subscribes to its status updates (type 2). onDestroy
        // unsubscribes.
        initFriend();
        // 订阅单聊好友状态数据
        ContactStatusSubscriptionLogic.getInstance().subscribeIfNeeded(imid, 2);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning screen triggers the local reload, which refreshes the nickname after an
        // edit. A successful delete also hides the menu and closes this screen.
        AsyncDataLoader.getInstance().loadWithoutArgs(FriendData.this, LOAD_FRIEND_FROM_LOACL, this);
        if (requestCode == REQUEST_DELETE && resultCode == Activity.RESULT_OK) {
            naviBar.setForwardVisibility(View.GONE);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no Otto event reaches the screen while it is being torn down.
        HiApplication.getInstance().ottoEventUnregister(this);
        if (followPrompt != null) {
            followPrompt.dismiss();
        }
        super.onDestroy();
        PopupMenuLogic.getInstance().dismissMenu();
        ContactStatusSubscriptionLogic.getInstance().unsubscribeIfNeeded(imid);
    }

    @Override
    public void loadData(int loaderId) {
        switch (loaderId) {
            case LOAD_FRIEND_WITH_CONTACT_QUERY:
                // Full load: read the stored record, ask the server when it is missing, fetch
                // related data, and run the one-shot queries. The field reads and writes loaded
                // here are the state loadFinish renders.
                this.friend = FriendLogic.getInstance().getFriendById(imid);
                // 如果friendss 表查询不到相关信息, 请求服务器刷新.
                if ((friend == null || friend.baiduId == null)) {
                    FriendLogic.getInstance().requestContactInfo(imid);
                }

                Friend cachedFriend = friend;
                if (cachedFriend != null) {
                    // A sequence id of 0 triggers a fetch of the second-level friend data for this
                    // id.
                    if (cachedFriend.getSequenceId() == 0) {
                        ContactLogic.getInstance().fetchSecondFriendsById(imid);
                    }
                    if (thirdUFlag) {
                        ContactLogic.getInstance().fetchThirdFriends(imid);
                        thirdUFlag = false;
                    }
                    // Read again so the field holds the latest stored record after the fetches.
                    this.friend = FriendLogic.getInstance().getFriendById(imid);
                }

                if (!hasQueryMonikerAndCorpRelation) {
                    ContactLogic.getInstance().querySingleFriend(imid);
                    List<Friend> userList = new ArrayList<>();
                    userList.add(new Friend(imid));
                    // Requests only the listed fields for this id. The first returned friend
                    // updates the status icon on the UI thread, and an empty result changes
                    // nothing.
                    ContactLogic.getInstance().queryFriendsWithFields(userList,
                            "baiduid;friendee_relation;status;psp_status;cli_type;corp_relation;head",
                            onlineStatusfriends -> runOnUiThread(() -> {
                                if (onlineStatusfriends == null || onlineStatusfriends.isEmpty()) {
                                    return;
                                }
                                showFriendIsOnline(onlineStatusfriends.get(0));
                            }));
                    hasQueryMonikerAndCorpRelation = true;
                }

                if (!hasQueryTalentProfile && friend != null) {
                    hasQueryTalentProfile = true;
                    EmployeeLogic.getInstance().scheduleTalentProfile(friend.imId);
                }
                break;
            case LOAD_FRIEND_FROM_LOACL:
                this.friend = logic.getUserById(imid);
                break;
            case LOAD_FRIEND_WITH_REAL_FRIEND:
                this.friend = FriendLogic.getInstance().getFriendById(imid);
                if (friend != null) {
                    if (friend.getSequenceId() == 0) {
                        ContactLogic.getInstance().fetchSecondFriendsById(imid);
                    }
                    if (friend.getCreateTime() == 0) {
                        ContactLogic.getInstance().fetchThirdFriends(imid);
                    }
                }

                break;
            default:
                break;
        }
        // A refresh is requested for a colleague when no departments are stored, or when the
        // viewer is owner with a matching id and the org chain name is empty. By precedence, &&
        // binds tighter than ||, so this is the data showCorpInfo needs for the department row.
        if (friend != null && CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())
                && (friend.getDepartments() == null || friend.getDepartments().size() == 0
                || CorpLogic.getInstance().isCorpOwner() && AccountManager2.getInstance().getUserId() == friend.getCorpId()
                && TextUtils.isEmpty(friend.getOrgChainName()))) {
            EmployeeLogic.getInstance().refreshEmployeeWithWindow(imid, 0L);
        }
    }

    @Override
    public void loadFinish(int loaderId) {
        switch (loaderId) {
            // Full render after the contact query: profile, talent entry and professional labels,
            // plus the OKR entry when its toggle is on.
            case LOAD_FRIEND_WITH_CONTACT_QUERY:
                showFriendInfo();
                showTalentProfile();
                getProfessionalLabel(friend);
                if (MiscToggles.isOkrTierEnabled()) {
                    showOkrImage();
                }
                break;
            case LOAD_FRIEND_FROM_LOACL:
                // After the local reload only the nickname is refreshed. It follows showBaseInfo's
                // moniker(employee) rule, but falls back to the alternate name through setText
                // directly.
                if (friend != null) {
                    if (StringCheckUtils.isNotEmpty(friend.getEmployeeName())) {
                        if (StringCheckUtils.isNotEmpty(friend.monikerName)) {
                            setTextView(friendNickNameTextView, friend.monikerName + "(" + friend.getEmployeeName() + ")");
                        } else {
                            setTextView(friendNickNameTextView, friend.getEmployeeName());
                        }
                    } else {
                        friendNickNameTextView.setText(friend.getNameAlt1());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 显示签名，名称 设置源文本
     */
    private void setTextView(TextView textView, String sourceText) {
        if (textView == null) {
            return;
        }
        // Blank or null text shows "--". Text equal to what is shown returns early, so a
        // LinkRegTextView does not repeat link recognition on every reload.
        if (StringCheckUtils.isNullOrBlank(sourceText)) {
            textView.setText("--");
            return;
        }
        String currentText = textView.getText() == null ? "" : textView.getText().toString();
        if (currentText.equals(sourceText)) {
            return;
        }

        // 针对获取 LinkRegTextView 的点击识别，采取本地识别的方式
        if (textView instanceof LinkRegTextView) {
            ((LinkRegTextView) textView).setTextAndReg(sourceText);
        } else {
            textView.setText(sourceText);
        }
    }

    private void showOkrImage() {
        // The employee records are read on TaskExecutor's thread, and only the visibility decision
        // runs on the UI thread. Any missing record logs an error and leaves the OKR entry as it
        // is.
        TaskExecutor.getInstance().execute(() -> {
            if (friend == null) {
                LogUtil.e(TAG, "friend is null");
                return;
            }
            User nowUser = AccountManager2.getInstance().getNowUser();
            if (nowUser == null) {
                LogUtil.e(TAG, "user is null");
                return;
            }
            EmployeeEntity myEmployee = nowUser.getEmployeeInfo();
            if (myEmployee == null) {
                LogUtil.e(TAG, "employeeInfo is null");
                return;
            }
            EmployeeEntity hisEmployee = EmployeeLogic.getInstance().getEmployeeFromDb(friend.imId);
            if (hisEmployee == null) {
                LogUtil.e(TAG, "employee is null");
                return;
            }

            runOnUiThread(() -> {
                if (!CorpLogic.getInstance().isCorpManager()) {
                    return;
                }
                int myPersonType = myEmployee.getPersonType();
                int hisPersonType = hisEmployee.getPersonType();
                // Visible when the viewer is of type LW, or when the viewer is BAI and the contact
                // is BAI or SX. For example, a BAI viewer with an SX contact sees it, a BAI viewer
                // with an LW contact does not, and an SX viewer never does.
                if (hisPersonType > 0 && myPersonType == PERSON_TYPE_BAI
                        || myPersonType == PERSON_TYPE_LW) {
                    if (hisPersonType == PERSON_TYPE_BAI || hisPersonType == PERSON_TYPE_SX
                            || myPersonType == PERSON_TYPE_LW) {
                        okrDataRel.setVisibility(View.VISIBLE);
                    } else {
                        okrDataRel.setVisibility(View.GONE);
                    }
                } else {
                    okrDataRel.setVisibility(View.GONE);
                }
            });

        });
    }

    @Override
    public void onLoadResult(int loaderId, Void data) {
        // These loader callbacks all delegate to DataLoaderBridge with this activity and the same
        // arguments.
        DataLoaderBridge.onLoadResult(this, loaderId, data);
    }

    @Override
    public Void loadDataCompat(int loaderId, Object... args) {
        return DataLoaderBridge.loadDataCompat(this, loaderId, args);
    }

    @Override
    public Object loadDataCompat_2(final int loaderId, final Object[] args) {
        return DataLoaderBridge.loadCompat(this, loaderId, args);
    }

    @Override
    public void loadFinish(int loaderId, Object result) {
        DataLoaderBridge.loadFinish(this, loaderId, result);
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * 调用系统电话
     *
     * @param mobileNumber
     */
    public void invokeSystemCall(String mobileNumber) {
        try {
            // The call handler is notified before the dialer opens. Failures are logged and
            // toasted.
            CallHandler.getInstance().startSystemCall();
            SystemIntentUtil.startTelDial(this, mobileNumber);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            Utils.postToastText(getString(R.string.send_intent_not_found_activity));
        }
    }

    /**
     * 发送添加联系人验证消息
     */
    public void sendValidateMsg(Friend friend) {
        // The static listener lets SendValidateMsg report success back here, and the contact is
        // then reloaded.
        SendValidateMsg.addFriendListener = mAddFriendListener;
        IntentUtil.startSendValidateMsg(
                FriendData.this,
                friend.baiduId,
                friend.imId);
    }


    public void setBlacklistMenuItem(ChatMenuBuilder menuBuilder, long imid) {
        // The blacklist item is labelled by the current state: add when not blocked, remove when
        // blocked. Action ids 9 and 10 both end in processBlacklist.
        if (!ContactLogic.isBlocked(imid)) {
            menuBuilder.addAddToBlacklist();
        } else {
            menuBuilder.addRemoveFromBlacklist();
        }
    }

    public void importToSystemContacts(String contactName, String orgName, String email, String fullName, String jobTitle, long imid) {
        // Here fullName carries the mobile number (showMobileDialog passes friend.getMobile()), so
        // an empty value shows the no-phone toast instead of the contact menu.
        if (TextUtils.isEmpty(fullName)) {
            Toast.makeText(FriendData.this, R.string.phone_is_null, Toast.LENGTH_LONG).show();
        } else {
            try {
                Utils.showPhoneContactMenu(FriendData.this, contactName, contactName, orgName, email, fullName, jobTitle, imid);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                Utils.postToastText(getString(R.string.send_intent_not_found_activity));
            }
        }
    }

    public void showUrlDialog(final Context context, String url, String name) {
        // URL dialog. Position 0 opens the address in HiAppActivity with the URL as title, and
        // position 1 copies it. An empty name makes every position do nothing.
        DialogLogic.getInstance().showNoFlagListDialog(context, url, getResources().getStringArray(R.array.url_strs), (parent, view, position, id) -> {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            switch (position) {
                case 0:
                    Intent intent = new Intent(FriendData.this, HiAppActivity.class);
                    intent.putExtra("hi_app_url", name);
                    intent.putExtra("hiAppKey", "-1");
                    intent.putExtra("is_root", true);
                    intent.putExtra("title", url);
                    intent.putExtra("type", name);
                    startActivity(intent);
                    break;
                case 1:
                    CommonUtil.copyToClipboard(context, name);
                    Toast.makeText(FriendData.this, R.string.qr_diaplay_copy_success, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        });
    }

    public void showCallVideoDialog() {
        // Choosing between voice and video is delegated to DralaLiaLogic for this contact.
        DralaLiaLogic.getInstance().showContactSelector(imid, context);
    }
}
