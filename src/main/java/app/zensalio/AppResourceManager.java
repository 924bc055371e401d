/*
 * Builds file paths into a downloaded app resource package and loads drawables, images and text
 * from them, falling back to bundled resources. getResourcePath picks a density bucket from the
 * screen density and fills the name format with it, plus a zh/en language tag when
 * forceLocalResource is set. It then prefixes the package directory of the app_resources_config
 * entry, and returns null when that entry is absent. getDrawable, getResourceText, loadImageInto
 * and getDrawableDefault all resolve names through it, so a missing config sends each to its
 * default or null. clearResourceConfig starts a fresh load of that config for a signed-in user.
 */
package app.zensalio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import account2.AccountManager2;

import app.imageloader.ImageLoader;
import app.webresource.ResourceBeanUtil;
import app.webresource.WebResourceManager;

import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 资源配置工具类
 */
public class AppResourceManager {

    public static final String TAG = "AppResourceConfig";

    /**
     * Formats containing %s take a language tag and then an integer scale, so they must be used
     * with forceLocalResource true. The %d-only formats must be used with it false, because
     * getResourcePath chooses its format arguments by that flag.
     */
    public static final String DEPARTMENT_GROUP_ICON_FORMAT = "hchat_icon/department_group_icon_%s@%dx.png";
    public static final String AI_SUMMARY_ICON_FORMAT = "ai_summary/ic_ai_summary_text_%s@%dx.png";
    public static final String AI_MESSAGE_POPWINDOW_ICON_FORMAT = "bot_icon/ai_message_popwindow_@%dx.png";
    public static final String AI_MESSAGE_MORE_SELECT_ICON_FORMAT = "bot_icon/ai_message_more_select_@%dx.png";
    public static final String AI_MESSAGE_UNSELECT_ICON_FORMAT = "bot_icon/ai_message_unselect_more_select_@%dx.png";

    /**
     * 获取资源地址
     *
     * @param context 上下文
     * @param resourceFormat   资源名称
     * @return 资源路径，没有资源配置时返回null
     */
    public static String getResourcePath(Context context, String resourceFormat, boolean forceLocalResource) {
        // The density bucket only picks the file suffix; a screen density of 2.75 falls into the
        // last branch and becomes 3, giving names ending in @3x.png.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float screenDensity = dm.density;
        float density = 2;
        if (screenDensity <= 1.5) {
            density = 15;
        } else if (screenDensity <= 2) {
            density = 2;
        } else {
            density = 3;
        }

        String resourcePath = null;
        if (forceLocalResource) {
            // Only the exact China locale maps to zh; every other locale, including other Chinese
            // ones, uses en.
            String locale = Locale.CHINA.equals(LocaleUtil.getCurrentLocale()) ? "zh" : "en";
            resourcePath = String.format(resourceFormat, locale, (int)density);
        } else {
            resourcePath = String.format(resourceFormat, (int)density);
        }


        // The name is formatted first, but a path is returned only if the resource config is
        // registered; without it callers get null and use their defaults.
        ResourceBean resourceBean = WebResourceManager.getInstance().getResource(ResourceConfigKeys.APP_RESOURCES_CONFIG_KEY);
        if (resourceBean == null) {
            return null;
        }
        // The result is the package directory, then android, then the formatted name; whether the
        // file exists is not checked here.
        return ResourceBeanUtil.getDirectory(context, resourceBean) + File.separator + "android" + File.separator + resourcePath;
    }

    /**
     * Unlike getResourcePath, this takes a ready relative path and places it under
     * images/icon/mobile in the same package directory, adding no density or language.
     */
    @Nullable
    public static String getIconPath(Context context, String resourcePath) {

        ResourceBean resourceBean = WebResourceManager.getInstance().getResource(ResourceConfigKeys.APP_RESOURCES_CONFIG_KEY);
        if (resourceBean == null) {
            return null;
        }
        return ResourceBeanUtil.getDirectory(context, resourceBean) + File.separator + "images" + File.separator + "icon" + File.separator + "mobile" + File.separator + resourcePath;
    }


    /**
     * 获取资源
     *
     * @param context         上下文
     * @param resourceFormat   资源名称
     * @param defaultResource 默认资源
     * @return 资源
     */
    public static Drawable getDrawable(Context context, String resourceFormat, @DrawableRes int defaultResource, boolean forceLocalResource) {
        //获取资源路径
        String resPath = getResourcePath(context, resourceFormat, forceLocalResource);
        // getResourcePath returns null when no config exists, and the bundled default is used
        // then.
        if (TextUtils.isEmpty(resPath)) {
            //如果路径为空则使用默认资源
            try {
                // An exception while resolving the default id is logged and turned into null, so
                // callers must accept a null drawable.
                return AppCompatResources.getDrawable(context, defaultResource);
            } catch (Exception exception) {
                LogUtil.e(TAG, "getDrawable: ", exception);
                return null;
            }
        }
        //否则读取对应的本地图片
        Drawable drawable = loadDrawableFromFile(context, resPath);
        // A failed or missing file read also falls back to the bundled default.
        if (drawable == null) {
            try {
                return AppCompatResources.getDrawable(context, defaultResource);
            } catch (Exception exception) {
                LogUtil.e(TAG, "getDrawable: ", exception);
                return null;
            }
        }

        return drawable;
    }

    /**
     * 从本地文件路径读取图片
     *
     * @param path 路径
     * @return drawable
     */
    public static Drawable loadDrawableFromFile(Context context, String path) {
        Drawable drawable = null;
        if (path == null || path.isEmpty()) {
            return null;
        }
        // try-with-resources closes the stream. A missing file raises FileNotFoundException, which
        // is an IOException, so it is logged at debug level and null is returned.
        try (InputStream is = new FileInputStream(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            drawable = new BitmapDrawable(context.getResources(), bitmap);

        } catch (IOException e) {
            LogUtil.d(TAG, "", e);
        }
        return drawable;
    }

    /**
     * 获取资源
     *
     * @param context  上下文
     * @param resName  资源名称
     * @return 资源
     */
    public static String getResourceText(Context context, String resName, boolean forceLocalResource) {

        //获取资源路径
        String resPath = getResourcePath(context, resName, forceLocalResource);
        // A null path means there is no config, and no file is read.
        if (TextUtils.isEmpty(resPath)) {
            //路径为空则返回null
            return null;
        }
        return readFileToString(resPath);

    }

    public static void clearResourceConfig() {
        // Skips the load when no user id is present, such as before sign-in.
        if (TextUtils.isEmpty(AccountManager2.getInstance().getUserIdString())) {
            return;
        }

        // Starts an asynchronous load of the resource config with no callback; nothing is removed
        // here.
        WebResourceManager.getInstance().loadAsync(HiApplication.context, ResourceConfigKeys.APP_RESOURCES_CONFIG_KEY, null);
    }


    /**
     * 把文件转化为String
     *
     * @param filePath 路径
     * @return 文件内容
     */
    public static String readFileToString(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        FileInputStream inputStream = null;
        String fileString = null;
        try {
            inputStream = new FileInputStream(filePath);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            fileString = new String(buffer, StandardCharsets.UTF_8);
            inputStream.close();

        } catch (Exception e) {
            // Any failure, including a missing file, leaves the result null.
            LogUtil.d(TAG, "path2FileString", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return fileString;
    }

    /**
     * 加载本地资源资源图片
     *
     * @param resourceFormat   资源名称
     * @param resizeOptions      图片选项
     * @param iv                 显示图片的控件
     * @param errorDrawableResId 默认及出错时的图片资源
     * @param forceLocalResource 资源名称是否带语言
     */
    public static void loadImageInto(String resourceFormat, ResizeOptions resizeOptions, SimpleDraweeView iv, @DrawableRes int errorDrawableResId, boolean forceLocalResource) {
        //获取资源路径
        String resPath = getResourcePath(iv.getContext(), resourceFormat, forceLocalResource);
        // resPath is null when no config exists; the same id serves as both the placeholder and
        // the error image.
        ImageLoader.getInstance().displayLocalOrResource(resPath, resizeOptions, iv, errorDrawableResId, errorDrawableResId);

    }

    /**
     * 获取应用本地资源
     *
     * @param context         上下文
     * @param resourceFormat   资源名称
     * @param defaultResource 默认资源
     * @return 资源
     */
    public static Drawable getDrawableDefault(Context context, String resourceFormat, @DrawableRes int defaultResource) {
        // The name is always formatted with a language tag, so this suits only the formats
        // containing %s.
        return getDrawable(context, resourceFormat, defaultResource, true);
    }
}
