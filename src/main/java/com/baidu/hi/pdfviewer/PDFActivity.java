/*
 * Hosts the PDF viewer screen. It reads the file path and title from the launching intent, lets
 * PDFPluginController build and load the document view, and wires the title-bar buttons. The right
 * button opens a popup menu whose rows are built from intent flags. Each tapped row becomes either
 * a result code sent to the host through PluginInvoker or a shelve/unshelve call to
 * MultitaskHelper. The current page lives in the controller and is read whenever the file is
 * shelved. On destroy the activity reports DESTROY and clears PluginInvoker's static callback and
 * listeners.
 */
package com.baidu.hi.pdfviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.multitask.MultitaskHelper;
import app.statusbar.StatusBarUtil;
import com.baidu.hi.utils.Utils;

import com.baidu.hi.multitask.ShelveableActivity;
import com.baidu.hi.utils.PadCheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.PluginListener;

/**
 * PDF查看器
 */
public class PDFActivity extends ShelveableActivity implements View.OnClickListener {
    /**
     * Decoded path of the PDF being shown; initFromIntent sets it before the controller is
     * created, and shelving reuses it.
     */
    public String filePath;
    public PDFPluginController pdfController;
    /**
     * Last seen orientation, compared in onConfigurationChanged to tell an orientation flip from
     * other configuration changes.
     */
    public int oldOrientation;
    /**
     * The popup and its two views exist only while the forward menu is shown; dismissForwardMenu
     * sets all three back to null.
     */
    public PopupWindow popupWindow;
    public LinearLayout forwardMenuLayout;
    public ListView forwardListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_activity);
        PadCheckUtils.applyOrientation(this);
        oldOrientation = getResources().getConfiguration().orientation;
        // initViews must run before bindClickListeners, which dereferences shelveBtn, and
        // initFromIntent must run before createView, which needs filePath.
        initViews();
        initFromIntent();
        bindClickListeners();
        // createView also starts loading the file and schedules the delayed loading-dialog check,
        // so the controller must exist before anything reads the page from it.
        pdfController = new PDFPluginController();
        ((ViewGroup) findViewById(R.id.content)).addView(pdfController.createView(this, filePath, currentPosition));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Adds status bar padding to the title bar, passing the statubar_is_light resource flag.
        StatusBarUtil.applyPaddingToView(getActivity(), R.id.pdf_title, getResources().getBoolean(R.bool.statubar_is_light));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY must be sent before the callback is cleared, because onResult does nothing once
        // resultCallBack is null.
        PluginInvoker.onResult(PluginInvoker.DESTROY);
        PluginInvoker.resultCallBack = null;
        PluginInvoker.invokeListeners = null;
        // Removes the controller's pending delayed loading-dialog check so it cannot run after the
        // activity is destroyed.
        if (null != pdfController) {
            pdfController.cancelPendingCallbacks();
        }
    }

    public final void initViews() {
        root = findViewById(R.id.content);
        shelveBtn = findViewById(R.id.shelve_as_task_btn);
    }

    public final void initFromIntent() {
        String filePath;
        Uri uri = getIntent().getData();
        if (uri == null) {
            // Without intent data the file defaults to 1.pdf in the app's external files
            // directory.
            filePath = getExternalFilesDir(null) + "/1.pdf";
        } else {
            // The encoded path is decoded, so a data URI path such as /docs/a%20b.pdf becomes
            // /docs/a b.pdf.
            filePath = Uri.decode(uri.getEncodedPath());
        }
        this.filePath = filePath;
        String title = getIntent().getStringExtra(PluginInvoker.TITLE);
        // Without a title extra the layout's own title text is kept.
        if (title != null) {
            TextView titleTextView
                    = findViewById(R.id.title_text);
            titleTextView.setText(title);
        }
    }

    public final void bindClickListeners() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
        shelveBtn.setOnClickListener(this);
    }

    /**
     * Builds the forward menu. menuidMap maps each row position to a command, and each put must be
     * matched by one label and one icon in the same order so that a tapped position finds the
     * right command. Example: with has_forward true, one enterprise app with agentid 7 and no
     * ecloud or note flags, positions 0 to 3 map to 0 (share), 4 (multitask), 7 and 3 (other app).
     */
    public final void forward(View optionView) {
        //<menuid, command>
        Map<Integer, Integer> menuidMap = new HashMap<>();
        List<String> menuString = new ArrayList<>();
        List<Integer> menuImage = new ArrayList<>();
        Intent intent = getIntent();
        boolean forwardFlag = intent.getBooleanExtra(PluginInvoker.HAS_FORWARD, false);
        int index = 0;
        if (forwardFlag) {
            menuidMap.put(index++, 0);
            menuString.add(getString(R.string.pdf_share_to_friends));
            menuImage.add(R.drawable.share_menu);
        }
        // Position for the shelve entry, whose label and icon addEntranceMenuRes appends; the
        // label uses the cancel string when the activity is already shelved.
        menuidMap.put(index++, 4);
        ShelveableActivity.addEntranceMenuRes(this, getHostString(getPluginPackageName(), isShelved ? "multitask_cancel_entrance" : "multitask_entrance"), isShelved, menuString, menuImage);
        // 发送给企业应用
        String jsonString = getIntent().getStringExtra(PluginInvoker.HAS_SEND_TO_EAPP);
        // Each enterprise app adds a row whose command is its agentid. If parsing fails part way,
        // rows added before the failure stay and the rest are skipped.
        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONArray apps = new JSONArray(jsonString);
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = (JSONObject) apps.get(i);
                    int agentId = app.getInt("agentid");
                    String appName = app.getString("appname");
                    menuidMap.put(index++, agentId);
                    menuString.add(appName);
                    menuImage.add(R.drawable.send_to_eapp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (getIntent().getBooleanExtra(PluginInvoker.HAS_FORWARD_ECLOUD, false)) {
            menuidMap.put(index++, 1);
            menuString.add(getString(R.string.pdf_share_to_ecloud));
            menuImage.add(R.drawable.share_to_ecloud_menu);
        }
        if (getIntent().getBooleanExtra(PluginInvoker.HAS_FORWARD_NOTE, false)) {
            menuidMap.put(index++, 2);
            menuString.add(getString(R.string.pdf_share_to_note));
            menuImage.add(R.drawable.menu_create_notes);
        }
        // Open-with-another-app is always the last row.
        menuidMap.put(index++, 3);
        menuString.add(getString(R.string.pdf_other_app_open));
        menuImage.add(R.drawable.other_app);

        // Unboxes the icon list into the int array that initForwardMenu takes.
        int[] menuImageArray = new int[menuImage.size()];
        for (int i = 0; i < menuImage.size(); i++) {
            menuImageArray[i] = menuImage.get(i);
        }
        initForwardMenu(R.id.content,
                optionView,
                getActivity(),
                menuString.toArray(new String[]{}),
                menuImageArray,
                (parent, view, position, id) -> onForwardItemSelected(menuidMap, parent, view, position, id));
    }

    /**
     * Looks up the command for the tapped position; an unmapped position does nothing. Commands 0
     * to 3 become the matching PluginInvoker result codes and 4 toggles shelving. Any other value,
     * such as an enterprise agentid, is sent to the host unchanged.
     */
    private void onForwardItemSelected(Map<Integer, Integer> method, AdapterView<?> parent, View view, int position, long id) {
        Integer command = method.get(position);
        if (command == null) {
            return;
        }
        switch (command) {
            case 3:
                PluginInvoker.onResult(PluginInvoker.OTHER_APP_OPEN);
                break;
            case 0:
                PluginInvoker.onResult(PluginInvoker.FORWARD);
                break;
            case 1:
                PluginInvoker.onResult(PluginInvoker.FORWARD_ECLOUD);
                break;
            case 2:
                PluginInvoker.onResult(PluginInvoker.FORWARD_NOTE);
                break;
            case 4:
                if (isShelved) {
                    MultitaskHelper.cancelShelve(this, PluginInvoker.getInvokeListener());
                } else {
                    // Shelving records the file path together with the controller's current page.
                    MultitaskHelper.shelveAsTask(this, PluginInvoker.getInvokeListener(), filePath, pdfController.getCurrentPosition());
                }
                break;
            default:
                PluginInvoker.onResult(command);
                break;
        }
    }

    /**
     * Runs the row's action before closing the popup; dismissing the popup then triggers
     * dismissForwardMenu.
     */
    private void onMenuItemClicked(AdapterView.OnItemClickListener listener, AdapterView<?> parent, View view, int position, long id) {
        listener.onItemClick(parent, view, position, id);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds a new popup on each call. Each row is a map keyed icon and text, which SimpleAdapter
     * binds to the item layout's image and text views. menuImage needs at least as many entries as
     * menuString, because it is indexed by the label loop.
     */
    @SuppressLint({"InflateParams", "RtlHardcoded"})
    public final void initForwardMenu(int parentViewId, View view, Activity activity, String[] menuString, int[] menuImage, AdapterView.OnItemClickListener listener) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < menuString.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("icon", menuImage[i]);
            map.put("text", menuString[i]);
            data.add(map);
        }
        forwardMenuLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.pdf_general_navibar_forward_menu, null);
        forwardListView = forwardMenuLayout.findViewById(R.id.global_navibar_forward_listview);
        SimpleAdapter adapter = new SimpleAdapter(
                activity,
                data,
                R.layout.pdf_general_navibar_forward_menu_item,
                new String[]{"icon", "text"},
                new int[]{R.id.menu_item_image, R.id.menu_item_text});
        forwardListView.setAdapter(adapter);
        forwardListView.setOnItemClickListener((parent, aView, position, id) -> onMenuItemClicked(listener, parent, aView, position, id));
        // The popup is 176 dp wide and as tall as its rows.
        popupWindow = new PopupWindow(forwardMenuLayout, Utils.dip2px(activity, 176f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.pdf_global_navibar_forward_menu_anim);
        // set focus behaviour
        popupWindow.setFocusable(true);
        // The popup is placed from the parent view's top-right corner. The x offset is the
        // dimension resource minus 25 pixels, and y is the bottom edge of the tapped button.
        int viewBottom = view.getBottom();
        int viewRight = activity.getResources().getDimensionPixelSize(R.dimen.pdf_navibar_forward_menu_location_offset) - 25;
        popupWindow.showAtLocation(activity.<View>findViewById(parentViewId), Gravity.RIGHT | Gravity.TOP,
                viewRight, viewBottom);
        // Dismissal, whether from a row tap or an outside touch, clears the fields so the next
        // menu starts fresh.
        popupWindow.setOnDismissListener(this::dismissForwardMenu);
    }

    private void dismissForwardMenu() {
        if (forwardListView != null) {
            // Detaching the adapter drops the row data the list still holds.
            forwardListView.setAdapter(null);
            forwardListView = null;
        }
        forwardMenuLayout = null;
        popupWindow = null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        } else if (view.getId() == R.id.right_btn) {
            forward(view);
        } else  if (view.getId() == R.id.shelve_as_task_btn) {
            // The dedicated shelve button always shelves, unlike menu command 4, which cancels
            // when the activity is already shelved.
            MultitaskHelper.shelveAsTask(this, PluginInvoker.getInvokeListener(), filePath, pdfController.getCurrentPosition());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the pad orientation rule only when the orientation is unchanged, for example
        // portrait to portrait on a size change; a real flip only updates the stored value.
        if (oldOrientation == newConfig.orientation) {
            PadCheckUtils.applyOrientation(this);
        }
        oldOrientation = newConfig.orientation;
    }

    @Override
    public String getPluginPackageName() {
        return "com.baidu.hi.pdfviewer";
    }

    @Override
    public String getHostString(String packageName, String resName) {
        // Ignores packageName and resolves resName as a string resource in this application's own
        // package.
        return getString(getResources().getIdentifier(resName, "string", getPackageName()));
    }


    @Override
    public int getHostStringRes(String packageName, String resName) {
        // Returns 0 for every string, style and animation resource lookup.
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
    public int getCurrentPosition() {
        // Delegates to the controller, which tracks the page from page-change events.
        return pdfController.getCurrentPosition();
    }

    @Override
    public PluginListener getInvokeListener() {
        return PluginInvoker.getInvokeListener();
    }

    @Override
    public void clearBeforeFinish() {
        // Reuses the load-complete path to dismiss the loading dialog and set loaded, so the
        // delayed check shows nothing afterwards; the page count argument is not read.
        pdfController.onLoadComplete(0);
    }
}
