/*
 * Full-screen viewer for one local image file whose path arrives as an intent extra from
 * PluginInvoker. onCreate loads the image when write-storage permission is already held. Otherwise
 * it asks for the permission, and onRequestPermissionsResult loads the image after the prompt.
 * Tapping the image closes the screen, while the bottom button opens a TitleListDialog menu. Its
 * choices are reported back through PluginInvoker.onResult or passed to the host's multitask
 * shelving through ShelveUtils. The menu relies on the extras PluginInvoker put on the intent and
 * on the listener it stored when the host invoked the plugin.
 */
package com.baidu.hi.largeimageviewer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.multitask.ShelveableActivity;
import com.baidu.hi.utils.PadCheckUtils;
import com.shizhefei.view.largeimage.LargeImageView;

import plugin.PluginListener;
import graphics.region.StreamImageSource;
import app.statusbar.StatusBarUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ShelveableActivity implements View.OnClickListener {
    private static final int FORWARD = 0;
    private static final int SHELVE_AS_TASK = 1;
    private static final int SAVE = 2;

    /**
     * Image path from the intent, filled in by loadImage and later handed to
     * ShelveUtils.shelveAsTask when the user picks the shelve entry.
     */
    private String path;
    /**
     * Read from the HAS_SAVE_TO_STICKER extra in onCreate; when true the menu gains a final
     * sticker entry after any app entries.
     */
    private boolean isSupportCFace;
    public int oldOrientation;

    /**
     * The dialog is always built, but it is shown only when the context is an Activity that is not
     * finishing; otherwise nothing appears.
     */
    private void createTitleListDialog(Context context, final String title, final String[] dialogitems,
                                       final AdapterView.OnItemClickListener itemClickListener) {
        TitleListDialog titleListDialog = new TitleListDialog(context, title, dialogitems, itemClickListener);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            titleListDialog.dialog.show();
        }
    }

    private void showMenuDialog() {
        String title = getString(R.string.liv_chat_image_menu_title);
        String forward = getString(R.string.liv_chat_preview_image_menu_items_forward);
        String save = getString(R.string.liv_chat_preview_image_menu_items_save);
        String saveToSticker = getString(R.string.liv_chat_preview_image_menu_items_save_to_sticker);
        // The shelve entry's label follows isShelved, and tapping it (position 1) cancels or
        // creates the shelf to match the same flag.
        final String shelveTaskStr = getHostString("com.baidu.hi.largeimageviewer", isShelved ?
                "multitask_cancel_entrance" : "multitask_entrance");

        List<String> stringArray = new ArrayList<>();
        stringArray.add(forward);
        stringArray.add(shelveTaskStr);
        stringArray.add(save);

        String hasSendToEapp = getIntent().getStringExtra(PluginInvoker.HAS_SEND_TO_EAPP);
        final List<Integer> eappAgentIds = new ArrayList<>();
        // The extra holds a JSON array of objects with agentid and appname. Each object appends
        // its id and its name together, so menu position 3 + k maps to eappAgentIds[k]. A
        // malformed array keeps whatever entries were parsed before the error.
        if (hasSendToEapp != null && hasSendToEapp.length() > 0) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(hasSendToEapp);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    eappAgentIds.add(jsonObject.getInt("agentid"));
                    stringArray.add(jsonObject.getString("appname"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (isSupportCFace) {
            stringArray.add(saveToSticker);
        }

        // Positions 0 to 2 are fixed. Example with two apps and sticker support: items are
        // forward, shelve, save, app1, app2, sticker. Position 5 equals size - 1 and reports
        // SAVE_TO_STICKER, while position 4 gives agentIdPosition 1 and reports the second agent
        // id.
        createTitleListDialog(getActivity(), title, stringArray.toArray(new String[0]), (parent, view, position, id) -> {
            switch (position) {
                case 0:
                    PluginInvoker.onResult(PluginInvoker.FORWARD);
                    break;
                case 1:
                    if (isShelved) {
                        ShelveUtils.cancelShelve(MainActivity.this, PluginInvoker.getInvokeListener());
                    } else {
                        ShelveUtils.shelveAsTask(MainActivity.this, PluginInvoker.getInvokeListener(), path, 0);
                    }
                    break;
                case 2:
                    PluginInvoker.onResult(PluginInvoker.SAVE_TO_ALBUM);
                    break;
                default:
                    if (isSupportCFace && position == stringArray.size() - 1) {
                        PluginInvoker.onResult(PluginInvoker.SAVE_TO_STICKER);
                        //收藏表情包，position从3开始算
                    } else {
                        int agentIdPosition = position - 3;
                        if (agentIdPosition < eappAgentIds.size()) {
                            PluginInvoker.onResult(eappAgentIds.get(agentIdPosition));
                        }
                    }
            }
        });
    }

    @Override
    public void clearBeforeFinish() {

    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public PluginListener getInvokeListener() {
        return PluginInvoker.getInvokeListener();
    }

    @Override
    public int getShelveYOffset() {
        return -StatusBarUtil.getStatusBarHeight(this);
    }

    @Override
    public String getPluginPackageName() {
        return "com.baidu.hi.largeimageviewer";
    }

    @Override
    public String getHostString(String packageName, String resName) {
        // Resolves resName among this app's own string resources; the packageName argument plays
        // no part in the lookup.
        final int resId = getResources().getIdentifier(resName, "string", getPackageName());
        return getString(resId);
    }

    @Override
    public int getHostStringRes(String packageName, String resName) {
        return 0;
    }

    @Override
    public int getHostStyleRes(String packageName, String resName) {
        return 0;
    }

    @Override
    public int getHostAnimRes(String packageName, String resName) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_option_btn) {
            showMenuDialog();
        } else if (id == R.id.imageView) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation is reapplied only when a configuration change keeps the orientation recorded
        // last time. In either case the new orientation becomes the reference for the next change.
        if (oldOrientation == newConfig.orientation) {
            PadCheckUtils.applyOrientation(this);
        }
        oldOrientation = newConfig.orientation;
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgviewer_activity_singledemo);

        PadCheckUtils.applyOrientation(this);
        // Recorded so onConfigurationChanged can tell whether a later change kept the same
        // orientation.
        oldOrientation = getResources().getConfiguration().orientation;

        isSupportCFace = getIntent().getBooleanExtra(PluginInvoker.HAS_SAVE_TO_STICKER, false);
        LargeImageView imgLargeImage = findViewById(R.id.imageView);
        findViewById(R.id.bottom_option_btn).setOnClickListener(this);
        root = findViewById(R.id.root);
        imgLargeImage.setOnClickListener(this);
        // If any permission is missing, the request is made and onCreate returns; path is read
        // and the image is loaded once the request result arrives.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String p : permissions) {
            if (this.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 101);
                return;
            }
        }

        loadImage(imgLargeImage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The image is loaded on any result for request 101, without reading grantResults.
        if (requestCode == 101) {
            loadImage(findViewById(R.id.imageView));
        }
    }

    private void loadImage(LargeImageView imgLargeImage) {
        try {
            // The path is read here rather than in onCreate, so both the direct and the
            // post-permission routes set it before the menu can use it.
            path = getIntent().getStringExtra(PluginInvoker.FILE_PATH);
            FileInputStream fs = new FileInputStream(path);
            StreamImageSource streamImageSource = new StreamImageSource(fs);
            imgLargeImage.setImage(streamImageSource);
        } catch (IOException e) {//文件不存在
            Toast.makeText(getActivity(), getString(R.string.liv_unknown_exception), Toast.LENGTH_SHORT).show();
            finish();
            e.printStackTrace();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Status bar padding is applied here, after setContentView in onCreate has built the view
        // hierarchy.
        StatusBarUtil.applyPaddingToView(getActivity(), Color.WHITE, false);
    }
}
