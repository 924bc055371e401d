/*
 * Card event that rotates text content items through lists of values. Its data attribute names a
 * BizDataItem whose value is a JSON object that maps content ids to arrays of strings. For each
 * id, an existing TextItem switches to the string after its current one, and an id not in the
 * message gets a new TextItem set to the first string. The changed items are then sent through
 * SyriBexHub for the message that chatInfo identifies.
 */
package com.baidu.hi.syribex.engine.event;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.BizDataItem;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import callback.ChatMemberCallback;

public class DCContentShiftEvent extends DCEvent {
    private static final String TAG = "DCContentShiftEvent";

    private static final long serialVersionUID = -5057599257257155567L;

    public DCContentShiftEvent(final XmlPullParser parser) {
        super(parser);
        putAttr(parser, "data");
    }

    @Override
    public void onEvent(final Context context, final Map<String, DCContent> msgCons,
                        final ChatInfo chatInfo, final int diffIndex,
                        final ChatMemberCallback chatMemberCallback,
                        @Nullable final String subEventName, @Nullable final DCWidget dcWidget) {
        super.onEvent(context, msgCons, chatInfo, diffIndex, chatMemberCallback,
                subEventName, dcWidget);

        // Anything other than a BizDataItem, null included, ends the event after the base logging.
        final DCContent dataContent = getDCContentAttrByName("data", msgCons);
        if (dataContent instanceof BizDataItem) {
            final String temporaryContentJson = dataContent.getValue().toString();
            JSONObject temporaryContentJsonObj = null;
            try {
                // Invalid JSON is logged and leaves the object null. temporaryContentsChange then
                // rejects it.
                temporaryContentJsonObj = JSON.parseObject(temporaryContentJson);
            } catch (final JSONException e) {
                LogUtil.e(TAG, "", e);
            }

            // Quietly ignores chats whose engine is not a SyriBexEngine.
            if (!(chatInfo.getMsgEngine() instanceof SyriBexEngine)) {
                return;
            }
            temporaryContentsChange(msgCons, temporaryContentJsonObj, chatInfo);
        }
    }

    private void temporaryContentsChange(final Map<String, DCContent> msgCons,
                                         @Nullable final JSONObject temporaryContentJsonObj,
                                         final ChatInfo chatInfo) {
        // A missing object, or one with no keys, sends no update.
        if (temporaryContentJsonObj == null
                || temporaryContentJsonObj.entrySet().size() == 0) {
            LogUtil.e(TAG, "invalid temporaryContentJson");
            return;
        }
        // update data
        final List<DCContent> modifyContentList = new ArrayList<>();
        final Iterator<Map.Entry<String, Object>> iterator
                = temporaryContentJsonObj.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, Object> entry = iterator.next();
            final String key = entry.getKey();
            // The casts below take each element of this array to be a string.
            final JSONArray content = temporaryContentJsonObj.getJSONArray(key);

            if (msgCons.containsKey(key)) {
                final DCContent dcContent = msgCons.get(key);
                // An existing item that is not a TextItem is skipped and is not sent.
                if (!(dcContent instanceof TextItem)) {
                    continue;
                }
                final CharSequence dcContentStr = dcContent.getValue();
                // switch to the entry after the current value, wrapping around to the first
                for (int i = 0; i < content.size(); i++) {
                    // Example with [A, B, C]: current B matches at i=1 and becomes C, current C
                    // matches at i=2 and wraps to A, and current X matches nothing and becomes A
                    // at i=2. If the last element is null, the continue skips the wrap branch and
                    // an unmatched value stays unchanged.
                    final CharSequence text = (CharSequence) content.get(i);
                    if (text == null) {
                        continue;
                    }
                    // String.equals matches only when the current value is itself a String with
                    // the same text, so a styled CharSequence never matches and goes to the wrap
                    // case instead.
                    if (text.equals(dcContentStr)) {
                        ((TextItem) dcContent).setContent(i >= content.size() - 1
                                ? (String) content.get(0) : (String) content.get(i + 1));
                        break;
                    } else if (i == content.size() - 1) {
                        ((TextItem) dcContent).setContent((String) content.get(0));
                        break;
                    }
                }
                // The item is queued even when no array entry changed it, so it is sent again with
                // its current value.
                modifyContentList.add(dcContent);
            } else {
                // An id with no content in the message gets a new TextItem, which needs the array
                // to have at least one entry for get(0).
                final TextItem modifyContent = new TextItem();
                modifyContent.setId(key);
                modifyContent.setContent((String) content.get(0));
                modifyContentList.add(modifyContent);
            }
        }
        // 发通知更改数据
        if (modifyContentList.size() > 0) {
            // The chat id, the message type and both message keys tell the hub which message's
            // contents to replace.
            SyriBexHub.getInstance().sendDcContentList(chatInfo.getChatId(),
                    chatInfo.getMsgType(), chatInfo.getMsgKeyOne(), chatInfo.getMsgid2(), modifyContentList);
        }
    }
}
