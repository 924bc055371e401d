/*
 * Handles long presses on images inside picture-text messages by choosing a menu class from the
 * image's display type. One constructor wraps the chat item in a ChatItemWrapper and swaps in a
 * mock message built from a single image (MODE_DEFAULT). The other uses the original message
 * directly (MODE_ALT). handleLongClick sends display type 2 to ImgTextSingleLongClick, 6 or 9 to
 * ImgTextVideoLongClick and 12 to ImgTextForwardLongClick, passing on the current item and mode.
 * Each nested class adds the same image entries and appends locate and quote only in MODE_ALT.
 */
package app.chat.longclick;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.elrilor.MsgImageSpan;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatItemWrapper;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.widget.SelectableTextViewWrapper;

import java.util.ArrayList;
import java.util.List;

import menu.ActionSheetBuilder;

/**
 * 图文消息内图片的长按
 */
public class ImgTextLongClick extends BaseLongClickListener {
    public static final String logTag = "ImgTextOnLongClick";

    /**
     * 传入图片信息构建伪消息的模式
     */
    public static final int MODE_DEFAULT = 0x1;

    /**
     * 直接使用原消息的模式
     */
    public static final int MODE_ALT = 0x2;

    /**
     * 实现模式
     */
    public final int mode;

    public ImgTextLongClick(Context context, ChatItemBase baseItem, CIImgInfo item) {
        super(context, new ChatItemWrapper(baseItem));
        // The cast relies on the base constructor keeping the ChatItemWrapper passed to super as
        // listItemCallback.
        ChatItemWrapper wrapper = (ChatItemWrapper) listItemCallback;
        // buildMockChatInfo can return null, and that null is stored as is; handleLongClick then
        // returns early because getChatInformation() is null.
        wrapper.setChatInformation(buildMockChatInfo(baseItem.getChatInformation(), item));
        mode = MODE_DEFAULT;
    }

    /**
     * 构建对应显示类型的伪消息
     */
    public static ChatInformation buildMockChatInfo(ChatInformation chatInformation, CIImgInfo item) {
        ChatInformation newChat;
        try {
            // The mock is a clone, so setting its type, text and image list below leaves the
            // original message untouched; if cloning is unsupported, the method logs and returns
            // null.
            newChat = (ChatInformation) chatInformation.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.e(logTag, "", e);
            return null;
        }
        // Integer.MIN_VALUE marks "no mapping found" and is checked after the switch.
        int type = Integer.MIN_VALUE;
        int templateType = chatInformation.getDisplayMsgType();
        int displayType = item.getDisplayImgType();
        // The new type depends on both the message's template type and the image's display type.
        // Example: template 36 with display type 9 takes the second group and the 6-or-9 branch,
        // giving 30. Template 4 with display type 12 gives 20. Any template or display type not
        // listed leaves the sentinel.
        switch (templateType) {
            case 0:
            case 54: {
                if (displayType == 2) {
                    type = 1;
                } else if (displayType == 6 || displayType == 9) {
                    type = 31;
                } else if (displayType == 12) {
                    type = 19;
                }
                break;
            }
            case 2:
            case 36:
            case 55:
            case 56: {
                if (displayType == 2) {
                    type = 3;
                } else if (displayType == 6 || displayType == 9) {
                    type = 30;
                } else if (displayType == 12) {
                    type = 18;
                }
                break;
            }
            case 4: {
                if (displayType == 2) {
                    type = 5;
                } else if (displayType == 6 || displayType == 9) {
                    type = 32;
                } else if (displayType == 12) {
                    type = 20;
                }
                break;
            }
        }
        // 没有对应的显示类型时不构建
        if (type == Integer.MIN_VALUE) {
            return null;
        }
        String displayName = item.getDisplayName();
        // An empty or null display name falls back to the picture label, so the mock message
        // always has display text.
        if (TextUtils.isEmpty(displayName)) {
            displayName = MessageChat.PICTURE_LABEL;
        }
        // Zero-width spaces are stripped after the fallback, so they are also removed from the
        // label.
        displayName = MessagePatterns.stripZeroWidthSpace(displayName);
        newChat.setDisplayMsgType(type);
        newChat.setDisplayMsg(displayName);
        // The raw text is cleared and the image list is replaced with a one-element list, so the
        // mock stands for this image alone.
        newChat.setRawMsg("");
        List<CIImgInfo> infos = new ArrayList<CIImgInfo>();
        infos.add(item);
        newChat.setImgInfoList(infos);
        LogUtil.d(logTag, "mock chatInfo: " + newChat);
        return newChat;
    }

    /**
     * The method does nothing when the item, its chat information or the span's image info is
     * missing. Display types other than 2, 6, 9 and 12 also fall through with no menu.
     */
    public void handleLongClick(SelectableTextViewWrapper view, MsgImageSpan imgSpan) {
        if (listItemCallback == null || listItemCallback.getChatInformation() == null
                || imgSpan.getImgInfo() == null) {
            return;
        }
        int msgType = imgSpan.getImgInfo().getDisplayImgType();
        switch (msgType) {
            // 图文单图图片
            case 2: {
                // Only the single-image case passes the span's image info, which its showMenu
                // forwards to the parent menu.
                new ImgTextSingleLongClick(context, listItemCallback, mode, imgSpan.getImgInfo()).onLongClick(view);
                break;
            }
            // 图文视频类型
            case 6:
            case 9: {
                new ImgTextVideoLongClick(context, listItemCallback, mode).onLongClick(view);
                break;
            }
            // 图文转发
            case 12: {
                new ImgTextForwardLongClick(context, listItemCallback, mode).onLongClick(view);
                break;
            }
        }
    }

    /**
     * MODE_ALT constructor: no wrapper or mock is built, so the nested menus act on the original
     * message.
     */
    public ImgTextLongClick(Context context, ChatItemBase baseItem) {
        super(context, baseItem);
        mode = MODE_ALT;
    }

    /**
     * 图文视频消息对应的长按
     */
    public static class ImgTextVideoLongClick extends RemoteGifLongClickListener {
        /**
         * 实现模式
         */
        public final int mode;

        public ImgTextVideoLongClick(Context context, ChatItemBase baseItem, int mode) {
            super(context, baseItem);
            this.mode = mode;
        }

        @Override
        public void showMenu(View view, ActionSheetBuilder builder) {
            // Entries are added in this order before the parent's own entries; locate and quote
            // come after More and only in MODE_ALT.
            builder.addSaveImageItem().addScanCodeItem().addEditImageItem().addTranslateItem().addShareItem().addMoreItem();
            if (mode == MODE_ALT) {
                builder.addLocateItem().addQuoteItem();
            }
            super.showMenu(view, builder);
        }

        @Override
        public boolean onLongClick(View view) {
            // The menu is opened through the inherited showExpressionMenu rather than the base
            // long-press path, and the press is reported as handled.
            showExpressionMenu(view);
            return true;
        }
    }

    /**
     * 图文单图消息对应的长按
     */
    public static class ImgTextSingleLongClick extends GroupAppLongClick {
        /**
         * 实现模式
         */
        public final int mode;

        /**
         * 图片信息
         */
        public final CIImgInfo imgInfo;

        public ImgTextSingleLongClick(Context context, ChatItemBase baseItem,
                                      int mode, CIImgInfo info) {
            super(context, baseItem);
            this.mode = mode;
            this.imgInfo = info;
        }

        @Override
        public void showMenu(View view, ActionSheetBuilder builder, Object... args) {
            builder.addSaveImageItem().addScanCodeItem().addEditImageItem().addTranslateItem().addShareItem().addMoreItem();
            if (mode == MODE_ALT) {
                builder.addLocateItem().addQuoteItem();
            }
            // imgInfo is passed as the extra argument so the parent menu works on the specific
            // image that was pressed.
            super.showMenu(view, builder, imgInfo);
        }

        @Override
        public boolean onLongClick(View view) {
            // Opens the menu through the inherited prepareMenu and reports the press as handled.
            prepareMenu(view);
            return true;
        }
    }

    /**
     * 图文转发对应的长按
     */
    public static class ImgTextForwardLongClick extends ExpressionLongClick {
        /**
         * 实现模式
         */
        public final int mode;

        public ImgTextForwardLongClick(Context context, ChatItemBase baseItem, int mode) {
            super(context, baseItem);
            this.mode = mode;
        }

        @Override
        public void showMenu(View view, ActionSheetBuilder builder) {
            builder.addSaveImageItem().addScanCodeItem().addEditImageItem().addTranslateItem().addShareItem().addMoreItem();
            if (mode == MODE_ALT) {
                builder.addLocateItem().addQuoteItem();
            }
            super.showMenu(view, builder);
        }

        @Override
        public boolean onLongClick(View view) {
            prepareMenu(view);
            return true;
        }
    }
}
