/*
 * Resolves the service addresses the app calls and keeps them as public String fields on one
 * shared object. The constructor and reload both hand each HostConstants default, a path and a key
 * string to DebugSetConfig and store what comes back. Both then call assignDerivedUrls, which
 * copies or extends those results into a second set of field names. That call has to come last,
 * because it reads fields such as apiImUrl, searchUrl and xpcPrefixUrl. getInstance creates the
 * shared object lazily, and reload rebuilds the fields in place, so code already holding the
 * instance sees the new values.
 */
package app.dns;

import com.baidu.hi.utils.DebugSetConfig;

public class ServerUrls {
    /**
     * Every String field from here through mUrl, apart from emailProxyHost and riskCheckUrl, is
     * written by both the constructor and reload; a new field needs its lookup added to both, or
     * reload leaves the old value in place.
     */
    public String wikiUrl;
    public String todoAppUrl;
    public String voiceScanAfterUrl;
    public String saveAccountUrl;
    public String logoAdApiUrl;
    public String cconfUrl;
    public String groupCorpInfoUrl;
    public String topicCorpInfoUrl;
    public String unreadCountUrl;
    public String verifyListUrl;
    public String ignoreVerifyListUrl;
    public String xcloudUrl;
    public String searchQueryUrl;
    public String searchUrl;
    public String pubAccountUrl;
    public String xpcPrefixUrl;
    public String eappUrl;
    public String eappAuthUrl;
    public String eappBindStatusUrl;
    public String logStatUrl;
    public String logAlarmUrl;
    public String logFeReportUrl;
    public String logUrl;
    public String bosUrl;
    public String searchMessageUrl;
    public String searchNoteUrl;
    public String searchMeetingsUrl;
    public String tutorialDataUrl;
    public String searchFileUrl;
    public String jaldeNiaUrl;
    public String infoflowPrefixUrl;
    public String fshareUrl;
    public String noteCommonUrl;
    public String mergedMessagesUrl;
    public String faceToFaceUrl;
    public String eappBindListUrl;
    public String eapServerUrl;
    public String expressionMarketUrl; // 表情市场
    public String parseKnowledgeUrl;
    public String parseOkrUrl;
    public String fileProxyUrl;
    public String cyleZaApiUrl;
    public String voipManageUrl;
    public String voipFeedbackUrl;
    public String hiDnsUrl;
    public String taskflowUrl;
    public String knowledgeLinkUrl;
    public String knowledgeLinkWebUrl;
    public String wikiCreateDocUrl;
    public String proLabelUrl;
    public String eappZensaLioUrl;
    public String apiImUrl;
    public String recommendDataUrl;
    public String st0Url;
    public String wappassUrl;
    public String hardwareHelpUrl;
    public String zhifuUrl;
    public String fanyiTransUrl;
    public String luckyMoneyUrl;
    public String luckyMoneyExtUrl;
    public String nfcConfirmUrl;
    public String hiCalendarServerUrl;
    public String proxyUrl;
    public String proxyAccListUrl;
    public String corpass2Url;
    public String deviceIdUrl;
    public String vcodeUrl;
    public String shortUrlServerUrl;
    public String shareAppUrl;
    public String hidnsPrefixUrl;
    public String ecloudSearchFileUrl; // 搜索文件

    /**
     * Loaded from cp01DebugHost, the one default with an explicit port, under /fe-dev-tools/ with
     * the key fe_debug_url.
     */
    public String feDebugUrl;
    public String beepUrl;

    public String emailUrl;
    /** The proxy (host and port) the mail screens send their Exchange requests through. */
    public String emailProxyHost = "proxy.example";
    /**
     * Set only by these field initializers; no method shown here writes emailProxyHost or this
     * port, so reload leaves both unchanged.
     */
    public int emailProxyPort = 443;
    public String fileListUrl;
    public String userIdentUrl;
    public String infoflowUrl;
    public String mUrl;

    public String riskCheckUrl;

    /**
     * Names other parts of the app use for the URLs above, and URLs derived from them; set by
     * assignDerivedUrls after each load.
     */
    public String apiHost;
    /**
     * fShareUrl and fshareHost both receive the same reference as fshareUrl, so the three names,
     * which differ only in spelling, yield one address.
     */
    public String fShareUrl;
    public String fshareHost;
    public String apiBaseUrl;
    public String mergedMessageHost;
    public String searchHostV2;
    public String corpSearchUrl;
    public String webBaseUrl;
    public String helpCenterBaseUrl;
    public String aiMinutesHost;
    public String voipHost;
    public String webAppPrefixUrl;
    public String workflowHost;
    public String meetingRoomHost;
    public String deviceQueryUrl;
    public String deviceTokenUrl;
    public String publicAccountUrl;
    public String openApiUrl;
    public String noteBaseUrl;
    public String noteSearchUrl;
    public String fileBaseUrl;
    public String ewsUrl;
    public String createDocUrl;
    public String knowledgeBaseUrl;
    public String penetrationHost;
    public String verifyCodeUrl;

    /**
     * Written inside getInstance under the class lock; volatile lets the unlocked first check in
     * getInstance see a fully constructed object published by another thread. Because the field is
     * public and not final, other code can also assign it directly.
     */
    public static volatile ServerUrls instance = null;

    /**
     * Double-checked locking: the first null check keeps later calls free of the lock, and the
     * second check inside the lock stops two threads that both saw null from each building an
     * instance. The constructor is public, so new ServerUrls() elsewhere makes a separate object
     * that getInstance never returns.
     */
    public static ServerUrls getInstance() {
        if (instance == null) {
            synchronized (ServerUrls.class) {
                if (instance == null) {
                    instance = new ServerUrls();
                }
            }
        }

        return instance;
    }

    /**
     * Calls DebugSetConfig.getInstance() once per field, so DebugSetConfig must be usable before
     * the first ServerUrls is built; the derived fields are filled only at the end.
     */
    public ServerUrls() {
        // Each field uses one of two lookups, getAddress(host, path, key, true) or
        // getAddressWithDefault(host, path, key), and the choice varies even within one host
        // (corpassHost uses the second form for riskCheckUrl), so copy the form of the line you
        // mean to match when adding a field.
        wikiUrl = DebugSetConfig.getInstance().getAddress(HostConstants.wikiHost, "", "", true);
        todoAppUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/v1/", "todo_app_url", true);
        voiceScanAfterUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost,
                "/meeting/html/index.html", "voice_scan_after_url", true);
        logoAdApiUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost,
                "/corporate/get/loadpageinfo", "logo_ad_api_url", true);
        saveAccountUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/msgroam/saveAccount.html", "", true);
        cconfUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/cconf/", "", true);
        groupCorpInfoUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/corporate/get/groupcorpinfo", "", true);
        topicCorpInfoUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/corporate/get/topiccorpinfo", "", true);
        unreadCountUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/vbox/get/unreadcount", "", true);
        verifyListUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/vbox/get/verifylist", "", true);
        ignoreVerifyListUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/vbox/ignore/verifylist", "", true);

        xcloudUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.xcloudHost, "", "");
        // The key search_url is passed for four fields with different paths (query, base, note,
        // meetings); searchUrl, the one with an empty path, is also what corpSearchUrl and
        // searchHostV2 are built from.
        searchQueryUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/search/query", "search_url", true);
        searchUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "", "search_url", true);
        searchNoteUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/search/note", "search_url", true);
        searchMeetingsUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/search/meetings", "search_url", true);
        // The same key, search_file_url, is also passed for ecloudSearchFileUrl, but with
        // ecloudHost and getAddressWithDefault.
        searchFileUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/search/file", "search_file_url", true);
        // The path ends in ?, as do those of vcodeUrl, shareAppUrl, fileListUrl and riskCheckUrl;
        // parameters placed after such a value form its query string.
        searchMessageUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/search/message?", "", true);
        recommendDataUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/recommend/data", "", true);

        fshareUrl = DebugSetConfig.getInstance().getAddress(HostConstants.fshareHost, "", "fshare_server_url", true);
        // The slash path matters: assignDerivedUrls builds fileBaseUrl as fileProxyUrl + "api/"
        // with no leading slash, so the join only reads correctly when this value ends in /.
        fileProxyUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fproxyHost, "/", "file_proxy_url");

        // Copied to both publicAccountUrl and openApiUrl, so the two always match right after a
        // load.
        pubAccountUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/client_service/", "pub_account_url", true);
        tutorialDataUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "", "tutorial_data_url", true);
        eappBindListUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost,
                "/ee/devicebindlist.html", "eapp_bind_list_url", true);
        // Loaded with path / for the same reason as fileProxyUrl: deviceQueryUrl and
        // deviceTokenUrl append meeting/device/... to it without a leading slash.
        xpcPrefixUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/", "xpc_prefix", true);
        eappUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/gecs/", "eapp_url", true);
        eappAuthUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/eeauth/authAction", "eapp_auth_url", true);
        eappBindStatusUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost,
                "/eeauth/bindStatus", "eapp_bind_status_url", true);
        faceToFaceUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "", "face_to_face_domain", true);
        nfcConfirmUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/gecs/auth/confirm", "nfc_confirm", true);
        deviceIdUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/sdevice/get_device_id", "device_id", true);

        logStatUrl = DebugSetConfig.getInstance().getAddress(HostConstants.logHost, "/clientlog/stat", "", true);
        logAlarmUrl = DebugSetConfig.getInstance().getAddress(HostConstants.logHost, "/clientlog/alarm", "", true);
        logFeReportUrl = DebugSetConfig.getInstance().getAddress(HostConstants.logHost, "/clientlog/fe_report", "", true);
        logUrl = DebugSetConfig.getInstance().getAddress(HostConstants.logHost, "", "", true);

        eapServerUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.idHost, "/", "eap_server");
        expressionMarketUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fileHost, "/", "expression_market");

        bosUrl = DebugSetConfig.getInstance().getAddress(HostConstants.bosHost, "", "bos_server", true);

        // Copied to both apiBaseUrl and noteBaseUrl in assignDerivedUrls.
        noteCommonUrl = DebugSetConfig.getInstance().getAddress(HostConstants.noteHost, "/", "note_common_url", true);
        mergedMessagesUrl = DebugSetConfig.getInstance().getAddress(HostConstants.noteHost, "", "merged_messageds_url", true);

        cyleZaApiUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fetchHost, "/meeting/v1/", "voip_record_api_url");
        voipManageUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fetchHost, "", "voip_manage_url");

        hiDnsUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.inHost, "/v3/queryEndpointsAndTestTasks", "hi_dns_url");
        // Passes no key, unlike hiDnsUrl on the same inHost.
        hidnsPrefixUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.inHost, "/hidns/", "");

        jaldeNiaUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "/voip/ai-minutes/online", "smart_record");
        infoflowPrefixUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "/", "infoflow_prefix");

        // The path carries a fragment, #/mobile, so anything appended to this value lands inside
        // the fragment rather than in the path or query.
        voipFeedbackUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "/voip/audio-wenjuan#/mobile", "voip_feedback_url");
        taskflowUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "", "taskflow_url");
        eappZensaLioUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "", "eapp_offline_package_url");

        // Must be set before assignDerivedUrls, which copies it into apiHost; reload assigns it
        // last for the same reason.
        apiImUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.apiImHost, "", "api_im_url");

        st0Url = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.st0Host, "", "");
        wappassUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.wappassHost, "", "");

        hardwareHelpUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.staticHost,
                "/hardware-help/index.html", "");

        zhifuUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.zhifuHost, "", "");
        fanyiTransUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fanyiHost,
                "/api/trans/vip/translate", "");
        luckyMoneyUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.extHost, "/luckymoney/", "");
        luckyMoneyExtUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.ext2Host, "/luckymoney/", "");
        hiCalendarServerUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.capiHost, "", "hi_calendar_server");
        proxyUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.poiHost, "/proxy", "proxy_url");
        proxyAccListUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.poiHost, "/proxy_acc_list", "proxy_acc_list");
        corpass2Url = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.corpass2Host, "", "corpass2_url");
        // Copied unchanged into verifyCodeUrl in assignDerivedUrls.
        vcodeUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.vcodeHost, "/cgi-bin/genimg?", "vcode_url");
        shareAppUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.shareHost, "/share/infobykey?", "share_app_url");
        shortUrlServerUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.shortHost, "/api/hishorturl/", "short_url_server");
        ecloudSearchFileUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.ecloudHost, "", "search_file_url");
        // Becomes createDocUrl; knowledgeBaseUrl, by contrast, is looked up again from ecloudHost
        // with an empty path rather than derived from this field.
        wikiCreateDocUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.ecloudHost, "/wiki/ku/client/doc/create", "");
        proLabelUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.knowledgeHost, "", "pro_label_url");
        knowledgeLinkUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.knowledgeHost,
                "/entitylink/mention/LinkingHttpService/link", "knowledge_link_url");
        knowledgeLinkWebUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.knowledgeHost,
                "/entitylink/web/newindex.html", "knowledge_link_web_url");
        parseKnowledgeUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.kuHost, "", "parse_knowledge_url");
        parseOkrUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.xppHost, "/okr/mw", "parse_okr_url");
        feDebugUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.cp01DebugHost, "/fe-dev-tools/", "fe_debug_url");
        beepUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.beepHost, "", "");

        // Carries the Exchange Web Services path and is copied unchanged to ewsUrl.
        emailUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.emailHost, "/EWS/exchange.asmx", "");
        fileListUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fileListHost, "/?", "");
        userIdentUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.userIdentHost, "", "");
        infoflowUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.infoflowHost, "", "");
        mUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.mHost, "", "");

        // Assigned only here; reload has no matching line, so riskCheckUrl keeps its
        // construction-time value unless other code assigns it.
        riskCheckUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.corpassHost, "/risk/checkurl?", "");
        // Must stay the last statement: it reads apiImUrl, fshareUrl, searchUrl, xpcPrefixUrl,
        // fileProxyUrl and other fields assigned above, and run earlier it would copy nulls into
        // the alias fields and build strings beginning with "null".
        assignDerivedUrls();
    }

    /**
     * Re-runs the lookups on this same object rather than building a new one. Every assignment
     * reads only constants, so their order among themselves does not matter; assignDerivedUrls
     * must still come last.
     */
    public void reload() {
        wikiUrl = DebugSetConfig.getInstance().getAddress(HostConstants.wikiHost, "", "", true);
        todoAppUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/v1/", "todo_app_url", true);
        voiceScanAfterUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost,
                "/meeting/html/index.html", "voice_scan_after_url", true);
        logoAdApiUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost,
                "/corporate/get/loadpageinfo", "logo_ad_api_url", true);
        saveAccountUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost,
                "/msgroam/saveAccount.html", "", true);
        cconfUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/cconf/", "", true);
        groupCorpInfoUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost,
                "/corporate/get/groupcorpinfo", "", true);
        topicCorpInfoUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost,
                "/corporate/get/topiccorpinfo", "", true);
        unreadCountUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost,
                "/vbox/get/unreadcount", "", true);
        verifyListUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/vbox/get/verifylist", "", true);
        ignoreVerifyListUrl = DebugSetConfig.getInstance().getAddress(HostConstants.corpassHost, "/vbox/ignore/verifylist", "", true);

        xcloudUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.xcloudHost, "", "");
        searchQueryUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/search/query", "search_url", true);
        searchUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "", "search_url", true);
        searchNoteUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/search/note", "search_url", true);
        searchMeetingsUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/search/meetings", "search_url", true);
        searchFileUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/search/file", "search_file_url", true);
        searchMessageUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/search/message?", "", true);
        recommendDataUrl = DebugSetConfig.getInstance().getAddress(HostConstants.searchHost, "/recommend/data", "", true);

        fshareUrl = DebugSetConfig.getInstance().getAddress(HostConstants.fshareHost, "", "fshare_server_url", true);
        fileProxyUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fproxyHost, "/", "file_proxy_url");

        pubAccountUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/client_service/", "pub_account_url", true);
        tutorialDataUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "", "tutorial_data_url", true);
        eappBindListUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost,
                "/ee/devicebindlist.html", "eapp_bind_list_url", true);
        xpcPrefixUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/", "xpc_prefix", true);
        eappUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/gecs/", "eapp_url", true);
        eappAuthUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/eeauth/authAction", "eapp_auth_url", true);
        eappBindStatusUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost,
                "/eeauth/bindStatus", "eapp_bind_status_url", true);
        faceToFaceUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "", "face_to_face_domain", true);
        nfcConfirmUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/gecs/auth/confirm", "nfc_confirm", true);
        deviceIdUrl = DebugSetConfig.getInstance().getAddress(HostConstants.xpcHost, "/sdevice/get_device_id", "device_id", true);

        logStatUrl = DebugSetConfig.getInstance().getAddress(HostConstants.logHost, "/clientlog/stat", "", true);
        logAlarmUrl = DebugSetConfig.getInstance().getAddress(HostConstants.logHost, "/clientlog/alarm", "", true);
        logFeReportUrl = DebugSetConfig.getInstance().getAddress(HostConstants.logHost, "/clientlog/fe_report", "", true);
        logUrl = DebugSetConfig.getInstance().getAddress(HostConstants.logHost, "", "", true);

        eapServerUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.idHost, "/", "eap_server");
        expressionMarketUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fileHost, "/", "expression_market");

        bosUrl = DebugSetConfig.getInstance().getAddress(HostConstants.bosHost, "", "bos_server", true);

        noteCommonUrl = DebugSetConfig.getInstance().getAddress(HostConstants.noteHost, "/", "note_common_url", true);
        mergedMessagesUrl = DebugSetConfig.getInstance().getAddress(HostConstants.noteHost, "", "merged_messageds_url", true);

        cyleZaApiUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fetchHost, "/meeting/v1/", "voip_record_api_url");
        voipManageUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fetchHost, "", "voip_manage_url");

        hiDnsUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.inHost, "/v3/queryEndpointsAndTestTasks", "hi_dns_url");
        hidnsPrefixUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.inHost, "/hidns/", "");

        jaldeNiaUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "/voip/ai-minutes/online", "smart_record");
        infoflowPrefixUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "/", "infoflow_prefix");

        voipFeedbackUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "/voip/audio-wenjuan#/mobile", "voip_feedback_url");
        taskflowUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "", "taskflow_url");
        eappZensaLioUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "", "eapp_offline_package_url");

        st0Url = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.st0Host, "", "");
        wappassUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.wappassHost, "", "");

        hardwareHelpUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.staticHost,
                "/hardware-help/index.html", "");

        zhifuUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.zhifuHost, "", "");
        fanyiTransUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fanyiHost,
                "/api/trans/vip/translate", "");
        luckyMoneyUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.extHost, "/luckymoney/", "");
        luckyMoneyExtUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.ext2Host, "/luckymoney/", "");
        hiCalendarServerUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.capiHost, "", "hi_calendar_server");
        proxyUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.poiHost, "/proxy", "proxy_url");
        proxyAccListUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.poiHost, "/proxy_acc_list", "proxy_acc_list");
        corpass2Url = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.corpass2Host, "", "corpass2_url");
        vcodeUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.vcodeHost, "/cgi-bin/genimg?", "vcode_url");
        shareAppUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.shareHost, "/share/infobykey?", "share_app_url");
        shortUrlServerUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.shortHost, "/api/hishorturl/", "short_url_server");
        ecloudSearchFileUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.ecloudHost, "", "search_file_url");
        wikiCreateDocUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.ecloudHost, "/wiki/ku/client/doc/create", "");
        proLabelUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.knowledgeHost, "", "pro_label_url");
        knowledgeLinkUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.knowledgeHost,
                "/entitylink/mention/LinkingHttpService/link", "knowledge_link_url");
        knowledgeLinkWebUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.knowledgeHost,
                "/entitylink/web/newindex.html", "knowledge_link_web_url");
        parseKnowledgeUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.kuHost, "", "parse_knowledge_url");
        parseOkrUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.xppHost, "/okr/mw", "parse_okr_url");
        feDebugUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.cp01DebugHost, "/fe-dev-tools/", "fe_debug_url");
        beepUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.beepHost, "", "");

        emailUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.emailHost, "/EWS/exchange.asmx", "");
        fileListUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.fileListHost, "/?", "");
        userIdentUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.userIdentHost, "", "");
        infoflowUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.infoflowHost, "", "");
        mUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.mHost, "", "");
        // Placed last here, but still ahead of assignDerivedUrls, which needs it for apiHost.
        apiImUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.apiImHost, "", "api_im_url");
        // Refreshes the alias fields; without this call they would keep the values derived from
        // the previous load.
        assignDerivedUrls();
    }

    /**
     * Fills the second names from the URLs just loaded; the web pages live on the work host, the
     * meeting room devices on the xpc host, and the intranet proxy is the poi host.
     */
    public final void assignDerivedUrls() {
        // Most lines here copy a reference, so each alias equals its source right after a load; a
        // later assignment to the source field alone does not update the alias.
        apiHost = apiImUrl;
        fShareUrl = fshareUrl;
        fshareHost = fshareUrl;
        apiBaseUrl = noteCommonUrl;
        noteBaseUrl = noteCommonUrl;
        mergedMessageHost = mergedMessagesUrl;
        searchHostV2 = searchUrl;
        corpSearchUrl = searchUrl + "/search/corp";
        noteSearchUrl = searchNoteUrl;
        // Fetched anew from DebugSetConfig with workHost, an empty path and an empty key, not
        // copied from a loaded field; helpCenterBaseUrl, voipHost and aiMinutesHost all follow
        // from it.
        webBaseUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.workHost, "", "");
        helpCenterBaseUrl = webBaseUrl;
        voipHost = webBaseUrl;
        aiMinutesHost = webBaseUrl + "/voip";
        webAppPrefixUrl = infoflowPrefixUrl;
        workflowHost = infoflowPrefixUrl;
        meetingRoomHost = xpcPrefixUrl;
        deviceQueryUrl = xpcPrefixUrl + "meeting/device/query";
        deviceTokenUrl = xpcPrefixUrl + "meeting/device/token";
        publicAccountUrl = pubAccountUrl;
        openApiUrl = pubAccountUrl;
        fileBaseUrl = fileProxyUrl + "api/";
        ewsUrl = emailUrl;
        createDocUrl = wikiCreateDocUrl;
        // Looked up from ecloudHost, not knowledgeHost, with an empty path and key; it is not
        // copied from any field loaded above.
        knowledgeBaseUrl = DebugSetConfig.getInstance().getAddressWithDefault(HostConstants.ecloudHost, "", "");
        penetrationHost = HostConstants.poiHost.substring(HostConstants.schemePrefix.length());
        verifyCodeUrl = vcodeUrl;
    }
}
