package com.baidu.hi.webapp.core.webview.module.appnative;

import com.baidu.hi.webapp.core.webview.module.JsPlatform;

/**
 * appnative 平台下的模块名
 */
interface AppnativePlatform extends JsPlatform {
    String MODULE_VIBRATOR = "vibrator";       //震动模块
    String MODULE_NOTIFY = "notify";           //通知模块
    String MODULE_FILE = "file";               //文件模块
    String MODULE_WEBVIEW = "webview";         //web页面模块
    String MODULE_HTTP = "http";               //http模块
    String MODULE_PAGE = "page";               //页面模块
    String MODULE_LOADING = "loading";         //loading模块
    String MODULE_LOG = "log";                 //log模块
    String MODULE_PREFERENCE = "preference";   //preference 模块
    String MODULE_TOAST = "toast";             //toast模块
    String MODULE_TITLE = "title";             //title模块
    String MODULE_QRCODE = "qrcode";           //qrcode模块
    String MODULE_INPUT = "input";             //输入框模块
    String MODULE_PIC = "pic";                 //图片模块
    String MODULE_DIALOG = "dialog";           //对话框模块
    String MODULE_VOICE = "asr";               //音频模块
    String MODULE_APP = "app";                 //APP模块
    String MODULE_NAVIBAR = "navigationbar";   //NavigationBar模块
    String MODULE_OCR = "ocr";                 //OCR模块
    String MODULE_TTS = "tts";                 //TTS模块
    String MODULE_ARMONEY = "ar";              //ARMoney模块
    String MODULE_BACKGROUND = "background";   //背景模块
    String MODULE_BESPOKE = "bespoke";         //定制模块
    String MODULE_MENU = "menu";               //MENU 模块
    String MODULE_FACE = "face";               //人脸识别模块
    String MODULE_KICKER = "kicker";           //踢出会话模块
    String MODULE_FLOATINGWINDOW = "floatingwindow"; // 悬浮窗模块

    String MODULE_WEBMENU = "webmenu";           // web菜单模块

    String MODULE_SEARCH = "search";             // 搜索跳转 module

    String MODULE_ASSISTANT = "assistant"; // 小灵通服务通知tips操作

    String MODULE_CHAT_TAB = "chatTab";     //tab 添加操作
    String MODULE_INFOFLOWITEM = "infoflowItem";     //信息流
}
