/*
 * Shared string names for second-level service modules; each module's getMultiModule returns
 * "service" together with one of these, as ServiceNoteModule does with MODULE_NOTE and
 * ServicePublicAccountModule with MODULE_PUBLICACCOUNT.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.baidu.hi.webapp.core.webview.module.JsPlatform;

interface ServicePlatform extends JsPlatform {
    String MODULE_COOKIE = "cookie";
    String MODULE_MEETING = "meeting";
    String MODULE_URL = "url";
    String MODULE_EMAIL = "email";
    String MODULE_WALLET = "wallet";
    String MODULE_APP = "app";
    String MODULE_CLIENT_BOT = "clientBot";
    String MODULE_PUBLICACCOUNT = "publicaccount";
    String MODULE_TASK = "task";
    String MODULE_EE_SHARE = "ee.share";
    String MODULE_EE_SESSION = "ee.session";
    String MODULE_AICHAT = "AIChat";
    String MODULE_BOT = "bot";

    String MODULE_INNER_APP = "innerapp";
    String MODULE_HI = "hi";
    String MODULE_SHARE = "share";
    String MODULE_TASK_FLOW = "taskflow";

    String MODULE_FEATURE_GATES = "featureGates";
    String MODULE_DYNAMIC_CONFIG = "dynamicConfig";
    String MODULE_SUMMARY = "summary";
    String MODULE_ACCOUNT = "account";
    String MODULE_DB = "db";
    String MODULE_LUCKYMONEY = "luckymoney";
    /**
     * "note" is the second-level name returned by ServiceNoteModule.
     */
    String MODULE_NOTE = "note";
    String MODULE_INFO_PELINE = "infopipeline";
    String MODULE_MERGED_MSGS = "mergedMsgs";
    String MODULE_LOG = "log";
    String MODULE_RICH_TEXT = "richText";
    String MODULE_CHANNEL = "channel";
    String MODULE_CHARATER = "character";
}
