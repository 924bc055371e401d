package app.store;

import android.graphics.Bitmap;

import com.baidu.hi.expression.DynamicEmotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.db.DynamicEmotionDbUtil;

/**
 * The three built-in emotion packages (normal, office bear "o", bubble bear "b") as parallel lists
 * of id, "[name]" tag, drawable id and file name, filled from the DynamicEmotion table.
 */
public final class EmotionTable {
    public static final EmotionTable NORMAL = new EmotionTable("EMOJI_NORMAL");
    public static final EmotionTable OFFICE = new EmotionTable("EMOJI_OFFICEBEAR");
    public static final EmotionTable BUBBLE = new EmotionTable("EMOJI_GRAYBEAR");

    public final String groupKey;
    public final List<String> ids = new ArrayList<>();
    public final List<String> tags = new ArrayList<>();
    public final List<Integer> resIds = new ArrayList<>();
    public final List<String> files = new ArrayList<>();

    private EmotionTable(String groupKey) {
        this.groupKey = groupKey;
    }

    public static void load() {
        DynamicEmotionDbUtil dbUtil = DynamicEmotionDbUtil.getInstance();
        if (dbUtil == null) {
            return;
        }
        NORMAL.fill(dbUtil.findByKey(NORMAL.groupKey));
        OFFICE.fill(dbUtil.findByKey(OFFICE.groupKey));
        BUBBLE.fill(dbUtil.findByKey(BUBBLE.groupKey));
    }

    private synchronized void fill(List<DynamicEmotion> emotions) {
        ids.clear();
        tags.clear();
        resIds.clear();
        files.clear();
        for (DynamicEmotion emotion : emotions) {
            ids.add(emotion.getEmojiId());
            tags.add("[" + emotion.getName() + "]");
            // rows from the table carry no packaged drawable
            resIds.add(0);
            files.add(groupKey + "/" + emotion.getEmojiId() + "_90." + emotion.getType());
        }
    }

    public static String[] getExpressionTexts() {
        if (NORMAL.tags.isEmpty()) {
            load();
        }
        List<String> texts = ExpressionLogic.EMOTION_CODES.size() > 0 ? ExpressionLogic.EMOTION_CODES : NORMAL.tags;
        return texts.toArray(new String[0]);
    }

    public static HashMap<String, Integer> getFaceIdMap() {
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 0; i < NORMAL.tags.size(); i++) {
            map.put(NORMAL.tags.get(i), NORMAL.resIds.get(i));
        }
        return map;
    }

    public static HashMap<String, Bitmap> getFaceBitmapMap() {
        HashMap<String, Bitmap> map = new HashMap<>();
        List<String> codes = ExpressionLogic.EMOTION_CODES;
        List<String> emotionIds = ExpressionLogic.EMOTION_IDS;
        for (int i = 0; i < codes.size() && i < emotionIds.size(); i++) {
            map.put(codes.get(i), ExpressionLogic.EMOTION_BITMAPS.get(emotionIds.get(i)));
        }
        return map;
    }
}
