/*
 * Chooses and installs the long-press handler for one chat list item. The constructor reads the
 * item's display message type once. attachListener switches on that number to build a
 * BaseLongClickListener subclass. For some types it also inspects the item's share message, parses
 * share XML from the message body, or checks whether the item is a LeftVideoLiveItemView. The
 * chosen handler is then bound to the view, either through the SelectableTextViewWrapper hook or
 * as an ordinary long-click listener, so callers construct the object and then call
 * attachListener.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.LeftVideoLiveItemView;
import com.baidu.hi.common.chat.listitemlonglistener.TextOnLongClick;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.SelectableTextViewWrapper;

/**
 * 设置 列表长按监听代理
 *
 */
public class ChatItemLongClickListener {
	/**
	 * Tag for the error logged when parsed share XML carries no content type.
	 */
	public static final String LOG_TAG = "ChatListItemLongClickListener";

	public final Context context;
	public final ChatItemBase listItem;
	public final View view;

	/**
	 * Copied from the item in the constructor, so later changes to the item's chat information do
	 * not change which handler attachListener picks.
	 */
	public final int displayMsgType;

	public ChatItemLongClickListener(Context context, ChatItemBase listItem, View view) {
		this.context = context;
		this.listItem = listItem;
		this.view = view;
		// listItem and its chat information are dereferenced here, so both must be non-null when
		// the object is built.
		displayMsgType = listItem.getChatInformation().getDisplayMsgType();
	}

	/**
	 * 添加长按监听
	 */
	public void attachListener(){
		// Stays null when no case matches or when share XML fails to parse, and that null is what
		// reaches the view at the end of the method.
		BaseLongClickListener longClickListener = null;
		switch (displayMsgType){
			case 0:
			case 4:
			case 78:
			{
				longClickListener = new TextOnLongClick(context, listItem);
			}break;
			case 1:
			case 3:
			case 5: {
				longClickListener = new GroupAppLongClick(context, listItem);
			}break;
			case 2:
			case 36:
			case 79: {
				longClickListener = new TextOnLongClick(context, listItem);
			}break;
			case 7:
			case 8:
			case 9: {
				longClickListener = new AudioLongClickListener(context, listItem);
			}break;
			case 13:
			case 15: {
				// Types 13 and 15 get the left share menu only when a share message is attached
				// and its content type is WEB; a missing message, a missing type or any other type
				// falls back to the text handler. Type 14 below makes the same check but picks the
				// right-side share handler.
				ShareMessage msg = listItem.getChatInformation().getShareMessage();
				if(null != msg && null != msg.getContentType()
						&& ContentType.WEB == msg.getContentType()) {
					longClickListener = new LeftShareLongClick(context, listItem);
				} else {
					longClickListener = new TextOnLongClick(context, listItem);
				}
			}break;
			case 14 :{
				ShareMessage msg = listItem.getChatInformation().getShareMessage();
				if(null != msg && null != msg.getContentType()
						&& ContentType.WEB == msg.getContentType()) {
					longClickListener = new RightShareLongClick(context, listItem);
				}else{
					longClickListener = new TextOnLongClick(context, listItem);
				}
			}break;
			case 16:
			case 17:
			case 22: {
				longClickListener = new DefaultLongClick(context, listItem);
			}break;
			case 18:
			case 19:
			case 20: {
				longClickListener = new ExpressionLongClick(context,listItem);
			}break;
			case 26:
			case 66: {
				longClickListener = new MultiChoiceLongClick(context, listItem);
			}break;
			case 27:
			case 29: {
				// Unlike 13 to 15, these types parse the share payload from the raw message body
				// and store it back on the chat information, so later handlers can read it through
				// getShareMessage. A null parse result leaves no handler chosen.
				ShareMessage info = ShareInfo.getShareInfoInstanceFromXml(listItem.getChatInformation().getMsgBody());
				if(null != info){
					listItem.getChatInformation().setShareMessage(info);
					ContentType type = info.getContentType();
					// Switching on a null enum would throw NullPointerException, so a missing type
					// is logged and mapped to UNKNOWN, which is not listed below and lands in the
					// default text branch.
					if(null == type){
						LogUtil.e(LOG_TAG, "contentType is null");
						type = ContentType.UNKNOWN;
					}
					switch (type){
						case PHONE_CONTACT:
						case VCARDPUBLIC:
						case VCARDFRIEND:
						case VCARDGROUP:
						case VCARDROBOT:
						case VCARDTOPIC:
						// Contact and name-card content gets the left vCard menu, IMAGE gets
						// GroupAppLongClick, and every other content type gets the text menu.
						case NAMECARDERROR: {
							longClickListener = new LeftVcardLongClick(context, listItem);
						}break;
						case IMAGE:{
							longClickListener = new GroupAppLongClick(context, listItem);
						}break;
						default:{
							longClickListener = new TextOnLongClick(context, listItem);
						}break;
					}
				}
			}break;
			case 28: {
				// Same parsing, write-back and null handling as types 27 and 29, but contact and
				// name-card content gets the right-side vCard handler.
				ShareMessage info = ShareInfo.getShareInfoInstanceFromXml(listItem.getChatInformation().getMsgBody());
				if(null != info){
					listItem.getChatInformation().setShareMessage(info);
					ContentType type = info.getContentType();
					if(null == type){
						LogUtil.e(LOG_TAG, "contentType is null");
						type = ContentType.UNKNOWN;
					}
					switch (type){
						case PHONE_CONTACT:
						case VCARDPUBLIC:
						case VCARDFRIEND:
						case VCARDGROUP:
						case VCARDROBOT:
						case VCARDTOPIC:
						case NAMECARDERROR: {
							longClickListener = new RightVcardLongClick(context, listItem);
						}break;
						case IMAGE:{
							longClickListener = new GroupAppLongClick(context, listItem);
						}break;
						default:{
							longClickListener = new TextOnLongClick(context, listItem);
						}break;
					}
				}
			}break;
			case 30:
			case 31:
			case 32:{
				longClickListener = new RemoteGifLongClickListener(context,listItem);

			}break;
			case 33: {
				longClickListener = new LeftTextLongClick(context,listItem);
			}break;
			case 34: {
				longClickListener = new RightTodoLongClick(context,listItem);
			}break;
			case 37:
			case 38: {
				longClickListener = new LeftFileShareLongClick(context,listItem);
			}break;
			case 39:
			case 40:
			case 80:
			case 81:{
				longClickListener = new TextItemLongClick(context,listItem);
			}break;
			case 44: {
				longClickListener = new ForwardLongClickListener(context, listItem);
			}break;
			case 45:{
				longClickListener = new BoothCardLongClickListener(context, listItem);
			}break;
			case 46: {
				longClickListener = new LeftMessageLongClick(context, listItem);
			}break;
			case 49:
			case 50:
			case 64:
			case 65:{
				longClickListener = new TextItemLongClick(context,listItem);
			}break;
			case 52: {
				longClickListener = new DefaultLongClickListener(context, listItem);
			}break;
			case 54: {
				longClickListener = new TextOnLongClick(context, listItem);
			}break;
			case 55:
			case 56: {
				longClickListener = new TextOnLongClick(context, listItem);
			}break;
			case 58: {
				longClickListener = new CopyLongClickListener(context, listItem);
				break;
			}
			case 59:{
				longClickListener = new CopyMenuLongClick(context, listItem);
			}break;
			case 60:{
				longClickListener = new FuncLongClickListener(context, listItem);
			}break;
			case 61:{
				longClickListener = new CopyFuncLongClickListener(context, listItem);
			}break;
			case 69: {
				longClickListener = new ChatLogicLongClick(context,listItem);
				break;
			}
			case 70:{
				longClickListener = new PlainLongClick(context, listItem);
				break;
			}
			case 72:{
				longClickListener = new ManageMenuLongClick(context, listItem);
				break;
			}
			case 73:{
				longClickListener = new ForwardMenuLongClick(context, listItem);
				break;
			}
			case 75:{
				// For types 75 and 76 the view class decides: a LeftVideoLiveItemView always gets
				// MultiChoiceSelfLongClick, otherwise 75 uses TextMenuLongClick and 76 uses
				// ForwardLongClick.
				if(listItem instanceof LeftVideoLiveItemView) {
					longClickListener = new MultiChoiceSelfLongClick(context,listItem);
				}else{
					longClickListener = new TextMenuLongClick(context,listItem);
				}
				break;
			}
			case 76:{
				if(listItem instanceof LeftVideoLiveItemView) {
					longClickListener = new MultiChoiceSelfLongClick(context,listItem);
				}else{
					longClickListener = new ForwardLongClick(context,listItem);
				}
				break;
			}
			case 83:
			case 84: {
				longClickListener = new OutgoingLongClick(context, listItem);
				break;
			}
			case 85:
			case 86: {
				longClickListener = new InfoflowFileLongClick(context, listItem);
				break;
			}
			case 87:
			case 88: {
				longClickListener = new RightMessageLongClick(context, listItem);
				break;
			}
			case 90:
			case 91:{
				longClickListener = new SyriBexLongClick(context, listItem);
				break;
			}
			case 92:{
				longClickListener = new TextOnLongClick(context, listItem);
				break;
			}
			case 93:{
				longClickListener = new TextOnLongClick(context, listItem);
				break;
			}
			default:
				break;
		}
		// With a null view nothing is bound and the chosen handler is simply dropped.
		if(view != null){
			// The wrapper hook is used only when the view is a SelectableTextViewWrapper and the
			// handler implements SelectableTextWrapperListener; every other pairing, including a
			// null handler, goes through setOnLongClickListener.
			if(view instanceof SelectableTextViewWrapper && longClickListener instanceof SelectableTextViewWrapper.SelectableTextWrapperListener){
				((SelectableTextViewWrapper) view).setSelectableTextWrapperListener((SelectableTextViewWrapper.SelectableTextWrapperListener) longClickListener);
			}else{
				view.setOnLongClickListener(longClickListener);
			}
		}
	}
}
