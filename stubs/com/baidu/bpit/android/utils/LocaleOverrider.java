// Stand-in for com.baidu.bpit.android.utils.LocaleOverrider: sets the locale of a context's resources.
package com.baidu.bpit.android.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleOverrider {
    @SuppressWarnings("deprecation")
    public static void overrideLocale(Context context, Locale locale) {
        if (context == null || locale == null) {
            return;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
