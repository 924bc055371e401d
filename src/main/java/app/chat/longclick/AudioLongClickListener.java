/*
 * Builds and shows the long-press menu for an audio chat message. onLongClick runs the base reset
 * first, then adds entries to an ActionSheetBuilder based on the message's direction, send state,
 * account type, audio mix mode and feature toggles, and shows the labels and icons through
 * PopWindowLogic. The selection lambda holds the action id array, so the tapped row position maps
 * back to its action, which onAudioItemSelected reports and runs through ChatActionBuilder.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;

import account2.AccountManager2;

import app.chat.action.ChatActionBuilder;

import app.feature.MiscToggles;

import menu.ActionSheetBuilder;

/**
 * 聊天界面Audio音频消息的长按事件
 */
public class AudioLongClickListener extends BaseLongClickListener {

    public AudioLongClickListener(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    @Override
    public boolean onLongClick(View view) {
        super.onLongClick(view);
        ActionSheetBuilder builder = new ActionSheetBuilder(context);
        // Recall is offered only for one's own (right-side) audio in a non-public-account chat
        // whose send succeeded; all three checks must hold.
        boolean isSendSuccess = chatInfo.isNotPublicAccount() && chatInfo.isRightAudio() && chatInfo.isSendSuccess();
        AudioObject audioObject = chatInfo.getAudioObject();
        builder.addReply(chatInfo);
        //判断是混合语音模式则显示保存到文件
        if (null != audioObject && audioObject.showByMixMode()) {
            builder.addSaveToFile();
        }
        // Forward is never added for message type 7. Otherwise it is added for received audio,
        // received group audio, or own audio that was sent successfully.
        if (chatInfo.getMsgType() != 7) {
            if (chatInfo.isLeftAudio() || chatInfo.isLeftGroupAudio() ||
                    (chatInfo.isRightAudio() && chatInfo.isSendSuccess())) {
                builder.addForward();
            }
        }
        if (isSendSuccess) {
            builder.addRecall();
        }
        // Only one of the two routing entries is added: audio mode 0 yields the speaker entry, and
        // any other value yields the earpiece entry.
        if (AccountManager2.getInstance().getAudioMode() == 0) {
            builder.addSpeakerMode();
        } else {
            builder.addEarpieceMode();
        }
        // Voice-to-text needs all of the following: a type other than 7, an audio object not shown
        // in mix mode, a language_tag resource equal to "zh", and the toggle switched on.
        if (chatInfo.getMsgType() != 7 && null != audioObject
                && !audioObject.showByMixMode() && "zh".equals(
                this.context.getResources().getString(R.string.language_tag)) &&
                MiscToggles.isVoiceToTextEnabled()) {
            builder.addVoiceToText();
        }
        builder.addFavorite(chatInfo);
        // Mix-mode audio gets the corp action whatever the user's role; any other audio gets it
        // only when the user is corp owner.
        if (null != audioObject && audioObject.showByMixMode()) {
            builder.addCorpAction();
        } else if (CorpLogic.getInstance().isCorpOwner()) {
            builder.addCorpAction();
        }
        if (chatInfo.isNotPublicAccount()) {
            if (chatInfo.isLeftAudio() || chatInfo.isMsgDeleteAble()) {
                builder.addDelete();
            }
            builder.addMark();
        }
        builder.addCopy().addMultiSelect();
        // The three arrays come from the same builder and stay index-aligned, so the lambda can
        // look up the action id by the clicked row position.
        final String[] strArr = builder.getLabels();
        final Integer[] intArr = builder.getActionIds();
        final Integer[] iconArr = builder.getIconIds();
        PopWindowLogic.getInstance().showMenu(context, view,
                listItemCallback.getBodyView(), strArr, iconArr,
                (parent, vi, position, id) -> onAudioItemSelected(intArr, parent, vi, position, id));
        return true;
    }

    /**
     * Audio消息长按一些行为.
     *
     * @param nameId   功能列表中名称id
     * @param parent   AdapterView
     * @param view     被点击View
     * @param position 点击位置
     * @param id       条目id
     */
    private void onAudioItemSelected(Integer[] nameId, AdapterView<?> parent, View view, int position, long id) {
        // The action is reported under code 12 before it runs. It is built with the item's own
        // list position from listItemCallback, not the menu row position.
        BusinessReport.reportMsgActionCode(chatInfo, 12, nameId[position]);
        ChatActionBuilder builder = new ChatActionBuilder();
        builder.buildAction(nameId[position], context, listItemCallback, listItemCallback.getPosition()).performAction();
    }
}
