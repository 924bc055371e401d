package com.baidu.hi.syribex.engine;

import android.graphics.drawable.Drawable;

import syribex.ability.ParseUtil;
import syribex.ability.TransformAbility;
import com.baidu.hi.parser.MediaItem;

/**
 * All value parsing delegates to ParseUtil with this instance, so parsing rules live in one place.
 */
public abstract class SyriBexBasic extends MediaItem implements TransformAbility {

    private static final long serialVersionUID = 859558808667178321L;

    public SyriBexBasic() {

    }

    public SyriBexBasic(String id) {
        super(id);
    }

    /**
     * parseFloatValue parses a font size, while parseDimension parses a plain float; callers
     * choose by method name.
     */
    @Override
    public float parseFloatValue(String raw) {
        return ParseUtil.parseFontSize(this, raw);
    }

    @Override
    public float parseDimension(String raw) {
        return ParseUtil.parseFloatSafe(this, raw);
    }

    @Override
    public int getScaledInt(int i) {
        return ParseUtil.scaleToDensity(this, i);
    }

    @Override
    public boolean isTrue(String str) {
        return ParseUtil.parseBoolean(this, str);
    }

    @Override
    public long parseLong(String str) {
        return ParseUtil.parseLongSafe(this, str);
    }

    @Override
    public int parseColorOr(String str, String str2) {
        return ParseUtil.parseColorWithFallback(this, str, str2);
    }

    @Override
    public Drawable parseColorDrawable(String str, int i) {
        return ParseUtil.parseColorDrawable(this, str, i);
    }

    @Override
    public int parseDpInt(String str) {
        return ParseUtil.parseIntSafe(this, str);
    }

    @Override
    public int parseColor(String colorValue) {
       return ParseUtil.parseColorOrTransparent(this, colorValue);
    }
}
