/*
 * Wires click handling for the articles in a public account news message. bind() works only on a
 * PublicNewsListItem. A single article, or a version 6 message, gets one listener on the whole
 * view. Several articles in another version get a listener on the header image for the first
 * article and one on each row for each later article. Each listener opens or shares the article's
 * URL, reports the click, and sends a click record whose source1 shows whether the sender is a
 * followed account with scheme 5.
 */
package app.chat.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatShareOpener;
import com.baidu.hi.common.chat.listitem.PublicNewsListItem;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.PublicNews;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.msg.MsgChannel;

import java.util.List;

public class PublicNewsOnClick extends BaseChatItemHelper {

    /**
     * Shared by every listener bound here; submitShare passes the chat's uid, the message type,
     * the URL and the share XML.
     */
    public final ChatShareOpener forwarder=new ChatShareOpener();

    public PublicNewsOnClick(Context c,ChatItemBase b) {
        super(c,b);
    }

    @Override
    public void bind() {
        if(!(item instanceof PublicNewsListItem)){
            return;
        }
        final PublicNewsListItem pnl=(PublicNewsListItem)item;
        // Row views for the articles after the first; the loop below needs at least news.size() -
        // 1 of them.
        RelativeLayout[] singles=pnl.getLayoutViews();
        final List news=info.getNews();
        // This condition and the one below cannot both hold, so a message gets either the
        // whole-view listener or the header and row listeners.
        if (news.size() == 1 || pnl.getVersion() == 6) {
            ((PublicNewsListItem)item).getTotalView().setOnClickListener(v -> {
                int secondaryAccountIfFollowed = 0;
                if (news.get(0) != null && ((PublicNews) news.get(0)).url != null && !TextUtils.isEmpty(((PublicNews) news.get(0)).url.urlString)) {
                    String url=((PublicNews) news.get(0)).url.urlString;
                    // Version 6 articles choose an action from their URL fields. Platform "2"
                    // shows a toast asking the user to open it on desktop. Otherwise, type "1"
                    // opens a web page, type "2" sends the URL through the message channel, and
                    // other types do nothing.
                    if (info.getPublicNewsVersion() == 6) {
                        if(((PublicNews) news.get(0)).url.urlPlatform.equals("2")){
                            Utils.postToastText("请在桌面端打开");
                        }else if("1".equals(((PublicNews) news.get(0)).url.urlType)) {
                            Utils.openWebPage(context, url, null);
                        }else if("2".equals(((PublicNews) news.get(0)).url.urlType)){
                            MsgChannel.sendMessage(url);
                        }
                    } else {
                        // Other versions share the article instead, using the share XML stored
                        // under key "1". A missing share object gives an empty XML string.
                        ShareMessage msg =
                            ShareMessage.getInstanceFromEngineXml((String) info.getAppMsg().getShareObj(String.valueOf(1)));
                        long uid= info.getOppositeUid();
                        int msgType= info.getMsgType();
                        forwarder.submitShare(context,uid,msgType,url,msg!=null?msg.toXml():"","");
                        AnalyticsEvents.reportEvent15("#"+ ChatLogic.getInstance().getCurrentChatKey()+"#"+url);
                        // The whole-view path reports index -1, whereas the header path below
                        // reports 1 for the same first article.
                        BusinessReport.reportPublicAccountMsg(info, -1);
                    }
                    PublicAccount publicAccount =
                            PublicAccountLogic.getInstance().getFollowedAccount(info.oppositeUid);
                    if (publicAccount != null) {
                        secondaryAccountIfFollowed = publicAccount.getScheme();
                    }
                    // source1 is 2 for a followed account whose scheme is 5, and 1 in every other
                    // case, including when the account is not followed.
                    JSONObject ext = new JSONObject();
                    if (secondaryAccountIfFollowed == 5) {
                        ext.put("source1", String.valueOf(2));
                    } else {
                        ext.put("source1", String.valueOf(1));
                    }
                    ext.put("source2", String.valueOf(1));
                    ext.put("messageType", String.valueOf(4));
                    ext.put("messageIdx",String.valueOf(1));
                    ext.put("mid", String.valueOf(info.basemsgid));
                    SoBigDataReport.reportClickParams("10012.1.1",ext);
                }
            });
        }
        if (news.size()>1 && pnl.getVersion() != 6) {
            ((PublicNewsListItem)item).getHeaderImageView().setOnClickListener(v-> {
                int secondaryAccountIfFollowed = 0;
                if (news.get(0) != null && ((PublicNews) news.get(0)).url != null && !TextUtils.isEmpty(((PublicNews) news.get(0)).url.urlString)) {
                    String url = ((PublicNews) news.get(0)).url.urlString;
                    ShareMessage msg = ShareMessage.getInstanceFromEngineXml((String) info.getAppMsg().getShareObj(String.valueOf(1)));
                    long uid = info.getOppositeUid();
                    int msgType = info.getMsgType();
                    forwarder.submitShare(context, uid, msgType, url, msg != null ? msg.toXml() : "", "");
                    AnalyticsEvents.reportEvent15("#" + ChatLogic.getInstance().getCurrentChatKey() + "#" + url);
                    BusinessReport.reportPublicAccountMsg(info, 1);
                    PublicAccount publicAccount =
                            PublicAccountLogic.getInstance().getFollowedAccount(uid);
                    if (publicAccount != null) {
                        secondaryAccountIfFollowed = publicAccount.getScheme();
                    }
                    JSONObject ext = new JSONObject();
                    if (secondaryAccountIfFollowed == 5) {
                        ext.put("source1", String.valueOf(2));
                    } else {
                        ext.put("source1", String.valueOf(1));
                    }
                    ext.put("source2", String.valueOf(1));
                    ext.put("messageType", String.valueOf(4));
                    ext.put("messageIdx", String.valueOf(1));
                    ext.put("mid", String.valueOf(info.basemsgid));
                    SoBigDataReport.reportClickParams("10012.1.1", ext);
                }
            });
            // Row i stands for article i + 1, which uses share key and message index i + 2. For
            // three articles, rows 0 and 1 open articles 1 and 2 with keys "2" and "3".
            for(int i=0;i<news.size()-1;i++) {
                // Copied into a final local so that each lambda captures its own row index.
                final int position = i;
                    singles[i].setOnClickListener(v-> {
                        int secondaryAccountIfFollowed = 0;
                        if (news.get(position + 1) != null && ((PublicNews)news.get(position + 1)).url != null && !TextUtils.isEmpty(((PublicNews)news.get(position + 1)).url.urlString)) {
                            String url = ((PublicNews)news.get(position + 1)).url.urlString;
                            long uid = info.getOppositeUid();
                            int msgType = info.getMsgType();
                            ShareMessage msg = ShareMessage.getInstanceFromEngineXml((String) info.getAppMsg().getShareObj(String.valueOf(position + 2)));
                            forwarder.submitShare(context, uid, msgType, url, msg != null ? msg.toXml() : "", "");
                            BusinessReport.reportPublicAccountMsg(info, position + 2);
                            PublicAccount publicAccount =
                                    PublicAccountLogic.getInstance().getFollowedAccount(uid);
                            if (publicAccount != null) {
                                secondaryAccountIfFollowed = publicAccount.getScheme();
                            }
                            JSONObject ext = new JSONObject();
                            if (secondaryAccountIfFollowed == 5) {
                                ext.put("source1", String.valueOf(2));
                            } else {
                                ext.put("source1", String.valueOf(1));
                            }
                            ext.put("source2", String.valueOf(1));
                            ext.put("messageType", String.valueOf(4));
                            ext.put("messageIdx", String.valueOf(position + 2));
                            ext.put("mid", String.valueOf(info.basemsgid));
                            SoBigDataReport.reportClickParams("10012.1.1", ext);
                        }

                    });
            }
        }
    }

}
