/*
 * Builds the long-press menu for a shared-file message in two stages. First, onLongClick verifies
 * the message's file and has createMenuBuilder add entries based on side, send status and file
 * state. After menu extensions load or fail, buildMenu appends more entries, builds, and shows the
 * popup. Picks go to onFileShareItemPicked. isFileConvertible decides the convert entry from the
 * file extension and a conversion-limit record kept in preferences.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.chat.action.ChatActionBuilder;

import app.feature.FileToggles;
import app.feature.MiscToggles;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import app.entity.EappDetail;

import app.file.presenter.FShareLogic;

import java.util.Map;

import app.fileconvert.FileConvertLimitInfo;

import menu.ActionSheetBuilder;

public class LeftFileShareLongClick extends BaseLongClickListener {

    public static final String LOG_TAG = "LeftFShareMessageOnLongClick";

    public LeftFileShareLongClick(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    private void onFileShareItemPicked(final Integer[] actionIds, final FShareFile fSharefile,
                                       final Object[] extraInfo, AdapterView<?> parent, View view, int which, long id) {
        // 上报菜单项点击
        BusinessReport.reportMsgActionCode(chatInfo, 8, actionIds[which]);

        // The pick is reported before this check, so a null file still records the click but only
        // shows a toast and logs. Otherwise, an EappDetail entry at the picked index runs a
        // handler action, and any other entry runs a simple action.
        if (fSharefile == null) {
            Utils.showShortToastResDirect(R.string.fshare_detail_open_fail);
            LogUtil.e(LOG_TAG, "ChatListViewAdpater::initFShareListener::ChatListItem::onItemClick::fSharefile == null");
        }
        else {
            if (extraInfo[which] instanceof EappDetail) {
                new ChatActionBuilder().buildWithHandler(actionIds[which], context, listItemCallback, ((EappDetail) extraInfo[which])).performAction();
            }
            else {
                new ChatActionBuilder().buildSimple(actionIds[which], context, listItemCallback).performAction();
            }
        }
    }

    public void buildMenu(View v, ActionSheetBuilder builder, FShareFile fSharefile) {
        // Non-public chats get these entries: star and cloud behind feature toggles, the corporate
        // action for corp owners, delete for a left file share or deletable message, multi-select,
        // and convert when its toggle is on and isFileConvertible agrees. Public accounts get only
        // the corporate action, and only for corp owners.
        if (!chatInfo.isPublicAccount()) {

            if (MiscToggles.isMsgAddStarEnabled()) {
                builder.addStar();
            }

            if (MiscToggles.isMsgAddCloudEnabled()) {
                builder.addCloud();
            }

            if(CorpLogic.getInstance().isCorpOwner()) {
                builder.addCorpAction();
            }
            if (chatInfo.isLeftFShareMsg() || chatInfo.isMsgDeleteAble()) {
                builder.addDelete();
            }
            builder.addMultiSelect();

            if (FileToggles.isCardToKuEnabled() && isFileConvertible(fSharefile)) {
                builder.addConvert();
            }

        } else {
            if(CorpLogic.getInstance().isCorpOwner())
                builder.addCorpAction();
        }
        builder.build();

        final String[] actionStrings = builder.getLabels();
        final Integer[] actionIcons = builder.getIconIds();
        final Integer[] actionIds = builder.getActionIds();
        final Object[] extraInfo = builder.getExtraInfo();

        // An empty id list, or null or empty labels, ends here without a popup.
        if (actionIds.length == 0) {
            return;
        }

        if (actionStrings == null || actionStrings.length == 0) {
            return;
        }

        PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(),
                actionStrings, actionIcons,
                (arg0, arg1, which, arg3) -> onFileShareItemPicked(actionIds, fSharefile, extraInfo, arg0, arg1, which, arg3));
    }

    public final ActionSheetBuilder createMenuBuilder(ChatInformation chatInformation, FShareFile fShareFileEntity) {
        final ActionSheetBuilder builder = new ActionSheetBuilder(context);
        // The public-account check reads the inherited chatInfo, while the other checks read the
        // chatInformation argument. onLongClick passes chatInfo itself, so the two agree there. A
        // public account gets an empty builder.
        if(!chatInfo.isPublicAccount()) {
            builder.addReply(chatInformation);
            if (chatInformation.isRightFShareMsg()) {
                if (chatInformation.getSentStatus() == 1) {
                    if (FShareLogic.getInstance().hasBitEight(fShareFileEntity)) {
                        builder.addForward();
                    }

                    if (chatInformation.isNotPublicAccount()) {

                        // Unpin is added when the message already has a pin, and pin otherwise, so
                        // only one of the two appears.
                        if (chatInformation.hasPinMsg()) {
                            builder.addUnpin();
                        } else {
                            builder.addPin();
                        }
                        builder.addRemind(chatInfo);
                    }

                    builder.addRecall().addTodo(chatInformation);
                }
            } else {
                if (FShareLogic.getInstance().hasBitEight(fShareFileEntity)) {
                    builder.addForward();
                }

                if (chatInformation.isNotPublicAccount()) {

                    if (chatInformation.hasPinMsg()) {
                        builder.addUnpin();
                    } else {
                        builder.addPin();
                    }
                    builder.addRemind(chatInformation);
                    builder.addTodo(chatInformation);
                }
            }

            // 文件是否完好
            if (FShareLogic.getInstance().isFileComplete(fShareFileEntity)) {
                // Revise is added for any non-public message whose file FShareLogic reports
                // complete, on either side.
                builder.addRevise();
            }
        }

        return builder;
    }

    public final boolean isFileConvertible(FShareFile fSharefile) {
        String fileExt = "";

        // Two specific chat ids are never convertible, and this is checked before the file itself.
        long chatId = chatInfo.getChatId();
        if (chatId == 2248282820L || chatInfo.getChatId() == 3940000000L) {
            return false;
        }

        // A null file or a null extension also returns false.
        if (fSharefile == null) {
            return false;
        }

        fileExt = FileUtil2.getFileExtension(fSharefile.fileName);
        if (fileExt == null) {
            return false;
        }

        // 从本地持久化数据获取文档转换限制
        FileConvertLimitInfo fileConvertLimitEntity = null;
        // The limit record is parsed from a JSON string kept in preferences. Any parse exception
        // is logged and leaves the record null, which returns false.
        try {
            fileConvertLimitEntity = JSON.parseObject(PreferenceUtil.getFileConvertLimit(),
                    FileConvertLimitInfo.class);
        }
        catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        if (fileConvertLimitEntity == null) {
            LogUtil.e(LOG_TAG, "fileConvertLimitEntity = null");
            return false;
        }

        // The extension is wrapped in commas before the contains checks. Against comma-delimited
        // type lists, "doc" is looked up as ",doc," and cannot match part of another entry such as
        // ",docx,".
        fileExt = "," + fileExt + ",";

        // Matching any one of the word, excel, ppt or pdf type lists is enough.
        if (fileConvertLimitEntity.getWordTypes().contains(fileExt)
                || fileConvertLimitEntity.getExcelTypes().contains(fileExt)
                || fileConvertLimitEntity.getPptTypes().contains(fileExt)
                || fileConvertLimitEntity.getPdfTypes().contains(fileExt)) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        super.onLongClick(view);
        // 构造操作信息
            final FShareFile fShareFile = chatInfo.getFile();
        // A message without a file returns false, leaving the long press unconsumed and showing no
        // menu.
        if (fShareFile != null) {
            FShareLogic.getInstance().verifyProcessingFile(fShareFile, chatInfo);
            final ActionSheetBuilder builder = createMenuBuilder(chatInfo, fShareFile);
            // The menu is shown only from the extension callback and only when the file has an id.
            // With a null fileId, the press is still consumed but nothing is shown.
            if (fShareFile.fileId != null) {
                EappLogic.getInstance()
                        .loadMenuExtensions(new EappLogic.ExtensionLoadCallback() {
                            @Override public void onLoaded(Map<EappDetail, EappExtensionEntity> extensionEntityMap) {
                                // Extension arguments are collected only for non-public chats. On
                                // failure, the menu is built without them.
                                if (!chatInfo.isPublicAccount()) {
                                    EappLogic.getInstance()
                                            .collectExtensionArgs(builder, extensionEntityMap);
                                }

                                buildMenu(view, builder, fShareFile);
                            }

                            @Override public void onFailed() {
                                buildMenu(view, builder, fShareFile);
                            }
                        });
            }
            return true;
        }

        return false;
    }

}
