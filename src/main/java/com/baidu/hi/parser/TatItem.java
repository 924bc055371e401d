/*
 * Mention ("@") item read from JSON, holding a username, an IM id and an at-all flag. Its rich
 * text is built once by SyriBexHub.buildRichText and cached, while getDCContent returns a plain
 * "@" followed by the username.
 */
package com.baidu.hi.parser;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.logic.SyriBexHub;

import java.util.List;

/**
 * 功能:@ item
 *
 */
public class TatItem extends MixDataItem {

    private static final long serialVersionUID = -6280276766210289864L;
    // 用户名
    private String username;

    private long imId;

    // 是否@所有人
    private boolean atAll;

    private transient SpannableStringBuilder atRichText = null;

    public TatItem(String id, String engineType, JSONObject jo) {
        super(id, engineType, jo);
    }

    /**
     * 功能：从json对象中创建对象
     *
     * @param jo json对象
     */
    @Override
    public void createFromJsonObj(JSONObject jo) {
        username = jo.getString("username");
        imId = jo.getLong("imid");
        atAll = jo.getBoolean("atAll");
    }

    /**
     * 获取 @ 的富文本，首次生成后缓存。
     *
     * @return CharSequence
     */
    public CharSequence getTatRichText(@NonNull Context context, long chatId, int type, List<Long> memberIdList) {
        // After the first build the cached text is returned, so the context, chat and member
        // arguments of later calls have no effect.
        if (atRichText != null) {
            return atRichText;
        }

        atRichText = SyriBexHub.getInstance().buildRichText(context, chatId, type, memberIdList, atAll, imId, username);
        return atRichText;
    }

    @Override
    public CharSequence getDCContent() {
        // Neither cached nor styled; a null username gives "@null".
        return "@" + username;
    }
}
