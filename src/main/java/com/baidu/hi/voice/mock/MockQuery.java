/*
 * Produces canned text replies for three conference queries, query_confsta, query_usrconf and
 * query_conf_list, and sends them through the inherited sendAsync. Each answer method passes the
 * request to a build method and sends the string it returns. Every reply starts with a status line
 * carrying the request's sequence number, then CRLF-separated headers including the current
 * account's user id, a blank line and a body. One shared instance comes from getInstance, and its
 * actionType field, set with setActionType, decides which query_usrconf reply answerUsrConf sends,
 * or that it sends none.
 */
package com.baidu.hi.voice.mock;

import com.baidu.hi.utils.MockAction;
import com.baidu.hi.utils.MockProvider;
import com.baidu.hi.utils.NetSender;
import com.baidu.hi.voice.entities.Conference;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;

import app.multimedia.FileEventNames;
import app.multimedia.QueryConfStateRequest;
import app.multimedia.QueryUsrConfCommand;

public class MockQuery extends NetSender implements MockProvider {

    /**
     * Volatile, which the double-checked locking in getInstance relies on so other threads see a
     * fully constructed object.
     */
    public static volatile MockQuery instance;

    /**
     * Chooses the reply answerUsrConf builds; it starts as the idle reply and is read on every
     * call, so a change through setActionType applies to the next query.
     */
    public QueryActionType actionType = QueryActionType.QUERY_USR_CONF_IDEL;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MockQuery getInstance() {
        if (null == instance) {
            synchronized (MockQuery.class) {
                if (null == instance) {
                    instance = new MockQuery();
                }
            }
        }
        return instance;
    }
    @Override
    public List<MockAction> fetchCode() {
        // Returns the listeners list itself, so callers that add or remove entries change this
        // mock's own list.
        return listeners;
    }

    @Override
    public void handle(MockAction mockAction) {

    }

    public enum QueryActionType {
        QUERY_CONF_STATUS_IDEL,//空闲,未进行会议
        QUERY_CONF_STATUS_ONGOING,//正在会议
        QUERY_CONF_TIMEOUT,//超时
        QUERY_USR_CONF_IDEL,
        QUERY_USR_CONF_ONGOING,
        QUERY_USR_CONF_NO_PERMISSION,
        QUERY_USR_CONF_TIMEOUT;
    }

    public final List<MockAction> listeners = new ArrayList<>();

    /**
     * Builds the query_confsta reply for the request and hands it to sendAsync without waiting for
     * delivery.
     */
    public void answerConfStatus(QueryConfStateRequest msg) {
        String xml = buildConfStatusXml(msg);
        sendAsync(xml);
    }

    /**
     * query_confsta 的模拟应答，请求中的每个会议都返回 status="1"
     */
    public final String buildConfStatusXml(QueryConfStateRequest msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("<conflist>\r\n");

        // msg.conferences must not be null; an empty list gives a body of only the open and close
        // tags, 25 characters.
        for (Conference conference : msg.conferences) {
            builder.append("<conf cid=\"").append(conference.conferenceId)
                    .append("\" status=\"")
                    .append("1")
                    .append("\" />\r\n");
        }
        builder.append("</conflist>\r\n");

        String content = builder.toString();
        // content-length is the body's character count. Example: one conference with id 5 gives a
        // conf line of 29 characters including CRLF, plus 12 for the open tag and 13 for the close
        // tag, so 54.
        int length = content.length();
        builder = new StringBuilder();
        // Header layout: status line with the request's sequence number, one name:value pair per
        // CRLF-ended line, then an empty line before the body.
        builder.append("multimedia 1.0 A")
                .append(" ")
                .append(msg.getSequence())
                .append("\r\n")
                .append("method:query_confsta\r\n")
                .append("uid:")
                .append(AccountManager2.getInstance().getUserIdValue())
                .append("\r\n")
                .append("code:200\r\n")
                .append("plat:android\r\n")
                .append("content-type:text\r\n")
                .append("content-length:")
                .append(length)
                .append("\r\n\r\n");
        // The body follows the blank line, so content-length must count exactly this text.
        builder.append(content);
        return builder.toString();
    }

    /**
     * Builds the fixed query_conf_list reply and sends it asynchronously.
     */
    public void answerConfList(FileEventNames msg) {
        String xml = buildConfListXml(msg);
        sendAsync(xml);
    }

    public void answerUsrConf(QueryUsrConfCommand msg) {
        String xml = null;
        // Any actionType outside the three reply cases and the timeout case, such as a
        // QUERY_CONF_* value, leaves xml null and reaches the exception below.
        switch (actionType) {
            case QUERY_USR_CONF_IDEL:
                xml = buildUsrConfIdleXml(msg);
                break;
            case QUERY_USR_CONF_ONGOING:
                xml = buildUsrConfOngoingXml(msg);
                break;
            case QUERY_USR_CONF_NO_PERMISSION:
                xml = buildUsrConfNoPermissionXml(msg);
                break;
            case QUERY_USR_CONF_TIMEOUT:
                // 模拟超时：不发送应答
                return;
        }
        // xml is null here only when actionType matched no case in the switch.
        if (null == xml) {
            throw new RuntimeException("mock query answer xml is null");
        }
        sendAsync(xml);
    }

    /**
     * query_usrconf 的会议中应答：status 1，conf_set 中含一个 cid 为 0 的会议
     */
    public final String buildUsrConfOngoingXml(QueryUsrConfCommand msg) {

        StringBuilder builder = new StringBuilder();
        String content = new StringBuilder().append("<conf_set >\r\n")
                .append("<conf cid=\"").append(0).append("\" type=\"").append(0).append("\"/>\r\n")
                .append("<self plat=\"android\"/>\r\n")
                .append("</conf_set>\r\n")
                .toString();
        // The body is 76 characters: 13 for the open tag, 26 for the conf line, 24 for the self
        // line and 13 for the close tag.
        int length = content.length();
        builder.append("multimedia 1.0 A")
                .append(" ")
                .append(msg.getSequence())
               .append("\r\n")
                .append("method:query_usrconf\r\n")
                .append("uid:")
                .append(AccountManager2.getInstance().getUserIdValue())
                .append("\r\n")
                .append("cid:")
                .append(0)
                .append("\r\n")
                .append("code:200\r\n")
                .append("status:")
                .append(1)//会议中状态
                .append("\r\n")
                .append("plat:android\r\n")
                .append("content-type:text\r\n")
                .append("content-length:")
                .append(length)
                .append("\r\n\r\n");

        builder.append(content);
        return builder.toString();
    }

    /**
     * query_usrconf 的空闲状态应答：status 0，内容为空的 conf_set
     */
    public final String buildUsrConfIdleXml(QueryUsrConfCommand msg) {

        StringBuilder builder = new StringBuilder();
        String content = new StringBuilder().append("<conf_set />\r\n")
                .toString();
        // The empty conf_set body is 14 characters, so content-length is 14.
        int length = content.length();
        builder.append("multimedia 1.0 A")
                .append(" ")
                .append(msg.getSequence())
                .append("\r\n")
                .append("method:query_usrconf\r\n")
                .append("uid:")
                .append(AccountManager2.getInstance().getUserIdValue())
                .append("\r\n")
                .append("cid:")
                .append(0)
                .append("\r\n")
                .append("code:200\r\n")
                .append("status:")
                .append(0)//空闲状态
                .append("\r\n")
                .append("plat:android\r\n")
                .append("content-type:text\r\n")
                .append("content-length:")
                .append(length)
                .append("\r\n\r\n");

        builder.append(content);
        return builder.toString();


    }

    /**
     * query_usrconf reply for the no-permission case: same empty body and headers as the idle
     * reply, but status 3.
     */
    public final String buildUsrConfNoPermissionXml(QueryUsrConfCommand msg) {

        StringBuilder builder = new StringBuilder();
        String content = new StringBuilder().append("<conf_set />\r\n")
                .toString();
        int length = content.length();
        builder.append("multimedia 1.0 A")
                .append(" ")
                .append(msg.getSequence())
                .append("\r\n")
                .append("method:query_usrconf\r\n")
                .append("uid:")
                .append(AccountManager2.getInstance().getUserIdValue())
                .append("\r\n")
                .append("cid:")
                .append(0)
                .append("\r\n")
                .append("code:200\r\n")
                .append("status:")
                .append(3)//无权限状态
                .append("\r\n")
                .append("plat:android\r\n")
                .append("content-type:text\r\n")
                .append("content-length:")
                .append(length)
                .append("\r\n\r\n");

        builder.append(content);
        return builder.toString();


    }
    /**
     * query_conf_list 的模拟应答，含两条固定的会议数据，content-length 固定为 1207
     */
    public final String buildConfListXml(FileEventNames msg) {

        StringBuilder builder = new StringBuilder();
        // m1 and m2 are opaque strings copied verbatim into the data attribute of each conf entry;
        // nothing here parses them.
        String m1 = "bXVsdGltZWRpYSAxLjAgTiAyNDYNCmNpZDoxMjY1NDQNCmNvbnRlbnQtbGVuZ3RoOjIyMQ0KY29udGVudC10eXBlOnRleHQNCmlkOjgyNDQ3ODYNCm1ldGhvZDpjcmVhdGVfbm90aWZ5DQpvcmRlcl9jb25mOjANCnBsYXQ6YW5kcm9pZA0KcmluZzoxDQpzX2Jhc2Vtc2dpZDoxNTQwMTY5NzQ2NTk1NDQ2Nzg1DQp0eXBlOjENCnVpZDoxMTkyMDc3ODY4DQoNCjxjb25mZXJlbmNlPgogICAgPGludml0ZXIgaW1pZD0iMTE5MjA3Nzg2OCIgbGlkPSJ0ZXN0NGhpMTQiIG5hbWU9InRlc3Q0aGkxNCIgLz4KICAgIDxtZW1iZXJfc2V0PgogICAgICAgIDxtZW1iZXIgaW1pZD0iODI0NDc4NiIgbGlkPSJzeHljaGVuamluZyIgbmFtZT0i6ZmI6Z2W8J+Ys/CfmK3wn5iK8J+YnCIgc3RhdGU9IjAiIC8+CiAgICA8L21lbWJlcl9zZXQ+CjwvY29uZmVyZW5jZT4K";
        String m2 = "bXVsdGltZWRpYSAxLjAgTiA0OA0KY2lkOjEyNjc3Mg0KY29udGVudC1sZW5ndGg6MjIxDQpjb250ZW50LXR5cGU6dGV4dA0KaWQ6NTAyMDc2MTcxNQ0KbWV0aG9kOmNyZWF0ZV9ub3RpZnkNCm9yZGVyX2NvbmY6MA0KcGxhdDphbmRyb2lkDQpyaW5nOjENCnNfYmFzZW1zZ2lkOjE1NDAxNzk0ODQzMzM4MzQyNDANCnR5cGU6MA0KdWlkOjgyNDQ3ODYNCg0KPGNvbmZlcmVuY2U+CiAgICA8aW52aXRlciBpbWlkPSI4MjQ0Nzg2IiBsaWQ9InN4eWNoZW5qaW5nIiBuYW1lPSLpmYjpnZbwn5iz8J+YrfCfmIrwn5icIiAvPgogICAgPG1lbWJlcl9zZXQ+CiAgICAgICAgPG1lbWJlciBpbWlkPSIxMTkyMDc3ODY4IiBsaWQ9InRlc3Q0aGkxNCIgbmFtZT0idGVzdDRoaTE0IiBzdGF0ZT0iMCIgLz4KICAgIDwvbWVtYmVyX3NldD4KPC9jb25mZXJlbmNlPgo=";
        // Besides sequence and uid, this header echoes the request's index, limit and time values.
        builder.append("multimedia 1.0 A")
                .append(" ")
                .append(msg.getSequence())
                .append("\r\n")
                .append("method:query_conf_list\r\n")
                .append("uid:")
                .append(AccountManager2.getInstance().getUserIdValue())
                .append("\r\n")
                .append("code:200\r\n")
                .append("index:")
                .append(msg.index)
                .append("\r\n")
                .append("limit:")
                .append(msg.limit)
                .append("\r\n")
                .append("time:")
                .append(msg.time)
                .append("\r\n")
                .append("plat:android\r\n")
                .append("content-type:text\r\n")
                .append("content-length:")
                .append("1207")
                .append("\r\n\r\n");
        // The content-length above is the literal 1207, not computed from this body, so edits to
        // m1, m2 or the tags here leave it unchanged.
        StringBuilder sb = new StringBuilder();
        String xml = "<conflist>\r\n";
        sb.append(xml);
        String xml2 = "<conf flag=\"1\" data=\""
        + new StringBuilder().append(m1).toString()
        + "\" />\r\n";
        sb.append(xml2);
        String xml3 = "<conf flag=\"1\" data=\""
        + m2
        + "\" />\r\n";
        sb.append(xml3);
        sb.append("</conflist>\r\n");
        String result = sb.toString();
        builder.append(result);
        return builder.toString();
    }

    /**
     * Selects which reply later answerUsrConf calls send.
     */
    public void setActionType(QueryActionType actionType) {
        this.actionType = actionType;
    }
}
