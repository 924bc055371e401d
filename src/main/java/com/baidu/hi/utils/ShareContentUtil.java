/*
 * Pulls a title, description and thumbnail URL out of raw HTML and sends the result to one of
 * several share targets. Each extractor first tries an msg_ attribute, then meta tags on a copy
 * made by stripHtmlNoise (scripts removed, whitespace collapsed), then looser tag patterns.
 * shareLink fills in or builds a ShareMessage from these extractors, turns relative thumbnail URLs
 * into absolute ones, dispatches on chatType and then reports the share type. The WX path
 * downloads and scales the thumbnail on a TaskExecutor thread, and keeps its Sharer in shareHandle
 * so the finish callback can destroy it.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.share.ShareCallback;
import com.baidu.hi.share.Sharer;
import com.baidu.hi.share.SocialShareFactory;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;

import app.bos.client.HttpClient;
import net.HttpResponse2;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareContentUtil {

    public static final String LOG_TAG = "ShareContentUtil";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile ShareContentUtil instance = null;

    public static ShareContentUtil getInstance() {
        if (instance == null) {
            synchronized (ShareContentUtil.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new ShareContentUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first quoted value of attribute="..." found anywhere in content. For example,
     * msg_title = "Hi" gives Hi. The lazy group stops at the first closing quote. No match, or an
     * empty value between the quotes, gives an empty string, never null.
     */
    public static String extractAttribute(final String content, final String attribute) {
        Pattern p = Pattern.compile(attribute + "\\s*=\\s*\"(.*?)\"");
        Matcher m = p.matcher(content);
        if (m.find()) {
            String attr = m.group(1);
            if (!TextUtils.isEmpty(attr)) {
                return attr;
            }
        }
        return "";
    }

    /**
     * 微信消息分享
     * @param message content
     * @param chatType 分享类型
     * @param appId 微信appId
     */
    private void shareToWX (final ShareMessage message, int chatType, String appId) {
        // 下载缩略图
        Bitmap thumb = null;
        // The thumbnail is fetched only when a URL is set and the network is up; otherwise thumb
        // stays null and the page is shared without an image.
        if(!TextUtils.isEmpty(message.thumbUrl) && NetworkUtil2.isNetworkConnected()) {
            String savePath = Constant.IMAGE_CACHE_DIR;
            // The current time in milliseconds is used as the cache file name, so downloads made
            // in different milliseconds get different files.
            String fileName = Long.toString(System.currentTimeMillis());
            try {
                HttpClient.getInstance().download(message.thumbUrl, savePath, fileName, null, null);
                File file = new File(savePath, fileName);
                // The existence check runs straight after download returns, so it relies on
                // download having finished writing the file by then.
                if (file.exists()) {
                    thumb = BitmapFactory.decodeFile(savePath + fileName);
                }
            } catch (Throwable e) {
                LogUtil.e(LOG_TAG, "shareToWX get image error", e);
            }

           if(thumb != null) {
                // Scaling happens only when a side exceeds 150, and the result is always exactly
                // 150x150. A 300x200 image is therefore stretched and loses its aspect ratio,
                // while a 100x80 image is kept as it is.
                if(thumb.getWidth() > 150 || thumb.getHeight() > 150) {
                    //Bitmap缩放成150*150
                    thumb = Bitmap.createScaledBitmap(thumb, 150,  150, true);
                }
           }

            LogUtil.d(LOG_TAG, "shareToWX imageData url=" + message.thumbUrl + ", exist=" + (thumb != null));
        }

        int scene;
        // Only chatType 7 selects scene 2; every other value, including 6 from shareLink, selects
        // scene 1.
        if (chatType == 7) {
            //分享到朋友圈
            scene = 2;
        } else {
            //分享给好友
            scene = 1;
        }
        // The returned Sharer is stored in the shared shareHandle field so that onFinish can
        // release it. Because the singleton holds only one field, a newer share replaces the
        // previous handle.
        shareHandle = SocialShareFactory.createSharer(scene, appId)
                .shareWebpage(message.getContentUrl(), message.getTitle(), message.getDigest(), thumb)
                .setCallback(new ShareCallback() {
                    @Override
                    public void onError(int type, String msg) {
                        LogUtil.w(LOG_TAG, "WXShare error:" + type +", msg=" + msg);
                        // An error of type -1 is only logged; every other error type also shows
                        // the failure toast.
                        if (type != -1){
                            Utils.showErrorToastRes(R.string.lucky_money_like_share_failed);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable Object entity) {
                        Utils.showErrorToastRes(R.string.lucky_money_like_share_success);
                    }

                    @Override
                    public void onFinish() {
                        // Releases whichever sharer the field holds when the share ends.
                        if (shareHandle != null) {
                                shareHandle.onDestroy();
                        }
                    }
                });

    }

    /**
     * The last Sharer created by shareToWX; it is read back by that sharer's onFinish callback.
     */
    public Sharer shareHandle = null;

    /**
     * Only five-digit numeric entities become characters, e.g. "&#20320;" becomes the single char
     * with code 20320. Other pieces are appended as they are, and because the split has already
     * removed "&#" and ";", shorter entities stay as plain digits.
     */
    public String decodeEntities(String content) {
        // The alternation tries ";&#" first, so "&#20320;&#22909;" splits into "", "20320" and
        // "22909". The leading empty piece adds nothing to the result.
        String[] chars = content.split(";&#|&#|;");
        StringBuilder s = new StringBuilder();
        for (String aChar : chars) {
            if (aChar.matches("\\d{5}")) {
                // parseInt cannot throw here, because the piece has just been checked to be
                // exactly five digits.
                String asciiString = (char) Integer.parseInt(aChar) + "";
                s.append(asciiString);
            } else {
                s.append(aChar);
            }
        }
        return s.toString();
    }

    /**
     * 获取html描述信息
     * @param content conent html网页内容
     * @return 返回描述信息
     */
    public String getDescription(final String content) {
        //1.获取自定义metadata信息
        //微信
        String patternStr = "msg_desc";
        // msg_desc is searched in the content as given, while the meta lookups below use the
        // stripped copy.
        StringBuilder description = new StringBuilder(extractAttribute(content, patternStr));
        if(!description.toString().isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->WX");
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml:description->"+ description);
                return description.toString().trim();
        }
        String htmlContent = stripHtmlNoise(content);
        // Meta sources are tried in a fixed order, og:description, then itemprop description, then
        // name description, and the first non-empty value wins.
        description = new StringBuilder(findMetaContent(htmlContent, "property", "og:description"));
        if(!description.toString().isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->property");
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml:description->"+ description);
                return description.toString().trim();
        }

        description = new StringBuilder(findMetaContent(htmlContent, "itemprop", "description"));
        if(!description.toString().isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->itemprop");
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml:description->"+ description);
                return description.toString().trim();
        }

        description = new StringBuilder(findMetaContent(htmlContent, "name", "description"));
        if(!description.toString().isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->name");
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml:description->"+ description);
                return description.toString().trim();
        }

        // Fallback over <p> elements whose text contains no nested tag. Each time, description is
        // still the empty result of the last meta lookup.
        Pattern p = Pattern.compile("<p[^?>]*>([^<]*)</p>");
        Matcher m = p.matcher(htmlContent);

        while (m.find()) {
            String group = m.group(1);
            if(group == null || group.isEmpty()) {
                continue ;
            }
            // A paragraph of 50 or more characters returns its first 50 characters and discards
            // anything joined from earlier short paragraphs.
            if(group.length() >= 50 ) {
                description = new StringBuilder(group.substring(0, 50));
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->p");
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml:description->" + description );
                return description.toString().trim();
            }
            description.append(" ");
            description.append(group);
            // Short paragraphs are joined with spaces until the total reaches 20. For example,
            // "Hello" gives " Hello" (6 characters), then adding "world, nice day" gives 22
            // characters, which returns "Hello world, nice day".
            if(description.length() >= 20) {
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->p");
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml:description->" + description );
                return description.toString().trim();
            }
        }

        LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->NotFound");
        // If the paragraphs run out before 20 characters, whatever has been joined so far is
        // returned, which may be empty.
        return description.toString().trim();
    }

    /**
     * 获取最新的url
     *
     * @param url 获取的url前
     * @return 返回最新的url
     */
    public String resolveUrl(final String url) {
        // A null url gives an empty string without any request being made.
        if (url == null) {
            return "";
        }

        final String[] pageUrl = {""};
        // The result is the body of a GET to url when the response reports success, otherwise an
        // empty string; nothing here parses a URL out of it.
        HttpResponse2 response = HttpClient.getInstance().get(url, null, null);
                if (response.isSuccess()) {
                    pageUrl[0] = response.getData();
                }

        return pageUrl[0];
    }

    /**
     * 通过正则表达式获取图片Url
     * @param content content html网页内容
     * @return 返回图片url
     */
    public String getImageUrl(final String content) {

        //1.获取自定义metadata信息
        //微信
        String patternStr = "msg_cdn_url";
        // msg_cdn_url in the content as given wins first; after that come og:image, itemprop image
        // and the shortcut icon, all looked up on the stripped copy.
        String imgUrl = extractAttribute(content, patternStr);
        if(imgUrl != null && !imgUrl.isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml-->WX");
                LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml:imgUrl->" + imgUrl );
                return imgUrl.trim();
        }
        String htmlContent = stripHtmlNoise(content);

        imgUrl = findMetaContent(htmlContent, "property", "og:image");
        if(!imgUrl.isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml-->property");
                LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml:imgUrl->" + imgUrl );
                return imgUrl.trim();
        }

        imgUrl = findMetaContent(htmlContent, "itemprop", "image");
        if(!imgUrl.isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml-->itemprop");
                LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml:imgUrl->" + imgUrl );
                return imgUrl.trim();
        }

        imgUrl = getShortcutIconUrl(htmlContent);
        if(!imgUrl.isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml-->link");
                LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml:imgUrl->" + imgUrl );
                return imgUrl.trim();
        }

        //2.通过正则表达式去获取宽度不小于40的 img 标签里的路径
        Pattern p = Pattern.compile("<img(\\s.*?)?src\\s*=\\s*\\\".*?\\\"(\\s.*?)?>");
        Matcher m = p.matcher(htmlContent);
        String matchString = "";
        while (m.find()) {
            matchString = m.group(1);
            if(matchString != null && !matchString.trim().isEmpty()) {
                Pattern pattern = Pattern.compile("width\\s*=\\s*\\\"(.*?)\\\"");
                Matcher matcher = pattern.matcher(matchString);
                if (matcher.find()) {
                        String width = matcher.group(1);
                        // A px or PX suffix is dropped. A width such as "50%" makes parseInt
                        // throw; that is logged and the tag is skipped.
                        if (width != null && (width.endsWith("px") || width.endsWith("PX"))) {
                            width = width.substring(0, width.length() - 2);
                        }
                        try {
                            String imgUrlTemp = m.group(0);
                            if (Integer.parseInt(width) >= 40 && imgUrlTemp != null) {
                                Pattern pattern2 = Pattern.compile("src\\s*=\\s*\\\"(.*?)\\\"");
                                Matcher m2 = pattern2.matcher(imgUrlTemp);
                                // The last src= in the tag wins. This pattern also matches inside
                                // data-src, so for data-src="a" src="b" the result is b.
                                while (m2.find()) {
                                    matchString = m2.group(1);
                                }
                                // Rejects empty values, values ending in gif or GIF, and any value
                                // containing < or >.
                                if (matchString != null
                                        && !matchString.isEmpty()
                                        && !matchString.endsWith("gif")
                                        && !matchString.endsWith("GIF")
                                        && !matchString.contains("<")
                                        && !matchString.contains(">")) {
                                    LogUtil.i(LOG_TAG, "ParseHtml::getImgUrlFromHtml-->img");
                                    LogUtil.i(LOG_TAG, "ParseHtml::getImgUrlFromHtml:imgUrl->" + matchString);
                                    return matchString.trim();
                                }
                            }
                        } catch (NumberFormatException exception) {
                            LogUtil.e(LOG_TAG, "", exception);
                        }

                }
            }
        }

        //3.通过正则表达式去获取 img 标签里的基本路径
        Pattern p2 = Pattern.compile("<img(\\s.*?)?src\\s*=\\s*\\\".*?\\\"(\\s.*?)?>");
        Matcher m2 = p2.matcher(htmlContent);
        while (m2.find()) {
            String imgUrlTemp = m2.group(0);
            if(imgUrlTemp != null) {
                Pattern pattern3 = Pattern.compile("src\\s*=\\s*\\\"(.*?)\\\"");
                Matcher m3 = pattern3.matcher(imgUrlTemp);
                while (m3.find()) {
                    matchString = m3.group(1);
                }
                if (matchString != null
                        && !matchString.isEmpty()
                        && !matchString.endsWith("gif")
                        && !matchString.endsWith("GIF")
                        && !matchString.contains("<")
                        && !matchString.contains(">")) {
                        LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml-->img");
                        LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml:imgUrl->" + matchString);
                        return matchString.trim();
                }
            }
        }

        //4.通过正则表达式去获取 Link 标签里的基本路径
        String LINK_ATTR_REGEX =
                "<link[^<>]*?\\s*rel\\s*=\\s*\\\"(icon|shortcut icon|apple-touch-icon)\\\"(\\s.*?)?\\>";
        // Step 4 accepts only link tags whose rel is exactly icon, shortcut icon or
        // apple-touch-icon. Unlike the img steps, every href inside a matched tag is tried in
        // order, and the first one that passes the filter is returned.
        Pattern p4LinkAttr = Pattern.compile(LINK_ATTR_REGEX);
        Matcher m4LinkAttr = p4LinkAttr.matcher(htmlContent);
        while (m4LinkAttr.find()) {
            String imgUrlTemp = m4LinkAttr.group(0);
            if(imgUrlTemp != null) {
                Pattern pattern5x = Pattern.compile("href\\s*=\\s*\\\"(.*?)\\\"");
                Matcher m5x = pattern5x.matcher(imgUrlTemp);
                while (m5x.find()) {
                    String tempString = m5x.group(1);
                    if (tempString != null && !tempString.isEmpty()
                            && !tempString.endsWith("gif")
                            && !tempString.endsWith("GIF")
                            && !tempString.contains("<")
                            && !tempString.contains(">")) {
                        LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml-->Link");
                        LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml:imgUrl->" + tempString);
                        return tempString.trim();
                    }
                }
            }
        }

        // All four steps failed, so an empty string is returned, not null.
        LogUtil.i(LOG_TAG,"ParseHtml::getImgUrlFromHtml-->NotFound");
        return "";
    }

    public final String getShortcutIconUrl(final String content) {
        // Needs rel to come before href inside the tag, so <link href="x" rel="shortcut icon"> is
        // not found here.
        String SHORTCUT_ATTR_REGEX =
                "<link[^<>]*?" +
                        "\\srel\\s*=\\s*\\\"([\\s\\S]*?)\\\"" +
                        "(\\s.*?)?\\s*" +
                        "href\\s*=\\s*\\\"([\\s\\S]*?)\\\"?([\\s\\S]*?)?>";
        Pattern p4ShortcutAttr = Pattern.compile(SHORTCUT_ATTR_REGEX);
        Matcher m4ShortcutAttr = p4ShortcutAttr.matcher(content);
        while (m4ShortcutAttr.find()) {
            String imgUrlTemp = m4ShortcutAttr.group(0);
            if(imgUrlTemp == null) {
                continue ;
            }

            // The rel value is read again from the matched text. Its opening quote is optional;
            // its closing quote is required.
            Pattern patternRel = Pattern.compile("rel\\s*=\\s*\\\"?(.*?)\\\"");
            Matcher m5Rel = patternRel.matcher(imgUrlTemp);
            if (!m5Rel.find()) {
                continue;
            }
            String tempRelString = m5Rel.group(1);

            // This href lookup accepts single or double quotes, although the outer pattern only
            // matched a double-quoted href.
            Pattern pattern5Hfe = Pattern.compile("href\\s*=\\s*['\"]([\\s\\S]*?)['\"]");
            Matcher m5Hfe = pattern5Hfe.matcher(imgUrlTemp);
            if (!m5Hfe.find()) {
                continue;
            }
            String tempString = m5Hfe.group(1);

            if (tempString == null || tempString.isEmpty()) {
                continue;
            }
            // The comparison is exact and case-sensitive: "Shortcut Icon" or plain "icon" skips to
            // the next link tag.
            if (!"shortcut icon".equals(tempRelString)) {
                continue;
            }
            return tempString.trim();
        }
        return "";
    }

    /**
     * 返回value的metaContent
     */
    public final String findMetaContent(final String htmlContent,final String key,final String value) {
        // key is placed into the regex as it is, and the tag must have key="..." before
        // content="...". For example, with key property and value og:title, <meta
        // property="og:title" content="Hi"> gives Hi, while a tag with content written first is
        // not found.
        String META_ATTR_REGEX =
                "<meta" + "[^<>]*?\\s" +
                        key +"\\s*=\\s*\\\"" +
                        "([\\s\\S]*?)\\\"(\\s.*?)?" +
                        "\\s*content\\s*=\\s*\\\"([\\s\\S]*?)\\\"?([\\s\\S]*?)?>";
        String HTML_ATTR_VALUE = key +"\\s*=\\s*\\\"?(.*?)\\\"";

        Pattern p4MetaAttr = Pattern.compile(META_ATTR_REGEX);
        Matcher m4MetaAttr = p4MetaAttr.matcher(htmlContent);
        while (m4MetaAttr.find()) {
            String imgUrlTemp = m4MetaAttr.group(0);
            if (imgUrlTemp == null) {
                continue;
            }

            // The key value is read again from the matched tag, and it must equal value exactly,
            // including case.
            Pattern patternRel = Pattern.compile(HTML_ATTR_VALUE);
            Matcher m5Rel = patternRel.matcher(imgUrlTemp);
            if (!m5Rel.find()) {
                continue;
            }
            String tempRelString = m5Rel.group(1);

            // content is re-read accepting single or double quotes, and the first content= in the
            // tag is used.
            Pattern pattern5Hfe = Pattern.compile("content\\s*=\\s*['\"]([\\s\\S]*?)['\"]");
            Matcher m5Hfe = pattern5Hfe.matcher(imgUrlTemp);
            if (!m5Hfe.find()) {
                continue;
            }
            String tempString = m5Hfe.group(1);

            // An empty content skips the tag instead of returning, so a later tag with the same
            // key value can still supply text.
            if (tempString == null || tempString.isEmpty()) {
                continue;
            }
            if (!value.equals(tempRelString)) {
                continue;
            }
            return tempString.trim();
        }
        return "";
    }

    /**
     * 通过正则表达式获取title的内容
     * @param content conent html网页内容
     * @return 返回标题信息
     */
    public String getHtmlTitle(final String content){
        String patternStr = "msg_title";
        // Order: msg_title in the content as given, then og:title, then itemprop name, then the
        // text of the first <title> element; an empty string if none of them is found.
        String title = extractAttribute(content, patternStr);
        if(title != null && !title.isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->WX");
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml:title->"+ title);
                return title.trim();
        }

        String htmlContent = stripHtmlNoise(content);

        title = findMetaContent(htmlContent, "property", "og:title");
        if(!title.isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->property");
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml:title->"+ title);
                return title.trim();
        }

        title = findMetaContent(htmlContent, "itemprop", "name");
        if(!title.isEmpty()) {
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->itemprop");
                LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml:title->"+ title);
                return title.trim();
        }

        // Title text containing any nested tag does not match. An empty <title></title> matches
        // and returns an empty string.
        Pattern p = Pattern.compile("<title[^?>]*>([^<]*)</title>");
        Matcher m = p.matcher(htmlContent);
        if (m.find()) {
            title = m.group(1);
            LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->title");
            LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml:title->"+ title);
            return title != null ? title.trim() : "";
        }

        LogUtil.i(LOG_TAG,"ParseHtml::getDescriptionFromHtml-->NotFound");
        return "";
    }

    /**
     * html页面内容分享
     *
     * @param context 选择结果回调，同时作为上下文
     * @param shareMessage 分享结构体信息
     * @param pubid 公众号信息
     * @param defaultTitle 默认的标题
     * @param activity 消息处理Handler
     * @param title 传递过来的标题
     * @param htmlContent html内容
     * @param contentUrl 分享信息url
     * @param chatType 分享类型
     */

    public void shareLink(SelectResultListener context, ShareMessage shareMessage,
    long pubid, String defaultTitle, Handler activity, String title, String htmlContent, String contentUrl,
                          int chatType) {
        // context must also be a Context; otherwise this cast throws ClassCastException.
        Context ctx = (Context) context;
        // The HTML is stripped once here, so the msg_ lookups inside the extractors also see text
        // with scripts removed. Their own second strip changes nothing further.
        htmlContent = ShareContentUtil.getInstance().stripHtmlNoise(htmlContent);
        LogUtil.i(LOG_TAG, "Share::menuShare->url:" + contentUrl);
        // An existing message is changed only where new values are found; without one, a new WEB
        // message is built in the else branch.
        if (shareMessage != null) {
            LogUtil.i(LOG_TAG, "Share::menuShare->shareMessage != null");
            if (pubid != -1) {
                shareMessage.setPubid(String.valueOf(pubid));
            }
            if (contentUrl != null && contentUrl.length() > 0) {
                shareMessage.setContentUrl(contentUrl);
            }

            //非内网地址，需要重新获取分享资源的标题，描述以及缩略图
            if (!TextUtils.isEmpty(contentUrl) && !contentUrl.startsWith(PreferenceUtil.getIntranetUrlPrefix())) {
                String description;
                String htmlTitle = ShareContentUtil.getInstance().getHtmlTitle(htmlContent);
                if (htmlTitle != null && htmlTitle.length() > 0) {
                    shareMessage.setTitle(htmlTitle);
                } else if (shareMessage.getTitle() == null || shareMessage.getTitle().length() == 0) {
                    shareMessage.setTitle(defaultTitle);
                }
                description = ShareContentUtil.getInstance().getDescription(htmlContent);
                if (description != null && description.length() != 0) {
                    shareMessage.setDigest(description);
                }
                String imgUrl = ShareContentUtil.getInstance().getImageUrl(htmlContent);
                imgUrl = CommonUtil.formatUrl(imgUrl);
                if (imgUrl != null && imgUrl.length() != 0) {
                    // 缩略图地址不以http开头时补全为完整地址
                    if (!imgUrl.startsWith("http")) {
                        if (imgUrl.startsWith("//")) {
                            imgUrl = "http:" + imgUrl;
                        } else {
                            String sourceUrl;
                            if (contentUrl.endsWith("/")) {
                                sourceUrl = contentUrl;
                            } else {
                                sourceUrl = contentUrl + "/";
                            }
                            Pattern p = Pattern.compile("[a-zA-z]+://[^\\s]*?\\/");
                            Matcher m = p.matcher(sourceUrl);
                            if (m.find()) {
                                imgUrl = m.group(0) + imgUrl;
                            }
                        }
                    }
                    shareMessage.setThumbUrl(imgUrl);
                }
            }

            // chatType chooses the target: 0 opens the selector with the web message, 10 sends the
            // URL as text, 6 and 7 go to WX in the background, 8 goes to notes, and 5 goes to
            // ShareUtils. Any other value shares nothing but is still reported below.
            switch (chatType) {
                case 0:
                    ShareLogic.getInstance().selectAndSend(context,
                            shareMessage, activity, null, false);
                    break;
                case 10:
                    // case 10 changes the content type and text on the caller's own message
                    // object.
                    shareMessage.setContentType(ContentType.TEXT);
                    shareMessage.additionalText = shareMessage.getContentUrl();
                    ShareLogic.getInstance().selectAndSend(context,
                            shareMessage, activity, null, false);
                    break;
                case 6:
                case 7:
                    // The app id is read from the meta-data key baidu_hi_wx_appId, with an empty
                    // string passed as the default.
                    shareInBackground(ApplicationInfoUtil.getMetaDataString(
                            ctx, "baidu_hi_wx_appId", ""), chatType, shareMessage);
                    break;
                case 8:
                    NotesNewLogic.getInstance().collectLinkAsync(ctx, shareMessage.getTitle(), shareMessage.getDigest(), shareMessage.thumbUrl, shareMessage.contentUrl);
                    break;
                case 5:
                    ShareUtils.shareWebPage(ctx, shareMessage.title, shareMessage.thumbUrl,
                            contentUrl);
                    break;
                default:
                    break;
            }
        } else {
            LogUtil.i(LOG_TAG, "Share::menuShare->mController != null");
            ShareMessage msg = new ShareMessage();
            msg.setSrc("android");
            // Title fallback order: the page title, then the passed title if it is non-empty, then
            // defaultTitle.
            String htmlTitle = ShareContentUtil.getInstance().getHtmlTitle(htmlContent);
            if (htmlTitle != null && htmlTitle.length() > 0) {
                msg.setTitle(htmlTitle);
            } else {
                // 取不到htmlTitle时，空字符串 取 传递过来的title
                msg.setTitle(title != null && title.length() > 0 ? title : defaultTitle);
            }

            String description = ShareContentUtil.getInstance().getDescription(htmlContent);
            // The digest is set even when it is empty, unlike in the branch for an existing
            // message.
            msg.setDigest(description);
            String imgUrl = ShareContentUtil.getInstance().getImageUrl(htmlContent);
            imgUrl = CommonUtil.formatUrl(imgUrl);
            if (imgUrl != null && imgUrl.length() != 0) {
                // 缩略图地址不以http开头时补全为完整地址
                if (!imgUrl.startsWith("http")) {
                    if (imgUrl.startsWith("//")) {
                        imgUrl = "http:" + imgUrl;
                    } else {
                        String sourceUrl;
                        if (contentUrl.endsWith("/")) {
                            sourceUrl = contentUrl;
                        } else {
                            sourceUrl = contentUrl + "/";
                        }
                        Pattern p = Pattern.compile("[a-zA-z]+://[^\\s]*?\\/");
                        Matcher m = p.matcher(sourceUrl);
                        if (m.find()) {
                            imgUrl = m.group(0) + imgUrl;
                        }
                    }
                }
                msg.setThumbUrl(imgUrl);
            }
            // contentUrl is set unconditionally here, even when it is null or empty.
            msg.setContentUrl(contentUrl);
            msg.setContentType(ContentType.WEB);

            if (pubid != -1) {
                msg.setPubid(String.valueOf(pubid));
            }
            switch (chatType) {
                case 0:
                    ShareLogic.getInstance().selectAndSend(context,
                            msg,
                            activity, null, false);
                    break;
                case 10:
                    msg.setContentType(ContentType.TEXT);
                    msg.additionalText = msg.getContentUrl();
                    ShareLogic.getInstance().selectAndSend(context,
                            msg,
                            activity, null, false);
                    break;
                case 6:
                case 7:
                    shareInBackground(ApplicationInfoUtil.getMetaDataString(
                            ctx, "baidu_hi_wx_appId", ""), chatType, msg);
                    break;
                case 8:
                    NotesNewLogic.getInstance().collectLinkAsync(ctx,msg.getTitle(),msg.getDigest(),msg.getThumbUrl(),msg.getContentUrl());
                    break;
                case 5:
                    ShareUtils.shareWebPage(ctx, msg.title, msg.thumbUrl,
                            contentUrl);
                    break;
                default:
                    break;
            }
        }

        // Report codes: 5 maps to 2, 6 to 3, 7 to 4, and every other chatType, including 0, 8 and
        // 10, maps to 1.
        int shareType;
        switch (chatType) {
            case 5:
                shareType = 2;
                break;
            case 6:
                shareType = 3;
                break;
            case 7:
                shareType = 4;
                break;
            default:
                shareType = 1;
                break;
        }
        // The report runs for every call, including chatTypes that matched no share target.
        BusinessReport.reportShareTo(shareType, contentUrl);
    }

    /**
     * 移除脚本信息
     * @param htmls 脚本信息
     * @return 返回非脚本信息
     */
    public final String removeScripts(final String htmls){
        // Matches from "<script" to the first following "</script>": [^<]* consumes text with no
        // tags, and each "<" is allowed only when it does not start "</script>". Each block
        // becomes one space. Matching is case-sensitive, so an uppercase <SCRIPT> block is kept.
        String scriptsPatternStr = "\\<script\\b[^<]*(?:(?!<\\/script>)<[^<]*)*<\\/script>";
        Pattern p = Pattern.compile(scriptsPatternStr);
        Matcher m = p.matcher(htmls);
        return m.replaceAll(" ");
    }

    /**
     * 压缩html
     * @param content html页面信息
     * @return 字符串
     */
    public String stripHtmlNoise(final String content) {

        //移除脚本
        String htmlContent = removeScripts(content);

        //只保留一个空格
        String htmlContent2 = "\\s{2,}|\\r|\\n";
        Pattern p2 = Pattern.compile(htmlContent2);
        Matcher m2 = p2.matcher(htmlContent);
        return m2.replaceAll(" ");
    }
    public final void shareInBackground(final String appId, final int chatType, final ShareMessage shareMessage) {
        // Runs shareToWX on a TaskExecutor thread, so the thumbnail download and decode stay off
        // the caller's thread. shareMessage is read there later, so changes made to it after this
        // call may be seen.
        TaskExecutor.getInstance().execute(() -> shareToWX(shareMessage, chatType, appId));
    }
}
