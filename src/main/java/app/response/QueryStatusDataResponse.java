/*
 * Parses a status query reply into paging data (has_next and next_qtid), a CorpEntity holding
 * corporation settings and menus, an employee authentication ConfigEntity and a list of
 * EventEntity records. parseXml drives one pull parser through the XML. When it meets menu or
 * plus_menu it hands the parser to parseMenu or parsePlusMenu, which consume up to the matching
 * end tag and return. Several tags create corporation lazily, while menu items and authenticator
 * data are kept only if corporation already exists, so element order in the XML decides what
 * survives.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import com.alibaba.fastjson.JSON;
import app.entity.ConfigEntity;
import app.entity.CorpEntity;
import app.entity.EventEntity;
import app.entity.NamePair;
import app.entity.TimedToken;
import com.baidu.hi.ui.dynamicmenu.bean.MainMenuBean;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryStatusDataResponse extends BaseResponse2 {

    public static final String TAG = "QueryStatusDataResponse";

    // 失败
    public int errorCode = 0;

    /**
     * Set only when a query_rs element appears; stays false otherwise, including when has_next is
     * missing or holds any value other than the exact text true.
     */
    public boolean hasNext = false;
    /**
     * Left at 0 when next_qtid is absent or empty; a non-numeric value throws
     * NumberFormatException, which ends parsing with errorCode 3.
     */
    public long nextQtid = 0;
    public CorpEntity corporation;
    public ConfigEntity employeeAuth;
    /**
     * Null until the first event element, which is why hasEvents checks for null as well as size.
     */
    public List<EventEntity> events;

    public QueryStatusDataResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        if (xml != null) {
            parseXml();
        }
    }

    public final void parseXml() {
        // Null or empty XML returns before errorCode is reset, so a value from an earlier run
        // would remain.
        if (TextUtils.isEmpty(xml)) {
            return;
        }
        LogUtil.d(TAG, xml.replace("\n", " "));
        // errorCode values: 0 means parsing reached the end, 1 an XmlPullParserException, 2 an
        // IOException, 3 any other exception such as a bad number. corporation, employeeAuth and
        // events are not reset, so a second call adds to the events and menus of the first.
        errorCode = 0;
        final XmlPullParser parser = Xml.newPullParser();
        final StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("query_rs".equals(parser.getName())) {
                            String hasnext = parser.getAttributeValue(null, "has_next");
                            hasNext = !TextUtils.isEmpty(hasnext)
                                    && "true".equals(hasnext);

                            String nextQTID = parser.getAttributeValue(null, "next_qtid");
                            if (!TextUtils.isEmpty(nextQTID)) {
                                nextQtid = Long.parseLong(nextQTID);
                            }
                        } else if ("corporation".equals(parser.getName())) {
                            // corporation, hicookie_domain, hijs_domain and hicode_path all create
                            // the CorpEntity on first sight and then reuse it, so their order
                            // among themselves does not matter.
                            if (null == corporation) corporation = new CorpEntity();

                            String corpID = parser.getAttributeValue(null, "corp_id");
                            if (!TextUtils.isEmpty(corpID)) {
                                corporation.setCorpId(Long.parseLong(corpID));
                            }

                            String logo = parser.getAttributeValue(null, "logo");
                            // Set even when absent, so a second corporation element can overwrite
                            // the logo with null.
                            corporation.setLogo(logo);
                        } else if ("menu".equals(parser.getName())) {
                            // parseMenu starts on this menu start tag and returns on its end tag;
                            // the parser.next() at the bottom of this loop then moves past that
                            // end tag.
                            parseMenu(parser);
                        } else if ("plus_menu".equals(parser.getName())) {
                            parsePlusMenu(parser);
                        } else if ("hicookie_domain".equals(parser.getName())) {
                            if (null == corporation) corporation = new CorpEntity();

                            String domain = parser.getAttributeValue(null, "value");
                            // An absent or empty value falls back to a fixed comma-separated list
                            // of domains; hijs_domain below does the same with a shorter list.
                            if (TextUtils.isEmpty(domain))
                                domain = "messenger.example,stream.example,partner.example";
                            corporation.setCookieDomains(domain);
                        } else if ("hijs_domain".equals(parser.getName())) {
                            if (null == corporation) corporation = new CorpEntity();

                            String value = parser.getAttributeValue(null, "value");
                            if (TextUtils.isEmpty(value)) value = "messenger.example,stream.example";
                            corporation.setHiJsDomains(value);
                        } else if ("hicode_path".equals(parser.getName())) {
                            if (null == corporation) corporation = new CorpEntity();

                            // value becomes the pair's first entry and agent_id its second; either
                            // may be null.
                            final NamePair settings = new NamePair();
                            settings.setFirst(parser.getAttributeValue(null, "value"));
                            settings.setSecond(parser.getAttributeValue(null, "agent_id"));
                            corporation.setSettings(settings);
                        } else if ("authenticator".equals(parser.getName())) {
                            final TimedToken authInfo = new TimedToken();

                            // The expire time is parsed from app_agent_id when present, else from
                            // agent_id, else left unset; a non-numeric value ends parsing with
                            // errorCode 3.
                            String expire = parser.getAttributeValue(null, "app_agent_id");
                            if (!TextUtils.isEmpty(expire)) {
                                authInfo.setExpireTime(Long.parseLong(expire));
                            } else {
                                expire = parser.getAttributeValue(null, "agent_id");
                                if (!TextUtils.isEmpty(expire)) {
                                    authInfo.setExpireTime(Long.parseLong(expire));
                                }
                            }

                            authInfo.setToken(parser.getAttributeValue(null, "type"));
                            // Dropped when no corporation-creating element came earlier in the
                            // document.
                            if (null != corporation) corporation.setAuthInfo(authInfo);
                        } else if ("ee".equals(parser.getName())) {
                            // A later ee element replaces the earlier ConfigEntity; authed and
                            // refresh_auth count as true only for the exact text true.
                            employeeAuth = new ConfigEntity();
                            employeeAuth.setEnabled("true"
                                    .equals(parser.getAttributeValue(null, "authed")));
                            employeeAuth.setTitle(parser.getAttributeValue(null, "status"));
                            employeeAuth.setSummary(parser.getAttributeValue(null, "user_id"));
                            employeeAuth.setHidden("true"
                                    .equals(parser.getAttributeValue(null, "refresh_auth")));
                        } else if ("event".equals(parser.getName())) {
                            if (null == events) events = new ArrayList<>();

                            final EventEntity event = new EventEntity();
                            event.setKey(parser.getAttributeValue(null, "key"));
                            event.setSource(parser.getAttributeValue(null, "source"));
                            event.setType(parser.getAttributeValue(null, "type"));

                            // Every event element adds one entry; duplicates are kept.
                            events.add(event);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Runs only after the loop reaches END_DOCUMENT, so on any exception the main and
            // staff menu JSON strings are not set.
            if (null != corporation) {
                corporation.setMainMenuJson(JSON.toJSONString(corporation.getMainMenus()));
                corporation.setStaffMenuJson(JSON.toJSONString(corporation.getStaffMenus()));
            }
        } catch (XmlPullParserException e1) {
            errorCode = 1;
            LogUtil.e(TAG, "", e1);
        } catch (IOException e1) {
            errorCode = 2;
            LogUtil.e(TAG, "", e1);
        } catch (Exception e1) {
            errorCode = 3;
            LogUtil.e(TAG, "", e1);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }

    /**
     * Consumes events from the current position up to the first menu end tag and returns there,
     * leaving the parser on that end tag. The menu start tag itself is the first event seen and is
     * passed over. Each item start tag, at any depth, becomes a MainMenuBean built from eight
     * attributes and added to the main menus. If no menu end tag appears, it runs to END_DOCUMENT.
     */
    public final void parseMenu(final XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String tag;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if ("item".equals(tag)) {
                        // Items met before any corporation-creating element are skipped, not
                        // queued.
                        if (null != corporation) {
                            final String type = parser.getAttributeValue(null, "type");
                            final String key = parser.getAttributeValue(null, "key");
                            final String url = parser.getAttributeValue(null, "url");
                            final String rank = parser.getAttributeValue(null, "rank");
                            final String focus = parser.getAttributeValue(null, "focus");

                            final String appid = parser.getAttributeValue(null, "appid");
                            final String corpid = parser.getAttributeValue(null, "corpid");
                            final String needAuth = parser.getAttributeValue(null, "need_auth");

                            corporation.addMainMenu(new MainMenuBean(type, key, url,
                                    rank, focus, appid, corpid, needAuth));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    // The first menu end tag ends the scan, even one closing a nested menu
                    // element.
                    if ("menu".equals(tag)) return;
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Works like parseMenu but stops at the plus_menu end tag and adds six-attribute beans,
     * without url and need_auth, to the staff menus.
     */
    public final void parsePlusMenu(final XmlPullParser parser)
            throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String tag;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if ("item".equals(tag)) {
                        // Same ordering rule: with no corporation yet, the item is lost.
                        if (null != corporation) {
                            final String type = parser.getAttributeValue(null, "type");
                            final String key = parser.getAttributeValue(null, "key");
                            final String rank = parser.getAttributeValue(null, "rank");
                            final String focus = parser.getAttributeValue(null, "focus");
                            final String appid = parser.getAttributeValue(null, "appid");
                            final String corpid = parser.getAttributeValue(null, "corpid");
                            corporation.addStaffMenu(new MainMenuBean(type, key,
                                    rank, focus, appid, corpid));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if ("plus_menu".equals(tag)) return;
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    public CorpEntity getCorporation() {
        return corporation;
    }

    public ConfigEntity getEmployeeAuth() {
        return employeeAuth;
    }

    public List<EventEntity> getEvents() {
        return events;
    }

    public long getNextQtid() {
        return nextQtid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasCorporation() {
        return null != corporation;
    }

    public boolean hasEmployeeAuth() {
        return null != employeeAuth;
    }

    /**
     * False both when no event element was parsed and when setEvents supplied an empty list.
     */
    public boolean hasEvents() {
        return null != events && events.size() > 0;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setCorporation(CorpEntity corporation) {
        this.corporation = corporation;
    }

    public void setEmployeeAuth(ConfigEntity employeeAuth) {
        this.employeeAuth = employeeAuth;
    }

    public void setEvents(List<EventEntity> events) {
        this.events = events;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setNextQtid(long nextQtid) {
        this.nextQtid = nextQtid;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
