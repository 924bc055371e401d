// Stand-in for com.sylara.wallet.newhome.middleground.utils.CustomTypefaceSpan (wallet home SDK: a span that sets a typeface object).
package com.sylara.wallet.newhome.middleground.utils;

public class CustomTypefaceSpan extends android.text.style.TypefaceSpan {
    private final android.graphics.Typeface typeface;

    public CustomTypefaceSpan(String family, android.graphics.Typeface typeface) {
        super(family == null ? "" : family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(android.text.TextPaint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }

    @Override
    public void updateMeasureState(android.text.TextPaint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
