/*
 * Shows a web-based rich text editor for one chat inside a sliding-up panel with a native toolbar,
 * and ties it to the Otto bus and the clipboard. onAttach keeps the context, and onCreate
 * subscribes to the bus and the clipboard. onViewCreated reads the chat arguments, wires the
 * panel, web view, JS bridge and toolbar in initView, then loads the bundled page. Picked or
 * captured photos are compressed on a worker thread and sent to the page by a JS call. Collapsing
 * the panel removes the fragment, and onDestroy undoes the subscriptions and the web view.
 */
package com.baidu.hi.common.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.PicImageFromNativeEvent;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.squareup.otto.Subscribe;

import java.util.Locale;

import noteeditor.EditorPanel;
import app.push.local.LocalKuLinkVector;
import app.config10.FileInfo;
import app.config10.ImageCompressedResult;
import app.config10.StoragePaths;
import app.chat.richtext.RichTextSettings;

/**
 * 富文本编辑器展示的fragment
 */
public class RichTextEditorFragment extends Fragment implements SlidingUpPanelLayout.PanelSlideListener {

    public static final String TAG = "RichTextEditorFragment";

    /**
     * Bundled asset page; getEditorUrlSuffix is appended after the '#', so the language parameter
     * ends up inside the URL fragment.
     */
    public static final String EDITOR_URL = "file:///android_asset/android/hiRichEditor.min.html#/mobile";

    /**
     * Argument keys: the id is read with getLong and the type with getInt in onViewCreated, and
     * the text is read by the bridge's getPlainText; a missing key gives 0 or null.
     */
    public static final String BUNDLE_CHAT_ID = "bundle_chat_id";
    public static final String BUNDLE_CHAT_TYPE = "bundle_chat_type";
    public static final String BUNDLE_CHAT_TEXT = "bundle_chat_text";

    public EditorWebView editorWebView;
    public RichTextEditorView toolBar;
    public SlidingUpPanelLayout panelLayout;
    public long chatId;
    public int chatType;

    public Context context;
    public WebAbilityImp webAbility;
    public RichTextJsBridgeImpl draftPresenter;

    /**
     * Kept in a field so that onDestroy removes the very same listener instance that onCreate
     * added.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = this::onClipboardChanged;

    public RichTextEditorFragment() {
        super(R.layout.fragment_rich_text_editor);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Hosted by the chat or by RichTextEditorActivity (a page route's editor, no swipe-back).
        // In the chat, swipe-back stays off while the editor is shown and is turned back on in
        // onDestroy.
        super.onAttach(context);
        this.context = context;
        if (context instanceof Chat) {
            ((Chat) context).setSwipeBackEnable(false);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toolbar is told about the new configuration so its keyboard handling can adapt, for
        // example after rotation.
        toolBar.updateKeyboardConfig();
    }

    @Override
    @SuppressLint("Recycle")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the context stored in onAttach. Every registration here is undone in onDestroy,
        // and any path that skips that leaves this fragment subscribed.
        HiApplication.getInstance().ottoEventRegister(this);
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.addPrimaryClipChangedListener(clipChangedListener);
    }

    private void onClipboardChanged() {
        updateRichTextFormat();
    }

    @Subscribe
    public void closeEditorPanel(CloseEditorPanelEvent event) {
        // The close event only starts dismissal; the fragment is actually removed later, when the
        // panel reaches COLLAPSED.
        dismiss();
    }

    @Subscribe
    public void deleteNormalTextEvent(DeleteNormalTextEvent event) {
        // A normal-text delete event reopens the keyboard; its delete flag is not read.
        toolBar.showKeyboard();
    }

    /**
     * Digest and compression involve file I/O, so insertSelectedPics runs on the TaskExecutor
     * rather than on the thread that delivers the event.
     */
    @Subscribe
    public void onRichTextPicSelectedEvent(PicImageFromNativeEvent event) {
        // 图片压缩和摘要计算放到子线程中执行
        TaskExecutor.getInstance().execute(() -> insertSelectedPics(event));
    }

    /**
     * 接收kulink注册结果并转交给编辑器
     *
     * @param event 事件
     */
    @Subscribe
    public void onKuLinkRegResultOttoEvent(@NonNull KuLinkRegResultOttoEvent event) {
        LogUtil.d(TAG, "event:" + event);
        LocalKuLinkVector remoteBizEntity = event.getRemoteBizEntity();
        // A null link list is dropped silently, and the bridge is called only when there is
        // something to pass.
        if (remoteBizEntity.getKuLinkInfos() == null) {
            return;
        }
        draftPresenter.postLinkRegResult(remoteBizEntity.getKuLinkInfos());
    }

    /**
     * Static and self-contained, so it can run on a worker thread without touching fragment state.
     * A photo is skipped when its digest or md5 is missing, or when compression does not report 1.
     * Every surviving photo adds an object with md5, localPath and, for full images, o_md5.
     */
    public static void insertSelectedPics(PicImageFromNativeEvent event) {
        Photo[] photos = event.getPhotos();
        final JSONArray jaPhotos = new JSONArray();
        for (Photo photo : photos) {
            String photoPath = photo.photoPath;
            FileInfo fileInfo = FileUtil2.getFileDigestInfo(photoPath);
            if (fileInfo == null || TextUtils.isEmpty(fileInfo.md5)) {
                LogUtil.e(TAG, "onRichTextPicSelectedEvent::make src file md5 fail. " + photoPath);
                continue;
            }
            String extension = FileUtil2.getFileExtension(photoPath);
            // The target name is the source md5 plus the original extension, so the same photo
            // picked twice maps to the same compressed file name.
            ImageCompressedResult compressedResult = BitmapLoader.createLargeImageFile(photoPath,
                    fileInfo.md5 + "." + extension, photo.isFullImage, fileInfo.size);
            // Any result other than 1 is treated as failure, and the photo is left out instead of
            // aborting the whole batch.
            if (compressedResult.result != 1) {
                LogUtil.e(TAG, "onRichTextPicSelectedEvent::compress lager fail: " + compressedResult.result + "|" + photoPath);
                continue;
            }
            LogUtil.d(TAG, "compressedResult:" + compressedResult);
            // The stored name is taken from compressedResult.md5, and the extension is removed
            // only for the md5 field; localPath keeps the full file name.
            String fullPath = StoragePaths.IMAGE_DIR + compressedResult.md5;
            JSONObject json = new JSONObject();
            json.put("md5", FileUtil2.getFileNameWithoutExtension(compressedResult.md5));
            json.put("localPath", fullPath);
            // Only full images get o_md5, taken from the xlarge result, so the page can tell which
            // photos have an original-size copy.
            if (photo.isFullImage) {
                json.put("o_md5", FileUtil2.getFileNameWithoutExtension(compressedResult.xlargeMd5));
            }
            jaPhotos.add(json);
        }

        // 在rich text editor中插入图片
        String param = "{\"method\":\"insertImage\",\"parameter\":["
                + jaPhotos.toJSONString() + "]}";
        // The param string wraps the array inside another array. Two photos give
        // "parameter":[[{...},{...}]], and if every photo was skipped the call still goes out with
        // "parameter":[[]].
        CallJsFunctionEvent.callFunction("noteShowEditorPanel", param);
        LogUtil.d(TAG, "onPicsSelectedOttoEvent:" + jaPhotos.toJSONString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4099 matches the request code passed to requestCameraCapture in onPhotoChooserItemClick;
        // other requests and cancelled captures are ignored.
        if (requestCode != 4099 || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The file name comes from the private file imageFileName.txt, not from the result Intent,
        // and is resolved under the camera image directory.
        String fileName = FileUtil2.readPrivateFileFully("imageFileName.txt", HiApplication.context);
        LogUtil.i(TAG,
                "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data + " fileName:" + fileName);
        String filePath = Constant.CAMERA_IMAGE_DIR + fileName;
        Photo photo = new Photo();
        photo.photoPath = filePath;
        // Passing through the event handler reuses the worker-thread compression path; the new
        // Photo keeps the default isFullImage value.
        onRichTextPicSelectedEvent(new PicImageFromNativeEvent(photo));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.removePrimaryClipChangedListener(clipChangedListener);
        // The swipe-back re-enable that pairs with onAttach sits inside this check, so it runs
        // only once the view had been set up.
        if (editorWebView != null) {
            editorWebView.onDestroy();
            // 取消禁止滑动后退
            if (context instanceof Chat) {
                ((Chat) context).setSwipeBackEnable(true);
            }
        }
    }

    private void onPhotoChooserCancel(DialogInterface dialog) {
        toolBar.showKeyboard();
    }

    private void onPhotoChooserItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d(TAG, "onItemClick position " + position);
        // Position 0 starts a camera capture whose result returns through onActivityResult.
        // Position 1 opens the picker through the web ability, whose selection presumably comes
        // back as the PicImageFromNativeEvent handled above. Any other position does nothing.
        switch (position) {
            case 0:
                String fileName = ImageUtil.generateFileName();
                ImageUtil.requestCameraCapture((Activity) context, fileName, 4099);
                break;
            case 1:
                webAbility.picPics(-2L, 10, true, true, 1, 0L, 0L, true, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

        // Scales the cover color's alpha by the slide offset and then blends it over the fixed
        // light status bar color. For example, alpha 0x99 (153) at offset 0.5 becomes 76, and at
        // offset 0 the light color comes out unchanged.
        int color = panelLayout.getCoveredFadeColor();
        int newColor = ColorUtils.compositeColors((color & 0xffffff) | (((int) (((color & 0xff000000) >>> 24) * slideOffset)) << 24),
                Color.parseColor("#FDFDFD"));
        Window window = getActivity().getWindow();
        if (window == null) {
            return;
        }
        window.setStatusBarColor(newColor);
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
            SlidingUpPanelLayout.PanelState newState) {
        // Repeated notifications for the same state are ignored, so removal and status bar reset
        // happen once per transition.
        if (newState == previousState) {
            return;
        }
        LogUtil.d(TAG, "onPanelStateChanged" + newState);
        // Reaching COLLAPSED is the single point where the fragment removes itself, which leads to
        // onDestroy. The status bar is then restored to the light color that onPanelSlide fades
        // toward.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            Window window = getActivity().getWindow();
            if (window == null) {
                return;
            }
            window.setStatusBarColor(Color.parseColor("#FDFDFD"));
        } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            // ANCHORED is never kept; the panel is pushed on to COLLAPSED, so it ends either
            // expanded or closed.
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (editorWebView != null) {
            editorWebView.onResume();
        }
        toolBar.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (editorWebView != null) {
            editorWebView.onStop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before initView, because the bridge created there captures chatId
        // and chatType at construction. Without arguments both stay 0.
        Bundle args = this.getArguments();
        if (args != null) {
            chatId = args.getLong(BUNDLE_CHAT_ID);
            chatType = args.getInt(BUNDLE_CHAT_TYPE);
        }
        initView(view);
        // Loading after initView is required, since loadURL goes through the web ability that
        // initWebView installs.
        editorWebView.loadURL(EDITOR_URL + getEditorUrlSuffix());
    }

    private void collapsePanel() {
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public void dismiss() {
        if (panelLayout != null) {
            toolBar.hidePanelAndKeyboard();
            // Hides the toolbar panel and keyboard first, then collapses after 50 ms. Nothing
            // happens if the view was never created.
            HiApplication.getInstance().getHandler().postDelayed(this::collapsePanel, 50);
        }
    }

    private void expandPanel() {
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    public final void initView(View view) {
        panelLayout = view.findViewById(R.id.sliding_up_panel_layout);
        // With touch disabled the user cannot drag the panel, so its state changes only through
        // expandPanel, collapsePanel and the ANCHORED redirect.
        panelLayout.setTouchEnabled(false);
        panelLayout.addPanelSlideListener(this);
        editorWebView = view.findViewById(R.id.editor_web_view);
        toolBar = view.findViewById(R.id.editor_tool_bar);

        view.findViewById(R.id.close_view).setOnClickListener(this::onCloseClick);
        View rootView = view.findViewById(R.id.ll_root_view);
        rootView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline runs 15 dp past the bottom edge, so only the top two corners appear
                // rounded after clipping.
                int bottom = view.getHeight() + Utils.dpToPx(15.0F);
                outline.setRoundRect(0, 0, view.getWidth(), bottom, Utils.dpToPx(15.0F));
            }
        });
        rootView.setClipToOutline(true);
        // The ability hands the toolbar to the page as its editor and overrides quitApp to do
        // nothing. Each finished page load also re-applies the clipboard-based format.
        webAbility = new WebAbilityImp(context) {
            @Override
            public void quitApp(boolean killSelf) {
                //nothing to do
            }

            @NonNull
            @Override
            public EditorPanel getWebViewKuEditor() {
                return toolBar;
            }

            @Override
            public void onPageFinished(HiWebView pWebView, String url) {
                super.onPageFinished(pWebView, url);
                updateRichTextFormat();
            }
        };
        // The plain text returned falls back to an empty string when there are no arguments, but
        // is null when the arguments lack the text key.
        draftPresenter = new RichTextJsBridgeImpl(chatId, chatType) {
            @Override
            public CharSequence getPlainText() {
                Bundle arguments = RichTextEditorFragment.this.getArguments();
                if (arguments != null) {
                    return arguments.getCharSequence(BUNDLE_CHAT_TEXT);
                }
                return "";
            }
        };
        // The bridge must be registered before initWebView, which builds the controller and its
        // delegate from this ability.
        webAbility.addBusinessInterface(RichTextJsBridgeImpl.class, draftPresenter);
        editorWebView.initWebView(context, webAbility);
        toolBar.setBdExploreView(editorWebView.getExploreView());
        toolBar.setOnMenuClickListener(this::onMenuClick);

        // Expansion waits 100 ms after setup, which gives the panel a chance to be laid out before
        // it animates open.
        panelLayout.postDelayed(this::expandPanel, 100);
    }

    public boolean isExpended() {
        return panelLayout != null && panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
    }

    private boolean onMenuClick(View v) {
        switch (v.getId()) {
            // Only the view whose id is 4100 is handled, opening the photo chooser; every path
            // returns false.
            case 4100:
                // 弹出图片选择器
                showPhotoChooser();
                return false;
            default:
                break;
        }
        return false;
    }

    private void onCloseClick(View view) {
        // The close button only saves the draft here; panel closing, if any, depends on the
        // toolbar and the close event.
        toolBar.saveDraft();
    }

    public void saveDraft() {
        if (toolBar != null) {
            toolBar.saveDraft();
        }
    }

    public final void showPhotoChooser() {
        String[] strList = getResources().getStringArray(R.array.note_photo_choose);
        DialogLogic.getInstance().showNoFlagListDialog(context, null, strList, (parent, view, position, id) -> onPhotoChooserItemClick(parent, view, position, id))
                .setOnCancelListener(this::onPhotoChooserCancel);
    }

    /**
     * 更新富文本设置
     */
    public final void updateRichTextFormat() {
        if (null == editorWebView) {
            return;
        }
        // Empty clipboard text leaves the page variable unchanged, so the last value written stays
        // in effect.
        String content = RichTextSettings.readClipboardText(context);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final String imageFormat;
        // Only clipboard text equal to the primary setting selects the secondary setting as the
        // format; any other text clears it to an empty string.
        if (content.equals(RichTextSettings.getInstance().getPrimarySetting())) {
            imageFormat = RichTextSettings.getInstance().getSecondarySetting();
        } else {
            imageFormat = "";
        }
        // The value is written into a single-quoted JavaScript string literal on the page's window
        // object, and no result callback is used.
        editorWebView.getWebView().evaluateJavascript("window.infoflowRichTextFormat='" + imageFormat + "';", null);
        LogUtil.w(TAG, "infoflowRichTextFormat:" + imageFormat);
    }

    public final String getEditorUrlSuffix() {
        // Only an exact match with Locale.CHINA leaves the suffix empty; every other locale,
        // including other Chinese variants, gets en_US.
        if (Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
            return "";
        }
        return "?lang=en_US";
    }

}
