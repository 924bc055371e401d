/*
 * Shows the signed-in user's own profile page: nickname, account, gender, signature, age and
 * avatar, plus a company section when the user has one. Each resume redraws the page from the
 * account manager's current user and sends a profile query command. Server messages reach
 * handleMessage through a weak-reference handler, and that method redraws the page or settles a
 * pending gender or birthday edit. Gender and birthday edits send an update request, keep the
 * pending value in static fields and show a delayed loading overlay until a reply message clears
 * it. Company and employee data not already on the user are loaded through AsyncDataLoader,
 * fetched in loadData and drawn in loadFinish.
 */
package com.baidu.hi.activities;

import ae.ProfileChangeListener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.feature.MiscToggles;
import app.feature.SettingsToggles;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.entity.json.MedalsDataEntity;
import com.baidu.hi.eapp.entity.json.MedalsEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PersonalInfoLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.task.logics.DateTimePicker;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.textlink.LinkRegTextView;
import com.baidu.hi.widget.textlink.LinkRegLogic;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.command.QueryPersonInfoCommand;

import account2.AccountManager2;

import app.entity.CorpEntity;

import app.async.AsyncDataLoader;

import watermark.WaterMarkManager;

/** 个人资料页面 */
public class SelfData extends BaseActivity implements DateTimePicker.DateSetter, LoadCallback {

    private static final String TAG = "SelfData";
    public static final String INFO_TYPE_KEY = "info_type";
    public static final String INFO_FROM = "info_from";
    public static final int USER_INFO = 0;
    public static final int FROM_CONTACT = 1;
    private HiActionBar mNaviBar;

    private TextView userInfoIntroTextView;
    public TextView userInfoAccountTextView;
    public TextView userInfoGenderTextView;
    private SimpleDraweeView headerImageView;
    private SimpleDraweeView headerHonorImageView;
    public TextView userinfoAgeinfTextView;
    private LinkRegTextView userinfoSignatureTextView;

    private RelativeLayout userInfoSignLayout;
    private RelativeLayout userInfoQrLayout;
    private RelativeLayout userInfoIntroLayout;
    private RelativeLayout userInfoAvatarLayout;
    private RelativeLayout userInfoAccountLayout;
    private RelativeLayout userInfoGenderLayout;
    private RelativeLayout userInfoAgeLayout;
    private View personalInfoDivider;
    private View userInfoBorderLine;
    public static String md5Head;

    private PopupWindow pop;
    public Dialog mGenderDialog;
    public RelativeLayout mLoadingProgressView;

    /**
     * Ids passed to AsyncDataLoader with this activity as the callback. loadData and loadFinish
     * both branch on these ids, so a new id must be handled in both methods.
     */
    private static final int UI_TASK_GET_CORPENTITY = 100;
    private static final int UI_TASK_GET_EMPLOYEEENTITY = 101;
    /**
     * A value of -1 means no birthday update is pending. setDate sets it, and handleMessage resets
     * it to -1 on success (32) or failure (33). Being static, it outlives this activity instance.
     */
    public static long mNewAge = -1;
    /**
     * The birthday string from setDate, written onto the current user only when the success
     * message arrives while mNewAge is not -1.
     */
    public static String mNewBirthDay = "0-0-0";
    /**
     * A value of -1 means no gender update is pending; otherwise it holds the server sex code (1,
     * 2 or 0) from convertToServerValues, which is applied to the user on success.
     */
    public static int mNewGender = -1;
    /**
     * Gender labels loaded once from the gender_array resource. Their order must match the row
     * indexes used by getCurGenderSelectIndex and convertToServerValues.
     */
    public String[] mGenderTextArray;
    /**
     * The row index that gets the check mark in the gender list, recomputed each time a
     * GenderListAdapter is built.
     */
    public int mCurGenderSelectedIndex;
    /**
     * True while a gender update is in flight. The gender layout's click handler returns early
     * while it is set, so only one gender request is sent at a time. Messages 32, 33 and 65 reset
     * it.
     */
    public boolean isPendingGenderSettings = false;
    /**
     * Set by mDisplaynameChangeDisplay and read by notifyDataChange. Nothing in this class resets
     * them.
     */
    public boolean isDisplaynameChanged = false;
    public boolean isSignatureChanged = false;
    public boolean isAvatarChanged = false;
    /**
     * The medal list last shown. The medal click handlers serialize this field at click time, so
     * they always send the latest list rather than the list from when they were created.
     */
    public List<MedalsEntity> medalsEntityList;
    public CorpEntity mCorpEntity;
    private EmployeeEntity mEmployeeEntity;
    private View corpInfoRoot;
    private ViewStub corpInfoLayout;
    private SimpleDraweeView corpLogo;
    private TextView corpName;
    private TextView nameText;
    private TextView deptText;
    private TextView entryText;
    private TextView mobileText;
    private TextView phoneText;
    private TextView emailText;
    private LinearLayout unknownAttrsLayout;
    private TextView seatText;
    private LinearLayout medalsContainer;
    private ImageView medalsMoreImg;
    private View medalsLayout;

    /**
     * Returned from initHandler. Messages reach the activity's handleMessage only while the
     * WeakHandler can still resolve the activity.
     */
    private final android.os.Handler handler = new WeakHandler(this);

    // 使用弱引用持有Activity，避免Handler导致内存泄漏
    public static class WeakHandler extends android.os.Handler {
        public final WeakReference<SelfData> activityRef;

        public WeakHandler(final SelfData activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Calls the base handler first, then drops the message if the activity has already been
         * collected, so no callback runs on a dead page.
         */
        @Override
        public void handleMessage(@NonNull final Message message) {
            super.handleMessage(message);
            SelfData activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(message);
        }
    }

    /**
     * Runs after loadData for the same id and reads the field it filled. A null corp entity leaves
     * the logo and name as they were; a null employee makes showEmployeeEntityInfo return at once.
     */
    @Override
    public void loadFinish(int uiDataSchedule) {
        if (uiDataSchedule == UI_TASK_GET_CORPENTITY) {
            if (mCorpEntity != null) {
                FrescoImageLoader.getInstance().loadOnlineHeadDefault(mCorpEntity.getLogo(), corpLogo);
                setTextView(corpName, mCorpEntity.getCorpCode());
            }
        } else if (uiDataSchedule == UI_TASK_GET_EMPLOYEEENTITY) {
            showEmployeeEntityInfo(mEmployeeEntity);
        }
    }

    /**
     * Only fills fields; no views are touched here. The employee row is read from the local
     * database by the current user's id value.
     */
    @Override
    public void loadData(int uiDataSchedule) {
        if (uiDataSchedule == UI_TASK_GET_CORPENTITY) {
            mCorpEntity = CorpLogic.getInstance().getCurrentCorp();
        } else if (uiDataSchedule == UI_TASK_GET_EMPLOYEEENTITY) {
            mEmployeeEntity = EmployeeLogic.getInstance().getEmployeeFromDb(AccountManager2.getInstance().getUserIdValue());
        }
    }

    /**
     * Runs on every showUserInfo call, that is, on each resume and on message 36885. Without beep
     * availability only the hide path runs, which touches the divider and border line but not
     * corpInfoRoot, so it works before the stub has ever been inflated.
     */
    private void refreshCorpInfo(User user) {
        if (!user.isBeepAvailable()) {
            setCorpInfoVisible(false);
            return;
        }
        // A ViewStub leaves its parent when inflated, so this block runs only the first time.
        // Every company-section view is bound here once and reused on later calls.
        if (corpInfoLayout.getParent() != null) {
            corpInfoLayout.inflate();
            corpInfoRoot = findViewById(R.id.stub_corp_info);
            corpLogo = findViewById(R.id.selfdata_corp_logo_img);
            corpName = findViewById(R.id.selfdata_userinfo_corp_logo);
            nameText = findViewById(R.id.selfdata_userinfo_name_text);
            deptText = findViewById(R.id.selfdata_userinfo_dept_text);
            entryText = findViewById(R.id.selfdata_userinfo_period_text);
            medalsContainer = findViewById(R.id.selfdata_userinfo_medals_container);
            medalsMoreImg = findViewById(R.id.selfdata_userinfo_medals_url);
            mobileText = findViewById(R.id.selfdata_userinfo_mobile_text);
            phoneText = findViewById(R.id.selfdata_userinfo_phone_text);
            emailText = findViewById(R.id.selfdata_userinfo_email_text);
            seatText = findViewById(R.id.selfdata_userinfo_seat_text);
            medalsLayout = findViewById(R.id.selfdata_userinfo_medals_layout);
            unknownAttrsLayout = findViewById(R.id.self_data_unknown_layout);
            View corpQrCodeLayout = findViewById(R.id.selfdata_userinfo_corp_qrcode_layout);
            // The corp QR entry is shown only when its toggle is on. A tap does nothing unless a
            // current user, a loaded corp entity and a non-blank corp URL all exist; it then opens
            // QrCodeGen with type 644 and the corp URL as content.
            if (SettingsToggles.isCorpQrCodeEnabled()) {
                corpQrCodeLayout.setVisibility(View.VISIBLE);
                corpQrCodeLayout.setOnClickListener(view -> {
                    User nowUser = AccountManager2.getInstance().getNowUser();
                    if (nowUser != null && mCorpEntity != null && StringCheckUtils.isNotBlank(mCorpEntity.getCorpUrl())) {
                        Intent intent = new Intent(SelfData.this, QrCodeGen.class);
                        intent.putExtra("type", 644);
                        intent.putExtra("imid", nowUser.imid); // imid
                        intent.putExtra("content", mCorpEntity.getCorpUrl()); // content
                        startActivity(intent);
                    }
                });
            } else {
                corpQrCodeLayout.setVisibility(View.GONE);
            }
        }
        // The corp entity is reloaded asynchronously on every call. The employee is read from the
        // database only when the user carries no employee info; otherwise it is drawn at once,
        // with its medals replaced by the user's current medals.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, UI_TASK_GET_CORPENTITY, this);
        if (user.getEmployeeInfo() == null) {
            AsyncDataLoader.getInstance().loadWithoutArgs(this, UI_TASK_GET_EMPLOYEEENTITY, this);
        } else {
            setTextView(nameText, user.getEmployeeInfo().getName());
            // 使用用户身上最新的勋章数据
            user.getEmployeeInfo().setMedals(user.getEmployeeMedals());
            showEmployeeEntityInfo(user.getEmployeeInfo());
        }
        // The section is shown before the async loads finish, so its fields keep earlier values or
        // layout defaults until loadFinish draws.
        setCorpInfoVisible(true);
    }

    /**
     * Showing swaps the border line for the divider and makes the company root visible. Hiding
     * only swaps the lines back and leaves corpInfoRoot alone, which stays null until the stub is
     * inflated.
     */
    private void setCorpInfoVisible(boolean visible) {
        if (visible) {
            personalInfoDivider.setVisibility(View.VISIBLE);
            corpInfoRoot.setVisibility(View.VISIBLE);
            userInfoBorderLine.setVisibility(View.GONE);
        } else {
            personalInfoDivider.setVisibility(View.GONE);
            userInfoBorderLine.setVisibility(View.VISIBLE);
        }
    }

    /** 显示员工信息和勋章layout，勋章点击跳转预览页 */
    private void showEmployeeEntityInfo(EmployeeEntity entity) {
        if (entity == null) {
            return;
        }
        //部门
        List<DepartmentEntity> departmentEntities = entity.parseAndGetDepartmentEntities();
        // Only the first department is displayed; any later entries are ignored.
        if (departmentEntities != null && departmentEntities.size() > 0 && departmentEntities.get(0) != null) {
            DepartmentEntity departmentEntity = departmentEntities.get(0);
            if (departmentEntity != null) {
                setTextView(deptText, departmentEntity.getDepartmentName());
            }
        }
        setTextView(mobileText, entity.getMobile());
        //邮箱
        setTextView(emailText, entity.getEmail());
        // Seat and phone are gathered in the loop and written at every exit below, so they are set
        // whether or not medals are present. If none is found, setTextView shows "--".
        String seat = "";
        String phone = "";
        // Cleared first because this method runs again on each refresh; without it the generic
        // attribute rows would pile up.
        unknownAttrsLayout.removeAllViews();
        //工位座机
        List<EmployeeAttrEntity> employeeAttrs = entity.parseAndGetEntities();
        // Three attributes, matched by exact name, go into fixed fields (seat, work duration,
        // phone). Every other attribute becomes its own row in unknownAttrsLayout.
        for (EmployeeAttrEntity employeeAttr : employeeAttrs) {
            if (TextUtils.equals(employeeAttr.getName(), "\u5de5\u4f4d")) {
                seat = employeeAttr.getValue();
                continue;
            }
            if (TextUtils.equals(employeeAttr.getName(), "\u5ea6\u9f84")) {
                // The raw value is turned into a display duration by FriendLogic against the
                // synced server time. An empty value leaves entryText untouched.
                String entryTime = employeeAttr.getValue();
                if (!TextUtils.isEmpty(entryTime)) {
                    String duration = FriendLogic.formatWorkDuration(entryTime, this, ServerTimeSync.getInstance().getServerTime());
                    setTextView(entryText, duration);
                }
                continue;
            }
            if (TextUtils.equals(employeeAttr.getName(), "\u5ea7\u673a")) {
                // Only the first of the attribute's values is used as the phone number.
                if (employeeAttr.getValues() != null && employeeAttr.getValues().length > 0) {
                    phone = employeeAttr.getValues()[0];
                }
                continue;
            }
            // A generic row whose title is the attribute name. How the content is built depends on
            // getTp.
            View view = View.inflate(this, R.layout.self_data_item, null);
            TextView title = view.findViewById(R.id.selfdata_userinfo_unknown);
            TextView content = view.findViewById(R.id.selfdata_userinfo_unknown_text);
            title.setText(employeeAttr.getName());
            switch (employeeAttr.getTp()) {
                // Joins every value with " - " and puts no separator after the last one; for
                // example ["a","b","c"] gives "a - b - c". With null values the content keeps its
                // inflated text.
                case 2:
                    if (employeeAttr.getValues() != null) {
                        StringBuilder builder = new StringBuilder();
                        int index;
                        for (index = 0; index < employeeAttr.getValues().length; index++) {
                            builder.append(employeeAttr.getValues()[index]);
                            builder.append(index == employeeAttr.getValues().length - 1 ? "" : " - ");
                        }
                        content.setText(builder.toString());
                    }
                    break;
                case 4:
                    // Needs at least two values. A non-blank first value overrides the second:
                    // ["Home","x"] shows "Home", while ["","x"] shows "x". If both are blank, a
                    // fixed fallback string is shown.
                    if (employeeAttr.getValues() != null && employeeAttr.getValues().length > 1) {
                        content.setText(StringCheckUtils.isNotBlank(employeeAttr.getValues()[1]) ? employeeAttr.getValues()[1] : "http://www.baidu.com");
                        if (StringCheckUtils.isNotBlank(employeeAttr.getValues()[0])) {
                            content.setText(employeeAttr.getValues()[0]);
                        }
                    }
                    break;
                // Any other type shows the attribute's single value as is.
                default:
                    content.setText(employeeAttr.getValue());
                    break;
            }
            unknownAttrsLayout.addView(view);
        }
        // Each early return for missing or empty medal data writes seat and phone first, so those
        // fields never depend on medals.
        if (entity.getMedals() == null) {
            setTextView(seatText, seat);
            setTextView(phoneText, phone);
            return;
        }
        MedalsDataEntity medalsDataEntity = entity.parseAndGetMedals();
        if (medalsDataEntity == null) {
            setTextView(seatText, seat);
            setTextView(phoneText, phone);
            return;
        }
        // The "more" icon is made visible only when the medal data carries a non-empty open URL.
        // Tapping it reports a statistics event and opens the web app activity as a root page
        // without a menu.
        final String openUrl = medalsDataEntity.getOpenUrl();
        if (!TextUtils.isEmpty(openUrl)){
            medalsMoreImg.setVisibility(View.VISIBLE);
            medalsMoreImg.setOnClickListener(view -> {
                SoBigDataReport.reportName("10008.3.1", 22);
                Intent intent = new Intent(SelfData.this, HiAppActivity.class);
                intent.putExtra("is_root", true);
                intent.putExtra("hi_app_url", openUrl);
                intent.putExtra("show_menu", false);
                intent.putExtra("type", 0);
                startActivity(intent);
            });
        }
        // Stored in the field so that the click handlers below read the list when clicked.
        medalsEntityList = medalsDataEntity.getMedalsEntityList();
        if (medalsEntityList == null || medalsEntityList.size() <= 0){
            setTextView(seatText, seat);
            setTextView(phoneText, phone);
            return;
        }
        // Icons are cleared before being re-added so repeated refreshes do not duplicate them. The
        // medal layout becomes visible only on this path, that is, when at least one medal exists.
        medalsContainer.removeAllViews();
        medalsLayout.setVisibility(View.VISIBLE);
        // Every icon is a px_45 square sharing one layout-params object. The padding (15 top and
        // bottom, 30 right) is in raw pixels, not dimension resources.
        int px = getResources().getDimensionPixelSize(R.dimen.px_45);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
        for (int i = 0; i < medalsEntityList.size(); i++) {
            SimpleDraweeView medalImage = new SimpleDraweeView(SelfData.this);
            medalImage.setLayoutParams(layoutParams);
            medalImage.setPadding(0, 15, 30, 15);
            medalsContainer.addView(medalImage);
            // Copies the loop index into a final local so the lambda can capture it. Tapping the
            // third icon opens the preview at item 2.
            final int currentItem = i;
            medalImage.setOnClickListener(view -> {
                // Sends the whole list as JSON, the tapped index, and a screenshot of this
                // activity as bytes under "bitmap" to MedalsData.
                String medalsList = JSON.toJSONString(medalsEntityList);
                Intent medalIntent = new Intent(HiApplication.context, MedalsData.class);
                medalIntent.putExtra("medals", medalsList);
                medalIntent.putExtra("medals_current_item", currentItem);
                Bundle mBundle = new Bundle();
                byte[] bmpData = ImageUtil.captureScreenBytes(SelfData.this);
                mBundle.putByteArray("bitmap", bmpData);
                medalIntent.putExtras(mBundle);
                startActivity(medalIntent);
            });
            FrescoImageLoader.getInstance().loadMedalImage(medalsEntityList.get(i).getIcon_small(), medalImage);
        }
        //layout的点击事件
        medalsLayout.setOnClickListener(view -> {
            // A tap on the layout outside the icons opens the same preview, starting at the first
            // medal (index 0).
            String medalsList = JSON.toJSONString(medalsEntityList);
            Intent medalIntent = new Intent(HiApplication.context, MedalsData.class);
            medalIntent.putExtra("medals", medalsList);
            medalIntent.putExtra("medals_current_item", 0);
            Bundle mBundle = new Bundle();
            byte[] bmpData = ImageUtil.captureScreenBytes(SelfData.this);
            mBundle.putByteArray("bitmap", bmpData);
            medalIntent.putExtras(mBundle);
            startActivity(medalIntent);
        });
        setTextView(seatText, seat);
        setTextView(phoneText, phone);
    }

    /**
     * Returns the current user's token, or an empty string when there is no user. If the stored
     * token is empty, the cookie is parsed once and the token read again. Only whether it is empty
     * is logged, never the value.
     */
    public static String getUserBduss() {
        String bduss = "";
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser != null) {
            bduss = nowUser.getBduss();
            if (TextUtils.isEmpty(bduss)) {
                AccountManager2.getInstance().getNowUser().parseBdussCookie();
                bduss = nowUser.getBduss();
            }
        }
        LogUtil.i(TAG, "SelfInfo::bduss empty: " + TextUtils.isEmpty(bduss));
        return bduss;
    }

    /**
     * Maps the stored sex code to a list row: 1 gives 0, 2 gives 1, any other code gives 2, and no
     * user gives 0. It is the inverse of convertToServerValues; for example, sex 2 maps to row 1,
     * and convertToServerValues(1) gives 2 again.
     */
    public int getCurGenderSelectIndex() {
        User u = AccountManager2.getInstance().getNowUser();
        if (u == null) {
            return 0;
        }
        int selectIndex;
        switch (u.sex) {
            case 1:
                selectIndex = 0;
                break;
            case 2:
                selectIndex = 1;
                break;
            default:
                selectIndex = 2;
                break;
        }
        return selectIndex;
    }

    /**
     * An inner, non-static class because it reads and writes the activity's mGenderTextArray and
     * mCurGenderSelectedIndex. A new adapter is built each time the gender dialog opens.
     */
    public class GenderListAdapter extends BaseAdapter {
        public final List<String> items = new ArrayList<>();
        public final LayoutInflater inflater;

        public GenderListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            initData();
        }

        /**
         * Labels are fetched from resources only if not loaded yet, then copied into items. The
         * selected row is recomputed from the current user, so each new dialog reflects any gender
         * already saved.
         */
        public final void initData() {
            if (mGenderTextArray == null) {
                mGenderTextArray = getResources().getStringArray(R.array.gender_array);
            }
            Collections.addAll(items, mGenderTextArray);
            mCurGenderSelectedIndex = getCurGenderSelectIndex();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.single_choice_list_item, null); //单选
                vh = new ViewHolder2();
                vh.contentText = (TextView) convertView.findViewById(R.id.content_txt);
                vh.selectImage = (ImageView) convertView.findViewById(R.id.select_img);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder2) convertView.getTag();
            }
            vh.contentText.setText(items.get(position));
            if (mCurGenderSelectedIndex == position) {
                vh.selectImage.setVisibility(View.VISIBLE);
            } else {
                vh.selectImage.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Caches the two child views of a gender list row on the row's tag.
     */
    public static class ViewHolder2 {
        public TextView contentText;
        public ImageView selectImage;
    }

    /**
     * Maps a list row to the server sex code: 0 gives 1, 1 gives 2, 2 gives 0. Any other position
     * falls through and also gives 0.
     */
    public int convertToServerValues(int position) {
        int result = 0;
        switch (position) {
            case 0:
                result = 1;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 0;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Sends an update (type 6) only when the chosen code differs from the user's current sex.
     * Before the reply it records mNewGender, sets the pending flag and starts the overlay.
     * Choosing the current value just closes the dialog; with no user the page finishes.
     */
    public final AdapterView.OnItemClickListener mListDialogItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int selPosition = convertToServerValues(position);
            User u = AccountManager2.getInstance().getNowUser();
            if (u == null) {
                finish();
                return;
            }
            if (selPosition != u.sex) {
                User user = new User();
                user.sex = selPosition;
                mNewGender = selPosition;
                user.setBduss(getUserBduss());
                LogUtil.d(TAG, "SelfInfo::onItemClick: " + position + " ---> sex: " + user.sex);
                PersonalInfoLogic.getInstance().updateUserInfo(AccountManager2.getInstance().getUserIdValue(), user, 6);
                isPendingGenderSettings = true;
                showLoadingProgress();
            }
            // mGenderDialog is the dialog opened by the gender layout's click handler, which is
            // where this listener was attached.
            if (mGenderDialog.isShowing()) {
                mGenderDialog.dismiss();
            }
        }
    };

    public static final ProfileChangeListener DISPLAYNAME_CHANGE_LISTENER = null;
    /**
     * Handed to the edit screens. Its callbacks only set flags; the page itself is redrawn by
     * onResume and onActivityResult, and the flags are broadcast later by notifyDataChange.
     */
    private final ProfileChangeListener mDisplaynameChangeDisplay = new ProfileChangeListener() {
        @Override
        public void onAvatarChanged() {
            isAvatarChanged = true;
        }

        @Override
        public void onDisplayNameChanged() {
            isDisplaynameChanged = true;
        }

        @Override
        public void onSignatureChanged() {
            isSignatureChanged = true;
        }
    };

    /**
     * Sends one empty UI event for each flag that is set, with no event for a flag that is false.
     * Both back paths call it just before the page closes.
     */
    public void notifyDataChange() {
        if (isDisplaynameChanged) {
            UIEvent.getInstance().sendEmpty(12325);
        }
        if (isSignatureChanged) {
            UIEvent.getInstance().sendEmpty(12326);
        }
        if (isAvatarChanged) {
            UIEvent.getInstance().sendEmpty(12327);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.self_data;
    }

    /**
     * Binds the views once. corpInfoLayout is only a ViewStub here; refreshCorpInfo inflates it
     * later. The signature view is set to type 1 and also gets the watermark setup for this
     * activity.
     */
    @Override
    public void initView(Context context) {
        mLoadingProgressView = (RelativeLayout) findViewById(R.id.progress_loading_frame);
        userinfoSignatureTextView = (LinkRegTextView) findViewById(R.id.selfdata_userinfo_sign_text);
        userinfoSignatureTextView.setType(1);
        userinfoSignatureTextView.setHighlightTextLink(false); //不显示带颜色下划线

        userInfoIntroTextView = (TextView) findViewById(R.id.selfdata_userinfo_intro_text);
        userInfoAccountLayout = (RelativeLayout) findViewById(R.id.selfdata_userinfo_account_layout);
        userInfoAccountTextView = (TextView) findViewById(R.id.selfdata_userinfo_account_text);
        userInfoGenderLayout = (RelativeLayout) findViewById(R.id.selfdata_userinfo_gender_layout);
        userInfoGenderTextView = (TextView) findViewById(R.id.selfdata_userinfo_gender_text);
        userInfoAgeLayout = (RelativeLayout) findViewById(R.id.selfdata_userinfo_age_layout);
        userinfoAgeinfTextView = (TextView) findViewById(R.id.selfdata_userinfo_age_text);

        headerImageView = (SimpleDraweeView) findViewById(R.id.selfdata_head_img);
        headerHonorImageView = findViewById(R.id.selfdata_head_honor_img);
        userInfoSignLayout = (RelativeLayout) findViewById(R.id.selfdata_userinfo_sign_layout);
        userInfoQrLayout = (RelativeLayout) findViewById(R.id.selfdata_userinfo_qr_layout);
        userInfoIntroLayout = (RelativeLayout) findViewById(R.id.selfdata_userinfo_intro_layout);
        userInfoAvatarLayout = (RelativeLayout) findViewById(R.id.selfdata_userinfo_avatar_layout);
        //个人信息与企业信息之间的长线
        personalInfoDivider = findViewById(R.id.divider_personal_info);
        //企业信息烂方置换上去的线
        userInfoBorderLine = findViewById(R.id.self_data_border_line);
        mNaviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        corpInfoLayout = findViewById(R.id.self_data_corp_info);

        WaterMarkManager.getInstance().showWatermark(this, true);
    }

    /**
     * The intro, gender and age layouts get click handlers only when the modify toggle is on;
     * otherwise they are not made clickable here. The signature, QR, avatar, back and account
     * long-press handlers are always set.
     */
    @Override
    public void initListener(Context context) {
        // The signature text and its layout both open the edit screen with the change listener, so
        // edits made there set the flags.
        userinfoSignatureTextView.setOnClickListener(v -> IntentUtil.startPersonalDataEdit(SelfData.this, mDisplaynameChangeDisplay));
        userInfoSignLayout.setOnClickListener(v -> IntentUtil.startPersonalDataEdit(SelfData.this, mDisplaynameChangeDisplay));
        userInfoQrLayout.setOnClickListener(v -> gotoQrCodeGenActivity());
        if (MiscToggles.isModifyPersonalInformationEnabled()) {
            userInfoIntroLayout.setOnClickListener(v -> gotoIntroDataEdit());
        }
        userInfoAvatarLayout.setOnClickListener(v -> {
            Intent intent = new Intent(SelfData.this, AvatarPreview.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });
        // The bar's back button sends the change events before finishing, as onBackPressed does.
        mNaviBar.setBackListener(v -> {
            notifyDataChange();
            finish();
        });
        // A long press opens a copy menu. Only position 0 copies, and an empty account text does
        // nothing. Returning true consumes the long press.
        userInfoAccountLayout.setOnLongClickListener(v -> {

            DialogLogic.getInstance().showNoFlagListDialog(SelfData.this, getResources().getString(R.string.userinfo_account), getResources().getStringArray(R.array.copy_strs),
                    (parent, view, position, id) -> {
                        String show = null;
                        if (userInfoAccountTextView != null) {
                            show = userInfoAccountTextView.getText().toString();
                        }
                        if (TextUtils.isEmpty(show)) {
                            return;
                        }
                        if (position == 0) {
                            //复制
                            CommonUtil.copyToClipboard(SelfData.this, show);
                            Toast.makeText(SelfData.this, R.string.qr_diaplay_copy_success, Toast.LENGTH_LONG).show();
                        }
                    });
            return true;
        });
        if (MiscToggles.isModifyPersonalInformationEnabled()) {
            userInfoGenderLayout.setClickable(true);
            // Any earlier dialog is dismissed first. While a gender update is pending no new
            // dialog opens, so a second request cannot overlap the first.
            userInfoGenderLayout.setOnClickListener(v -> {
                if (mGenderDialog != null) {
                    mGenderDialog.dismiss();
                }
                if (isPendingGenderSettings) {
                    LogUtil.d(TAG, "SelfInfo::waiting for sex settings. ");
                    return;
                }
                mGenderDialog = DialogLogic.getInstance().showAdapterDialog(SelfData.this, getString(R.string.userinfo_gender), new GenderListAdapter(SelfData.this), mListDialogItemClickListener, null);
            });
        }
        if (MiscToggles.isModifyPersonalInformationEnabled()) {
            userInfoAgeLayout.setClickable(true);
            // The activity registers as the picker's listener so the chosen date arrives in
            // setDate. The picker starts from the user's stored birthday and age.
            userInfoAgeLayout.setOnClickListener(v -> {
                User user = AccountManager2.getInstance().getNowUser();
                if (user == null) {
                    finish();
                    return;
                }
                DateTimePicker.getInstance().setListener(SelfData.this);
                DateTimePicker.getInstance().showBirthPicker(SelfData.this, user.birthday, user.getAge());
            });
        }
    }

    /** 去个人资料编辑页面 */
    public void gotoIntroDataEdit() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            finish();
            return;
        }
        Intent intent = new Intent(SelfData.this, PersonalDataEdit.class);
        // The edit screen takes its change listener from a static field, so it must be set before
        // the screen starts.
        PersonalDataEdit.displaynameChangeListener = mDisplaynameChangeDisplay;
        // Type 14 matches the result code that onActivityResult treats as a nickname change.
        intent.putExtra("type", 14);
        intent.putExtra("im_id", user.imid);
        String myIntro = user.nickname;

        // The "none" placeholder text and a null nickname both send an empty string; otherwise the
        // trimmed nickname is sent.
        if (getString(R.string.personal_data_none).equals(myIntro)) {
            intent.putExtra("nickname", "");
        } else if (myIntro == null) {
            intent.putExtra("nickname", "");
        } else {
            intent.putExtra("nickname", AccountManager2.getInstance().getNowUser().nickname.trim());
        }
        // Request code 0 is used for both edit screens; onActivityResult tells them apart by
        // result code instead.
        startActivityForResult(intent, 0);
    }

    /** 去个人资料编辑页面 */
    public void gotoPersonalDataEdit() {
        // The same flow as gotoIntroDataEdit, for the signature: type 11, placeholder or null
        // sends an empty string, and result code 11 triggers the redraw.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            finish();
            return;
        }
        Intent intent = new Intent(SelfData.this, PersonalDataEdit.class);
        PersonalDataEdit.displaynameChangeListener = mDisplaynameChangeDisplay;
        intent.putExtra("type", 11);
        intent.putExtra("im_id", user.imid);
        String mySig = user.personalComment;

        if (getString(R.string.personal_data_none).equals(mySig)) {
            intent.putExtra("signature", "");
        } else if (mySig == null) {
            intent.putExtra("signature", "");
        } else {
            intent.putExtra("signature", AccountManager2.getInstance().getNowUser().personalComment.trim());
        }
        startActivityForResult(intent, 0);
    }

    /** 我的二维码 */
    public void gotoQrCodeGenActivity() {
        // Opens the personal QR code screen (type 1) for the current user's imid. With no user the
        // page finishes.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            finish();
            return;
        }
        Intent intent = new Intent(SelfData.this, QrCodeGen.class);
        intent.putExtra("type", 1);
        intent.putExtra("imid", user.imid); // imid
        startActivity(intent);
    }

    /**
     * Result codes 11 and 14 match the type values the edit screens were launched with. Each
     * redraws one field from the current user, and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 11) {
            //签名
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                finish();
                return;
            }
            setTextView(userinfoSignatureTextView, user.personalComment);
        } else if (resultCode == 14) {
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                finish();
                return;
            }
            // Set directly rather than through setTextView, so a blank nickname shows blank here
            // instead of "--".
            userInfoIntroTextView.setText(user.nickname);
        }
    }
    
    @Override
    public void initParam(Context context) {
    }

    // 更新各种信息
    public void showUserInfo() {
        // With no current user the page is left as it is. Each field goes through setTextView, so
        // blank values show "--". The company section is refreshed last.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return;
        }
        LogUtil.d("AccountUtil, sex", String.valueOf(user.sex));
        // 昵称
        setTextView(userInfoIntroTextView, user.nickname);
        // 账号
        setTextView(userInfoAccountTextView, user.account);
        // 性别
        setTextView(userInfoGenderTextView, user.getSexText());
        // 个性签名
        setTextView(userinfoSignatureTextView, user.personalComment);
        // 年龄
        setTextView(userinfoAgeinfTextView, user.getAge());
        // 头像
        setImageHeader(AccountManager2.getInstance().getUserIdValue(), user.head, headerImageView, headerHonorImageView);
        refreshCorpInfo(user);
    }

    /**
     * The avatar is loaded by URL and imid. A border is added only when the image hierarchy
     * already has rounding params. The honor badge is shown only when FriendLogic returns a
     * non-empty value for this imid, and is hidden otherwise.
     */
    private void setImageHeader(final long imid, final String avatar, SimpleDraweeView headerImgIv,
                                final SimpleDraweeView headerHonorImageView) {
        // 获取头像并显示
        FrescoImageLoader.getInstance().loadDefaultAvatar(avatar, imid, headerImgIv);
        RoundingParams roundingParams = headerImgIv.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            roundingParams.setBorder(Color.parseColor("#eef1f4"), getResources().getDimension(R.dimen.px_3));
            headerImgIv.getHierarchy().setRoundingParams(roundingParams);
        }

        if (headerHonorImageView != null) {
            String honorUrl = FriendLogic.getInstance().getHonorMd5(imid);
            if (!TextUtils.isEmpty(honorUrl)) {
                headerHonorImageView.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadAvatarById(honorUrl, imid, headerHonorImageView);
            } else {
                headerHonorImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null or blank content, as StringCheckUtils judges it, shows "--". A LinkRegTextView gets
     * setTextAndReg so links in the text are processed; any other view gets plain text.
     */
    public void setTextView(TextView textView, String content) {
        if (StringCheckUtils.isNullOrBlankText(content)) {
            textView.setText("--");
        } else {
            if (textView instanceof LinkRegTextView) {
                ((LinkRegTextView) textView).setTextAndReg(content);
            } else {
                textView.setText(content);
            }
        }
    }

    /**
     * Posted by showLoadingProgress and removed by hideLoadingProgress; it only makes the overlay
     * visible.
     */
    private final Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoadingProgressView != null) {
                mLoadingProgressView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The overlay appears only after 600 ms, so a reply that comes sooner never flashes it. The
     * touch listener returns true, so touches on the overlay do not reach the views beneath it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showLoadingProgress() {
        if (mLoadingProgressView != null) {
            LogUtil.d(TAG, "SelfInfo::showLoadingProgress ");
            mLoadingProgressView.postDelayed(mLoadingRunnable, 600);// 延迟显示
            mLoadingProgressView.setOnTouchListener((view, motionEvent) -> true);
        }
    }

    /**
     * Removing the pending runnable first stops an overlay that has not appeared yet from showing
     * after the reply. The touch blocking is removed along with the overlay.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void hideLoadingProgress() {
        if (mLoadingProgressView != null) {
            LogUtil.d(TAG, "SelfInfo::hideLoadingProgress ");
            mLoadingProgressView.removeCallbacks(mLoadingRunnable);
            mLoadingProgressView.setVisibility(View.GONE);
            mLoadingProgressView.setOnTouchListener(null);
        }
    }

    /**
     * Dispatches by message code. Success and failure settle whichever edit is pending, using the
     * -1 sentinels in mNewGender and mNewAge to tell which one it is.
     */
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            // 设置成功
            case 32:
                if (mNewGender != -1) {
                    LogUtil.d(TAG, "SelfInfo::person sex updated! ");
                    User user = AccountManager2.getInstance().getNowUser();
                    if (user == null) {
                        finish();
                        return;
                    }
                    // The new sex is written onto the local user object, so the label updates
                    // without waiting for a fresh profile query.
                    user.sex = mNewGender;
                    if (userInfoGenderTextView != null) {
                        setTextView(userInfoGenderTextView, AccountManager2.getInstance().getNowUser().getSexText());
                    }
                    mNewGender = -1;
                    isPendingGenderSettings = false;
                    hideLoadingProgress();
                    Utils.postToastText(getString(R.string.personal_data_update_succes));
                }
                if (mNewAge != -1) {
                    User user = AccountManager2.getInstance().getNowUser();
                    if (user == null) {
                        finish();
                        return;
                    }
                    // Applies the birthday saved in setDate, then redraws the age from the user's
                    // getAge.
                    user.birthday = mNewBirthDay;
                    setTextView(userinfoAgeinfTextView, AccountManager2.getInstance().getNowUser().getAge());
                    mNewAge = -1;
                    hideLoadingProgress();
                    Utils.showErrorToastRes(R.string.personal_data_update_succes);
                }
                break;

            // A full redraw of the page from the current user, including the company section.
            case 36885:
                LogUtil.d(TAG, "SelfInfo::PERSONAL_UPDATE");
                showUserInfo();
                break;

            // 处理更新失败的返回. 如果失败或超时的话, 客户端提示"设置失败".
            case 33:
                // The birthday is checked before the gender. When both are pending, one failure
                // message clears only the birthday.
                if (mNewAge != -1) {
                    mNewAge = -1;
                    hideLoadingProgress();
                    Utils.showErrorToastRes(R.string.waiting_fail);
                } else if (mNewGender != -1) {
                    LogUtil.d(TAG, "SelfInfo::person sex update fail! ");
                    User user = AccountManager2.getInstance().getNowUser();
                    if (user == null) {
                        return;
                    }
                    setTextView(userInfoGenderTextView, user.getSexText());
                    mNewGender = -1;
                    isPendingGenderSettings = false;
                    hideLoadingProgress();
                    Utils.showErrorToastRes(R.string.waiting_fail);
                } else {
                    Utils.showErrorToastRes(R.string.personal_data_toast_fail);
                }
                break;

            // 处理连接不上的情况.
            case 65:
                // Clears only gender state before hiding the overlay and showing the no-network
                // toast.
                if (mNewGender != -1) {
                    LogUtil.d(TAG, "SelfInfo::PERSONAL_NET_NULL! ");
                    mNewGender = -1;
                    isPendingGenderSettings = false;
                }
                hideLoadingProgress();
                Utils.showErrorToastRes(R.string.chat_net_null);
                break;

            // 处理连不上服务器的情况.
            case 4102:
                Utils.showErrorToastRes(R.string.personal_data_contact_error);
                break;

            default:
                break;
        }
    }

    /**
     * Hands the WeakHandler to the base activity as this page's message handler.
     */
    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * Called by DateTimePicker with the chosen date. It sends an update (type 8) carrying only the
     * birthday and the token, shows the overlay, and saves age and birthday so the success message
     * can apply them.
     */
    @Override
    public void setDate(final String birthDay, final long age) {
        User user = new User();
        user.birthday = birthDay;
        user.setBduss(getUserBduss());
        PersonalInfoLogic.getInstance().updateUserInfo(AccountManager2.getInstance().getUserIdValue(), user, 8);
        showLoadingProgress();
        mNewAge = age;
        mNewBirthDay = birthDay;
    }

    /**
     * Every touch is routed through the base class's dispatchTouchProcess, and its return value
     * decides whether the event is consumed.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    /**
     * The loader callbacks below all forward their arguments unchanged to DataLoaderBridge with
     * this activity.
     */
    @Override
    public Void loadDataCompat(int id, Object... args) {
        return DataLoaderBridge.loadDataCompat(this, id, args);
    }

    @Override
    public Object loadDataCompat_2(int id, Object[] args) {
        return DataLoaderBridge.loadCompat(this, id, args);
    }

    @Override
    public void onLoadResult(int id, Void result) {
        DataLoaderBridge.onLoadResult(this, id, result);
    }
    
    @Override
    public void loadFinish(int id, Object data) {
        DataLoaderBridge.loadFinish(this, id, data);
    }

    /**
     * A right fling closes the page; other directions are ignored.
     */
    @Override
    public void checkFling(int direction) {
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    /**
     * Registers with the app's Otto bus so onKuLinkRegResultOttoEvent receives events. onDestroy
     * unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
        // The popup is dismissed and released only if it is still showing.
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
                pop = null;
            }
        }
    }

    /**
     * Link recognition results from the bus are applied to the signature view, but only once that
     * view has been bound.
     */
    @Subscribe
    public void onKuLinkRegResultOttoEvent(@NonNull final KuLinkRegResultOttoEvent event) {
        LogUtil.d(TAG, "onKuLinkRegResultOttoEvent");
        if (userinfoSignatureTextView != null) {
            LinkRegLogic.getInstance().handleRemoteResultForView(userinfoSignatureTextView, event.getRemoteBizEntity());
        }
    }

    /**
     * The change events are sent before super.onBackPressed closes the page.
     */
    @Override
    public void onBackPressed() {
        notifyDataChange();
        super.onBackPressed();
    }

    /**
     * Redraws at once from the cached user, then asks the server for fresh profile data through
     * QueryPersonInfoCommand.
     */
    @Override
    public void onResume() {
        super.onResume();
        initViewShow();
        NetManager.getInstance().sendCommandDefault(new QueryPersonInfoCommand());
    }

    private void initViewShow() {
        showUserInfo();
    }


}
