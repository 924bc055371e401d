/*
 * Runs one text-editing screen whose behaviour is set by the integer type extra: 11 signature, 12
 * friend remark, 14 nickname, 15 topic name, 16 group name plus remark, 17 group announcement, 18
 * group introduction, 19 group member card, and 20 a generic edit described by a PersonEditEntity.
 * initView finds the views and initParam fills them from the intent. showDifferentView sets each
 * type's length limit and counter, and initListener wires the forward button that validates the
 * text and sends it through the logic singletons. Replies arrive as Messages through WeakHandler
 * into handleMessage, which toasts, re-enables the forward button and closes the screen on
 * success. Event-bus subscribers turn timeouts into those same messages and pass link results to
 * the edit field.
 */
package com.baidu.hi.activities;

import ae.ProfileChangeListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.event.PersonalDataEditTimeoutEvent;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupHonorLogic;
import com.baidu.hi.logic.GroupLogic;
import app.command.SetGroupInfoCommand;
import com.baidu.hi.logic.PersonalInfoLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.textlink.LinkRegEditText;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import account2.AccountManager2;

/**
 * Hooks from BaseActivity (initView, initParam, initListener, initHandler) fill the public fields
 * below. The forward listener and handleMessage both read and write them, so a change to one
 * type's handling usually touches both places.
 */
public class PersonalDataEdit extends BaseActivity {
    private static final String TAG = "PersonalDataEdit";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_SIGNATURE = "signature";
    public static final String KEY_GROUP_NAME = "group_name";
    public static final String KEY_GROUP_REMARK = "group_remark";
    public static final String KEY_GROUP_ANNOUNCE = "group_announce";
    /**
     * A missing value reads as 0, which makes initParam return before filling any view.
     */
    public static final String KEY_EDIT_TYPE = "type";//具体的信息编辑类型
    public static final String KEY_EDIT_IM_ID = "im_id";//用户id
    public static final String KEY_EDIT_GROUP_ID = "group_id";//群id
    /**
     * Read with a default of true. Passing false makes type 16 lock the name field and never send
     * a name request on save.
     */
    public static final String KEY_EDIT_GROUP_NAME_ENABLE = "edit_group_name_enalbe";
    /**
     * Read only by type 15 to prefill the topic name.
     */
    private static final String KEY_TOPIC_NAME = "topic_name";
    /**
     * Holds the PersonEditEntity parcel for type 20; startInfoEditor is the in-class path that
     * writes it.
     */
    private static final String KEY_EDIT_CUSTOM_ENTITY = "custom_entity"; //通用编辑
    public HiActionBar naviBar;
    public Friend friend;
    public Context context;
    /**
     * Chosen once in initParam. showDifferentView, the forward listener, handleMessage and the
     * timeout subscriber all switch on it.
     */
    public int activityType;
    public TextView countTextView;
    public TextView countTextView2;
    public LinkRegEditText editText;
    public EditText editText2;
    /**
     * Defaults to the signed-in user's id. handleMessage compares ids in removal and topic replies
     * against it to decide whether the reply concerns this screen.
     */
    public long imid;
    /**
     * Zero when the extra is absent. The save branches for types 16 to 19 send a request only when
     * it is positive.
     */
    public long groupId;
    /**
     * Current maximum for editText, written by showDifferentView and read by the first text
     * watcher and both checkLengthAvail methods. It stays 0 until some type assigns it.
     */
    public int countCharacter;
    /**
     * Limit for editText2, which only type 16 shows and assigns.
     */
    public int countCharacter2;
    /**
     * Built in initParam only for types 11 and 14. The forward listener writes the new value into
     * it, and the 32 reply copies that value onto the current user.
     */
    public User personalInfo;

    /**
     * Pairs the two replies of a type 16 save. It stays true for every other type. Type 16 sets it
     * to false in initParam and at each save. False means both a name and a remark request are in
     * flight, so the first 66034 reply only toasts and flips it to true. The second reply, or a
     * sole reply, then closes the screen on success.
     */
    public final AtomicBoolean nameRemarkLock = new AtomicBoolean(true);
    public final PersonalInfoLogic personalInfoLogic = PersonalInfoLogic.getInstance();
    /**
     * Returned from initHandler; its messages reach handleMessage through the weak reference.
     */
    private final Handler logicHandler = new WeakHandler(this);
    private TextView editTips;
    private TextView editTips2;
    /**
     * Set only by type 20 from the intent and may be null if the extra is missing; each use in
     * this class checks for null first.
     */
    public PersonEditEntity personEditEntity;
    /**
     * Static and assigned outside this class; it is notified after a 32 reply for types 11 and 14
     * when a current user exists.
     */
    public static ProfileChangeListener displaynameChangeListener;
    /**
     * One static slot shared with PersonEditEntity.setOnEditFinishListener, because the listener
     * is kept here rather than in the intent extras. Type 20's save calls it. onDestroy and the
     * success branches of handleMessage set it back to null.
     */
    public static OnEditFinishListener onEditFinishListener;
    /**
     * Caps the field's total length at maxLength, toasting when it is already full, and cuts
     * longer input without leaving a high surrogate cut off from its low half.
     */
    public static class LengthLimitFilter implements InputFilter {
        public final int maxLength;

        public LengthLimitFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Length the field keeps once the replaced range dest[dstart, dend) is gone, so a
            // replacing edit gets back the room it frees.
            int nowLength = dest.length() - (dend - dstart);
            int inputLength = maxLength - nowLength;
            // No room left: returning "" inserts nothing, and this is the only branch that toasts.
            if (inputLength <= 0) {
                Utils.postShortToastRes(R.string.number_reached_limit);
                return "";
            }
            // Returning null tells the framework to accept the source unchanged.
            if (inputLength >= end - start) {
                return null;
            } else {
                int keep = start + inputLength;
                //修复emoji输入时候的半个字符bug
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    -- keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }

        public int getMaxLength() {
            return maxLength;
        }
    }

    @SuppressLint("SetTextI18n")
    private void showDifferentView(int type, int len) {
        switch (type) {
            case 11://个性签名
                countCharacter = 500;
                editText.setFilters(new InputFilter[]{new LengthLimitFilter(countCharacter)});
                countTextView.setText(String.valueOf(countCharacter - len));
                break;
            case 12://好友备注
                countCharacter = 20;
                // Types 12, 14 and 15 use the platform LengthFilter, which truncates silently
                // without the toast LengthLimitFilter shows.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countCharacter)});
                len = Math.max((countCharacter - len), 0);
                countTextView.setText(String.valueOf(len));
                break;
            case 14://用户昵称
                countCharacter = 30;
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countCharacter)});
                countTextView.setText(String.valueOf(countCharacter - len));
                break;
            case 15://话题名称
                countCharacter = 30;
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countCharacter)});
                countTextView.setText(String.valueOf(countCharacter - len));
                break;
            case 16://群名修改
                countCharacter = 30;
                editText.setFilters(new InputFilter[]{new LengthLimitFilter(countCharacter)});
                countTextView.setText(String.valueOf(countCharacter - len));

                countCharacter2 = 30;
                editText2.setFilters(new InputFilter[]{new LengthLimitFilter(countCharacter2)});
                // The remark counter uses editText2's own length, because len here is the name
                // field's length.
                countTextView2.setText(String.valueOf(countCharacter2 - editText2.getText().length()));
                break;
            case 17://群公告
                countCharacter = 1000;
                editText.setFilters(new InputFilter[]{new LengthLimitFilter(countCharacter)});
                countTextView.setText(String.valueOf(countCharacter - len));
                break;
            case 18://群简介
                countCharacter = 140;
                editText.setFilters(new InputFilter[]{new LengthLimitFilter(countCharacter)});
                countTextView.setText(String.valueOf(countCharacter - len));
                break;
            case 19://群成员名片
                countCharacter = 20;
                editText.setFilters(new InputFilter[]{new LengthLimitFilter(countCharacter)});
                countTextView.setText(String.valueOf(countCharacter - len));
                break;
            case 20://通用修改
                // With no entity nothing is assigned, so countCharacter keeps its earlier value (0
                // on first use).
                if (personEditEntity != null) {
                    countCharacter = personEditEntity.getMaxLength();
                    if (!TextUtils.isEmpty(personEditEntity.getHint())) {
                        editText.setHint(personEditEntity.getHint());
                    }
                    editText.setFilters(new InputFilter[]{new LengthLimitFilter(personEditEntity.getMaxLength())});
                    countTextView.setText(String.valueOf(countCharacter - len));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the generic editor with type 20 and the parcelled entity; a null context or entity
     * starts nothing. Attach the finish listener through the entity before calling, since only the
     * static slot carries it.
     */
    public static void startInfoEditor(Context context, PersonEditEntity entity) {
        if (context == null || entity == null) {
            return;
        }
        Intent intent = new Intent(context, PersonalDataEdit.class);
        intent.putExtra(KEY_EDIT_TYPE, 20);
        intent.putExtra(KEY_EDIT_CUSTOM_ENTITY, entity);
        context.startActivity(intent);
    }

    /**
     * Refreshes limits through showDifferentView, then compares editText's current content, not
     * the trimmed or collapsed string the caller built, against countCharacter. On failure it
     * re-enables the forward button so the user can correct the text and retry.
     */
    public boolean checkLengthAvail() {
        final Editable editable = editText.getText();
        if (editable != null) {
            showDifferentView(activityType, editable.length());
        }
        if (editText.getText().length() <= countCharacter) {
            return true;
        } else {
            naviBar.setForwardEnable(true);
            return false;
        }
    }

    /**
     * Empties editText; the watcher then shows the full limit again in the counter.
     */
    public void clearText(View view) {
        if (editText != null) {
            editText.setText("");
        }
    }

    public void clearText2(View view) {
        if (editText2 != null) {
            editText2.setText("");
        }
    }

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.id.navibar_layout);
        editTips = findViewById(R.id.personal_data_edit_body_tips);
        editText = findViewById(R.id.personal_data_edit_body_edit);
        editText.setType(1);
        countTextView = findViewById(R.id.personal_data_edit_body_count);
        editTips2 = findViewById(R.id.personal_data_edit_body_tips2);
        editText2 = findViewById(R.id.personal_data_edit_body_edit2);
        countTextView2 = findViewById(R.id.personal_data_edit_body_count2);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Focus and the soft-keyboard request run 500 ms later on naviBar's message queue rather
        // than at once.
        naviBar.postDelayed(() -> {
            editText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
    }

    @Override
    public void checkFling(int direction) {
        // Only a right fling closes the screen; all other directions are ignored.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeNaviBar(R.id.navibar_layout);
        setStatusBarColor();
        setCustomizeColor(0, R.bool.statubar_is_light);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void initListener(Context context) {
        // Registers the @Subscribe methods below; onDestroy unregisters, so the two calls must
        // stay paired.
        HiApplication.getInstance().ottoEventRegister(this);
        //导航栏正确选择事件
        naviBar.setForwardListener(view -> {
            // With no network the tap is ignored and the button stays enabled.
            if (!NetworkUtil2.checkNetworkAvailable()) {
                return;
            }
            // Disabled so a second tap cannot resend. It is enabled again by a validation branch
            // below or by handleMessage, whose last line always re-enables it.
            naviBar.setForwardEnable(false);
            String str;
            Editable editable = editText.getText();
            if (editable == null) {
                str = "";
            } else {
                str = editable.toString();
            }
            switch (activityType) {
                case 11: //个性签名
                    personalInfo.personalComment = str;
                    personalInfoLogic.updateUserInfo(imid, personalInfo, 1);
                    break;
                case 12://好友备注
                    // Line breaks are deleted outright, so "a\nb" is saved as "ab".
                    friend.monikerName = str.replaceAll("\n", "");
                    GroupHonorLogic.getInstance().requestHonor(friend, friend.monikerName);
                    break;
                case 14: //用户昵称
                    personalInfo.nickname = str.replaceAll("\n", "");
                    personalInfoLogic.updateUserInfo(imid, personalInfo, 3);
                    break;
                case 16: //群名修改
                    // Both values are trimmed and runs of line breaks are collapsed, e.g. "
                    // a\n\n\nb " becomes "a\nb".
                    String groupName = replaceBreakLine(editText.getText().toString().trim());
                    String remark = replaceBreakLine(editText2.getText().toString().trim());

                    // Both fields must fit their own limits before any request is sent.
                    if (!checkLengthAvail(editText, countCharacter)) {
                        naviBar.setForwardEnable(true);
                        Utils.showErrorToastRes(R.string.number_reached_limit);
                        return;
                    }
                    if (!checkLengthAvail(editText2, countCharacter2)) {
                        naviBar.setForwardEnable(true);
                        Utils.showErrorToastRes(R.string.number_reached_limit);
                        return;
                    }
                    // A blank group name is rejected even when only the remark changed.
                    boolean isEmpty = StringCheckUtils.isNullOrBlank(groupName);
                    if (isEmpty) {
                        naviBar.setForwardEnable(true);
                        Utils.showErrorToastRes(R.string.group_name_edit_null);
                        return;
                    }
                    if (groupId > 0) {
                        final Group group = GroupLogic.getInstance().getGroup(groupId);
                        // A group no longer known locally closes the screen instead of sending
                        // anything.
                        if (group == null) {
                            Utils.showErrorToastRes(R.string.group_has_no_exit);
                            finish();
                            return;
                        }
                        // needFinish stays true only if neither the name nor the remark request is
                        // sent. The lock ends false only when both are sent, so the first 66034
                        // reply is treated as the first of two.
                        boolean needFinish = true;
                        nameRemarkLock.set(false);
                        // The name is sent only when editing it is allowed and it differs from the
                        // stored name.
                        if (getIntent().getBooleanExtra(KEY_EDIT_GROUP_NAME_ENABLE, true)
                                && !groupName.equals(group.name)) {
                            GroupLogic.getInstance().setGroupInfo(groupId, SetGroupInfoCommand.TYPE_NAME, groupName);
                            needFinish = false;
                        } else {
                            nameRemarkLock.set(true);
                            naviBar.setForwardEnable(true);
                        }
                        // The remark counts as changed when it goes from empty to text, or from
                        // text to anything different, including empty. Empty to empty sends
                        // nothing.
                        if ((TextUtils.isEmpty(group.remark) && !TextUtils.isEmpty(remark)) ||
                                (!TextUtils.isEmpty(group.remark) && !group.remark.equals(remark))) {
                            GroupLogic.getInstance().sendQueryGroup(groupId, remark);
                            needFinish = false;
                        } else {
                            nameRemarkLock.set(true);
                            naviBar.setForwardEnable(true);
                        }
                        // Nothing changed, so the screen closes without waiting for a reply.
                        if (needFinish) {
                            finish();
                        }
                    }
                    break;
                case 17: //群公告
                    if (StringCheckUtils.isNotBlank(str)) {
                        // Non-blank text is trimmed and any run of two or more line breaks becomes
                        // exactly two, e.g. "a\n\n\n\nb" becomes "a\n\nb".
                        str = str.trim().replaceAll("\n{2,}", "\n\n");
                    }
                    if (!checkLengthAvail()) {
                        Utils.postShortToastRes(R.string.number_reached_limit);
                        return;
                    }
                    if (groupId > 0) {
                        GroupLogic.getInstance().setGroupInfo(groupId, SetGroupInfoCommand.TYPE_BULLETIN, str);
                    }
                    break;
                case 18: //群简介
                    if (StringCheckUtils.isNotBlank(str)) {
                        str = str.trim().replaceAll("\n{2,}", "\n\n");
                    }
                    if (!checkLengthAvail()) {
                        Utils.showErrorToastRes(R.string.number_reached_limit);
                        return;
                    }
                    if (groupId > 0) {
                        GroupLogic.getInstance().setGroupInfo(groupId, SetGroupInfoCommand.TYPE_DESC, str);
                    }
                    break;
                case 19://群成员名片
                    // Line breaks become spaces, so "a\nb" is saved as "a b".
                    str = str.trim().replace("\n", " ");
                    if (!checkLengthAvail()) {
                        Utils.showErrorToastRes(R.string.number_reached_limit);
                        return;
                    }
                    if (groupId > 0) {
                        GroupMemberSyncManager.getInstance().requestSetGroupCard(groupId, str);
                    }
                    break;
                case 20://通用修改
                    str = str.trim().replace("\n", " ");
                    if (!checkLengthAvail()) {
                        Utils.showErrorToastRes(R.string.number_reached_limit);
                        naviBar.setForwardEnable(true);
                        return;
                    }

                    // The empty check runs on the trimmed string, so whitespace-only input counts
                    // as empty.
                    if (personEditEntity != null && !personEditEntity.isEmptyAllowed() && TextUtils.isEmpty(str)) {
                        Utils.postToastText(personEditEntity.getEmptyTip());
                        naviBar.setForwardEnable(true);
                        return;
                    }

                    // The listener receives this screen and the cleaned text. The forward button
                    // stays disabled after the call until handleMessage or the listener enables it
                    // again.
                    if (personEditEntity != null && onEditFinishListener != null) {
                        onEditFinishListener.onEditFinished(this, str);
                    }
                    break;
                default:
                    break;
            }
        });
        //字数改变提示
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count is clamped at zero and turns red there: limit 30 with 30 or more
                // chars shows 0 in red, and 29 chars shows 1 in the normal color.
                int nowCount = Math.max((countCharacter - s.length()), 0);
                countTextView.setText(String.valueOf(nowCount));
                if (nowCount == 0) {
                    countTextView.setTextColor(getResources().getColor(R.color.color_red_normal, null));
                } else {
                    countTextView.setTextColor(getResources().getColor(R.color.sys_msg_content_bg, null));
                }
            }
        });

        //字数改变提示
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same counter logic for the remark field against countCharacter2.
                int nowCount = Math.max((countCharacter2 - editable.length()), 0);
                countTextView2.setText(String.valueOf(nowCount));
                if (nowCount == 0) {
                    countTextView2.setTextColor(getResources().getColor(R.color.color_red_normal, null));
                } else {
                    countTextView2.setTextColor(getResources().getColor(R.color.sys_msg_content_bg, null));
                }
            }
        });
    }

    /**
     * Blank or null content is returned as is; otherwise each run of line breaks becomes one, e.g.
     * "x\n\ny" becomes "x\ny".
     */
    public String replaceBreakLine(String content) {
        if (StringCheckUtils.isNonBlankString(content)) {
            return content.replaceAll("\n+", "\n");
        }
        return content;
    }

    /**
     * Reinstalls the type's filters through showDifferentView using the given field's length, then
     * checks that field against count. Failing re-enables forward.
     */
    public boolean checkLengthAvail(EditText editText, int count) {
        Editable editable = editText.getText();
        if (editable != null) {
            showDifferentView(activityType, editable.length());
        }
        if (editText.getText().length() <= count) {
            return true;
        } else {
            naviBar.setForwardEnable(true);
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return dispatchTouchProcess(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_data_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already non-null for any code that
        // super.onCreate reaches.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears the static finish listener so a later screen cannot call one left from this
        // screen, then unregisters from the event bus.
        onEditFinishListener = null;
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @Override
    public void initParam(Context context) {
        Intent intent = getIntent();
        activityType = intent.getIntExtra(KEY_EDIT_TYPE, 0);
        // Type 0 leaves every view with its layout defaults and no limits set.
        if (activityType == 0) {
            return;
        }
        //用户的Imid，默认为当前登录用户
        imid = intent.getLongExtra(KEY_EDIT_IM_ID, AccountManager2.getInstance().getUserIdValue());
        groupId = intent.getLongExtra(KEY_EDIT_GROUP_ID, 0);
        //default content
        Editable editable = editText.getText();
        switch (activityType) {
            case 11:
                // 个性签名
                naviBar.setTitle(getString(R.string.userinfo_signature_title));
                String signatureTxt = intent.getStringExtra(KEY_SIGNATURE);
                editText.setTextAndReg(signatureTxt);
                if (editable != null) {
                    editText.setSelection(editText.length());
                }
                // Limits are installed after the text is placed, so the new filter does not cut
                // the prefilled value. A null extra counts as length 0.
                showDifferentView(activityType, signatureTxt != null ? signatureTxt.length() : 0);
                personalInfo = new User();
                personalInfo.personalComment = signatureTxt;
                break;
            case 12:
                // 好友备注
                String nickName = intent.getStringExtra(KEY_NICKNAME);
                editText.setText(nickName);
                if (editable != null) {
                    editText.setSelection(editText.length());
                }
                showDifferentView(activityType, nickName != null ? nickName.length() : 0);
                // A blank current remark gives the add-remark title, otherwise the edit-remark
                // title.
                if(StringCheckUtils.isNullOrBlank(nickName)) {
                    naviBar.setTitle(getString(R.string.personal_title_add_remarks));
                } else {
                    naviBar.setTitle(getString(R.string.personal_title_edit_remarks));
                }
                // A fresh Friend carries only the id and old remark; the forward listener
                // overwrites the remark before sending.
                friend = new Friend();
                friend.imId = imid;
                friend.monikerName = nickName;
                break;
            case 14:
                // 用户昵称
                naviBar.setTitle(getString(R.string.personal_title_edit_nickname));
                nickName = intent.getStringExtra(KEY_NICKNAME);
                editText.setText(nickName);
                if (editable != null) {
                    editText.setSelection(editText.length());
                }
                showDifferentView(activityType, nickName != null ? nickName.length() : 0);
                personalInfo = new User();
                personalInfo.nickname = nickName;
                editText.setMinLines(1);
                break;
            case 15:
                // 话题名称
                naviBar.setTitle(getString(R.string.topic_edit_name));
                String topicName = intent.getStringExtra(KEY_TOPIC_NAME);
                editText.setText(topicName);
                if (editable != null) {
                    editText.setSelection(editText.length());
                }
                showDifferentView(activityType, topicName != null ? topicName.length() : 0);
                editText.setMinLines(1);
                break;
            case 16:
                //群名
                nameRemarkLock.getAndSet(false);
                findViewById(R.id.divider).setVisibility(View.GONE);
                naviBar.setTitle(getString(R.string.group_name_remark));

                editTips.setVisibility(View.VISIBLE);
                editText.setHint(R.string.input_group_info_hint2);
                String groupName = intent.getStringExtra(KEY_GROUP_NAME);
                editText.setText(groupName);

                editTips2.setVisibility(View.VISIBLE);
                editText2.setHint(R.string.input_group_remark_hint);
                String remarkText = intent.getStringExtra(KEY_GROUP_REMARK);
                editText2.setText(remarkText);

                findViewById(R.id.personal_data_edit_body2).setVisibility(View.VISIBLE);

                showDifferentView(activityType, groupName == null ? 0 : groupName.length());
                // When the name is editable the name field takes focus. Otherwise it is greyed,
                // unfocusable and without counter or clear button, and the remark field takes
                // focus with its cursor at the end.
                if (getIntent().getBooleanExtra(KEY_EDIT_GROUP_NAME_ENABLE, true)) {
                    editText.setEnabled(true);
                    editText.requestFocus();
                    editText.setTextColor(getResources().getColor(R.color.L_1, null));
                    if (editable != null) {
                        editText.setSelection(editText.length());
                    }
                    countTextView.setVisibility(View.VISIBLE);
                    findViewById(R.id.personal_data_edit_body_clearall).setVisibility(View.VISIBLE);
                } else {
                    editTips.setText(R.string.input_group_name_cannot_edit);
                    editText.setEnabled(false);
                    editText.setFocusable(false);
                    editText.setTextColor(getResources().getColor(R.color.L_5, null));
                    countTextView.setVisibility(View.GONE);
                    findViewById(R.id.personal_data_edit_body_clearall).setVisibility(View.GONE);
                    editText2.requestFocus();
                    editText2.setSelection(editText2.getText().length());
                    findViewById(R.id.personal_data_edit_body_clearall).setClickable(false);
                }
                break;
            case 17:
                //群公告
                naviBar.setTitle(getString(R.string.group_announcement));
                String groupAnnounce = intent.getStringExtra(KEY_GROUP_ANNOUNCE);
                editText.setTextAndReg(groupAnnounce);
                if (editable != null) {
                    editText.setSelection(editText.length());
                }
                // The announcement field is resized to fill the space below the divider.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.BELOW, R.id.divider);
                editText.setLayoutParams(lp);
                showDifferentView(activityType, groupAnnounce != null ? groupAnnounce.length() : 0);
                break;
            case 18:
                //群简介
                findViewById(R.id.divider).setVisibility(View.GONE);
                naviBar.setTitle(getString(R.string.group_introduction));
                editTips.setText(R.string.group_introduction_tips);
                editTips.setVisibility(View.VISIBLE);
                groupAnnounce = intent.getStringExtra(KEY_GROUP_ANNOUNCE);
                // Link recognition is turned off before the introduction text is placed.
                editText.disableLinkReg();
                editText.setText(groupAnnounce);
                if (editable != null) {
                    editText.setSelection(editText.length());
                }
                showDifferentView(activityType, groupAnnounce != null ? groupAnnounce.length() : 0);
                break;
            case 19:
                //群名片
                naviBar.setTitle(getString(R.string.my_group_card));
                groupAnnounce = intent.getStringExtra(KEY_GROUP_ANNOUNCE);
                editText.setText(groupAnnounce);
                if (editable != null) {
                    editText.setSelection(editText.length());
                }
                showDifferentView(activityType, groupAnnounce != null ? groupAnnounce.length() : 0);
                break;
            case 20://通用编辑
                // A missing entity leaves the screen untitled and empty, with countCharacter still
                // 0.
                personEditEntity = getIntent().getParcelableExtra(KEY_EDIT_CUSTOM_ENTITY);
                if (personEditEntity != null) {
                    naviBar.setTitle(personEditEntity.getTitle());
                    nickName = personEditEntity.getText();
                    editText.setText(nickName);
                    if (editable != null) {
                        editText.setSelection(editText.length());
                    }
                    showDifferentView(activityType, nickName != null ? nickName.length() : 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Handler initHandler() {
        return logicHandler;
    }

    /**
     * Runs on logicHandler for every reply routed here. Whatever case runs, the last line
     * re-enables the forward button, even after finish().
     */
    public void handleMessage(@NonNull Message baseMsg) {
        switch (baseMsg.what) {
            case 38:
                Utils.showErrorToastRes(R.string.chat_net_fail);
                break;
            case 65:
                Utils.showErrorToastRes(R.string.chat_net_null);
                break;
            case 100:
            case 12306: {//处理好友已删除
                // Only a removal whose arg1 equals this screen's imid sends the user to
                // MainActivity and closes this screen.
                if (baseMsg.arg1 == imid) {
                    Utils.showErrorToastRes(R.string.chat_friend_removed);
                    IntentUtil.startActivitySimple(context, MainActivity.class);
                    finish();
                }
                break;
            }
            case 4127:
            case 66035:
            case 66046: {
                // arg1: 1 成功, 0 失败, -1 超时
                switch (baseMsg.arg1) {
                    // These codes are also what the timeout subscriber posts for types 17, 19 and
                    // 20, with arg1 -1.
                    case 1:
                        Utils.showErrorToastRes(R.string.waiting_success);
                        onEditFinishListener = null;
                        finish();
                        break;
                    case 0:
                        Utils.showErrorToastRes(R.string.waiting_fail);
                        naviBar.setForwardEnable(true);
                        break;
                    case -1:
                        Utils.showErrorToastRes(R.string.waiting_timeout);
                        naviBar.setForwardEnable(true);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 12366: {
                Object topicImid = baseMsg.obj;
                // obj is read as a Long id; a null obj or a different id leaves the screen open.
                if (topicImid != null && (Long) topicImid == imid) {
                    finish();
                }
                break;
            }
            case 12367:
                Utils.showErrorToastRes(R.string.topic_edit_name_fail);
                break;
            case 12370:
                Utils.showErrorToastRes(R.string.topic_edit_name_timeout);
                break;
            case 16409: {
                long groupId = UIEvent.getInstance().getFriendId(baseMsg);
                // Closes when the id carried by the message matches either the group being edited
                // or the generic entity's id.
                if (groupId == this.groupId || (personEditEntity != null && personEditEntity.getEntityId() == groupId)) {
                    finish();
                }
                break;
            }
            case 66034: {
                // First of two replies for a type 16 save that sent both requests: it only toasts
                // the outcome and sets the lock true, so the next 66034 takes the branch below.
                // With arg2 2, the no-permission toast shows only when arg1 is 3.
                if (activityType == 16 && !nameRemarkLock.get()) {
                    LogUtil.i(TAG, "修改名字或备注第一个信息回来");
                    nameRemarkLock.compareAndSet(false, true);
                    switch (baseMsg.arg2) {
                        case 1:
                            Utils.showErrorToastRes(R.string.waiting_success);
                            break;
                        case 0:
                            Utils.showErrorToastRes(R.string.waiting_fail);
                            break;
                        case -1:
                            Utils.showErrorToastRes(R.string.waiting_timeout);
                            break;
                        case 2:
                            if (baseMsg.arg1 == 3) {
                                Utils.postToastText(getString(R.string.group_info_edit_name_no_permission));
                            }
                            break;
                        default:
                            break;
                    }
                } else if (nameRemarkLock.get()) {
                    LogUtil.i(TAG, "修改名字或备注第二个信息回来，处理结果|其他单独修改的数据回来");
                    switch (baseMsg.arg2) {
                        case 1:
                            Utils.showErrorToastRes(R.string.waiting_success);
                            onEditFinishListener = null;
                            finish();
                            break;
                        case 0:
                            Utils.showErrorToastRes(R.string.waiting_fail);
                            naviBar.setForwardEnable(true);
                            break;
                        case -1:
                            Utils.showErrorToastRes(R.string.waiting_timeout);
                            naviBar.setForwardEnable(true);
                            break;
                        case 2:
                            // 无修改权限
                            String msgStr = "";
                            switch (activityType) {
                                case 16:
                                    msgStr = getString(R.string.group_info_edit_name_no_permission);
                                    break;
                                case 17:
                                    msgStr = getString(R.string.group_info_edit_anno_no_permission);
                                    break;
                                default:
                                    break;
                            }

                            DialogLogic.getInstance().showCharTitleDialog(context, "", msgStr,
                                    context.getString(R.string.transfer_to_hibox_ok),
                                    new DialogLogic.DialogListener() {
                                        @Override
                                        public boolean leftLogic() {
                                            setResult(RESULT_CANCELED);
                                            finish();
                                            return true;
                                        }

                                        @Override
                                        public boolean rightLogic() {
                                            return false;
                                        }
                                    });
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // For types 11 and 14 the saved value is copied onto the current user and the static
            // listener is told. For every type the result code is activityType, and the screen
            // closes after a success toast.
            case 32: {
                //资料修改成功，返回编辑界面并刷新结果
                switch (activityType) {
                    case 11:
                        User nowUserT = AccountManager2.getInstance().getNowUser();
                        if (nowUserT != null) {
                            nowUserT.personalComment = personalInfo.personalComment;
                            //通知监听器更新签名
                            if (displaynameChangeListener != null) {
                                displaynameChangeListener.onSignatureChanged();
                            }
                        } else {
                            finish();
                        }
                        break;
                    case 14:
                        User nowUser = AccountManager2.getInstance().getNowUser();
                        if (nowUser != null) {
                            nowUser.nickname = personalInfo.nickname;
                            //通知监听器更新昵称
                            if (displaynameChangeListener != null) {
                                displaynameChangeListener.onDisplayNameChanged();
                            }
                        } else {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
                setResult(activityType);
                Utils.showErrorToastRes(R.string.personal_data_update_succes);
                finish();
                break;
            }
            case 33:
                Utils.showErrorToastRes(R.string.personal_data_toast_fail);
                break;
            case 34:
                //备注修改成功
                setResult(12);
                Utils.showErrorToastRes(R.string.personal_data_update_success_note);
                finish();
                break;
            case 35:
                Utils.showErrorToastRes(R.string.personal_data_toast_fail);
                break;
            default:
                break;
        }
        naviBar.setForwardEnable(true);
    }

    @Subscribe
    public void onGetPersonalEditTimeoutEvent(PersonalDataEditTimeoutEvent event) {
        LogUtil.e(TAG, "PersonalDataEdit edit activityType " + activityType + " timeout");
        switch (activityType) {
            case 15:
                UIEvent.getInstance().sendEmpty(12370);
                break;
            case 17:
                UIEvent.getInstance().sendArg1(4127, -1);
                break;
            case 18:
                // Type 18 never clears the lock, so this lands in the second 66034 branch: timeout
                // toast and forward re-enabled.
                UIEvent.getInstance().sendArgs2(66034, 0, -1);
                break;
            case 19:
                UIEvent.getInstance().sendArg1(66035, -1);
                break;
            case 20:
                UIEvent.getInstance().sendArg1(66046, -1);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onKuLinkRegResultOttoEvent(@NonNull KuLinkRegResultOttoEvent event) {
        // Passes the bus result to editText when its views exist.
        LogUtil.d(TAG, "onKuLinkRegResultOttoEvent");
        if(editText != null) {
            editText.onFetchLinkRegResult(event.getRemoteBizEntity());
        }
    }

    /**
     * Describes a generic edit for type 20: title, hint, prefilled text, maximum length, whether
     * empty input is allowed and its tip, an id matched by handleMessage, and a timeout value. The
     * setters return this so calls can be chained.
     */
    public static class PersonEditEntity implements Parcelable {

        public long entityId;
        public String title;
        public String hint;
        public String text;
        public int maxLength;
        public boolean emptyAllowed = true;
        /**
         * Read from the application context when the entity is created, so that context must exist
         * first.
         */
        public String emptyTip = HiApplication.context.getString(R.string.input_content_null);
        public long timeout = 10000;

        public PersonEditEntity() {
        }

        public PersonEditEntity setEmptyAllowedAndTip(boolean allowed, String tip) {
            emptyAllowed = allowed;
            emptyTip = tip;
            return this;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(entityId);
            dest.writeString(title);
            dest.writeString(hint);
            dest.writeString(text);
            dest.writeInt(maxLength);
            // The boolean travels as one byte, and the reader treats any nonzero byte as true.
            dest.writeByte(emptyAllowed ? (byte) 1 : (byte) 0);
            dest.writeString(emptyTip);
            dest.writeLong(timeout);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public PersonEditEntity(Parcel in) {
            entityId = in.readLong();
            title = in.readString();
            hint = in.readString();
            text = in.readString();
            maxLength = in.readInt();
            emptyAllowed = in.readByte() != 0;
            emptyTip = in.readString();
            timeout = in.readLong();
        }

        public static final Creator<PersonEditEntity> CREATOR = new Creator<PersonEditEntity>() {
            @Override
            public PersonEditEntity createFromParcel(Parcel in) {
                return new PersonEditEntity(in);
            }

            @Override
            public PersonEditEntity[] newArray(int size) {
                return new PersonEditEntity[size];
            }
        };

        public String getText() {
            // Null text, hint and title read as "", but getEmptyTip can return null if a null tip
            // was set.
            return text == null ? "" : text;
        }

        public String getHint() {
            return hint == null ? "" : hint;
        }

        public long getEntityId() {
            return entityId;
        }

        public String getEmptyTip() {
            return emptyTip;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public long getTimeout() {
            return timeout;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public boolean isEmptyAllowed() {
            return emptyAllowed;
        }

        public PersonEditEntity setEmptyAllowed(boolean emptyAllowed) {
            this.emptyAllowed = emptyAllowed;
            return this;
        }

        /**
         * Resolves the tip string at call time from the application context.
         */
        public PersonEditEntity setEmptyAllowedAndTipRes(boolean allowed, int tipRes) {
            setEmptyAllowedAndTip(allowed, HiApplication.context.getString(tipRes));
            return this;
        }

        public PersonEditEntity setTextRes(int textRes) {
            this.text = HiApplication.context.getResources().getString(textRes);
            return this;
        }

        public PersonEditEntity setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Writes the outer class's static slot, so the listener is shared and not parcelled. Set
         * it before startInfoEditor and expect it cleared on destroy or success.
         */
        public void setOnEditFinishListener(OnEditFinishListener oefl) {
            onEditFinishListener = oefl;
        }

        public PersonEditEntity setHintRes(int hintRes) {
            this.hint = HiApplication.context.getResources().getString(hintRes);
            return this;
        }

        public PersonEditEntity setHint(String hint) {
            this.hint = hint;
            return this;
        }
        public PersonEditEntity setEntityId(long entityId) {
            this.entityId = entityId;
            return this;
        }

        public PersonEditEntity setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public PersonEditEntity setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public PersonEditEntity setTitleRes(int titleRes) {
            this.title = HiApplication.context.getResources().getString(titleRes);
            return this;
        }

        public PersonEditEntity setTitle(String title) {
            this.title = title;
            return this;
        }

    }

    /**
     * Callback for the generic editor. It is Parcelable but carries no state, so subclasses
     * override onEditFinished and reach the editor through its parameter.
     */
    public static class OnEditFinishListener  implements Parcelable {

        public static final Creator<OnEditFinishListener> CREATOR = new Creator<OnEditFinishListener>() {
            @Override
            public OnEditFinishListener createFromParcel(Parcel in) {
                return new OnEditFinishListener(in);
            }

            @Override
            public OnEditFinishListener[] newArray(int size) {
                return new OnEditFinishListener[size];
            }
        };

        public OnEditFinishListener(Parcel in) {
        }

        public OnEditFinishListener() {

        }

        /**
         * Final and empty, so a subclass cannot add fields to the parcel; a listener rebuilt from
         * a parcel is the plain no-op base class.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {

        }

        /**
         * Default does nothing. An override can close the page through editPage or re-enable
         * editPage.naviBar after handling the text.
         */
        public void onEditFinished(PersonalDataEdit editPage, String result) {

        }

        @Override
        public final int describeContents() {
            return 0;
        }
    }

    /**
     * Keeps only a weak reference to the screen, so queued messages do not keep a closed activity
     * reachable. Its no-argument Handler constructor binds it to the looper of the thread that
     * creates the activity.
     */
    public static class WeakHandler extends Handler {
        public final WeakReference<PersonalDataEdit> activityRef;

        public WeakHandler(PersonalDataEdit activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PersonalDataEdit activity = activityRef.get();
            // A message that arrives after the screen has been collected is dropped.
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }
}
