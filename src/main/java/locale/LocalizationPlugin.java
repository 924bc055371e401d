/*
 * Bridges the Android locale settings and a LocalizationChannel: the constructor registers
 * localizationHandler on the channel, so string-resource requests arriving over it are answered
 * from the app's resources, optionally under a locale parsed by parseLocale. resolveLocale picks
 * one of the caller's supported locales by comparing them with the device's preferred locales,
 * using a different strategy on each API level band. onConfigurationChanged pushes the device's
 * current locale list back over the same channel, so the host must forward configuration changes
 * to keep the other side up to date.
 */
package locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Android implementation of the localization plugin.
 */
public class LocalizationPlugin {
    /**
     * Read by resolveLocale for the device locales and cloned by getStringResource when a locale
     * override is requested.
     */
    @NonNull
    public final Context context;

    /**
     * Receives the handler at construction and carries locale lists out in onConfigurationChanged.
     */
    @NonNull
    public final LocalizationChannel localizationChannel;

    /**
     * Answers string lookups by resource name; returns null when no string resource of that name
     * exists in the app package.
     */
    @SuppressLint({"AppBundleLocaleChanges", "DiscouragedApi"})
    @VisibleForTesting
    public final LocalizationChannel.LocalizationMessageHandler localizationHandler =
            new LocalizationChannel.LocalizationMessageHandler() {
                @Override
                public String getStringResource(@NonNull String key, @Nullable String localeString) {
                    // Local variable so a locale override replaces only this call's context, never
                    // the plugin's field.
                    Context context = LocalizationPlugin.this.context;
                    if (localeString != null) {
                        Locale target = parseLocale(localeString);

                        // Copies the current configuration so setting the target locale does not
                        // alter the configuration shared by the app's resources.
                        Configuration conf = new Configuration(context.getResources().getConfiguration());
                        conf.setLocale(target);
                        context = context.createConfigurationContext(conf);
                    }

                    String packageName = context.getPackageName();
                    // getIdentifier yields 0 for an unknown name, which the next line turns into
                    // null.
                    int id = context.getResources().getIdentifier(key, "string", packageName);

                    return id != 0 ? context.getResources().getString(id) : null;
                }
            };

    @NonNull
    public static Locale parseLocale(@NonNull String locale) {
        // Accepts both '_' and '-' separators; "zh_Hant_TW" becomes ["zh","Hant","TW"], giving
        // script Hant and region TW, while "en-US" gives ["en","US"] with no script and region US.
        // The -1 limit keeps trailing empty pieces, so "en-" yields an empty second piece that
        // matches neither the script nor the region length test.
        String[] tags = locale.replace('_', '-').split("-", -1);
        String language = tags[0];
        String script = "";
        String region = "";
        int regionIndex = 1;

        if (tags.length > 1 && tags[1].length() == 4) {
            // Four-letter script subtag; the region, if any, follows it.
            script = tags[1];
            regionIndex = 2;
        }

        // Three characters admits numeric regions, so "es-419" keeps region 419.
        if (tags.length > regionIndex && tags[regionIndex].length() >= 2 && tags[regionIndex].length() <= 3) {
            // Two- or three-character region subtag.
            region = tags[regionIndex];
        }

        // Without a script the two-argument constructor is used; Locale.Builder instead validates
        // each subtag and throws IllformedLocaleException on a malformed one.
        if (script.isEmpty()) {
            return new Locale(language, region);
        }
        return new Locale.Builder().setLanguage(language).setScript(script).setRegion(region).build();
    }

    /**
     * 构造方法。
     *
     * @param context the application context.
     * @param localizationChannel the localization channel.
     */
    public LocalizationPlugin(@NonNull Context context, @NonNull LocalizationChannel localizationChannel) {
        this.context = context;
        this.localizationChannel = localizationChannel;
        this.localizationChannel.setLocalizationMessageHandler(localizationHandler);
    }

    /**
     * 根据支持的语言列表，解析Locale。
     *
     * @param supportedLocales supported locales.
     * @return the resolved locale.
     */
    @Nullable
    public Locale resolveLocale(@Nullable List<Locale> supportedLocales) {
        // Only a null or empty list yields null; every other path returns an element of
        // supportedLocales.
        if (supportedLocales == null || supportedLocales.isEmpty()) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 优先选择完全相同匹配的语言，支持区间匹配。
            List<Locale.LanguageRange> languageRanges = new ArrayList<>();
            // For each device locale, in preference order, three ranges are added: the full tag,
            // the bare language and the language with a wildcard, so all forms of one preferred
            // locale come before the next one.
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            for (int index = 0; index < locales.size(); index++) {
                Locale locale = locales.get(index);
                String languageTag = locale.getLanguage();

                if (!locale.getScript().isEmpty()) {
                    languageTag = languageTag + "-" + locale.getScript();
                }

                if (!locale.getCountry().isEmpty()) {
                    languageTag = languageTag + "-" + locale.getCountry();
                }

                languageRanges.add(new Locale.LanguageRange(languageTag));
                languageRanges.add(new Locale.LanguageRange(locale.getLanguage()));
                languageRanges.add(new Locale.LanguageRange(locale.getLanguage() + "-*"));
            }
            Locale resolved = Locale.lookup(languageRanges, supportedLocales);
            if (resolved != null) {
                return resolved;
            }
            // No range matched, so the first supported locale is the default.
            return supportedLocales.get(0);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            for (int index = 0; index < locales.size(); index++) {
                Locale locale = locales.get(index);
                // 优先选择完全相同匹配的语言
                for (Locale supportedLocale : supportedLocales) {
                    if (locale.equals(supportedLocale)) {
                        return supportedLocale;
                    }
                }
                // 其次选择仅语言相同的语言
                for (Locale supportedLocale : supportedLocales) {
                    // Matches a supported locale whose whole tag is just the device language:
                    // device de-AT with supported [de-DE, de] fails the exact pass, then returns
                    // de here before the third pass could pick de-DE.
                    if (locale.getLanguage().equals(supportedLocale.toLanguageTag())) {
                        return supportedLocale;
                    }
                }
                // 最后选择语言匹配的语言（忽略地区）
                for (Locale supportedLocale : supportedLocales) {
                    if (locale.getLanguage().equals(supportedLocale.getLanguage())) {
                        return supportedLocale;
                    }
                }
            }
            // Reached only when no device locale shares a language with any supported locale.
            return supportedLocales.get(0);

        } else {
            // 低版本系统只有单一的语言设置
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                // 优先选择完全相同匹配的语言
                for (Locale supportedLocale : supportedLocales) {
                    if (locale.equals(supportedLocale)) {
                        return supportedLocale;
                    }
                }

                // 其次选择仅语言相同的语言（忽略地区）
                for (Locale supportedLocale : supportedLocales) {
                    // Only an exact match or a supported locale consisting of the bare language
                    // qualifies; device de-AT with supported [de-DE] matches neither, so the first
                    // supported locale is returned.
                    if (locale.getLanguage().equals(supportedLocale.toString())) {
                        return supportedLocale;
                    }
                }
            }
            return supportedLocales.get(0);
        }
    }

    /**
     * 系统语言选项发生变化后的事件回应。
     *
     * @param newConfig new configuration.
     */
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        List<Locale> locales = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = newConfig.getLocales();
            for (int index = 0; index < localeList.size(); index++) {
                locales.add(localeList.get(index));
            }

        } else {
            // Before API 24 the configuration holds a single locale, so a one-element list is
            // sent.
            locales.add(newConfig.locale);
        }

        // 将当前的语言列表发送给Dart
        localizationChannel.sendLocales(locales);
    }
}
