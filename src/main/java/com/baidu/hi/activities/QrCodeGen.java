/*
 * Builds and shows a QR code card for a contact, a group, a public account or a corp/department,
 * chosen by the intent extras "type" and "imid". initParam reads the extras and starts the
 * AsyncDataLoader task mUITask. Its loadData looks up the entity, fills name, mObject, corpId and
 * content, shortens content and asks QrManager for a QR bitmap. That bitmap goes through
 * mUiHandler to handleMessage and drawQRCode, which composes the card from it and drawHeader's
 * avatar, shows it, and keeps it in tempBitmap. saveQrCodeToAlbum and shareQrCodeToFriend read
 * tempBitmap, so they return early until a card has been drawn.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.GroupCache;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.eapp.logic.ShortUrlLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.ApplicationInfoUtil;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DefaultHeaderResources;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageCachePathUtil;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;

import app.entity.CorpEntity;

import app.qr2.QrManager;

import app.imaging.FileDownloadListener;

import app.zensalio.AppResourceManager;

import app.async.AsyncDataLoader;

import account2.AccountManager2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class QrCodeGen extends BaseActivity {

    private static final String TAG = "QrCodeGen";

    /**
     * Task id given to AsyncDataLoader in initParam; loadData ignores any other id.
     */
    private static final int LOAD_OBJ_ID = 0;

    private HiActionBar naviBar;
    private ImageView qrCodeGenImage;
    /**
     * Id of the target read from the "imid" extra; the default of -1 makes initParam call finish.
     */
    public long mChatImid;
    /**
     * Read from the "type" extra; it selects the entity loaded, the avatar source, the title and
     * the instruction text. The values handled are 1, 2, 6, 7, 643 and 644.
     */
    public int mChatType;
    /**
     * Display density set in loadData; drawQRCode multiplies its offsets by it, so at density 3 a
     * 30 * scale offset is 90 px.
     */
    public float scale;
    /**
     * Text drawn beside the lower avatar; drawQRCode truncates it in place, so the field keeps the
     * shortened text afterwards.
     */
    public String name = "";
    /**
     * Last composed card; recycled when a new card replaces it and in onDestroy, and the bitmap
     * that save and share write to disk.
     */
    private Bitmap tempBitmap = null;

    /**
     * Entity set by loadData (Friend, Group, PublicAccount, CorpEntity or DepartmentEntity by
     * type); drawHeader casts it to the class matching mChatType.
     */
    public Object mObject = null;
    /**
     * Group joinType copied in loadData and drawHeader; when above 0 drawQRCode subtracts a badge
     * width from the name space and draws the badge after the name.
     */
    public int corpId = 0;
    /**
     * Text encoded in the QR code; taken from the "content" extra for types 643 and 644, otherwise
     * built in loadData.
     */
    public String content;

    /**
     * Holds the activity only weakly, so a queued QR message does not keep a finished activity in
     * memory; messages arriving after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<QrCodeGen> activityRef;

        public ActivityHandler(QrCodeGen activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            QrCodeGen activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity object is created, so it
     * binds to the main looper and drawQRCode runs on the main thread.
     */
    public final Handler mUiHandler = new ActivityHandler(this);

    /**
     * Card layout: width is QR width + 12 and height is QR height + avatar height + rimSize + 32.
     * With a 930 px QR, a 108 px avatar and rimSize 35 the card is 942 x 1105. The method consumes
     * both bitmaps and recycles them at the end.
     */
    private void drawQRCode(Bitmap qrCodeBitmap) {
        // 处理头像
        Bitmap avatarBitmap = drawHeader();
        // A null avatar is replaced with the qr_mid drawable; if that decode also fails, nothing
        // is drawn and the old image stays.
        if (avatarBitmap == null) {
            avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_mid);
            if (avatarBitmap == null) {
                return;
            }
        }
        if (qrCodeBitmap == null) {
            return;
        }

        if (qrCodeGenImage == null) {
            return;
        }

        Bitmap old = qrCodeGenImage.getDrawingCache();
        if (old != null) {
            old.recycle();
        }

        Paint pen = new Paint();

        // Gap unit scaled by density and truncated: density 3 gives 35, density 2 gives 23.
        int rimSize = (int) (scale * 11.666667f);
        Bitmap bitMap;
        // On OutOfMemoryError the card is not built; a failure toast is shown and the current
        // image is left as is.
        try {
            bitMap = Bitmap.createBitmap(qrCodeBitmap.getWidth() + 12, qrCodeBitmap.getHeight() + avatarBitmap.getHeight() + rimSize + 32, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "", e);
            Utils.gcIfNeeded();
            Toast.makeText(this, R.string.qr_gen_fail, Toast.LENGTH_LONG).show();
            return;
        }

        // Starts fully transparent so the area outside the rounded corners stays see-through.
        bitMap.eraseColor(Color.TRANSPARENT);

        // Draw background
        Canvas canvas = new Canvas(bitMap);
        qrCodeGenImage.setImageBitmap(bitMap);

        RectF frame = new RectF(); //创建一个矩形对象（左边x坐标，上边y坐标，右边x坐标，下边y坐标）
        pen.setStyle(Paint.Style.FILL_AND_STROKE); //设置为填充模式
        pen.setColor(Color.WHITE);

        pen.setFlags(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        // The frame ends one pixel short of the bitmap size so the 2 px border stroke drawn next
        // stays mostly inside the bitmap.
        frame.set(0, 0, qrCodeBitmap.getWidth() + 11, qrCodeBitmap.getHeight() + avatarBitmap.getHeight() + rimSize + 31);
        canvas.drawRoundRect(frame, 6 * scale, 6 * scale, pen);
        qrCodeGenImage.setImageBitmap(bitMap);

        // Draw rectangle
        frame = new RectF(); //创建一个矩形对象（左边x坐标，上边y坐标，右边x坐标，下边y坐标）
        pen.setStyle(Paint.Style.STROKE); //设置为描边模式
        pen.setColor(Color.LTGRAY);
        pen.setStrokeWidth(2); //空心框的线宽
        frame.set(0, 0, qrCodeBitmap.getWidth() + 11, qrCodeBitmap.getHeight() + avatarBitmap.getHeight() + rimSize + 31);
        canvas.drawRoundRect(frame, 6 * scale, 6 * scale, pen);
        qrCodeGenImage.setImageBitmap(bitMap);

        // QR goes at (6, 6), inside the border, so the rows below start at its height.
        canvas.drawBitmap(qrCodeBitmap, 6, 6, null);
        qrCodeGenImage.setImageBitmap(bitMap);

        // Centers the avatar over the QR code; the integer division happens before the float
        // conversion. For example, a 930 px QR and a 108 px avatar give 5 + 411 = 416.
        float x = 5 + (qrCodeBitmap.getWidth() - avatarBitmap.getWidth()) / 2;
        float y = 5 + (qrCodeBitmap.getHeight() - avatarBitmap.getHeight()) / 2;

        // For types 643 and 644 a white rounded pad, 5 px wider on each side, is painted first so
        // the logo sits on a clean area of the code.
        if (mChatType == 643 || mChatType == 644) {
            pen.setStyle(Paint.Style.FILL);
            pen.setColor(Color.WHITE);
            RectF rectF = new RectF(x - 5.0f, y - 5.0f, x + avatarBitmap.getWidth() + 5.0f, y + avatarBitmap.getHeight() + 5.0f);
            canvas.drawRoundRect(rectF, 15f, 15f, pen);
        }

        if (!avatarBitmap.isRecycled()) {
            canvas.drawBitmap(ImageUtil.makeRoundedCorners(avatarBitmap, 5), x, y, null);
        }
        qrCodeGenImage.setImageBitmap(bitMap);


        // draw line
        pen.setColor(Color.LTGRAY);
        pen.setStrokeWidth(1);
        float margin = getResources().getDimension(R.dimen.m_4);
        // One-pixel divider just below the QR area, inset by the m_4 dimension on both ends.
        canvas.drawLine(0 + margin, qrCodeBitmap.getHeight() + 1,
                qrCodeBitmap.getWidth() + 12 - margin, qrCodeBitmap.getHeight()
                        + 1, pen);
        qrCodeGenImage.setImageBitmap(bitMap);

        if (!avatarBitmap.isRecycled()) {
            // Second, unrounded copy of the avatar under the divider, offset one rimSize from the
            // left and from the divider.
            canvas.drawBitmap(avatarBitmap, rimSize, qrCodeBitmap.getHeight() + rimSize, null);
        }
        qrCodeGenImage.setImageBitmap(bitMap);

        // text
        pen.setStyle(Paint.Style.FILL);
        pen.setTextSize(getResources().getDimension(R.dimen.f_2));
        pen.setColor(getResources().getColor(R.color.L_1, null));
        pen.setTextAlign(Paint.Align.LEFT);
        pen.setTypeface(Typeface.SANS_SERIF);
        pen.setAntiAlias(true);

        // Horizontal space for the name: QR width minus avatar width minus three rims. For
        // example, 930 - 108 - 105 = 717, less the badge width when corpId is above 0.
        int itemnameWidth = qrCodeBitmap.getWidth() - avatarBitmap.getWidth() - rimSize * 3;

        Bitmap bitmap = null;

        if (corpId > 0) {
            // 判断是不是部门群
            if (mObject != null && mObject instanceof Group && ((Group) mObject).isDepartment()) {
                // Department groups use a department icon looked up through AppResourceManager
                // with a bundled drawable as fallback; other corp items use e_flag_icon.
                BitmapDrawable drawable = (BitmapDrawable) AppResourceManager.getDrawableDefault(this,
                        "hchat_icon/department_group_icon_%s@%dx.png", R.drawable.department_group_icon);
                bitmap = drawable.getBitmap();
                itemnameWidth = itemnameWidth - drawable.getIntrinsicWidth();
            } else {
                BitmapDrawable drawable = (BitmapDrawable) getDrawableCompat(R.drawable.e_flag_icon);
                bitmap = drawable.getBitmap();
                itemnameWidth = itemnameWidth - drawable.getIntrinsicWidth();
            }
        }

        String tmp = name;

        // First drops trailing characters until the bare name fits.
        while (pen.measureText(name) > itemnameWidth) {
            name = name.substring(0, name.length() - 1);
        }

        // If anything was cut, "..." is appended and more characters are dropped until the text
        // with dots fits. For example, if "ABCDEFG" fits only as "ABCDE", then "ABCDE..." is
        // tried, then "ABCD...", and so on.
        if (name.length() < tmp.length()) {
            String shortened = name + "...";
            while (pen.measureText(shortened) > itemnameWidth) {
                name = name.substring(0, name.length() - 1);
                shortened = name + "...";
            }
            name = shortened;
        }

        // Name baseline is 30 * scale below the QR area, starting two rims past the lower avatar.
        canvas.drawText(name, avatarBitmap.getWidth() + rimSize + rimSize, qrCodeBitmap.getHeight() + scale * 30, pen);
        int paintX = (int) pen.measureText(name);

        if (corpId > 0) {
            // The badge is placed right after the measured name width (plus 2.5 rims) and 1.3 rims
            // below the QR area; bitmap is only non-null when corpId is above 0, matching this
            // check.
            canvas.drawBitmap(bitmap, avatarBitmap.getWidth() + rimSize * 2.5f + paintX, qrCodeBitmap.getHeight() + rimSize * 1.3f, null);
        }
        qrCodeGenImage.setImageBitmap(bitMap);

        // draw instruction
        pen.setTextSize(getResources().getDimension(R.dimen.f_3));
        pen.setTypeface(Typeface.DEFAULT);
        pen.setColor(getResources().getColor(R.color.L_5, null));
        pen.setAntiAlias(true);
        // Instruction text sits 20 * scale below the name baseline; a type outside these branches
        // gets no instruction line.
        if (mChatType == 7) {
            String str = getResources().getString(R.string.qr_gen_scan_pa);
            canvas.drawText(str, avatarBitmap.getWidth() + rimSize + rimSize, qrCodeBitmap.getHeight() + 30 * scale + scale * 20, pen);
            qrCodeGenImage.setImageBitmap(bitMap);
        } else if (mChatType == 2 || mChatType == 6) {
            String str = getResources().getString(R.string.qr_gen_scan_g);
            canvas.drawText(str, avatarBitmap.getWidth() + rimSize + rimSize, qrCodeBitmap.getHeight() + 30 * scale + scale * 20, pen);
            qrCodeGenImage.setImageBitmap(bitMap);
        } else if (mChatType == 643 || mChatType == 644) {
            String str = getResources().getString(R.string.qr_gen_scan_corp);
            canvas.drawText(str, avatarBitmap.getWidth() + rimSize + rimSize, qrCodeBitmap.getHeight() + 30 * scale + scale * 20, pen);
            qrCodeGenImage.setImageBitmap(bitMap);
        } else if (mChatType == 1) {
            // For type 1 the placeholder gets the friend title when checkAppId("2") is true,
            // otherwise the app label.
            String str = getString(R.string.qr_gen_scan_p,
                    HiApplication.getInstance().checkAppId("2") ? getString(R.string.title_activity_friend) : ApplicationInfoUtil.getAppLabel(this));
            canvas.drawText(str, avatarBitmap.getWidth() + rimSize + rimSize, qrCodeBitmap.getHeight() + 30 * scale + scale * 20, pen);
            qrCodeGenImage.setImageBitmap(bitMap);
        }
        qrCodeGenImage.setImageBitmap(bitMap);
        // The previous card is recycled only after the new one is shown, so the ImageView never
        // holds a recycled bitmap here.
        if (tempBitmap != null) {
            tempBitmap.recycle();
        }
        tempBitmap = bitMap;

        // 删除生成的对象
        avatarBitmap.recycle();
        qrCodeBitmap.recycle();
    }

    /**
     * Chooses an avatar source by mChatType, falling back to bundled default drawables, then
     * scales it to mHeadWidth high and rounds its corners. It returns null only when the type
     * matches no branch.
     */
    public Bitmap drawHeader() {

        Bitmap head = null;
        // Set when the bitmap belongs to a drawable from getDrawableCompat; such a bitmap is still
        // held by that drawable, so it is not recycled at the end.
        boolean sharedHead = false;

        final int mHeadWidth;
        // Corp cards use a fixed 108 px avatar; other types use the chat_head dimension.
        if ((mChatType == 644 || mChatType == 643)) {
            mHeadWidth = 108;
        } else {
            mHeadWidth = this.getResources().getDimensionPixelSize(R.dimen.chat_head);
        }

        // 设置本人的头像
        User user = AccountManager2.getInstance().getCurrentUser();
        // Own card: the head file name comes from the current account, and its part before the
        // first dot is matched against the built-in default headers.
        if (mChatType == 1 && user != null && mChatImid == user.imid) {

            //加载头像
            String fileNamePrefix = "";
            String fileName = AccountManager2.getInstance().getCurrentUser().head;
            if (fileName != null && fileName.length() > 0) {
                // For example, "a1b2.jpg" gives the prefix "a1b2"; a name without a dot is taken
                // whole.
                String[] array = fileName.split("\\.");
                if (array.length >= 1) {
                    fileNamePrefix = array[0];
                }
            }

            //匹配默认头像
            if (DefaultHeaderResources.isDefaultHeader(fileNamePrefix)) {
                BitmapDrawable drawable = (BitmapDrawable) getDrawableCompat(DefaultHeaderResources.getDrawableId(fileNamePrefix));
                head = drawable.getBitmap();
                sharedHead = true;
            } else {
                // Non-default heads are read from the media cache and decoded scaled to mHeadWidth
                // in RGB_565; a missing file leaves head null for the fallback below.
                String fp = ImageCachePathUtil.resolveMediaPath(fileName);
                File f = new File(fp);
                if (f.exists()) {
                    head = ImageUtil.decodeScaledBitmap(fp, mHeadWidth, Bitmap.Config.RGB_565);
                }
            }

            if (head == null) {
                //加载默认头像
                head = BitmapFactory.decodeResource(getResources(), R.drawable.default_headicon_online);
            }
        } else if (mChatType == 1 && mChatImid != AccountManager2.getInstance().getCurrentUser().imid) {
            //如果有,Friend对象就不必重新取了
            Friend friend = mObject != null ? (Friend) mObject : null;
            if (friend == null) {
                friend = FriendLogic.getInstance().getCachedFriendSync(mChatImid);
            }
            if (friend != null) {
                //加载头像
                String fileNamePrefix = "";
                String fileName = friend.headMd5;
                if (fileName != null && fileName.length() > 0) {
                    String[] array = fileName.split("\\.");
                    if (array.length >= 1) {
                        fileNamePrefix = array[0];
                    }
                }

                //匹配默认头像
                if (DefaultHeaderResources.isDefaultHeader(fileNamePrefix)) {
                    BitmapDrawable drawable = (BitmapDrawable) getDrawableCompat(DefaultHeaderResources.getDrawableId(fileNamePrefix));
                    head = drawable.getBitmap();
                    sharedHead = true;
                } else {
                    String fp = ImageCachePathUtil.resolveMediaPath(fileName);
                    File f = new File(fp);
                    if (f.exists()) {
                        head = ImageUtil.decodeScaledBitmap(fp, mHeadWidth, Bitmap.Config.RGB_565);
                    }
                }
            }

            if (head == null) {
                //加载默认头像
                head = BitmapFactory.decodeResource(getResources(), R.drawable.default_headicon_online);
            }
        } else if (mChatType == 2 || mChatType == 6) {
            //如果有,Group对象就不必重新取了
            Group group = mObject != null ? (Group) mObject : null;
            if (group == null) {
                group = GroupLogic.getInstance().getGroup(mChatImid);
                mObject = group;
            }

            if (group != null) {
                // corpId is refreshed here as well, since drawQRCode reads it right after this
                // returns.
                corpId = group.joinType;

                // Group head names are normalised by formatHeadFileName before the same prefix
                // check as for people.
                String fileName = Group.formatHeadFileName(group.head);
                String fileNamePrefix = "";
                if (fileName != null && fileName.length() > 0) {
                    String[] array = fileName.split("\\.");
                    if (array.length >= 1) {
                        fileNamePrefix = array[0];
                    }
                }

                if (DefaultHeaderResources.isDefaultHeader(fileNamePrefix)) {
                    BitmapDrawable drawable = (BitmapDrawable) getDrawableCompat(DefaultHeaderResources.getDrawableId(fileNamePrefix));
                    head = drawable.getBitmap();
                    sharedHead = true;
                } else {
                    String fp = ImageCachePathUtil.resolveMediaPath(fileName);
                    File f = new File(fp);
                    if (f.exists()) {
                        head = ImageUtil.decodeScaledBitmap(fp, mHeadWidth, Bitmap.Config.RGB_565);
                    }
                }
            }

            // With no stored image, a generated avatar of size hw_1 is built from the group id and
            // the first non-empty of remark and name; the group default icon is used otherwise.
            if (head == null) {
                if (group != null) {
                    String groupName = Group.firstNonEmpty(group.remark, group.name);
                    if (!TextUtils.isEmpty(groupName)) {
                        int whSize = (int) getResources().getDimension(R.dimen.hw_1);
                        head = ImageUtil.createDefaultAvatar(group.id, groupName, whSize, whSize);
                    } else {
                        head = BitmapFactory.decodeResource(getResources(), R.drawable.default_headicon_group);
                    }
                } else {
                    head = BitmapFactory.decodeResource(getResources(), R.drawable.default_headicon_group);
                }
            }
        } else if (mChatType == 7) {
            PublicAccount pa = mObject != null ? (PublicAccount) mObject : null;
            if (pa == null) {
                pa = PublicAccountLogic.getInstance().getCachedAccountByPuid(mChatImid);
            }

            if (pa != null) {
                // Public account heads are cached under HEAD_IMAGE_DIR as the MD5 of the picture
                // URL plus ".png".
                String fullPath = Constant.HEAD_IMAGE_DIR + CommonUtil.md5(pa.getPicURL()) + ".png";
                File f = new File(fullPath);
                if (f.exists()) {
                    head = ImageUtil.decodeFileScaled(fullPath, 1);
                } else {
                    head = BitmapFactory.decodeResource(getResources(), R.drawable.default_headicon_public);
                }
            }
            if (head == null) {
                head = BitmapFactory.decodeResource(getResources(), R.drawable.default_headicon_public);
            }
        } else if (mChatType == 643) {

            // The corp head name is derived from the current user's corp id; with no user it stays
            // null and the default icon is used.
            String corpHeadName = user == null ? null : CommonUtil.getCorpHeadName(String.valueOf(user.getCorpId()));
            if (corpHeadName != null) {
                if (DefaultHeaderResources.isDefaultHeader(corpHeadName)) {
                    BitmapDrawable drawable = (BitmapDrawable) getDrawableCompat(DefaultHeaderResources.getDrawableId(corpHeadName));
                    head = drawable.getBitmap();
                    sharedHead = true;
                } else {
                    String fp = ImageCachePathUtil.resolveMediaPath(corpHeadName + ".png");
                    File f = new File(fp);
                    if (f.exists()) {
                        head = ImageUtil.decodeScaledBitmap(fp, mHeadWidth, Bitmap.Config.RGB_565);
                    }
                }
            }

            if (head == null) {
                //加载默认头像
                head = BitmapFactory.decodeResource(getResources(), R.drawable.default_headicon_online);
            }
        } else if (mChatType == 644) {
            // This runs on the main thread, so the wait for onFileReady or onFail is cut short after
            // 2 seconds. The cache lookup below runs after any outcome, so a failed or slow download
            // usually means no cache file and the default corp logo is used.
            File cacheFile = null;
            try {
                CountDownLatch latch = new CountDownLatch(1);
                FrescoImageLoader.getInstance().downloadImage(((CorpEntity) mObject).getLogo(), null, new FileDownloadListener() {
                    @Override
                    public void onProgress(boolean b, float v) {

                    }

                    @Override
                    public void onFileReady(File file) {
                        latch.countDown();
                    }

                    @Override
                    public void onFail() {
                        latch.countDown();
                    }
                });
                latch.await(2, TimeUnit.SECONDS);
                cacheFile = FrescoImageLoader.getInstance().getCacheFile(this, ((CorpEntity) mObject).getLogo());
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "", e);
            }
            if (cacheFile != null && cacheFile.exists()) {
                head = ImageUtil.decodeFileScaled(cacheFile.getAbsolutePath(), 1);
            }

            if (head == null) {
                head = BitmapFactory.decodeResource(getResources(), R.drawable.default_corp_logo);
            }
        }

        // 处理头像为圆角
        if (head != null && !head.isRecycled()) {
            // The matrix scales both axes by mHeadWidth / height, so the height becomes mHeadWidth
            // and the aspect ratio is kept. For example, a 216 x 216 head with mHeadWidth 108
            // scales by 0.5 to 108 x 108.
            float height = head.getHeight();
            float width = head.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(mHeadWidth / height, mHeadWidth / height);
            Bitmap headNew;
            try {
                // createBitmap may return the source itself when no change is needed, which is why
                // headNew is compared with head before recycling. On IllegalArgumentException the
                // unscaled, unrounded head is returned.
                headNew = Bitmap.createBitmap(head, 0, 0, (int) width, (int) height, matrix, true);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, e.toString());
                return head;
            }
            // Rounds corners with a radius of half the hw_1 dimension; both intermediate bitmaps
            // are then released unless shared or identical.
            Bitmap centerRectHeadNew = ImageUtil.getRoundedBitmap(headNew,
                    (int) (getResources().getDimension(R.dimen.hw_1) / 2f));
            if (!sharedHead) {
                head.recycle();
            }
            if (headNew != head) {
                headNew.recycle();
            }
            head = centerRectHeadNew;
        }
        return head;
    }

    /**
     * Receives the QR bitmap posted by sendQrBitmap; a null message, a null bitmap or an already
     * recycled bitmap is logged and ignored.
     */
    public void handleMessage(Message msg) {

        if (msg == null) {
            LogUtil.e(TAG, "msg is null");
            return;
        }

        Bitmap bitmap = (Bitmap) msg.obj;

        if (bitmap == null) {
            LogUtil.e(TAG, "Bitmap is null");
            return;
        }

        if (bitmap.isRecycled()) {
            LogUtil.e(TAG, "Bitmap isRecycled");
            return;
        }

        drawQRCode(bitmap);
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.qr_code_gen;
    }

    @Override
    public void initParam(Context context) {
        mChatType = getIntent().getIntExtra("type", -1);
        mChatImid = getIntent().getLongExtra("imid", -1);

        if (this.mChatType == -1 || mChatImid == -1) {
            finish();
        }

        // Reports the open event with the imid as text for every type.
        AnalyticsEvents.reportEvent43("" + mChatImid);

        switch (mChatType) {
            case 1:
                AnalyticsEvents.reportEvent44("" + mChatImid);
                naviBar.setTitle(getResources().getString(R.string.qr_gen_title));
                break;
            case 2:
            case 6:
                AnalyticsEvents.reportEvent45("" + mChatImid);
                naviBar.setTitle(getResources().getString(R.string.qr_gen_title_group));
                break;
            case 644:
                // Corp cards need the "content" extra; an empty one shows an error toast and
                // finishes the activity.
                content = getIntent().getStringExtra("content");
                if (TextUtils.isEmpty(content)) {
                    Utils.showErrorToastRes(R.string.invalid_parameter);
                    finish();
                }
                naviBar.setTitle(getResources().getString(R.string.corp_card_qrcode));
                // Corp cards show a "more" icon on the forward button; initListener attaches the
                // menu behind it.
                naviBar.setForwardImg(R.drawable.black_more_btn_selector);
                break;
            case 7:
                naviBar.setTitle(getResources().getString(R.string.qr_gen_title_public_account));
                break;
            case 643:
                content = getIntent().getStringExtra("content");
                naviBar.setTitle(getResources().getString(R.string.corp_card_qrcode));
                naviBar.setForwardImg(R.drawable.black_more_btn_selector);
                if (TextUtils.isEmpty(content)) {
                    Utils.showErrorToastRes(R.string.invalid_parameter);
                    finish();
                }
                break;
        }
        // Starts the load of task LOAD_OBJ_ID; mUITask.loadData does the lookups and QR
        // generation.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_OBJ_ID, mUITask);
    }

    @Override
    public void initView(Context context) {
        // initParam sets titles through naviBar, so it depends on the view lookups done here.
        qrCodeGenImage = findViewById(R.id.qr_code_gen_image);
        naviBar = findViewById(R.id.navibar_layout);
        naviBar.setForwardVisibility(View.VISIBLE);
    }

    @Override
    public void initListener(Context context) {
        // Corp cards open a list dialog where item 0 shares and item 1 saves; every other type
        // saves directly on tap.
        if (mChatType == 643 || mChatType == 644) {
            naviBar.setForwardListener(v -> DialogLogic.getInstance().showListDialog(QrCodeGen.this,
                    QrCodeGen.this.getString(R.string.staff_invite_qrcode),
                    QrCodeGen.this.getResources().getStringArray(R.array.staff_invite_by_qrcode),
                    (arg0, arg1, position, arg3) -> {
                        switch (position) {
                            case 0:
                                shareQrCodeToFriend();
                                break;
                            case 1:
                                saveQrCodeToAlbum();
                                break;
                            default:
                                break;
                        }
                    }));
        } else {
            naviBar.setForwardListener(view -> saveQrCodeToAlbum());
        }
    }

    /**
     * Loader callback; only loadData does real work, and the other methods delegate to
     * DataLoaderBridge.
     */
    private final LoadCallback mUITask = new LoadCallback() {

        @Override
        public void loadData(int id) {
            if (id != LOAD_OBJ_ID) {
                return;
            }

            // Each case fills name and mObject. Types 1, 2, 6 and 7 also build content with
            // buildQrUrl, passing account, baiduId, group name or public account name. Types 643
            // and 644 keep the content from the intent.
            switch (mChatType) {
                case 1:
                    User user = AccountManager2.getInstance().getCurrentUser();
                    if (user != null && mChatImid == user.imid) {
                        content = QrCodeScanLogic.getInstance().buildQrUrl(mChatType, mChatImid, user.account);
                        name = user.getDisplayName(true);
                    } else {
                        Friend friend = FriendLogic.getInstance().getCachedFriendSync(mChatImid);
                        if (friend != null) {
                            content = QrCodeScanLogic.getInstance().buildQrUrl(mChatType, mChatImid, friend.baiduId);
                            name = friend.getShowName();
                            mObject = friend;
                        }
                    }
                    break;
                case 2:
                case 6:
                    Group group = GroupLogic.getInstance().getGroup(mChatImid);
                    if (group != null) {
                        content = QrCodeScanLogic.getInstance().buildQrUrl(mChatType, mChatImid, group.name);
                        name = group.getDisplayName();
                        corpId = group.joinType;
                        // The group is fetched again by its own id; if found, its joinType
                        // overrides corpId and it is put into GroupCache. mObject receives this
                        // second lookup's result.
                        Group gp = GroupLogic.getInstance().getGroup(group.id);
                        if (gp != null) {
                            corpId = gp.joinType;
                            GroupCache.getInstance().putGroup(gp);
                        }
                        mObject = gp;
                    }
                    break;
                case 644:
                    Object object = CorpLogic.getInstance().getCurrentCorp();
                    mObject = object;
                    if (object != null) {
                        name = ((CorpEntity) object).getCorpCode();
                    }
                    break;
                case 7:
                    PublicAccount pa = PublicAccountLogic.getInstance().getCachedAccountByPuid(mChatImid);
                    if (pa != null) {
                        content = QrCodeScanLogic.getInstance().buildQrUrl(mChatType, mChatImid, pa.getName());
                        name = pa.getShowName();
                        mObject = pa;
                    }
                    break;
                case 643:
                    DepartmentEntity departmentEntity = EmployeeLogic.getInstance().getMyDepartment();
                    if (departmentEntity != null) {
                        name = departmentEntity.getDepartmentName();
                    }
                    mObject = departmentEntity;
                    break;
                default:
                    break;
            }

            scale = getResources().getDisplayMetrics().density;

            WindowManager wm = (WindowManager) QrCodeGen.this.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                QrCodeGen.this.finish();
                return;
            }
            Display defaultDisplay = wm.getDefaultDisplay();
            Point screenSize = new Point();
            defaultDisplay.getSize(screenSize);

            // A zero-sized display finishes the activity before any QR is requested.
            if (screenSize.x == 0 || screenSize.y == 0) {
                QrCodeGen.this.finish();
                return;
            }

            // QR side is the shorter screen side minus 50 dp. For example, 1080 x 2340 at density
            // 3 gives 1080 - 150 = 930 px.
            int barCodeLen = (int) (Math.min(screenSize.x, screenSize.y) - 50 * scale);

            // Content still empty here, for example an unknown friend or a missing group, aborts
            // with an error toast.
            if (TextUtils.isEmpty(content)) {
                Utils.showErrorToastRes(R.string.invalid_parameter);
                finish();
                return;
            }

            // The shortened link, not the full content, is what gets encoded; an empty result
            // aborts the same way.
            String shortUrl = ShortUrlLogic.toShort(content);
            if (TextUtils.isEmpty(shortUrl)) {
                Utils.showErrorToastRes(R.string.invalid_parameter);
                finish();
                return;
            }
            // The generated bitmap is posted to mUiHandler instead of being drawn directly, so
            // drawing goes through handleMessage.
            QrManager.getInstance().loadBitmap(QrCodeGen.this, shortUrl, barCodeLen, scale, bitmap -> sendQrBitmap(bitmap));

        }

        @Override
        public void loadFinish(int resumePosition) {
        }

        @Override
        public void onLoadResult(int taskId, Void result) {
            DataLoaderBridge.onLoadResult(this, taskId, result);
        }

        @Override
        public Void loadDataCompat(int taskId, Object... params) {
            return DataLoaderBridge.loadDataCompat(this, taskId, params);
        }

        @Override
        public Object loadDataCompat_2(int taskId, Object[] params) {
            return DataLoaderBridge.loadCompat(this, taskId, params);
        }

        @Override
        public void loadFinish(int taskId, Object result) {
            DataLoaderBridge.loadFinish(this, taskId, result);
        }
    };

    // Hands the generated QR bitmap over to the UI thread
    private void sendQrBitmap(Bitmap bitmap) {
        Message msg = new Message();
        msg.obj = bitmap;
        // The message's what stays 0; handleMessage only reads obj.
        mUiHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Releases the last card; recycling happens before super.onDestroy.
        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Writes tempBitmap as a JPEG at quality 100 under SAVE_IMAGE_DIR and registers it in the
     * album only if the write succeeded.
     */
    public void saveQrCodeToAlbum() {
        AnalyticsEvents.reportEvent46(mChatImid + "");

        if (qrCodeGenImage == null) {
            Toast.makeText(this, R.string.qr_gen_save_fail, Toast.LENGTH_LONG).show();
        }

        if (tempBitmap == null) {
            return;
        }

        // The name joins the current millis with a random double in [0, 1000), fraction included,
        // to keep repeated saves from colliding.
        String ImageFullName = Constant.SAVE_IMAGE_DIR + System.currentTimeMillis() + "-" + Math.random() * 1000 + ".jpg";
        boolean isSavedSuccess = ImageUtil.saveBitmapWithStream(tempBitmap, ImageFullName, 100, Bitmap.CompressFormat.JPEG);
        if (isSavedSuccess) {
            ImageUtil.saveToAlbum(ImageFullName, 1);
        }
    }

    /**
     * Writes the card as a JPEG like saveQrCodeToAlbum, then prepares it for upload on
     * TaskExecutor. The callback forwards it as an image message.
     */
    public void shareQrCodeToFriend() {

        BitmapLoader.DownloadCallback downloadCallback =
                (resultCode, imageCompressedResult) -> {
                    LogUtil.i(TAG, "onOperateFinish->resultCode:" + resultCode);
                    // Forwarding needs result code 1, a non-null bitmap and a non-empty md5; any
                    // other outcome is only logged.
                    if (resultCode == 1 && imageCompressedResult != null
                            && imageCompressedResult.bitmap != null && StringCheckUtils.isNotEmpty(imageCompressedResult.md5)) {
                        // The compressed bitmap is not used further; only its md5 keys go into the
                        // forwarded ChatInformation.
                        imageCompressedResult.bitmap.recycle();
                        ChatInformation chatInformation = new ChatInformation();
                        chatInformation.setDisplayMsgType(3);
                        chatInformation.setThumbnailUrlDefault(imageCompressedResult.md5);
                        // The xlarge URL and size are attached only when the result is marked as a
                        // full image.
                        if (imageCompressedResult.fullImage) {
                            chatInformation.setXlargeUrlDefault(imageCompressedResult.xlargeMd5);
                            chatInformation.setXlargeSizeDefault(imageCompressedResult.xlargeSize);
                        }
                        List<ChatInformation> list = new ArrayList<ChatInformation>();
                        list.add(chatInformation);
                        ChatLogic.getInstance().forwardMessages(QrCodeGen.this, list, false, false, false);
                    }
                };

        if (tempBitmap == null) {
            return;
        }
        String ImageFullName = Constant.SAVE_IMAGE_DIR + System.currentTimeMillis() + "-" + Math.random() * 1000 + ".jpg";
        boolean isSavedSuccess = ImageUtil.saveBitmapWithStream(tempBitmap, ImageFullName, 100, Bitmap.CompressFormat.JPEG);

        if (!isSavedSuccess) {
            return;
        }
        final File imgFile = new File(ImageFullName);
        if (imgFile.exists()) {
            TaskExecutor.getInstance().execute(() -> {
                // The upload file name is derived from the saved file's key plus ".jpg", computed
                // on the executor thread.
                String fileName = FileUtil2.getFileKey(new File(ImageFullName)) + ".jpg";
                LogUtil.i(TAG, "filename:" + fileName);
                BitmapLoader.prepareLargeImage(true, imgFile.length(), false, ImageFullName, fileName, downloadCallback);
            });
        }
    }

    @Override
    public void checkFling(int direction) {
        // A right fling closes the card.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }
}
