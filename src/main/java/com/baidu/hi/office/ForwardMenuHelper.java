/*
 * Shows the document viewer's overflow menu as a PopupWindow and turns a tap into a plugin result
 * or a multitask action. showForwardMenu reads flags and a JSON list from the activity's intent.
 * From them it builds parallel lists of labels and icons, plus a map from row position to action
 * code. showMenu renders these with a SimpleAdapter and routes clicks through performItemClick to
 * handleMenuItem. The single instance from getInstance holds the current popup, which clearMenu
 * drops on dismissal; the showing flag is separate, and only setShowing and reset change it.
 */
package com.baidu.hi.office;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.baidu.hi.multitask.ShelveableActivity;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.multitask.MultitaskHelper;
import app.office.util.OfficeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardMenuHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile ForwardMenuHelper instance;
    public PopupWindow popupWindow;
    public boolean showing;

    public static ForwardMenuHelper getInstance() {
        if (instance == null) {
            synchronized (ForwardMenuHelper.class) {
                if (instance == null) {
                    instance = new ForwardMenuHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the flag and forgets the popup without dismissing it.
     */
    public void reset() {
        showing = false;
        popupWindow = null;
    }

    /**
     * Row order is fixed: chat forward (code 0), the multitask entrance (code 4, always present),
     * one row per app in has_send_to_eapp (code is its agentid), cloud drive (1), note (2), and
     * other-app open (3, always last). For example, has_forward true, two apps with agentids 101
     * and 102, no cloud and note true gives {0→0, 1→4, 2→101, 3→102, 4→2, 5→3}. urlMd5 reaches
     * handleMenuItem as docId.
     */
    public void showForwardMenu(View view, Activity activity, String documentKey, boolean pausing, String urlMd5, int type) {
        final Map<Integer, Integer> menuItems = new HashMap<>();

        int index = 0;
        List<String> menuStrList = new ArrayList<>();
        List<Integer> menuResList = new ArrayList<>();

        //添加微聊转发功能
        boolean hasForwardMenu = activity.getIntent().getBooleanExtra("has_forward", false);
        if (hasForwardMenu) {
            menuItems.put(index, 0);
            menuStrList.add(activity.getString(R.string.office_share_to_friends));
            menuResList.add(R.drawable.share_menu);
            index++;
        }

        //添加悬浮窗菜单
        String menuStr = activity.getString(activity.getResources().getIdentifier(
                pausing ? "multitask_cancel_entrance" : "multitask_entrance", "string", activity.getPackageName()));
        // pausing picks the cancel label over the entrance label, both looked up by resource name.
        // Only the position and code are recorded here; this row's label and icon are left to
        // ShelveableActivity.addEntranceMenuRes, which is given both lists.
        menuItems.put(index, 4);
        index++;
        ShelveableActivity.addEntranceMenuRes(activity, menuStr, pausing, menuStrList, menuResList);

        //添加微听转发功能
        String extraSendToEapp = activity.getIntent().getStringExtra("has_send_to_eapp");
        boolean hasSendToEappMenu = extraSendToEapp != null && extraSendToEapp.length() > 0;
        if (hasSendToEappMenu) {
            try {
                JSONArray jsonArray = new JSONArray(extraSendToEapp);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    // Both lookups for an entry run before anything is added. A JSONException
                    // therefore leaves the three collections aligned: entries before the bad one
                    // stay, and the rest are dropped.
                    int agentId = object.getInt("agentid");
                    String appName = object.getString("appname");
                    menuItems.put(index++, agentId);
                    menuStrList.add(appName);
                    menuResList.add(R.drawable.send_to_eapp);
                }
            } catch (JSONException e) {
                LogUtil.e("DocumentLogic", "", e);
            }
        }

        //添加ecloud到网盘转发功能
        boolean hasForwardToEcloud = activity.getIntent().getBooleanExtra("has_forward_ecloud", false);
        if (hasForwardToEcloud) {
            menuItems.put(index, 1);
            index++;
            menuStrList.add(activity.getString(R.string.office_share_to_ecloud));
            menuResList.add(R.drawable.share_to_ecloud_menu);
        }

        //创建笔记
        boolean hasCreateNote = activity.getIntent().getBooleanExtra("has_forward_note", false);
        if (hasCreateNote) {
            menuItems.put(index, 2);
            index++;
            menuStrList.add(activity.getString(R.string.office_share_to_note));
            menuResList.add(R.drawable.menu_create_notes);
        }

        //其他应用打开
        menuItems.put(index, 3);
        // The last row reuses index without incrementing it, so index ends as the row count minus
        // one.
        menuStrList.add(activity.getString(R.string.office_other_app_open));
        menuResList.add(R.drawable.other_app);
        // Unboxes the icon resource ids, in row order, into the int array showMenu expects.
        int[] menuStrArray = new int[menuResList.size()];
        for (int i = 0; i < menuResList.size(); i++) {
            menuStrArray[i] = menuResList.get(i);
        }

        // The lambda names its view parameter view1 because view is already the anchor.
        // R.id.parent must be a view in the activity for showAtLocation.
        showMenu(R.id.parent, view, activity, menuStrList.toArray(new String[0]), menuStrArray, (parent, view1, position, id) -> handleMenuItem(menuItems, pausing, activity, urlMd5, type, parent, view1, position, id));
    }

    /**
     * Dispatches a tapped row. A position with no mapping is ignored. Codes 0 to 3 report fixed
     * result codes (0→FORWARD, 1→FORWARD_ECLOUD, 2→FORWARD_NOTE, 3→OTHER_APP_OPEN). Code 4 toggles
     * multitask shelving. Any other code is an agentid and is reported as is.
     */
    public static void handleMenuItem(Map<Integer, Integer> menuItems, boolean pausing,
                                      Activity activity, String docId, int activityType,
                                      AdapterView<?> parent, View view, int position, long id) {
        Integer menuAction = menuItems.get(position);
        if (menuAction == null){
            return;
        }
        switch (menuAction) {
            case 0:
                //微聊转发
                PluginInvoker.onResult(PluginInvoker.FORWARD);
                break;
            case 1:
                //转发到网盘
                PluginInvoker.onResult(PluginInvoker.FORWARD_ECLOUD);
                break;
            case 2:
                //创建笔记
                PluginInvoker.onResult(PluginInvoker.FORWARD_NOTE);
                break;
            case 3:
                //其他应用打开
                PluginInvoker.onResult(PluginInvoker.OTHER_APP_OPEN);
                break;
            case 4:
                //悬浮窗
                if (pausing) {
                    // pausing takes the same branch here as the cancel label chosen in
                    // showForwardMenu, so this row undoes a shelve instead of making one.
                    MultitaskHelper.cancelShelve(activity, PluginInvoker.getInvokeListener());
                } else {
                    MultitaskHelper.shelveAsTask(activity, PluginInvoker.getInvokeListener(), docId, activityType);
                }
                break;
            default:
                PluginInvoker.onResult(menuAction);
                break;
        }
    }

    /**
     * Runs the caller's listener before dismissing. Dismissal fires the dismiss listener, which
     * nulls popupWindow through clearMenu, so the null check also covers an already cleared popup.
     */
    private void performItemClick(AdapterView.OnItemClickListener listener,
                                  final AdapterView<?> parent,
                                  final View view, final int position,
                                  final long id) {
        listener.onItemClick(parent, view, position, id);
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * Detaching the adapter and dropping the popup reference means the next showMenu builds
     * everything anew.
     */
    private void clearMenu(ListView listView) {
        listView.setAdapter(null);
        popupWindow = null;
    }

    /**
     * menuIcons needs at least as many entries as menuStrs, since each label's index is read from
     * it. The keys icon and text map, by their order in the from and to arrays, to the item
     * layout's image and text views.
     */
    public final void showMenu(int parentId, final View anchor, final Activity activity,
                               final String[] menuStrs, final int[] menuIcons,
                               final AdapterView.OnItemClickListener listener) {
        List<Map<String, Object>> listData = new ArrayList<>(menuStrs.length);
        for (int i = 0; i < menuStrs.length; i++) {
            Map<String, Object> data = new HashMap<>();
            data.put("icon", menuIcons[i]);
            data.put("text", menuStrs[i]);
            listData.add(data);
        }

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.office_general_navibar_forward_menu, null);
        final ListView menuListView = (ListView) contentView.findViewById(R.id.global_navibar_forward_listview);
        SimpleAdapter simpleAdapter =
                new SimpleAdapter(activity, listData, R.layout.office_general_navibar_forward_menu_item,
                        new String[]{"icon", "text"},
                        new int[]{R.id.menu_item_image, R.id.menu_item_text});
        menuListView.setAdapter(simpleAdapter);
        menuListView.setOnItemClickListener((parent, view, position, id)
                -> performItemClick(listener, parent, view, position, id));

        //1.popupWindow的实例化以及设置它的宽高
        popupWindow = new PopupWindow(contentView, OfficeUtils.dpToPx(activity, 176.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        //2.popupWindow的设置
        popupWindow.setBackgroundDrawable(new BitmapDrawable());        //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setOutsideTouchable(true);                          //设置点击弹框外部，弹框消失
        popupWindow.setAnimationStyle(R.style.global_navibar_forward_menu_anim);
        // A focusable popup receives key events, so Back dismisses it.
        popupWindow.setFocusable(true);
        //3.弹出PopupWindow
        int x = anchor.getBottom();
        int y = activity.getResources().getDimensionPixelSize(R.dimen.office_navibar_forward_menu_location_offset) - 25;

        // With Gravity.END | Gravity.TOP, the third argument is an offset from the right edge and
        // the fourth from the top. So y (the dimension minus 25 pixels) sets the horizontal gap,
        // and x (the anchor's bottom) sets the vertical one. For example, a 40 px dimension and an
        // anchor bottom of 120 put the menu 15 px from the right and 120 px down.
        popupWindow.showAtLocation(activity.<View>findViewById(parentId), Gravity.END | Gravity.TOP,
                y, x);

        // clearMenu runs on every dismissal, whether from a row tap, a touch outside or Back.
        popupWindow.setOnDismissListener(() -> {
            clearMenu(menuListView);
        });
    }

    /**
     * Reports only what setShowing and reset last set; showing or dismissing a menu does not
     * change it.
     */
    public boolean getShowing() {
        return showing;
    }

    public void setShowing() {
        this.showing = true;
    }

}
