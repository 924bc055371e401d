/*
 * Picks the app language from a stored index and applies it to Android resources. resolveLocale
 * reads the index from shared preferences, maps it to Locale.CHINA or Locale.ENGLISH and records
 * the result in the static currentLocale. updateLocale and wrapContextWithLocale push a locale
 * into the app's resources or into a new context. applyLocaleIfChanged ties these together by
 * comparing against a given context's locale, and an optional static listener hears each
 * updateLocale call.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.support.R;

import java.util.Locale;

/**
 * 实现动态切换语言的工具类
 *
 */
public class LocaleUtil {
    public static final int defaultLanguageIndex = 0;
    /**
     * Cloned at class load so it keeps the device default from before any Locale.setDefault call
     * in this class.
     */
    public static Locale systemLocale = (Locale) Locale.getDefault().clone();
    public static Locale currentLocale = systemLocale;

    public static final String packageName = "com.baidu.hi";
    public static final String globalSuffix = ".global";
    /**
     * Preferences file name; it defaults to "com.baidu.hi.global" and changes only through
     * setPrefsPackage.
     */
    public static String prefsName = packageName + globalSuffix;
    public static final String languageIndexKey = "language_index";

    public static OnLocaleChangedListener listener;

    public static long getLanguageIndex(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        // Returns 0 when nothing is stored, and resolveLocale treats 0 as following the system
        // language.
        return sharedPreferences.getLong(languageIndexKey, defaultLanguageIndex);
    }

    public static Locale resolveLocale(Context context) {
        Locale locale;
        long languageIndex = getLanguageIndex(context);
        String[] languageValues = context.getResources().getStringArray(R.array.language_tag_array);
        // The stored index must be a valid position in language_tag_array, even though the entry
        // is only consulted when the index is not 0.
        String currentValue = languageValues[(int) languageIndex];
        // Index 0 follows systemLocale: a "zh" language in any case gives Locale.CHINA, and
        // anything else gives English. Other indexes use the array entry, where only an exact "zh"
        // gives Chinese.
        if (languageIndex == 0) {
            if ("zh".equalsIgnoreCase(systemLocale.getLanguage())){
                locale = Locale.CHINA;
            } else {
                locale = Locale.ENGLISH;
            }
        } else {
            if ("zh".equals(currentValue)) {
                locale = Locale.CHINA;
            } else {
                locale = Locale.ENGLISH;
            }
        }
        // Every resolve overwrites currentLocale, so getCurrentLocale and isChineseLocale reflect
        // the last resolved locale.
        currentLocale = locale;
        return locale;
    }

    public static void setPrefsPackage(@Nullable String packageName) {
        // Null or empty names keep the existing preferences name.
        if (!TextUtils.isEmpty(packageName)) {
            LocaleUtil.prefsName = packageName + globalSuffix;
        }
    }

    public static void updateLocale(Context context, @Nullable Locale locale) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // A null locale is resolved from the stored index, which also updates currentLocale.
        if (locale == null) {
            locale = resolveLocale(context);
        }
        config.locale = locale;
        // From API 24 on, the locale list and the JVM default are set too, so code reading
        // LocaleList or Locale.getDefault sees the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context.getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        }
        // Changes the application's shared Resources in place, then notifies the listener with the
        // final locale.
        resources.updateConfiguration(config, dm);
        if (listener != null) {
            listener.onLocaleChanged(locale);
        }
    }

    /**
     * 判断语言设置是否发生变化，如果变化刷新context语言设置
     * 判断 1： 当前语言设置是否与SP中保存的值一致
     */
    public static boolean applyLocaleIfChanged(Context context, Context newContext) {
        boolean isChanged = false;
        Locale currentLocale = resolveLocale(context);
        // As a side effect this sets Locale.setDefault to the resolved locale.
        wrapContextWithLocale(context, currentLocale);
        Locale oldLocale = newContext.getResources().getConfiguration().locale;
        // Only a mismatch between the resolved locale and newContext's configured locale triggers
        // updateLocale and a true result. For example, a stored Chinese setting with an English
        // newContext returns true.
        if (!oldLocale.equals(currentLocale)) {
            isChanged = true;
            updateLocale(context, currentLocale);
        }
        return isChanged;
    }

    public static Context wrapContextWithLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the configuration so the given context's resources stay unchanged; only the
        // returned context carries the new locale.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        context = context.createConfigurationContext(config);
        return context;
    }

    public static Context wrapContextWithSavedLocale(Context context) {
        return wrapContextWithLocale(context, resolveLocale(context));

    }

    public static Locale getCurrentLocale() {
        return currentLocale;
    }

    public static Locale getLocale() {
        return getCurrentLocale();
    }

    public static boolean isLocaleChanged(Locale locale) {
        return !currentLocale.equals(locale);
    }

    public static boolean isChineseLocale() {
        // Matches only "zh" and "zh_CN", and resolveLocale itself yields Locale.CHINA for Chinese.
        return Locale.CHINESE.equals(currentLocale) || Locale.CHINA.equals(currentLocale);
    }

    public static void setSystemLocale(Locale locale) {
        systemLocale = locale;
    }

    public static Locale getSystemLocale() {
        return systemLocale;
    }

    /**
     * 但语言发生变化时，回调对应的语言类型
     */
    public interface OnLocaleChangedListener {
        void onLocaleChanged(@NonNull Locale language);
    }
}
