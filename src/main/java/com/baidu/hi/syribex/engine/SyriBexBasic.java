/*
 * Implements each conversion declared here by delegating to ParseUtil with this element as
 * context, so every subclass parses sizes, booleans, numbers and colors the same way. Method names
 * do not always match their helpers: parseFloatValue calls parseFontSize, parseDimension calls
 * parseFloatSafe, and parseDpInt calls parseIntSafe.
 */
package com.baidu.hi.syribex.engine;

import android.graphics.drawable.Drawable;

import syribex.ability.ParseUtil;
import syribex.ability.TransformAbility;
import com.baidu.hi.parser.MediaItem;

public abstract class SyriBexBasic extends MediaItem implements TransformAbility {

    private static final long serialVersionUID = 859558808667178321L;

    public SyriBexBasic() {

    }

    public SyriBexBasic(String id) {
        super(id);
    }

    @Override
    public float parseFloatValue(String raw) {
        return ParseUtil.parseFontSize(this, raw);
    }

    @Override
    public float parseDimension(String raw) {
        return ParseUtil.parseFloatSafe(this, raw);
    }

    @Override
    public int getScaledInt(int value) {
        return ParseUtil.scaleToDensity(this, value);
    }

    @Override
    public boolean isTrue(String value) {
        return ParseUtil.parseBoolean(this, value);
    }

    @Override
    public long parseLong(String value) {
        return ParseUtil.parseLongSafe(this, value);
    }

    @Override
    public int parseColorOr(String primary, String fallback) {
        // Passes both strings to parseColorWithFallback, while parseColor below takes one string
        // and uses parseColorOrTransparent.
        return ParseUtil.parseColorWithFallback(this, primary, fallback);
    }

    @Override
    public Drawable parseColorDrawable(String gradient, int orientation) {
        return ParseUtil.parseColorDrawable(this, gradient, orientation);
    }

    @Override
    public int parseDpInt(String value) {
        return ParseUtil.parseIntSafe(this, value);
    }

    @Override
    public int parseColor(String colorValue) {
       return ParseUtil.parseColorOrTransparent(this, colorValue);
    }
}
