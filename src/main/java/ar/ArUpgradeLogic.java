/*
 * Refreshes unpacked AR resources when the stored AR version differs from arVersion, keeping a
 * user's custom background image. checkUpgrade compares versions and runs upgradeArCase on
 * TaskExecutor. There, a custom background is copied to a temporary path, and on an upgrade the AR
 * root is deleted. The bundled archive is then unzipped, after which the image is copied back, or
 * the background is reset to none. The version is stored only when no exception occurs, so a
 * failed run is retried by the next checkUpgrade.
 */
package ar;

import support.util.FileCopyUtil;

import app.background.BackgroundConfig;

import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.voip.VoipContext;

import arbackground.ArBackgroundStore;

import java.io.File;

public class ArUpgradeLogic {

    public static final String TAG = "ArUpgradeLogic";
    /**
     * Raising this value makes every install whose stored version differs re-extract the AR data.
     */
    public static final int arVersion = 4;
    public static final String bgImagePath = Constant.AR_BACKUP_PATH + "/temp/0.png";

    public static void upgradeArCase(int oldVersion) {
        try {
            LogUtil.w(TAG, "upgradeArCase" + oldVersion);
            String oldBgId = ArBackgroundStore.getBackgroundId();
            // A stored version of 0 counts as a fresh install: nothing is backed up or deleted,
            // and the archive is only unzipped.
            if (oldVersion > 0 && ArBackgroundStore.isCustomBackground(oldBgId)) {
                File imgFile = new File(bgImagePath);
                File dir = imgFile.getParentFile();
                if (dir != null && !dir.exists()) {
                    boolean success = dir.mkdirs();
                    LogUtil.w(TAG, "mkdirs" + success);
                }
                // 迁移背景图片
                File oldBgFile = new File(BackgroundConfig.TEXTURE_PATH);
                if (oldBgFile.exists()) {
                    FileCopyUtil.copyFile(BackgroundConfig.TEXTURE_PATH, bgImagePath);
                }
            }
            // 刷新 AR 最新资源
            if (oldVersion > 0) {
                LogUtil.w(TAG, "delete ar data");
                FileUtil2.deleteRecursively(new File(Constant.AR_ROOT_PATH), true);
            }
            FileCopyUtil.unzipAsset(VoipContext.appContext, "sdcard/ardata.zip", Constant.DUMIX_PATH);
            if (oldVersion > 0 && ArBackgroundStore.isCustomBackground(oldBgId)) {
                File imgFile = new File(bgImagePath);
                // If the backup is missing or copying it back fails, the background selection
                // falls back to none.
                if (!imgFile.exists() || !FileCopyUtil.copyFile(bgImagePath, BackgroundConfig.TEXTURE_PATH)) {
                    //资源拷贝失败，将vbg改为无。
                    ArBackgroundStore.setBackgroundId("VIRTUAL_BG_NONE");
                }
            }
            // Skipped when an exception is thrown above, leaving the old version stored.
            PreferenceUtil.setArVersion(arVersion);
        } catch (Exception e) {
            LogUtil.e(TAG, "upgradeArCase error ", e);
        }
    }

    public static void checkUpgrade() {
        int oldVersion = PreferenceUtil.getArVersion();
        // Any mismatch starts an upgrade, including a stored version higher than arVersion.
        if (oldVersion == arVersion) {
            LogUtil.w(TAG, "upgradeArCase same version::" + oldVersion);
            return;
        }
        TaskExecutor.getInstance().execute(() -> upgradeArCase(oldVersion));
    }
}
