/*
 * Shows one contact's profile inside a dialog-style activity. initParam reads the target imid and
 * name from the intent and starts an asynchronous load. loadData fills the friend field from the
 * friend cache and asks the contact and employee logic to fetch missing parts, then loadFinish
 * renders the result through showFriendInfo. With no cached record only the intent name is shown;
 * otherwise base info and corporate info are drawn. Messages arriving on ShareMultiFriendHandler
 * rerun the same load, so the screen catches up as fetched data reaches the cache. The friend
 * field is the state shared by the load, render and event paths.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.PersonalInfoLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.ChangeScrollView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.ref.WeakReference;

import app.async.AsyncDataLoader;

public class ShareMultiFriendData extends DialogActivity implements LoadCallback {
    //图片相关
    private SimpleDraweeView headerImageView;
    /**
     * Written by loadData and by the 16386 branch of doUIEventHandler, and read by every show
     * method; null means no cached record was found.
     */
    private Friend friend;

    //进入数据页面需要知道要查看谁的数据 也就是imid
    private long imid = 0;
    private final PersonalInfoLogic logic = PersonalInfoLogic.getInstance();
    /**
     * Created with the field, so it exists before initHandler hands it to the base class.
     */
    private final ShareMultiFriendHandler handler = new ShareMultiFriendHandler(this);
    /**
     * Load modes passed to AsyncDataLoader and compared in loadData and loadFinish to choose which
     * path runs.
     */
    private static final int LOAD_FRIEND_WITH_CONTACT_QUERY = 0xC8; // Contact query
    private static final int LOAD_FRIEND_FROM_LOACL = 0xC9; // local data
    public static final String INFO_TYPE_KEY = "info_type";
    public static final String IMID_TAG = "im_id";
    public static final int FRIEND_INFO = 1;//validated=1 是朋友关系
    /**
     * Filled from the "name" extra in initParam and used only when no cached friend exists.
     */
    private String name = "";
    private TextView friendNickNameTextView;//用户昵称
    private ImageView friendSexImg;//用户性别图片
    private TextView friendNameTextView;//用户账号
    private TextView friendSignTextView;//用户个性签名
    private TextView friendPhoneTextView;//用户手机号码
    private TextView friendEmailTextView;//用户邮箱
    private TextView friendSeatTextView;//用户工位
    private View friendNameView;
    private View friendSignView;
    private View friendPhoneViewLay;
    private View friendEmailViewLay;
    private View friendSeatView;
    public TextView friendTitleNameTextView;
    private LinearLayout back;
    private LinearLayout friendDeptView;
    private LinearLayout friendUnkownView;
    private ChangeScrollView scroller;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setSwipeBackEnable(false);
        // Registers with the event bus; onDestroy unregisters, so the two calls must stay paired.
        HiApplication.getInstance().ottoEventRegister(this);
        //每次页面拉起来以后，获取一下最新的corp数据
        EmployeeLogic.getInstance().refreshEmployee(imid);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching a destroyed
        // activity.
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
        // Closes any popup menu still showing so it does not outlive the activity.
        PopupMenuLogic.getInstance().dismissMenu();

    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Touch handling is delegated to the base class's dispatchTouchProcess instead of the
        // default dispatch.
        return dispatchTouchProcess(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_multi_dialog_friend_detail;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initListener(final Context context) {
        back.setOnClickListener(v -> onBackPressed());
        // The title name shows only while the content is scrolled down; at scrollY 0 it hides,
        // leaving the header nickname as the visible name.
        scroller.setOnScrollListener(scrollY -> {
            if (scrollY > 0) {
                friendTitleNameTextView.setVisibility(View.VISIBLE);
            } else {
                friendTitleNameTextView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initParam(final Context context) {
        // A missing extra gives imid 0, which is then passed to every cache lookup and fetch.
        imid = getIntent().getLongExtra(IMID_TAG, 0);
        name = getIntent().getStringExtra("name");
        // Starts the contact-query load; the data is read in loadData and drawn in loadFinish with
        // the same mode.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_FRIEND_WITH_CONTACT_QUERY, this);
    }

    @Override
    public void initView(final Context context) {
        back = (LinearLayout) findViewById(R.id.back);
        headerImageView = (SimpleDraweeView) findViewById(R.id.friend_data_head_img);
        friendNickNameTextView = (TextView) findViewById(R.id.friend_data_nickname);
        friendSexImg = (ImageView) findViewById(R.id.friend_data_sex_img);
        friendNameTextView = (TextView) findViewById(R.id.friend_data_name_text);
        friendSignTextView = (TextView) findViewById(R.id.friend_data_sign_text);
        friendPhoneTextView = (TextView) findViewById(R.id.friend_data_phone_text);
        friendEmailTextView = (TextView) findViewById(R.id.friend_data_email_text);
        friendSeatTextView = (TextView) findViewById(R.id.friend_data_seat_text);
        friendSignView = findViewById(R.id.friend_data_sign);
        friendNameView = findViewById(R.id.friend_data_name);
        friendPhoneViewLay = findViewById(R.id.friend_data_phone_lay);
        friendEmailViewLay = findViewById(R.id.friend_data_email_lay);
        friendDeptView = (LinearLayout) findViewById(R.id.friend_data_dept);
        friendSeatView = findViewById(R.id.friend_data_seat);
        friendUnkownView = (LinearLayout) findViewById(R.id.friend_data_unkown);
        friendTitleNameTextView = (TextView) findViewById(R.id.share_dialog_name);
        scroller = (ChangeScrollView) findViewById(R.id.scroll);
    }

    @Override
    public void loadData(final int loadMode) {
        if (LOAD_FRIEND_WITH_CONTACT_QUERY == loadMode) {
            // First cache read. When it misses, a contact-info request is sent, and friend stays
            // null for this pass.
            friend = FriendLogic.getInstance().getCachedFriendSync(imid);
            if (null == friend) {
                FriendLogic.getInstance().requestContactInfo(imid);
            }
            if(friend != null) {
                // A sequenceId of 0 or a createTime of 0 is treated as incomplete, and each zero
                // triggers its own fetch.
                if (friend.getSequenceId() == 0) {
                    ContactLogic.getInstance().fetchSecondFriendsById(imid);
                }

                if (friend.getCreateTime() == 0) {
                    ContactLogic.getInstance().fetchThirdFriends(imid);
                }
                // Reads the cache again after the fetch calls, so any record they have already
                // updated is picked up.
                friend = FriendLogic.getInstance().getCachedFriendSync(imid);
            }
        } else {
            if (LOAD_FRIEND_FROM_LOACL == loadMode) {
                friend = logic.getUserById(imid);
            }
        }

        if (null != friend) {
            // 只答应在员工信息不完整的情况下，刷新其他工位信息
            if (CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                if (friend.getDepartments() == null || friend.getDepartments().size() == 0) {
                    //重新获取
                    EmployeeLogic.getInstance().refreshEmployeeWithWindow(imid, 0L);
                }
            }
        }
    }

    @Override
    public Void loadDataCompat(final int loadMode, final Object... objects) {
        return DataLoaderBridge.loadDataCompat(this, loadMode, objects);
    }

    @Override
    public void loadFinish(final int loadMode) {
        // The contact-query mode renders the full profile, while the local mode below only updates
        // the two name views.
        if (LOAD_FRIEND_WITH_CONTACT_QUERY == loadMode) {
            showFriendInfo();
        } else {
            if (LOAD_FRIEND_FROM_LOACL == loadMode) {
                if (null != friend) {
                    friendNickNameTextView.setText(friend.getNameAlt1());
                    friendTitleNameTextView.setText(friend.getNameAlt1());
                }
            }

        }
    }

    @Override
    public void loadFinish(final int loadMode, final Object result) {
        // The two-argument result callbacks are routed through DataLoaderBridge, which passes them
        // back to this activity.
        DataLoaderBridge.loadFinish(this, loadMode, result);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 更新好友内容页面
     */
    private void showFriendInfo() {

        //页面
        initUIMode(getCharacterStatus());

        initListener(this);
    }

    private void initUIMode(final int CharacterStatus) {
        // getCharacterStatus returns NO_DB whenever friend is null, so the default branch, which
        // dereferences friend, is reached only with a record.
        if (null == friend && CharacterStatus != CHARACTERSTATUS_NO_DB) {
            return;
        }
        // Only NO_DB has its own case; friend, corporate stranger and normal stranger all show the
        // same base and corporate info.
        switch (CharacterStatus) {
            //0未在数据库中找到好友
            case CHARACTERSTATUS_NO_DB:
                showNoDbBaseInfo();
                break;
            default:
                showBaseInfo();
                showCorpInfo();
                break;
        }

    }

    private int getCharacterStatus() {
        if (null == friend) {
            return CHARACTERSTATUS_NO_DB;
        }

        // validated equal to 1 marks a friend. Anyone else is a corporate stranger when their
        // corpId belongs to the current user's corporation, and a normal stranger otherwise.
        if (friend.validated == 1) {
            return CHARACTERSTATUS_FRIEND;
        } else {
            if (CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                return CHARACTERSTATUS_CORP_STRANGER;
            } else {
                return CHARACTERSTATUS_NORMAL_STRANGER;
            }
        }

    }

    private void showNoDbBaseInfo() {
        //通过名字查找
        if (StringCheckUtils.isNonBlankString(name)) {
            setTextView(friendNameTextView, name);
            friendNameView.setVisibility(View.VISIBLE);
        } else {
            friendNameView.setVisibility(View.GONE);
        }

        if (StringCheckUtils.isNonBlankString(name)) {
            setTextView(friendNickNameTextView, name);
            setTextView(friendTitleNameTextView, name);
            friendNickNameTextView.setVisibility(View.VISIBLE);
        } else {
            friendNickNameTextView.setVisibility(View.GONE);
            friendTitleNameTextView.setVisibility(View.GONE);
        }
        friendSignView.setVisibility(View.GONE);
        friendPhoneViewLay.setVisibility(View.GONE);
        friendEmailViewLay.setVisibility(View.GONE);
    }

    private void handleEmailAttr(TextView tp__friend_data_email_text, String value) {
        tp__friend_data_email_text.setText(value);
    }

    private void setTextView(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        // Blank text shows the placeholder "--". Non-blank text is set only when it differs from
        // the current text, so "Tom" over "Tom" leaves the view untouched.
        if (StringCheckUtils.isNullOrBlankText(text)) {
            textView.setText("--");
        } else {
            String s = (textView.getText() == null) ? "" : textView.getText().toString();
            if (!s.equals(text)) {
                textView.setText(text);
            }
        }
    }

    private void showBaseInfo() {
        //昵称
        if (StringCheckUtils.isNonBlankString(friend.getNameAlt1())) {
            setTextView(friendNickNameTextView, friend.getNameAlt1());
            friendNickNameTextView.setVisibility(View.VISIBLE);
            setTextView(friendTitleNameTextView, friend.getNameAlt1());
        } else {
            friendTitleNameTextView.setVisibility(View.GONE);
        }
        //性别
        int sex = friend.gender;
        // Gender 1 picks the male icon and 2 the female icon; any other value hides the icon.
        if (1 == sex) {
            friendSexImg.setImageResource(R.drawable.friend_data_sex_male);
            friendSexImg.setVisibility(View.VISIBLE);
        } else if (2 == sex) {
            friendSexImg.setImageResource(R.drawable.friend_data_sex_female);
            friendSexImg.setVisibility(View.VISIBLE);
        } else {
            friendSexImg.setVisibility(View.GONE);
        }
        //个性签名
        if (StringCheckUtils.isNonBlankString(friend.personalComment)) {
            setTextView(friendSignTextView, friend.personalComment);
            friendSignView.setVisibility(View.VISIBLE);
        } else {
            friendSignView.setVisibility(View.GONE);
        }

        //账号
        if (StringCheckUtils.isNonBlankString(friend.baiduId)) {
            setTextView(friendNameTextView, friend.baiduId);
            friendNameView.setVisibility(View.VISIBLE);
        } else {
            friendNameView.setVisibility(View.GONE);
        }

        //头像
        int dimen = headerImageView.getResources().getDimensionPixelSize(R.dimen.hw_6);
        ResizeOptions resizeOptions = new ResizeOptions(dimen, dimen);
        FrescoImageLoader.getInstance().loadAvatar(friend.headMd5, friend.imId, resizeOptions, headerImageView);

        //头像边框
        GenericDraweeHierarchy hierarchy = headerImageView.getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        // A white border of px_3 is added only when the hierarchy already has rounding params;
        // otherwise the avatar is drawn without a border.
        if (roundingParams != null) {
            roundingParams.setBorder(Color.WHITE, headerImageView.getResources().getDimension(R.dimen.px_3));
            hierarchy.setRoundingParams(roundingParams);
        }
    }

    /**
     * Status codes returned by getCharacterStatus and switched on in initUIMode.
     */
    private static final int CHARACTERSTATUS_NO_DB = 0;
    private static final int CHARACTERSTATUS_CORP_STRANGER = 3;
    private static final int CHARACTERSTATUS_NORMAL_STRANGER = 4;
    private static final int CHARACTERSTATUS_FRIEND = 1;

    private void showCorpInfo() {
        //手机
        String mobile = friend.getMobile();
        if (StringCheckUtils.isNonBlankString(mobile)) {
            // When the security view is on, the number shown is the result of CommonUtil.maskPhone
            // rather than the raw number.
            if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()) {
                setTextView(friendPhoneTextView, CommonUtil.maskPhone(mobile));
            } else {
                setTextView(friendPhoneTextView, mobile);
            }
            friendPhoneViewLay.setVisibility(View.VISIBLE);
        } else {
            friendPhoneViewLay.setVisibility(View.GONE);
        }
        //邮箱
        String email = friend.getEmail();
        if (StringCheckUtils.isNonBlankString(email)) {
            setTextView(friendEmailTextView, email);
            friendEmailViewLay.setVisibility(View.VISIBLE);
        } else {
            friendEmailViewLay.setVisibility(View.GONE);
        }

        //部门
        if (null != friend.getDepartments() && friend.getDepartments().size() > 0) {
            friendDeptView.setVisibility(View.VISIBLE);
            // Rows are cleared before inflating, so repeated renders do not stack duplicate
            // department rows. Each non-null department adds one row.
            friendDeptView.removeAllViews();
            for (DepartmentEntity entity : friend.getDepartments()) {
                if (null == entity) {
                    continue;
                }
                View itemView = View.inflate(this, R.layout.dialog_multi_share_friend_data_item, null);
                TextView name = (TextView) itemView.findViewById(R.id.friend_data_unkown_tip);
                TextView value = (TextView) itemView.findViewById(R.id.friend_data_unkown_text);
                name.setText(R.string.dept_tip);
                value.setText(entity.getDepartmentName());
                friendDeptView.addView(itemView);
            }
        } else {
            friendDeptView.setVisibility(View.GONE);
        }

        //获取工位信息
        if (friend.getEmployeeAttrs() != null && friend.getEmployeeAttrs().size() > 0) {
            boolean foundPlacement = false;
            // The seat row starts hidden and is shown only when an attribute named "工位" with a
            // non-blank value is found. The first such match wins because of the break.
            friendSeatView.setVisibility(View.GONE);
            for (EmployeeAttrEntity attr : friend.getEmployeeAttrs()) {
                if (TextUtils.equals(attr.getName(), "工位") && StringCheckUtils.isNotBlank(attr.getValue())) {
                    foundPlacement = true;
                    String seat = attr.getValue();
                    setTextView(friendSeatTextView, seat);
                    break;
                }
            }
            if (foundPlacement) {
                friendSeatView.setVisibility(View.VISIBLE);
            }
        } else {
            friendSeatView.setVisibility(View.GONE);
        }

        //其他未知属性
        if (friend.getEmployeeAttrs() != null && friend.getEmployeeAttrs().size() > 0) {
            friendUnkownView.setVisibility(View.VISIBLE);
            // Cleared before refilling for the same reason as the department list. The container
            // is made visible whenever the attribute list is non-empty.
            friendUnkownView.removeAllViews();
            matchUnkownAttrsInEmployeeInfo(friend);
        } else {
            friendUnkownView.setVisibility(View.GONE);
        }
    }

    private void matchUnkownAttrsInEmployeeInfo(final Friend friend) {
        for (EmployeeAttrEntity attr : friend.getEmployeeAttrs()) {
            if (null == attr) {
                continue;
            }
            String name = attr.getName();
            // "工位" is already shown in the seat row, so it and "度龄" are left out of the
            // extra-attribute list.
            if (TextUtils.equals(name, "工位") || TextUtils.equals(name, "度龄")) {
                continue;
            }
            View itemView = View.inflate(this, R.layout.dialog_multi_share_friend_data_item, null);
            TextView nameTextView = (TextView) itemView.findViewById(R.id.friend_data_unkown_tip);
            TextView valueTextView = (TextView) itemView.findViewById(R.id.friend_data_unkown_text);
            nameTextView.setText(name);
            // The type value picks how the value is drawn. Per the inline notes, 2 is phone, 3 is
            // email and 4 is address; phone and address read the values array, while the others
            // read the single value.
            switch (attr.getTp()) {
                //电话
                case 2:
                    handlePhoneAttr(nameTextView, valueTextView, name, attr.getValues());
                    break;
                //邮箱
                case 3:
                    handleEmailAttr(valueTextView, attr.getValue());
                    break;
                //地址
                case 4:
                    handleUrlAttr(valueTextView, attr.getValues());
                    break;
                //文本和默认
                default:
                    handleTextOrDefaultAttr(valueTextView, attr.getValue());
                    break;
            }
            friendUnkownView.addView(itemView);
        }
    }

    private void handleTextOrDefaultAttr(TextView valueTextView, String value) {
        valueTextView.setText(value);
    }

    private void handleUrlAttr(TextView valueTextView, String[] values) {
        // Needs at least two values, otherwise the text is left as it is. The text starts as a
        // fixed default, values[1] replaces it when non-blank, and values[0] replaces that when
        // non-blank. So ["a","b"] shows "a", ["","b"] shows "b", and two blanks keep the default.
        if (values != null && values.length > 1) {
            String url = "http://www.portal.example";
            if (StringCheckUtils.isNotBlank(values[1])) {
                url = values[1];
            }
            if (StringCheckUtils.isNotBlank(values[0])) {
                url = values[0];
            }
            valueTextView.setText(url);
        }
    }

    private void handlePhoneAttr(TextView nameTextView, TextView valueTextView, String name, String[] values) {
        StringBuilder numbers = new StringBuilder();
        // A null array returns before anything is set, leaving the row with the raw name set by
        // the caller and no value.
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            numbers.append(values[i]);
            // " - " is added after a value only when another value follows and that next value is
            // non-blank. For ["010","123",""] the loop builds "010" + " - " + "123" + "" + "",
            // giving "010 - 123".
            numbers.append((i != (values.length - 1) && StringCheckUtils.isNotBlank(values[i + 1])) ? " - " : "");
        }
        // The raw attribute name "座机" is replaced by a string resource label; every other name is
        // shown as given.
        if (TextUtils.equals(name, "座机")) {
            name = getString(R.string.landline_phone_tip2);
        }
        nameTextView.setText(name);
        valueTextView.setText(numbers.toString());
    }

    @Override
    public void onLoadResult(final int queryToken, final Void cookie) {
        DataLoaderBridge.onLoadResult(this, queryToken, cookie);
    }

    private void initFriend() {
        // Runs the same contact-query load as initParam, so event-driven refreshes redo both the
        // lookup and the full render.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_FRIEND_WITH_CONTACT_QUERY, this);
    }

    public static class ShareMultiFriendHandler extends Handler {
        /**
         * A weak reference lets a finished activity be collected even while messages are still
         * queued. Messages that arrive after that are dropped in handleMessage.
         */
        public final WeakReference<ShareMultiFriendData> activityRef;

        public ShareMultiFriendHandler(ShareMultiFriendData activity) {
            this.activityRef = new WeakReference<ShareMultiFriendData>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            ShareMultiFriendData activity = activityRef.get();
            if (null != activity) {
                activity.doUIEventHandler(msg);
            }
        }
    }

    public void doUIEventHandler(final Message msg) {
        // Most codes rerun the full load. 4102 only shows an error toast, and unlisted codes are
        // ignored.
        switch (msg.what) {
            case 100:
            case 4372:
            case 4377:
                initFriend();
                break;
            case 4101:
            case 12307:
                initFriend();
                break;
            case 36886:
            case 69636:
                AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_FRIEND_WITH_CONTACT_QUERY, this);
                break;
            case 4374:
            case 4375:
                AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_FRIEND_WITH_CONTACT_QUERY, this);
                break;
            case 12306:
                long friendId = UIEvent.getInstance().getFriendId(msg);
                // Reloads only when the event's friend id matches the profile on screen, so
                // updates about other contacts cause no work.
                if (imid == friendId) {
                    initFriend();
                }
                break;
            case 4102:
                Utils.showErrorToastRes(R.string.personal_data_contact_error);
                break;
            case 16386:
                // Refreshes the friend field and starts the same follow-up fetches as loadData,
                // but does not render. The screen changes only when a later event triggers a
                // reload.
                Friend tmp = FriendLogic.getInstance().getCachedFriendSync(imid);
                friend = tmp;
                if (null != friend) {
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
    }

    @Override
    public Object loadDataCompat_2(int taskId, Object[] params) {
        // Also delegates to DataLoaderBridge, matching loadDataCompat above.
        return DataLoaderBridge.loadCompat(this, taskId, params);
    }
}
