/*
 * Base for message context-menu items read from card XML. The static factory picks a subclass from
 * the element's action attribute, and the constructor copies a fixed set of attributes into the
 * item. When the sheet is built, onMenuBuild drops items whose install value is zero or whose
 * version is unsupported; otherwise it stores the chat in ci and lets the subclass add its entry.
 * The show callbacks and the click callback read ci and return false while it is null. A click
 * fires the item's click event and, when the subclass names a report action, sends a report first.
 * Clones start with ci cleared, and the image loader methods hand this item to ImageLoaderUtil.
 */
package com.baidu.hi.message.syribex.msgmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dc.report.DcUtils;

import com.baidu.hi.syribex.engine.DCDifferedAttrBasis;
import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.SyriBexManager;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.report.DCReport;
import com.facebook.drawee.view.SimpleDraweeView;

import syribex.ability.ImageLoader;
import syribex.ability.ImageLoaderUtil;

import ae.SettingsListener;
import android.graphics.drawable.Drawable;
import app.imaging.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.Locale;
import java.util.Map;

import menu.ActionSheetBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * 消息右键菜单
 */

public abstract class DCMsgMenu extends DCDifferedAttrBasis implements ImageLoader,
        ActionSheetBuilder.MenuListener {
    private static final long serialVersionUID = -8430902960637193241L;
    /**
     * The chat this item was last built for. Only onMenuBuild sets it, and only after both filters
     * pass; clone resets it to null.
     */
    @Nullable
    public ChatInformation ci;

    public DCMsgMenu(XmlPullParser pullParser) {
        // The id and the attributes below are read from the element the parser is on now, so the
        // parser must be positioned on the menu element.
        super(pullParser.getAttributeValue(null, "id"));
        putAttr(pullParser, "v");
        putAttr(pullParser, "text");
        putAttr(pullParser, "text_en");
        putAttr(pullParser, "src");
        putAttr(pullParser, "local");
        putAttr(pullParser, "install");
        putAttr(pullParser, "action_content");
    }

    @Nullable
    public static DCMsgMenu create(XmlPullParser pullParser) {
        // An empty action with a click attribute present becomes a custom item. For example,
        // action absent and click="c1" gives a DCMenuBizCustom whose action attribute is "".
        String action = pullParser.getAttributeValue(null, "action");
        String click = pullParser.getAttributeValue(null, "click");
        if (TextUtils.isEmpty(action)) {
            if (TextUtils.isEmpty(click)) {
                // With neither attribute the element gives no menu item, so callers must handle
                // null.
                return null;
            }
            // Replacing a null action with "" is needed because switching on a null String throws
            // a NullPointerException.
            action = "";
        }
        DCMsgMenu menu;
        switch (action) {
            case "reply":
                menu = new DCMenuReply(pullParser);
                break;
            case "quote":
                // quote is recognised but gives no item at all, unlike unknown actions, which fall
                // through to the custom type.
                return null;
            case "recall":
                menu = new DCMenuRecall(pullParser);
                break;
            case "forward":
                menu = new DCMenuForward(pullParser);
                break;
            case "top":
                menu = new DCMenuTopMsg(pullParser);
                break;
            case "taskflow":
                menu = new DCMenuTaskflow(pullParser);
                break;
            case "multiSelect":
                menu = new DCMenuMultiSelect(pullParser);
                break;
            case "delete":
                menu = new DCMenuDelete(pullParser);
                break;
            default:
                menu = new DCMenuBizCustom(pullParser);
                break;
        }

        // Both raw values are stored after construction; click may be null when only action was
        // given.
        menu.putAttr("action", action);
        menu.putAttr("click", click);
        return menu;
    }

    /**
     * 获取带语言信息的文本
     * @param ci chat information
     * @return 带语言信息的文本
     */
    @Nullable
    public String getTextWithLocale(ChatInformation ci) {
        // getMsgEngine is cast to SyriBexEngine, so this needs a chat whose engine is that type.
        SyriBexEngine dcEngine = (SyriBexEngine) ci.getMsgEngine();
        int cardType = DcUtils.normalizeChatType(ci.getMsgType());
        Locale locale = LocaleUtil.getCurrentLocale();
        // Locale.equals is exact, so only zh and zh_CN read "text"; a locale such as zh_TW matches
        // neither and reads "text_en".
        if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
            // The default is null, so a card without the attribute makes this return null, which
            // onMenuShown treats as no label.
            return getStringAttr("text", cardType, null, dcEngine.getWholeContents());
        } else {
            return getStringAttr("text_en", cardType, null, dcEngine.getWholeContents());
        }
    }

    @Override
    @Nullable
    public ChatInformation getCi() {
        return ci;
    }

    @Override
    @CallSuper
    public boolean onMenuBuild(ChatInformation ci, ActionSheetBuilder builder) {
        SyriBexEngine dcEngine = (SyriBexEngine) ci.getMsgEngine();
        Map<String, DCContent> contentMap = dcEngine.getWholeContents();
        int cardType = DcUtils.normalizeChatType(ci.getMsgType());

        // A missing install value defaults to "1", so the item is kept unless the card sets a zero
        // string.
        String installValue = getStringAttr("install", cardType, "1", contentMap);
        if (DcUtils.isZeroString(installValue)) {
            return true;
        }

        // A missing version also defaults to "1" before the engine's support check.
        String version = getStringAttr("v", cardType, "1", contentMap);
        if (!SyriBexEngine.supportedVersion(version)) {
            return true;
        }

        // ci is stored only on the passing path; the false return tells the subclass to add its
        // entry.
        this.ci = ci;
        return false;
    }

    @Override
    @CallSuper
    public boolean onMenuClick(Context context) {
        // Without a prior successful onMenuBuild there is no chat to act on, so the click is not
        // handled.
        if (ci == null) {
            return false;
        }
        SyriBexEngine dcEngine = (SyriBexEngine) ci.getMsgEngine();
        DCEvent clickEvent = getEvent("click", dcEngine);
        // The report is sent before the event check, so a reply item with no click event still
        // reports, with an empty action id.
        if (!TextUtils.isEmpty(getReportAction())) {
            String actionId = clickEvent == null ? "" : clickEvent.getId();
            DCReport.reportMessage(dcEngine.getApns(), dcEngine.getTagValue("agent_id"), actionId, getReportAction(),
                    ci.getMsgKeyOne(), ci.getMsgid2(), dcEngine.getTagValue("log_json"));
        }
        // Returning false when no click event exists lets the caller handle the click itself.
        if (clickEvent == null) {
            return false;
        }
        // The event gets the card's whole contents, the converted chat info and the normalized
        // chat type; the last two arguments are passed as null.
        clickEvent.onEvent(context, dcEngine.getWholeContents(), SyriBexManager.getInstance().toChatInfo(ci),
                DcUtils.normalizeChatType(ci.getMsgType()), null, null);
        return true;
    }

    /**
     * Subclasses return null to skip reporting; onMenuClick reports only when the value is
     * non-empty.
     */
    @Nullable
    public abstract String getReportAction();

    @Override
    public boolean onMenuShown(TextView menuTextView) {
        if (ci == null) {
            return false;
        }
        // The locale-dependent text is looked up on every show, so the label follows the current
        // locale.
        String text = getTextWithLocale(ci);
        if (text == null) {
            return false;
        }
        menuTextView.setText(text);
        return true;
    }

    @Override
    public boolean onMenuShown(SimpleDraweeView simpleDraweeView) {
        if (ci == null) {
            return false;
        }
        SyriBexEngine dcEngine = (SyriBexEngine) ci.getMsgEngine();
        Map<String, DCContent> contentMap = dcEngine.getWholeContents();
        int cardType = DcUtils.normalizeChatType(ci.getMsgType());
        // Both sources default to "", so a card with neither attribute makes this return false.
        String remoteSrc = getStringAttr("src", cardType, "", contentMap);
        String localRes = getStringAttr("local", cardType, "", contentMap);

        // The remote source wins over the local resource. For example, src="u" with local="r"
        // loads only u, using the view's layout width and height and the default corner radii.
        if (!TextUtils.isEmpty(remoteSrc)) {
            ViewGroup.LayoutParams params = simpleDraweeView.getLayoutParams();
            loadImageWithRadiiArray(remoteSrc, simpleDraweeView, params.width, params.height, DCStyle.DEFAULT_RADII, null);
            return true;
        }

        if (!TextUtils.isEmpty(localRes)) {
            // The local resource is passed as the url and the item's id as the local argument.
            loadImage(localRes, simpleDraweeView, getId(), null, null);
            return true;
        }
        return false;
    }

    // image loading for the menu icons, the same as the other card items

    @Override
    public void loadOnlineEngineResource(SettingsListener listener) {
        // Every loader method below passes this item as the first argument to ImageLoaderUtil.
        ImageLoaderUtil.loadOnlineEngineResource(this, listener);
    }

    @Override
    public void loadRoundedImage(String url, String local, SimpleDraweeView view, int width, int height, float radius,
            Drawable placeholder, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        ImageLoaderUtil.loadImageWithExtra(this, url, local, view, width, height, radius, placeholder, callback);
    }

    @Override
    public void loadLocalImage(String url, SimpleDraweeView view, String local, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, String tag,
            ControllerListener listener) {
        ImageLoaderUtil.loadLocalImage(this, url, view, local, callback, tag, listener);
    }

    @Override
    public float[] getCornerRadii(String value) {
        return ImageLoaderUtil.parseInsets(this, value);
    }

    @Override
    public String[] parseStringPair(String value) {
        return ImageLoaderUtil.parseStringPair(this, value);
    }

    @Override
    public void loadImage(String url, SimpleDraweeView view, String local, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, ControllerListener listener) {
        ImageLoaderUtil.loadImage(this, url, view, local, callback, listener);
    }

    @Override
    public void adjustRatio(SimpleDraweeView view, int width, int height) {
        ImageLoaderUtil.updateRatio(this, view, width, height);
    }

    @Override
    public void loadImageWithRadiiArray(String url, SimpleDraweeView view, int width, int height, float[] radii, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        ImageLoaderUtil.loadImageWithRadii(this, url, view, width, height, radii, callback);
    }

    @Override
    public void loadImageFull(String url, String local, SimpleDraweeView view, int width, int height, float[] radii,
            Drawable placeholder, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, ControllerListener listener) {
        ImageLoaderUtil.loadRemoteImage(this, url, local, view, width, height, radii, placeholder, callback, listener);
    }

    @Override
    public void loadImageWithRadiusDrawable(String url, SimpleDraweeView view, int width, int height, float radius, Drawable placeholder,
            com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        ImageLoaderUtil.loadImageWithRadius(this, url, view, width, height, radius, placeholder, callback);
    }

    @Override
    public float[] getPaddings(String value) {
        return ImageLoaderUtil.parseRadii(this, value);
    }

    @Override
    @NonNull
    public DCMsgMenu clone() throws CloneNotSupportedException {
        DCMsgMenu baseClone = (DCMsgMenu) super.clone();
        // A copy starts unbound, so its show and click callbacks return false until onMenuBuild
        // passes again.
        baseClone.ci = null;
        return baseClone;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the attribute and event maps inherited from the base class; ci is not included.
        return "DCMsgMenu{" + "attrMap=" + attrMap + ", eventMap=" + eventMap + '}';
    }
}
