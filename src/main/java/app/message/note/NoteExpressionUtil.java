/*
 * Turns emoticon ids into JSON entries that carry each emoticon image as a PNG data URI.
 * buildFaceArray resolves each id to a Drawable from the office, bubble or normal tables, or from
 * a runtime bitmap cache. drawableToBase64 then renders that Drawable at its intrinsic size and
 * Base64-encodes the PNG bytes. Ids that are empty or cannot be resolved are left out of the
 * result.
 */
package app.message.note;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.DrawableUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.store.EmotionTable;
import app.store.ExpressionLogic;
import crypto3.Base64Util;

public class NoteExpressionUtil {
    public static final String TAG = "NoteExpressionUtil";

    /**
     * Synchronized on the class, so only one render runs at a time. A null drawable yields a
     * single space instead of encoded data.
     */
    public static synchronized String drawableToBase64(Drawable drawable) {
        if (drawable == null) {
            return " ";
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.getOpacity();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        // The initial capacity is the raw ARGB_8888 size at four bytes per pixel: a 48x48 drawable
        // reserves 48*48*4 = 9216 bytes.
        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        // PNG is lossless, so the quality value does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] imagedata = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }

        return Base64Util.encode(imagedata);
    }

    /**
     * Returns a new array with one faceId/data object per resolvable id, in input order; the input
     * array is only read.
     */
    public static JSONArray buildFaceArray(JSONArray jayArray) {
        JSONArray emotionArr = new JSONArray();
        Drawable emotionDrawable = null;
        JSONObject emotion = null;
        String emotionStrId = null;
        for (int i = 0; i < jayArray.size(); i++) {
            emotionStrId = jayArray.getString(i);
            if (TextUtils.isEmpty(emotionStrId)) {
                continue;
            }
            int emotionIndex = -1;
            emotionDrawable = null;
            // The first letter picks the table. Each table's ids and resIds are parallel lists, so
            // the index found in ids selects the resource at the same position.
            if (emotionStrId.startsWith("o")) {
                emotionIndex = EmotionTable.OFFICE.ids.indexOf(emotionStrId);
                if (emotionIndex != -1) {
                    emotionDrawable = DrawableUtils.getDrawable
                            (HiApplication.context, EmotionTable.OFFICE.resIds.get(emotionIndex));
                }
            } else if (emotionStrId.startsWith("b")) {
                emotionIndex = EmotionTable.BUBBLE.ids.indexOf(emotionStrId);
                if (emotionIndex != -1) {
                    emotionDrawable = DrawableUtils.getDrawable
                            (HiApplication.context, EmotionTable.BUBBLE.resIds.get(emotionIndex));
                }
            } else {
                // Normal ids are looked up in the runtime id list when it has entries, and
                // otherwise in the built-in normal table.
                List emotionNames = ExpressionLogic.EMOTION_IDS;
                if (emotionNames.size() > 0) {
                    emotionIndex = emotionNames.indexOf(emotionStrId);
                } else {
                    emotionIndex = EmotionTable.NORMAL.ids.indexOf(emotionStrId);
                }
                if (emotionIndex != -1) {
                    HashMap<String, Bitmap> emotionCacheMap =
                            ExpressionLogic.EMOTION_BITMAPS;
                    // When the bitmap cache has entries, the bitmap is fetched under the name at
                    // the found index; otherwise the built-in resource at that index is used.
                    if (emotionCacheMap.size() > 0) {
                        Bitmap icon = emotionCacheMap.get(emotionNames.get(emotionIndex));
                        emotionDrawable = Utils.bitmapToDrawable(HiApplication.context, icon);
                    } else {
                        emotionDrawable = DrawableUtils.getDrawable
                                (HiApplication.context, EmotionTable.NORMAL.resIds.get(emotionIndex));
                    }
                }
            }
            // Ids that resolve to no drawable produce no entry.
            if (emotionDrawable == null) {
                continue;
            }
            String emotionBase64 = NoteExpressionUtil.drawableToBase64(emotionDrawable);
            emotion = new JSONObject();
            emotion.put("faceId", emotionStrId);
            // Prefixing the encoded PNG turns the value into a data URI.
            emotion.put("data", "data:image/png;base64," + emotionBase64);
            emotionArr.add(emotion);
        }
        return emotionArr;
    }
}
