// Stand-in for com.baidu.ufosdk.ui.IconLoader (feedback SDK: the feedback icons, drawn in code).
package com.baidu.ufosdk.ui;

public class IconLoader {
    private static android.graphics.Bitmap circle(android.content.Context context, int color) {
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        c.drawCircle(size / 2f, size / 2f, size / 2f, p);
        return b;
    }

    public static android.graphics.Bitmap getIcon(android.content.Context context) {
        return circle(context, 0xFF3388FF);
    }

    public static android.graphics.Bitmap getAlternateIcon(android.content.Context context) {
        return circle(context, 0xFF99BBFF);
    }

    public static android.graphics.Bitmap getBackIcon(android.content.Context context) {
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        size = Math.max(size, 1);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFF333333);
        p.setStrokeWidth(size / 8f);
        c.drawLine(size * 0.7f, size * 0.15f, size * 0.3f, size * 0.5f, p);
        c.drawLine(size * 0.3f, size * 0.5f, size * 0.7f, size * 0.85f, p);
        return b;
    }
}
