/*
 * Keeps a font scale offset in preferences under FONT_SIZE_KEY and changes it in steps between
 * MIN_SCALE and MAX_SCALE. zoomIn and zoomOut read the stored value, step it and clamp it, persist
 * it, optionally show a toast with a sample font, and then tell every registered listener. The
 * listener set is static, so all callers share one registry; instances come from a lazily created
 * singleton.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.widget.CustomToast;

import java.util.HashSet;

public class EappLogic {
    public static final String FONT_SIZE_KEY = "font_size";
    public static final String TAG = "EappLogic";
    public static EappLogic instance;
    public static final float MAX_SCALE = 8f;
    public static final float MIN_SCALE = -2f;
    public static final float SCALE_STEP = 2f;
    public static final float DEFAULT_SCALE = 0f;

    /**
     * The scale offsets in order: -2, 0, 2, 4, 6, 8. An index into this array also indexes the
     * font_size_array2 string resource, so that array needs at least six entries.
     */
    public static final float[] SCALE_VALUES = {
            MIN_SCALE,
            DEFAULT_SCALE,
            SCALE_STEP,
            SCALE_STEP * 2,
            SCALE_STEP * 3,
            SCALE_STEP * 4,
    };

    /**
     * Static, so every instance registers into and notifies the same set; access is guarded by
     * synchronizing on the set itself.
     */
    public static final HashSet<FontChangeListener> listeners = new HashSet<>();
    /**
     * 是否显示字体大小设置后Toast
     */
    public boolean suppressToast = false;

    public static interface FontChangeListener {
        public void onFontChange(float scale);
    }

    public static int getCurrentScaleIndex(Context context) {
        // Matches by exact float equality; a stored value that is not in SCALE_VALUES, such as 3f,
        // logs an error and falls back to index 1, which is scale 0.
        float fontSize = PreferenceUtil.getFloatValue(FONT_SIZE_KEY, DEFAULT_SCALE);
        for (int i = 0; i < SCALE_VALUES.length; i++) {
            if (SCALE_VALUES[i] == fontSize) {
                LogUtil.d(TAG, "FontSize::getCurrentScaleIndex: " + i);
                return i;
            }
        }
        LogUtil.e(TAG, "FontSize::getCurrentScaleIndex");
        return 1;
    }

    public static EappLogic getInstance() {
        // Created on the first call and reused after that.
        if (null == instance) {
            instance = new EappLogic();
        }
        return instance;
    }

    public static float getCurrentTextScale() {
        return PreferenceUtil.getFloatValue(FONT_SIZE_KEY, DEFAULT_SCALE);
    }

    /**
     * Persists the value without notifying listeners; setCurrentTextScaleAndNotify also triggers
     * the callbacks.
     */
    public static void setCurrentTextScale(Context context, float scale) {
        LogUtil.d(TAG, "FontSize::setCurrentTextScale: " + scale);
        PreferenceUtil.setFloatValue(FONT_SIZE_KEY, scale);
    }

    public void setCurrentTextScaleAndNotify(Context context, float scale) {
        LogUtil.d(TAG, "FontSize::setCurrentTextScaleAndNotify: " + scale);
        PreferenceUtil.setFloatValue(FONT_SIZE_KEY, scale);
        notifyFontChange(context, scale);
    }

    public final void notifyFontChange(Context context, float scale) {
        HashSet<FontChangeListener> listenersClone;
        synchronized (listeners) {
            // Iterating a copy lets a listener register or unregister inside onFontChange without
            // a ConcurrentModificationException, and the lock is not held while callbacks run.
            listenersClone = (HashSet<FontChangeListener>)listeners.clone();
        }

        for (FontChangeListener listener : listenersClone) {
            listener.onFontChange(scale);
        }
    }

    public void registerOnFontChangeListener(FontChangeListener listener) {
        synchronized (listeners) {
            LogUtil.d(TAG, "FontSize::registerOnFontChangeListener: " + listener);
            listeners.add(listener);
        }
    }

    public void unregisterOnFontChangeListener(FontChangeListener listener) {
        synchronized (listeners) {
            LogUtil.d(TAG, "FontSize::unRegisterOnFontChangeListener: " + listener);
            listeners.remove(listener);
        }
    }

    @SuppressLint("InflateParams")
    public final void showToastNotification(Context context, float fontScale) {
        // The label comes from the stored scale, not from fontScale, so the new scale must be
        // persisted before this call, as zoomIn and zoomOut do.
        int currentIndex = getCurrentScaleIndex(context);
        String sText = context.getResources().getStringArray(R.array.font_size_array2)[currentIndex];
        LogUtil.d(TAG, "FontSize::showToastNotification: " + sText);
        Toast toast = CustomToast.createToast(context, sText, 1000, true);
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.hi_font_size_changed_notification, null);
        TextView sampleFont = (TextView)toastView.findViewById(R.id.font);
        // The sample size is 16dp plus the scale offset: scale 4 gives 20dp and scale -2 gives
        // 14dp.
        sampleFont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontScale + 16f);
        ((TextView)toastView.findViewById(R.id.message)).setText(sText);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void zoomIn(Context context, boolean suppressToast) {
        float fontScale = getCurrentTextScale();
        // Already at the maximum: only the toast may show, and nothing is persisted or notified.
        if (fontScale == MAX_SCALE) {
            if (!suppressToast) {
                showToastNotification(context, fontScale);
            }
        } else {
            // A stored value above the maximum is clamped to it; otherwise one step is added and
            // capped, so 7 becomes 8 and 2 becomes 4.
            if(fontScale > MAX_SCALE) {
                fontScale = MAX_SCALE;
            } else {
                fontScale = Math.min(fontScale += SCALE_STEP, MAX_SCALE);
            }
            // The order is persist, then toast, then notify, so the toast and the listeners both
            // see the new stored value.
            setCurrentTextScale(context, fontScale);
            if (!suppressToast) {
                showToastNotification(context, fontScale);
            }
            notifyFontChange(context, fontScale);
            LogUtil.d(TAG, "FontSize::zoomIn: " + fontScale);
        }
    }

    public void zoomOut(Context context, boolean suppressToast) {
        float fontScale = getCurrentTextScale();
        // Already at the minimum: only the toast may show, and nothing changes.
        if (fontScale == MIN_SCALE) {
            if (!suppressToast) {
                showToastNotification(context, fontScale);
            }
        } else {
            // Equality was handled above, so this branch catches stored values below -2; otherwise
            // one step is removed and floored, so -1 becomes -2 and 4 becomes 2.
            if(fontScale <= MIN_SCALE) {
                fontScale = MIN_SCALE;
            } else {
                fontScale = Math.max(fontScale -= SCALE_STEP, MIN_SCALE);
            }
            setCurrentTextScale(context, fontScale);
            if (!suppressToast) {
                showToastNotification(context, fontScale);
            }
            notifyFontChange(context, fontScale);
            LogUtil.d(TAG, "FontSize::zoomOut: " + fontScale);
        }
    }

    public boolean getSuppressToast() {
        return suppressToast;
    }

    public void setSuppressToast(boolean suppressToast) {
        this.suppressToast = suppressToast;
    }

}
