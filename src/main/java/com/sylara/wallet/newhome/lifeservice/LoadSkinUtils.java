/*
 * Persists a set of eight skin tab image URLs, downloads the images, and posts an
 * "update_tab_icon" event through EventBus once all eight have loaded. loadTabRes checks the array
 * with checkSkinTab and saves the URLs to HomePreferences under keys SKIN_TAB0 to SKIN_TAB7. It
 * then requests each image and counts successful callbacks per fingerprint in the shared static
 * map. Invalid input goes to restoreTabRes instead, which blanks the stored URLs and posts the
 * same event with an all-null array. getSkinTab reads the saved URLs back, and getSkinBitmap
 * fetches one image synchronously from cache.
 */
package com.sylara.wallet.newhome.lifeservice;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.imagemanager.ImageLoader;
import com.baidu.wallet.api.BaiduWalletDelegate;

import java.util.HashMap;
import java.util.Map;

import com.baidu.wallet.home.storage.HomePreferences;

@SuppressLint("NewApi")
public class LoadSkinUtils {
    /**
     * Holds a count of successfully loaded images for each fingerprint; the image callbacks update
     * it while synchronized on this map.
     */
    public static Map<String, Integer> mFingerPrintCount = new HashMap();
    public static final String IMG_LOAD_TAG = "load_skin_res";
    public static final int SKIN_TAB_COUNT = 8;
    public static final String SKIN_TAB = "SKIN_TAB";
    public static int sSkinColor = -1;
    public static String sTopImg = "";
    public static String sMiddleImg = "";

    public static final int DENSITY_DPI = 320;

    /**
     * Only an array of exactly eight non-empty entries passes; a null array, seven URLs, or one
     * null or empty entry all return false.
     */
    public static boolean checkSkinTab(String tabArr[]) {
        if (tabArr == null || SKIN_TAB_COUNT != tabArr.length) {
            return false;
        }
        for (int i = 0; i < tabArr.length; i++) {
            if (TextUtils.isEmpty(tabArr[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads keys built from SKIN_TAB plus the index, such as "SKIN_TAB3"; after restoreTabRes each
     * entry comes back as an empty string.
     */
    public static String[] getSkinTab() {
        String[] tabArr = new String[SKIN_TAB_COUNT];
        for (int i = 0; i < SKIN_TAB_COUNT; ++i) {
            tabArr[i] = HomePreferences.getInstance().getString(SKIN_TAB + i);
        }
        return tabArr;
    }

    /**
     * Null or empty url returns null without creating the loader; otherwise the call blocks on a
     * memory or disk cache lookup using the same tag and density 320 as loadTabRes.
     */
    public static Bitmap getSkinBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ImageLoader loader = ImageLoader.getInstance(BaiduWalletDelegate.getInstance().getAppContext());
        return loader.getBitmapFromMemCacheOrDeskSynch(url, IMG_LOAD_TAG, DENSITY_DPI);
    }

    public static void loadTabRes(final String[] tabArr, final String fingerprint) {
        if (!checkSkinTab(tabArr)) {
            restoreTabRes();
            return;
        }
        updateLocalSkinUrl(tabArr);
        // Sets this fingerprint's count to zero before any request starts, so callbacks always
        // find an entry to unbox and a reused fingerprint starts counting again from zero.
        mFingerPrintCount.put(fingerprint, 0);
        for (int i = 0; i < tabArr.length; i++) {
            ImageLoader loader = ImageLoader.getInstance(BaiduWalletDelegate.getInstance().getAppContext());
            loader.getBitmap(tabArr[i], new ImageLoader.OnGetBitmapListener() {

                @Override
                public boolean needCancel(String arg0, Object arg1) {
                    return false;
                }

                @Override
                public void onError(String arg0, Object arg1) {
                }

                @Override
                public void onGetBitmap(String url, Object arg1, Bitmap bitmap) {
                    // A null bitmap or an onError callback is not counted, so if any image fails
                    // the event is never posted for this fingerprint.
                    if (null != bitmap) {
                        synchronized (mFingerPrintCount) {
                            int count = mFingerPrintCount.get(fingerprint);
                            count++;
                            mFingerPrintCount.put(fingerprint, count);
                            // 所有tab图片加载完成后通知刷新
                            if (mFingerPrintCount.get(fingerprint) == SKIN_TAB_COUNT) {
                                EventBus.Event update_tab_icon = EventBus.getInstance().new Event("update_tab_icon", tabArr);
                                EventBus.getInstance().post(update_tab_icon);
                            }
                        }
                    }
                }
            }, IMG_LOAD_TAG, DENSITY_DPI);
        }
    }

    /**
     * 清除本地皮肤图片资源
     */
    public static void restoreTabRes() {
        // All entries start as null: updateLocalSkinUrl stores "" for each, and event listeners
        // receive the null entries.
        String[] tabArr = new String[SKIN_TAB_COUNT];
        updateLocalSkinUrl(tabArr);
        EventBus.Event update_tab_icon = EventBus.getInstance().new Event("update_tab_icon", tabArr);
        EventBus.getInstance().post(update_tab_icon);
    }

    /**
     * Writes one key per array index and stores null or empty entries as "", so the eight saved
     * keys are cleared.
     */
    private static void updateLocalSkinUrl(String[] tabArr) {
        for (int i = 0; i < tabArr.length; i++) {
            if (TextUtils.isEmpty(tabArr[i])) {
                HomePreferences.getInstance().putString(SKIN_TAB + i, "");
            } else {
                HomePreferences.getInstance().putString(SKIN_TAB + i, tabArr[i]);
            }
        }
    }
}
