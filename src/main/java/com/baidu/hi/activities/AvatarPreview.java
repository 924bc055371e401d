/*
 * Shows a full-screen, zoomable avatar for the signed-in user, a contact or a group, picked by the
 * intent's "type" extra. An options menu opens only after a storage permission request succeeds.
 * initView reads the type and id from the intent, and initParam starts an async load under
 * LOAD_DATA_WITH_ID. loadData then fetches the contact or group, and loadFinish calls
 * initAvatarImage to draw the image and the honor badge. Update events reach handleMessage through
 * the weakly held ActivityHandler, which reloads the data and redraws. The open option dialog is
 * kept in mDialog so onDestroy can dismiss it.
 */
package com.baidu.hi.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.EmptyPermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.HonorEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageCachePathUtil;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

import account2.AccountManager2;

import app.async.AsyncDataLoader;

import app.config10.DisplayConfig;

public class AvatarPreview extends BaseActivity implements LoadCallback {

    private static final String TAG = "AvatarPreview";

    /** 头像预览类型".我的头像" */
    public static final int AVATAR_TYPE_ME = 1;

    /** 头像预览类型".联系人头像" */
    public static final int AVATAR_TYPE_FRIEND = 2;

    /** 头像预览类型".群头像" */
    public static final int AVATAR_TYPE_GROUP = 3;

    /**
     * Request id for the single async load. loadData and loadFinish act only on this id (1 << 12 =
     * 4096) and ignore any other.
     */
    private static final int LOAD_DATA_WITH_ID = 1 << 12;

    /**
     * Id of the contact or group being shown. It stays 0 for AVATAR_TYPE_ME, and also when the
     * intent lacks the extra. It is passed on to SelfAvatarChange and matched against the ids of
     * group events.
     */
    public long imid = 0;

    // 大头像显示拖动控件
    private PhotoDraweeView imageLargeAvatar;

    // 更多功能按钮
    private Button moreOption;

    private RelativeLayout honorRl;
    private SimpleDraweeView honorImg;
    private TextView honorNameTv;

    /**
     * Dialog opened by the last showMenu call. onDestroy dismisses it when set, and the save
     * dialog clears it once an item is picked.
     */
    public Dialog mDialog;

    // 头像预览类型(通过intent定义是用户头像预览、群头像预览 或 联系人头像预览)
    public int type;

    // 预览群对象
    private Group group;

    // 预览联系人对象
    private Friend friend;

    // 记录头像名字，用于保存头像
    public String headName = "";

    /**
     * Honor of the person whose badge showHeadHonorLayout set up last. The badge click listener
     * reads it, and it may be set even when the badge stays hidden.
     */
    public HonorEntity honorEntity;

    /**
     * True only while showHeadHonorLayout has made the badge visible. The scale listener uses it
     * to decide whether zooming back out should bring the badge back.
     */
    public boolean isShowHonor = false;
    /**
     * Given to the base class through initHandler. It forwards messages to handleMessage only
     * while this activity is still reachable.
     */
    private final Handler handler = new ActivityHandler(this);


    @Override
    public void loadFinish(int code, Object data) {
        // Each LoadCallback method forwards to DataLoaderBridge, passing this activity and the
        // arguments unchanged.
        DataLoaderBridge.loadFinish(this, code, data);
    }

    @Override
    public Void loadDataCompat(int id, Object... data){
        return DataLoaderBridge.loadDataCompat(this, id, data);
    }

    @Override
    public Object loadDataCompat_2(int id, Object[] data){
        return DataLoaderBridge.loadCompat(this, id, data);
    }

    @Override
    public void onLoadResult(int key, Void result) {
        DataLoaderBridge.onLoadResult(this, key, result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swipe-back is turned off so that a horizontal drag on the zoomed image is not taken as a
        // close gesture.
        super.onCreate(savedInstanceState);
        // 设置左滑禁止返回关闭当前页
        setSwipeBackEnable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_avatar_preview;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void onDestroy() {
        // The option dialog is dismissed before super.onDestroy so it is not left attached to a
        // finished activity's window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截系统返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Only the first back event, with repeat count 0, goes through goBack, so leaving uses
            // the fade-out animation. Repeats from a held key fall through to super.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The navigation bar and the transparent colour are set before super.onPostCreate runs.
        setCustomizeNaviBar(R.ViewIds.avatar_preview_root);
        setCustomizeColor(Color.TRANSPARENT, false);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void initParam(Context context) {
        // 异步加载所需的数据
        AsyncDataLoader.getInstance().loadWithoutArgs(AvatarPreview.this,
                LOAD_DATA_WITH_ID, this);
    }

    @Override
    public void initView(Context context) {
        imageLargeAvatar = (PhotoDraweeView) findViewById(R.ViewIds.image_large_avatar);
        moreOption = (Button) findViewById(R.ViewIds.bottom_option_btn);
        honorRl = (RelativeLayout) findViewById(R.ViewIds.image_large_avatar_honor_rl);
        honorImg = (SimpleDraweeView) findViewById(R.ViewIds.large_avatar_honor_img);
        honorNameTv = (TextView) findViewById(R.ViewIds.large_avatar_honor_name);
        // 获取intent中传入的参数
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
        case AVATAR_TYPE_ME:
            // imid为默认值空
            break;
        case AVATAR_TYPE_FRIEND:
            // Contacts use the "imid" extra and groups use the "gid" extra, but both are stored in
            // imid.
            imid = getIntent().getLongExtra("imid",0);
            break;
        case AVATAR_TYPE_GROUP:
            imid = getIntent().getLongExtra("gid",0);
            break;
        default:
            break;
        }

    }

    @Override
    public void loadData(int id) {
        // AVATAR_TYPE_ME shares the contact lookup. Its imid is 0, so that lookup uses id 0, and
        // initAvatarImage never reads friend for this type.
        if (id == LOAD_DATA_WITH_ID) {
            switch (type) {
            case AVATAR_TYPE_ME:
            case AVATAR_TYPE_FRIEND:
                friend = FriendLogic.getInstance().getCachedFriendSync(imid);
                break;
            case AVATAR_TYPE_GROUP:
                group = GroupLogic.getInstance().loadGroupFromDb(imid);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void loadFinish(int id) {
        // 加载数据完成
        if (id == LOAD_DATA_WITH_ID) {
            // The view is drawn only after loadData has filled friend or group, since
            // initAvatarImage skips a null object.
            initAvatarImage();
        }
    }

    @Override
    public void initListener(Context context) {
        // The button and the long press both go through the storage permission request before any
        // menu opens. The long press returns false, so the event is not marked as consumed.
        moreOption.setOnClickListener(v -> buttonClickWithPermissionRequest());

        imageLargeAvatar.setOnPhotoTapListener((view, x, y) -> goBack());
        imageLargeAvatar.setOnViewTapListener((view, x, y) -> goBack());
        imageLargeAvatar.setOnLongClickListener(v -> {
            // 显示更多选项
            buttonClickWithPermissionRequest();
            return false;
        });

        // Each scale change posts a check that runs 100 ms later and reads the scale current at
        // that time. Above 1.0 the badge is hidden. At 1.0 or below it is shown again only if
        // isShowHonor says it was set up.
        imageLargeAvatar.setOnScaleChangeListener((scaleFactor, focusX, focusY) -> {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (imageLargeAvatar.getScale() > 1.0f) {
                    honorRl.setVisibility(View.INVISIBLE);
                } else if (isShowHonor) {
                    honorRl.setVisibility(View.VISIBLE);
                }
            }, 100);
        });

        // If the honor has a detail URL, it opens in HiAppActivity as a root page without a menu,
        // and a report event is sent. Otherwise the single medal is wrapped in a one-element JSON
        // list and opened in MedalsData at index 0, along with a screen capture as bytes. Nothing
        // happens when there is no honor or no medal info.
        honorRl.setOnClickListener(v -> {
                    if (honorEntity == null) return;
                    if (!TextUtils.isEmpty(honorEntity.getHonorDetailUrl())) {
                        Intent intent = new Intent(AvatarPreview.this, HiAppActivity.class);
                        intent.putExtra("hi_app_url", honorEntity.getHonorDetailUrl());
                        intent.putExtra("is_root", true);
                        intent.putExtra("show_menu", false);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                        new SoBigDataReport.Builder()
                                .withId("10008.4.5")
                                .send();
                    } else {
                        HonorEntity.MedalInfo medalInfo = honorEntity.getMedalInfo();
                        if (medalInfo == null) return;
                        List<Object> mMedalsEntities = new ArrayList<>();
                        mMedalsEntities.add(medalInfo.parseToMedalsEntity());

                        String mJsonStr = JSON.toJSONString(mMedalsEntities);
                        Intent intent = new Intent(AvatarPreview.this, MedalsData.class);
                        intent.putExtra("medals", mJsonStr);
                        intent.putExtra("medals_current_item", 0);
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("bitmap", ImageUtil.captureScreenBytes(AvatarPreview.this));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
        );
    }

    /**
     * 显示头像操作菜单
     */
    public void showMenu() {
        // The menu depends on type. For the user it is the change dialog, and for a contact it is
        // the save-only dialog. A group is reloaded from the database, so its current head and
        // open state decide.
        switch (type) {
            case AVATAR_TYPE_ME:
                initAvatarChangeWindowNewStyle();
                break;
            case AVATAR_TYPE_FRIEND:
                initAvatarSaveWindowNewStyle();
                break;
            case AVATAR_TYPE_GROUP:
                Group navigatorGroup = GroupLogic.getInstance()
                        .loadGroupFromDb(imid);

                // If the group has a head, a member, or anyone viewing a non-open group, gets the
                // change dialog, and others get save only. If the head is blank, only those same
                // viewers get the edit dialog, and others get no menu. A group that cannot be
                // loaded gets no menu at all.
                if (navigatorGroup != null) {
                    boolean isSelfMember = GroupMemberSyncManager.getInstance()
                            .isSelfMember(imid);
                    if (StringCheckUtils.isNotBlank(navigatorGroup.head)) {
                        if (isSelfMember || !navigatorGroup.isOpen()) {
                            initAvatarChangeWindowNewStyle();
                        } else {
                            initAvatarSaveWindowNewStyle();
                        }
                    } else {
                        if (isSelfMember || !navigatorGroup.isOpen()) {
                            initAvatarEditWindowNewStyle();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化头像预览窗口界面(新式),供好友使用
     */
    public void initAvatarSaveWindowNewStyle() {
        // 获得弹出窗口界面
        mDialog = DialogLogic.getInstance().showNoFlagListDialog(this,
                getString(R.string.userinfo_head_photo),
                new String[]{getResources().getString(R.string.userinfo_head_photo_save_photo)
                }, (adapterView, view, i, l) -> {
                    // The reference is cleared once an item is picked. Item 0 saves the file that
                    // ImageCachePathUtil resolves for the current headName to the album.
                    mDialog = null;
                    switch (i) {
                        case 0:
                            LogUtil.d(TAG, "headName:" + headName);
                            ImageUtil.saveToAlbumDefault(ImageCachePathUtil.resolveMediaPath(headName));
                            break;
                        default:
                            break;
                    }
                });
    }

    /**
     * 初始化头像预览窗口界面(新式),供个人头像使用
     */
    public void initAvatarChangeWindowNewStyle() {
        // 获得弹出窗口界面
       String[] mItem = getResources().getStringArray(R.array.userinfo_head_photo_edit_array);
       // Items come from an array resource, and the switch maps index 0 to camera, 1 to gallery
       // and 2 to save. Both camera and gallery pass type and imid to SelfAvatarChange, so that
       // one screen serves both the user's head and a group's head.
       mDialog = DialogLogic.getInstance().showNoFlagListDialog(this,
               getString(R.string.userinfo_head_photo),
               mItem, (adapterView, view, i, l) -> {
                    switch (i) {
                        case 0:
                            // 摄像，拍照头像编辑
                            Intent httpIntent = new Intent(AvatarPreview.this,
                                    SelfAvatarChange.class);
                            // "SelfAvatarChange" 整型, 这里1表示拍照。
                            httpIntent.putExtra("SelfAvatarChange", 1);
                            httpIntent.putExtra("type", type);
                            httpIntent.putExtra("imid",  imid);
                            startActivity(httpIntent);
                            break;
                        case 1:
                            // 本地图库头像更换
                            Intent localIntent = new Intent(AvatarPreview.this,
                                    SelfAvatarChange.class);
                            // 整型, 这里2表示从本地图库选取。
                            localIntent.putExtra("SelfAvatarChange", 2);
                            localIntent.putExtra("type", type);
                            localIntent.putExtra("imid",  imid);
                            startActivity(localIntent);
                            break;
                        case 2:
                            // Saving uses the headName that initAvatarImage stored, the same way
                            // the contact save dialog does.
                            LogUtil.d(TAG, "headName:" + headName);
                            ImageUtil.saveToAlbumDefault(ImageCachePathUtil.resolveMediaPath(headName));
                        default:
                            break;
                    }
                });

    }

    /**
     * 初始化头像预览窗口界面(新式)，供群管理使用
     */
    public void initAvatarEditWindowNewStyle() {

       // The switch handles only camera (0) and gallery (1). showMenu opens this dialog only when
       // the group's head is blank, so there is no save item.
       String[] mItem = getResources().getStringArray(R.array.userinfo_head_photo_edit_array2);
        // 获得弹出窗口界面
        mDialog = DialogLogic.getInstance().showNoFlagListDialog(this,
                getString(R.string.userinfo_head_photo),
                mItem, (adapterView, view, i, l) -> {
                    switch (i) {
                        case 0:
                            // 摄像，拍照头像编辑
                            Intent httpIntent = new Intent(AvatarPreview.this,
                                    SelfAvatarChange.class);
                            // "SelfAvatarChange" 整型, 这里1表示拍照。
                            httpIntent.putExtra("SelfAvatarChange", 1);
                            httpIntent.putExtra("type", type);
                            httpIntent.putExtra("imid",  imid);
                            startActivity(httpIntent);
                            break;
                        case 1:
                            // 本地图库头像更换
                            Intent localIntent = new Intent(AvatarPreview.this,
                                    SelfAvatarChange.class);
                            // 整型, 这里2表示从本地图库选取。
                            localIntent.putExtra("SelfAvatarChange", 2);
                            localIntent.putExtra("type", type);
                            localIntent.putExtra("imid",  imid);
                            startActivity(localIntent);
                            break;

                        default:
                            break;
                    }
                });

    }


    /**
     * 显示大头像
     */
    public void initAvatarImage() {

        // The decode size is a square of the screen width, for example 1080 × 1080 on a screen
        // 1080 pixels wide.
        int mWidth = DisplayConfig.getInstance().getScreenWidth();
        ResizeOptions mResizeOptions = new ResizeOptions(mWidth, mWidth);

        // Each case stores in headName the name the save items use. The user's head comes from
        // AccountManager2 rather than friend. The honor badge is set up only for the user and
        // contact types.
        switch (type) {
            case AVATAR_TYPE_ME:
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null) {
                    headName = user.head;
                    LogUtil.d(TAG, "headName:" + headName);
                    FrescoImageLoader.getInstance().loadAvatar(
                            user.head, user.imid, mResizeOptions, imageLargeAvatar);
                    showHeadHonorLayout(mResizeOptions, user.imid);
                }
                break;
            case AVATAR_TYPE_FRIEND:
                if (friend != null) {
                    headName = friend.headMd5;
                    FrescoImageLoader.getInstance().loadAvatar(friend.getHeadMd5(),
                            friend.getImid(), mResizeOptions, imageLargeAvatar);
                    showHeadHonorLayout(mResizeOptions, friend.getImid());
                }
                break;
            case AVATAR_TYPE_GROUP:
                if (group != null) {
                    headName = Group.formatHeadFileName(group.head);
                    // 类型为 2 的群按名称加载头像
                    if (group.type == 2) {
                        FrescoImageLoader.getInstance().loadGroupHeadByName(
                                headName, group.getDisplayName(),
                                imid, mResizeOptions, imageLargeAvatar);
                    } else {
                        FrescoImageLoader.getInstance().loadGroupHead(headName,
                                imid, mResizeOptions, imageLargeAvatar);
                    }
                }
                break;
            default:
                break;
        }
        // Rounding is cleared so the large avatar is drawn without rounded corners. This runs for
        // every type, even when nothing was loaded.
        imageLargeAvatar.getHierarchy()
                .setRoundingParams(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 关闭当前页并以淡出动画返回
    public void goBack() {
        this.finish();
        // Called right after finish, so the closing transition uses no enter animation (0) and
        // fades this page out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    public void handleMessage(final Message msg) {

        switch (msg.what) {
        case 32:
            // 个人资料更新成功
            LogUtil.d(TAG, "UIEventCode.PERSONAL_UPDATE_SUCCESS");
            // The update is applied only when SelfData.md5Head holds a new head. It is copied into
            // the current user and then cleared, so a repeated message does nothing. After that an
            // empty event 12327 is sent, the view is redrawn and a toast is shown. If there is no
            // user, md5Head is left as it was.
            if (SelfData.md5Head != null) {
                User user = AccountManager2.getInstance().getNowUser();
                if (user == null) {
                    LogUtil.e(TAG, "handleMessage:user is null");
                    return;
                }
                user.head = SelfData.md5Head;
                SelfData.md5Head = null;
                UIEvent.getInstance().sendEmpty(12327);
                initAvatarImage();
                Utils.postShortToast(getString(R.string.update_avatar_toast_text_success));
            }
            break;
        case 513:
            // 头像审核中
            Utils.postShortToast(getString(R.string.update_avatar_toast_text_review));
            break;
         case 36885:
            // 用户信息更新
            LogUtil.d(TAG, "UIEventCode.UPDATE_USER_INFO");
            // The contact is reloaded from the cache for every such message, with no id check, and
            // the view is redrawn.
            friend = FriendLogic.getInstance().getCachedFriendSync(imid);
            initAvatarImage();
            break;
        case 4113:
            // 群信息更新
            if(UIEvent.getInstance().getFriendId(msg) == imid) {
                group = GroupLogic.getInstance().loadGroupFromDb(imid);
                initAvatarImage();
            }
            break;
        case 16409:
            // 群已删除
            if(UIEvent.getInstance().getFriendId(msg) == imid) {
                finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 显示头像荣誉布局
     * @param resizeOptions 图片大小规格
     * @param clid 联系人
     */
    private void showHeadHonorLayout(ResizeOptions resizeOptions, long clid) {
        // The badge needs the contact, its honor and a loaded contact list. If any of these is
        // missing, the method returns early, isShowHonor is false and a badge shown earlier is
        // hidden. honorEntity is still stored when only the loaded check fails.
        if (isShowHonor) {
            honorRl.setVisibility(View.INVISIBLE);
        }
        isShowHonor = false;
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(clid);
        if (friend == null) return;
        honorEntity = friend.getHonor();
        if (honorEntity == null) return;
        if (!FriendLogic.getInstance().isHonorVisible()) return;
        honorRl.setVisibility(View.VISIBLE);
        // When clid is the signed-in user's id, the account's own head is used. Otherwise the
        // contact's headMd5 is used.
        String headMd5 = AccountManager2.getInstance().getUserIdValue() == clid ?
                AccountManager2.getInstance().getNowUser().head : friend.headMd5;
        // The badge image is loaded with the same resize options as the large avatar, and 1f as
        // the last argument.
        FrescoImageLoader.getInstance()
                .loadUserAvatar(headMd5, clid, resizeOptions, honorImg, 1f);
        honorNameTv.setText(honorEntity.getHonorName());
        isShowHonor = true;
    }
    /**
     * Holds the activity weakly so that a queued message does not keep a finished activity in
     * memory. Messages that arrive after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<AvatarPreview> activityRef;

        public ActivityHandler(final AvatarPreview activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg ) {
            super.handleMessage(msg);
            AvatarPreview activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * 带有权限的 带有方法回调的按钮点击
     */
    private void buttonClickWithPermissionRequest() {
        // Requests storage permission, with a dialog explaining picture selection, and runs the
        // callback on the main thread. The menu opens only when the granted permissions include
        // the storage group.
        PermissionUtil.PermissionRequestImpl.of(this)
                .storage()
                .setCallback(new EmptyPermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode,
                                                    @NonNull List<String> permissions,
                                                    @Nullable Object[] data) {
                        if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.STORAGE)) {
                            showMenu();
                        }
                    }
                })
                .setDialogParam(
                        PermissionDialogParam.forStorage(
                                HiApplication.context, HiApplication.context.getString(R.string.custom_dialog_function_select_pictures)))
                .setMainThread(true)
                .check2();
    }

}
