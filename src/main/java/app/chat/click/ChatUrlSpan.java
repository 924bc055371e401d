/*
 * Clickable span for links in chat message text; it also keeps its own start and end offsets for
 * RangedSpan. On click it returns early when there is no context, the list item is in selection
 * mode, or the clicked view is tagged as having delegated the click. Otherwise it reports the
 * click for certain public-account message types, rewrites url through the calendar resolver, and
 * dispatches on type. Type 3 shows an email action sheet, 4 a phone action sheet, and 2 sends an
 * acknowledgement request; any other value opens url as a web link and reports it. The sheets call
 * back into sendMail or handleActionItem with the chosen row.
 */
package app.chat.click;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.local.LocalKuLinkInfo;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ChatEntity;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogLogic;
import keyboard.KeyboardUtil;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.widget.textlink.TextLinkReport;

import account2.AccountManager2;

import menu.ActionSheetBuilder;

import span.RangedSpan;

import app.webapp.WebAppManager;

import xml.XmlNode;
import xml.XmlParser;

/**
 *  文本链接点击监听器
 */
public class ChatUrlSpan extends ClickableSpan implements RangedSpan {

    public static final String TAG = "ChatItemTextURLSpan";

    public String url;
    /**
     * Offsets the span covers in its text, set through setStart and setEnd. Both stay 0 until set,
     * so length() is 0 at first; for example, start 4 and end 10 give 6.
     */
    public int start;
    public int end;
    public Context context;
    /**
     * Must be non-null before onClick, which reads its selection state, chat information, bubble
     * style and body view.
     */
    public com.baidu.hi.common.chat.listitem.ChatItemBase listItem;
    /**
     * When true, the report in the default branch uses type 4 plus the agent id, and
     * TextLinkReport gets source 2. Otherwise type 1 and source 1 are used.
     */
    public boolean fromChatSearch = false;
    public String extra;

    /**
     * Selects the onClick branch: 3 email, 4 phone, 2 acknowledgement, anything else a web link.
     */
    public final int type;
    public final ChatInformation message;

    /**
     * Optional. The agent id is read only when reporting a click from chat search; getAgentId
     * returns the agent's title instead.
     */
    @Nullable
    public LocalKuLinkInfo agent;


    @Override
    public int length() {
        return end - start;
    }

    public ChatUrlSpan(Context context, String url, int type, ChatInformation message,
                       com.baidu.hi.common.chat.listitem.ChatItemBase listItem) {
        this.context = context;
        this.url = url;
        this.type = type;
        this.message = message;
        this.listItem = listItem;
    }

    /**
     * Lets an existing span be re-pointed at a different list item or context after construction.
     */
    public void setListItem(com.baidu.hi.common.chat.listitem.ChatItemBase item) {
        this.listItem = item;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAgent(@Nullable LocalKuLinkInfo localKuLinkInfo){
        this.agent = localKuLinkInfo;
    }

    public void setFromChatSearch(boolean isFromChatSearch){
        fromChatSearch = isFromChatSearch;
    }

    @Override
    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public int getStart() {
        return this.start;
    }

    @Override
    public int getEnd() {
        return this.end;
    }

    @Override
    public void setStart(int start) {
        this.start = start;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {return url;}

    public boolean getFromChatSearch(){return fromChatSearch;}

    public String getAgentId () {
        return agent != null ? agent.getTitle() : null;
    }

    /**
     * 发送邮件
     */
    private void sendMail(Integer[] actions, Context tempContext, AdapterView adapterView, View clickedView, int position, long id) {
        // An empty url shows an error toast and stops before any action runs.
        if (TextUtils.isEmpty(this.url)) {
            Utils.showErrorToastRes(R.string.invalid_parameter);
            return;
        }

        // position indexes the action-id array built with the dialog labels, so rows and ids stay
        // aligned. Id 1 copies url, 13 starts a mail intent, and other ids do nothing.
        switch (actions[position]) {
            case 1:
                CommonUtil.copyText(tempContext, this.url);
                Toast.makeText(tempContext, R.string.qr_diaplay_copy_success, Toast.LENGTH_LONG).show();
                break;
            case 13:
                // Both a missing handling activity and any other launch exception are logged and
                // end with the same toast.
                try {
                    SystemIntentUtil.startSendMail(tempContext, this.url);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "No Activity found to handle Intent for mailto.", e);
                    Utils.postToastText(tempContext.getString(R.string.send_intent_not_found_activity));
                } catch (Exception e) {
                    LogUtil.e(TAG, "Send mail intent exceptions.", e);
                    Utils.postToastText(tempContext.getString(R.string.send_intent_not_found_activity));
                }
                break;
        }
    }

    /**
     * 处理电话/短信的操作
     */
    private void handleActionItem(Integer[] actions, Context tempContext, AdapterView adapterView, View clickedView, int position, long id) {
        if (TextUtils.isEmpty(this.url)) {
            Utils.showErrorToastRes(R.string.invalid_parameter);
            return;
        }

        switch (actions[position]) {
            case 1:
                CommonUtil.copyText(tempContext, this.url);
                Toast.makeText(tempContext, R.string.qr_diaplay_copy_success, Toast.LENGTH_LONG).show();
                break;

            case 15: //发起呼叫
                try {
                    // The call handler is notified before the dial intent is sent, so it runs even
                    // if dialing then fails.
                    CallHandler.getInstance().startSystemCall();
                    SystemIntentUtil.startTelDial(tempContext, this.url);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "No Activity found to handle Intent for tel.", e);
                    Utils.postToastText(tempContext.getString(R.string.send_intent_not_found_activity));
                } catch (Exception e) {
                    LogUtil.e(TAG, "Send tel request intent exceptions.", e);
                    Utils.postToastText(tempContext.getString(R.string.send_intent_not_found_activity));
                }
                break;

            case 16:
                try {
                    // The SMS opens with an empty body; only the recipient comes from url.
                    SystemIntentUtil.startSendSms(tempContext, this.url, "");
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "No Activity found to handle Intent for smsto.", e);
                    Utils.postToastText(tempContext.getString(R.string.send_intent_not_found_activity));
                } catch (Exception e) {
                    LogUtil.e(TAG, "Send smsto request intent exceptions.", e);
                    Utils.postToastText(tempContext.getString(R.string.send_intent_not_found_activity));
                }
                break;

            case 17:  //保存到联系人
                try {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.dir/person");

                    intent.setType("vnd.android.cursor.dir/contact");

                    // Each setType replaces the type set before it, so the intent is sent with
                    // this last type.
                    intent.setType("vnd.android.cursor.dir/raw_contact");

                    intent.putExtra("phone", this.url);

                    tempContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "No Activity found to handle Intent for save to contacts.", e);
                    Utils.postToastText(tempContext.getString(R.string.send_intent_not_found_activity));
                } catch (Exception e) {
                    LogUtil.e(TAG, "Send save contacts request intent exceptions.", e);
                    Utils.postToastText(tempContext.getString(R.string.send_intent_not_found_activity));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        LogUtil.i(TAG, "SplitMsg::ClickableSpan::onClick ");
        Context context = this.context;
        // Without a context nothing can be shown, so the click is dropped.
        if (context == null) {
            return;
        }
        // While the item is in selection mode, clicks do not open the link.
        if(listItem.isSelectable()){
            return;
        }
        if (v != null) {
            // A true Boolean under this tag means the click was delegated elsewhere, so the span
            // does nothing. v may be null when onClick is called directly.
            Object isCall = v.getTag(R.id.tag_chat_list_item_url_span_click_delegate);
            if (isCall instanceof Boolean && (boolean) isCall) {
                return;
            }
        }

        //公众号链接点击上报
        if (listItem.getChatInformation().msgType == 7) {
            // Message type 7 is reported differently depending on whether the body holds a url
            // element.
            final String msgBody = listItem.getChatInformation().getMsgBody();

            // With a url element, its c and ref attributes set messageType: 1 when equal, 2 when
            // different, and no report when either is empty. A body that fails to parse or lacks
            // the url child returns from onClick, so the link is not opened either.
            if (msgBody.contains("<url")) {
                XmlParser parser = new XmlParser();
                XmlNode rootNode = parser.parse(msgBody);

                if (rootNode == null) {
                    return;
                }

                XmlNode urlNode = rootNode.findChild("url");
                if (urlNode == null) {
                    return;
                }

                try {
                    String curUrl = urlNode.getAttribute("c");
                    String sourceUrl = urlNode.getAttribute("ref");
                    if (!TextUtils.isEmpty(curUrl) && !TextUtils.isEmpty(sourceUrl)) {
                        PublicAccount publicAccount = PublicAccountLogic.getInstance().getFollowedAccount(listItem.getChatInformation().oppositeUid);
                        // source1 is 2 when the followed account's scheme is 5, and 1 otherwise.
                        // That includes an unfollowed account, where number stays 0.
                        int number = 0;
                        if (publicAccount != null) {
                            number = publicAccount.getScheme();
                        }

                        JSONObject extParams = new JSONObject();
                        if (number == 5) {
                            extParams.put("source1", String.valueOf(2));
                        } else {
                            extParams.put("source1", String.valueOf(1));
                        }
                        extParams.put("source2", String.valueOf(1));
                        if (TextUtils.equals(curUrl, sourceUrl)) {
                            extParams.put("messageType", String.valueOf(1));
                        } else {
                            extParams.put("messageType", String.valueOf(2));
                        }
                        extParams.put("mid", String.valueOf(listItem.getChatInformation().basemsgid));
                        SoBigDataReport.reportClickParams("10012.1.1", extParams);
                    }

                } catch (Exception e) {
                    // Any exception while reading attributes or reporting is logged and swallowed,
                    // and the click continues to the dispatch below.
                    LogUtil.d("MessageNotify", "knowledgeLinkFlag action is null", e);
                }
            } else {
                // Without a url element, type 7 always reports messageType 1.
                PublicAccount publicAccount = PublicAccountLogic.getInstance().getFollowedAccount(listItem.getChatInformation().oppositeUid);
                int number = 0;
                if (publicAccount != null) {
                    number = publicAccount.getScheme();
                }

                JSONObject extParams = new JSONObject();
                if (number == 5) {
                    extParams.put("source1", String.valueOf(2));
                } else {
                    extParams.put("source1", String.valueOf(1));
                }
                extParams.put("source2", String.valueOf(1));
                extParams.put("messageType", String.valueOf(1));

                extParams.put("mid", String.valueOf(listItem.getChatInformation().basemsgid));
                SoBigDataReport.reportClickParams("10012.1.1", extParams);
            }
        } else if (listItem.getChatInformation().msgType == 78
                || listItem.getChatInformation().msgType == 79) {

            // Types 78 and 79 use the same source rules but report messageType 3.
            PublicAccount publicAccount = PublicAccountLogic.getInstance().getFollowedAccount(listItem.getChatInformation().oppositeUid);
            int number = 0;
            if (publicAccount != null) {
                number = publicAccount.getScheme();
            }

            JSONObject extParams = new JSONObject();
            if (number == 5) {
                extParams.put("source1", String.valueOf(2));
            } else {
                extParams.put("source1", String.valueOf(1));
            }

            extParams.put("source2", String.valueOf(1));
            extParams.put("messageType", String.valueOf(3));
            extParams.put("mid", String.valueOf(listItem.getChatInformation().basemsgid));
            SoBigDataReport.reportClickParams("10012.1.1", extParams);
        }

        // Runs before the switch for every type, so the email and phone sheets also see the
        // resolved value.
        this.url = WebAppManager.getInstance().resolveCalendarUrl(this.url);

        // The default branch is written before case 2 but still covers only values other than 2, 3
        // and 4.
        switch (type) {
            case 3: { //处理邮箱链接的点击，弹出对话框可以整复制和发邮件的操作
                LogUtil.d(TAG, "linkify::email click!" + this.url);
                ActionSheetBuilder emailSelector = new ActionSheetBuilder(context);
                emailSelector.addMail().addCopy();
                String[] emailTitles = emailSelector.getLabels();
                Integer[] emailActions = emailSelector.getActionIds();
                // The dialog is tracked by the message key. The lambda captures the local context
                // and action array, so the chosen position maps back to an id.
                DialogLogic.getInstance().showTrackedListDialog(message.getMsgKeyOne(), context, this.url, emailTitles, (adapterView, clickedView, position, id) ->
                        ChatUrlSpan.this.sendMail(emailActions, context, adapterView, clickedView, position, id));
                break;
            }

            case 4: { //处理电话类型的点击，弹出对话框执行拨打电话或发短信操作
                LogUtil.d(TAG, "linkify::phone click!" + this.url);
                ActionSheetBuilder phoneSelector = new ActionSheetBuilder(context);
                phoneSelector.addCall().addSms().addCopy().addSaveContact();
                String[] phoneTitles = phoneSelector.getLabels();
                Integer[] phoneActions = phoneSelector.getActionIds();
                DialogLogic.getInstance().showTrackedListDialog(message.getMsgKeyOne(), context, this.url, phoneTitles, (adapterView, clickedView, position, id) ->
                        ChatUrlSpan.this.handleActionItem(phoneActions, context, adapterView, clickedView, position, id));
                break;
            }

            default: {  //普通链接直接跳转，需要区分scheme
                if (!this.url.startsWith("http://") && !this.url.startsWith("https://") && !this.url.startsWith("ftp://")
                        && !this.url.startsWith("infoflow://")) {
                    this.url = "http://" + this.url;
                }
                // Bubble-styled items hide the keyboard via the body view. If that view is
                // missing, the click stops here and the url is not opened.
                if (listItem.getBubbleStyle() != null) {
                    View clickView = listItem.getBodyView();
                    if (clickView == null) {
                        return;
                    }
                    KeyboardUtil.hideKeyboard(clickView);
                }

                Utils.openUrl(this.context, this.url);
                BusinessReport.reportWebview(1, this.url, 2);
                BusinessReport.reportMsgAction(message, 0);
                // When the top activity is a Chat opened from chat search, only TextLinkReport is
                // used; otherwise a click-params report is built from the prefixed url.
                BaseActivity activity = BaseActivity.getTopActivity();
                if (activity instanceof Chat && ((Chat) activity).isFromChatSearch()) {
                    TextLinkReport.reportChatLink(message.getMsgType(), fromChatSearch?2:1, url);
                } else {
                    JSONObject extParams = new JSONObject();
                    int msgType = message.getMsgType();
                    // Same remapping as for app messages: 1 becomes 2, 2 becomes 1, and anything
                    // else becomes 3.
                    int chatType = msgType == 1 ?2:
                                    msgType == 2 ?1:3;
                    extParams.put("messageType", String.valueOf(1));
                    extParams.put("chatType", String.valueOf(chatType));
                    extParams.put("url", url);

                    if (fromChatSearch) {
                        extParams.put("type","4");
                        if (agent != null) {
                            extParams.put("agentId", agent.getAgentId());
                        }
                    } else {
                        extParams.put("type","1");
                    }

                    SoBigDataReport.reportClickParams("10008.2.11", extParams);
                }
                break;
            }

            case 2: {  //发送回执请求
                // The receiver comes from the public-account cache or the friend cache, depending
                // on the message. The request is sent only when both it and the signed-in user are
                // found; otherwise nothing happens.
                ChatEntity chatEntity = null;
                if (message.isPublicAccount()) {
                    chatEntity = PublicAccountLogic.getInstance().getCachedAccountByPuid(message.oppositeUid);
                } else {
                    chatEntity = FriendLogic.getInstance().getCachedFriendSync(message.oppositeUid);
                }
                if (chatEntity != null) {
                    final User nowUser = AccountManager2.getInstance().getNowUser();
                    if (nowUser != null) {
                        PublicAccountLogic.getInstance().sendAckRequest(this.url, nowUser.imid, chatEntity.getImid());
                    }
                }
                break;
            }

        }

    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Base link styling is applied first, then the underline is removed. The colour is
        // overridden only when a context is set; otherwise the base colour remains.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        if (null != context) {
            ds.setColor(context.getResources().getColor(R.color.C7_11, null));
        }
    }
}
