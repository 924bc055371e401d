/*
 * Shows the files shared in one conversation, loaded a page at a time from a presenter, with
 * pull-down refresh, pull-up paging and an in-page file search. The target type and id come from
 * the launching intent and are passed to every presenter call, to the upload chooser and to the
 * transfer screen. Results arrive as Otto bus events: a file-list event replaces the adapter's
 * list and advances curIndex, and status, delete and transfer events patch the list, the search
 * results or the transfer button. The activity registers on the bus in initParam before the first
 * load and unregisters in onDestroy. Search runs in a lazily built SearchListView, with its own
 * page counter and query word kept in fields.
 */
package com.baidu.hi.file.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ChatEntity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.file.data.bean.FileListItem;
import com.baidu.hi.file.otto.FileAddTransferingEvent;
import com.baidu.hi.file.otto.FileDeleteEvent;
import com.baidu.hi.file.otto.FileListGetEvent;
import com.baidu.hi.file.otto.FileStatusUpdateEvent;
import com.baidu.hi.file.otto.FileTransferingEvent;
import com.baidu.hi.file.widget.PullToRefreshBase;
import com.baidu.hi.file.widget.PullToRefreshListView;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.search.entity.json.FileSearchItemsJsonEntity;
import com.baidu.hi.search.viewholder.ViewHolderFile;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.otto.Subscribe;

import com.facebook.drawee.drawable.ScalingUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account2.AccountManager2;
import app.file.presenter.FilePresenter;
import app.model3.StateData;
import app.search2.SearchListView;
import menu.ActionSheetBuilder;
import search.FileSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;

/**
 * 从服务器获取文件列表，支持上拉加载、下拉刷新
 */
public class FileListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = "FileListActivity";

    private PullToRefreshListView fileListView;

    private RelativeLayout searchLayout;

    private TextView searchTv;

    private ImageButton backBtn;

    private ImageButton openFileChooserBtn;

    private View transferingBtnContainer;

    private ProgressBar progressBar;

    private FileListAdapter fileListAdapter;

    // 用于传递，目标的类型。用于上传时，判断发往哪里
    public int targetType;

    // 群ID或好友ID
    public long targetId;

    /**
     * Offset of the next page to request; it is reset to 0 on pull-down and increased by each
     * accepted page's curSize, and onGetFileList also uses it to drop responses for other offsets.
     */
    private int curIndex = 0;

    /**
     * Page size sent to the presenter; finishSearchFiles also uses it to cap how many search
     * results one page adds.
     */
    private static final int FILE_LIST_PAGE_SIZE = 15;

    /**
     * These are filled once in onCreate and compared as text with each item's formatted upload
     * date in bindView to choose a relative label.
     */
    public String today;
    public String yesterday;
    public String dayBeforeYesterday;
    public int year;

	/**
	 * Handed to the adapter at start; onGetFileList checks its size, while the adapter's own field
	 * is replaced by each accepted page.
	 */
	private List<FileListItem> fileList;

    /**
     * Holds the activity only through a weak reference, so queued messages don't keep a finished
     * activity alive, and drops them once it has been collected.
     */
    public static class WeakHandler extends Handler {

        public final WeakReference<FileListActivity> activityRef;

        public WeakHandler(FileListActivity activity) {
            this.activityRef = new WeakReference<FileListActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            FileListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Returned from initHandler and also used by the search pager's onMore to post work onto the
     * main thread.
     */
    public final Handler handler = new WeakHandler(this);

    /**
     * Only message 4164 is acted on, by redrawing the list; every other message is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4164:
                fileListAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Employee info fetched by refreshEmployee in bindView comes back as this event; redrawing
     * lets uploader names be filled in from the updated caches.
     */
    @Subscribe
    public void updateEmployee(GetEmployeeEvent event) {
        fileListAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_list;
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public void onPostCreate(Bundle savedInstanceState) {
        // The navigation bar and status bar colour are set before the superclass runs its own
        // post-create work.
        setCustomizeNaviBar(R.id.navi_layout);
        setCustomizeColor(0, R.bool.statubar_is_light);
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed once per creation, so the relative date labels follow the day the screen was
        // opened, not the day each row is drawn.
        today = DateUtil2.getTodayDate();
        yesterday = DateUtil2.getYesterdayDate();
        dayBeforeYesterday = DateUtil2.getDayBeforeYesterdayDate();
        year = DateUtil2.getCurrentYear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initParam; after this no file or employee events reach
        // the activity.
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void initView(Context context) {
        searchLayout = (RelativeLayout) findViewById(R.id.search_box);
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        searchTv = findViewById(R.id.search_tv);
        searchTv.setVisibility(View.VISIBLE);
        searchTv.setText(R.string.file_search_hint);
        fileListView = (PullToRefreshListView) findViewById(R.id.file_list);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        SimpleDraweeView transferingBtn = (SimpleDraweeView) findViewById(R.id.transfering_btn);
        transferingBtn.setVisibility(View.VISIBLE);
        transferingBtnContainer = findViewById(R.id.transfering_btn_container);
        // The transfer button shows an animated drawable; the old controller is passed so Fresco
        // can reuse it.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(transferingBtn.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.has_trans_file).build()).setAutoPlayAnimations(true).build();
        transferingBtn.setController(controller);
        transferingBtn.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        openFileChooserBtn = findViewById(R.id.open_file_chooser_btn);
        openFileChooserBtn.setVisibility(View.VISIBLE);
        progressBar = findViewById(R.id.loading_pbr);
        final RelativeLayout emptyListView = (RelativeLayout) findViewById(R.id.empty_list_view);
        // The list view switches to this layout by itself while the adapter has no items.
        fileListView.getRefreshableView().setEmptyView(emptyListView);
    }

    @Override
    public void initParam(Context context) {

        // Registration comes before the first load so the FileListGetEvent and
        // FileTransferingEvent triggered below are not missed.
        HiApplication.getInstance().ottoEventRegister(this);
        fileList = new ArrayList<FileListItem>();
        fileListAdapter = new FileListAdapter(this, fileList);
        fileListView.getRefreshableView().setAdapter(fileListAdapter);
        // BOTH enables pull-down, which onRefresh treats as a refresh, and pull-up, which loads
        // the next page.
        fileListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 从intent中获取相关信息
        targetType = getIntent().getIntExtra("target_type", -1);
        targetId = getIntent().getLongExtra("gid", -1);
        // Both extras default to -1, so a launch missing either one never loads anything and the
        // screen stays empty.
        if (targetType > 0 && targetId > 0) {
            FilePresenter.getInstance().loadFileList(targetType, targetId, curIndex, FILE_LIST_PAGE_SIZE, fileListAdapter.fileList);
            FilePresenter.getInstance().loadTransferingSign(targetId);
        }
    }

    @Override
    public void initListener(Context context) {
        searchTv.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        transferingBtnContainer.setOnClickListener(this);
        openFileChooserBtn.setOnClickListener(this);
        fileListView.setOnRefreshListener(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.search_tv:
                startSearch();
                break;

            case R.id.transfering_btn_container:
                // 点击后跳转到正在传输文件页面
                Intent intent = new Intent(FileListActivity.this, TransferingFileListActivity.class);
                // The same extra keys used to read the target in initParam are used here, so the
                // transfer screen receives the same target.
                intent.putExtra("target_type", targetType);
                intent.putExtra("gid", targetId);
                startActivity(intent);
                break;

            case R.id.open_file_chooser_btn:
                Intent fileChooserIntent = new Intent(FileListActivity.this, FileSendChooser.class);
                // The chooser takes the same target under its own extra keys, so an upload goes to
                // this conversation.
                fileChooserIntent.putExtra("com.baidu.hi.file.view.FileFolder.chatImid", targetId);
                fileChooserIntent.putExtra("com.baidu.hi.file.view.FileFolder.chatType", targetType);
                startActivity(fileChooserIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 文件列表item 适配器
     */
    public class FileListAdapter extends BaseAdapter {

        public List<FileListItem> fileList;

        public final Context context;

        public final LayoutInflater inflater;

        public FileListAdapter(Context context, List<FileListItem> list) {
            this.context = context;
            this.fileList = list;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Zero for a null list, so the list shows its empty view instead of failing.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Object getItem(int position) {

            // Negative positions and a null list give null; positions past the end fall through to
            // the clamp below.
            if (position >= 0 && fileList != null) {
				int count = fileList.size();
				if (count > position) {
					return fileList.get(position);
				} else {
                    // Out-of-range positions return the last item, e.g. size 3 and position 5 give
                    // index 2; an empty list gives null.
                    return count == 0 ? null : fileList.get(count - 1);
                }

			}
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // Views are inflated only when no recycled view is given; otherwise the holder saved
            // in the tag is reused and only rebound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.file_list_item, parent, false);
                holder = new ViewHolder2();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.itemIcon = (SimpleDraweeView) convertView.findViewById(R.id.item_icon);
                holder.downloadedIcon = (ImageView) convertView.findViewById(R.id.item_operationable);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
                holder.uploadText = (TextView) convertView.findViewById(R.id.item_upload);
                holder.infoText = (TextView) convertView.findViewById(R.id.item_info);
                holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
                // The file id goes on the item layout only when the row is first inflated.
                holder.itemLayout.setTag(fileList.get(position).getFid());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // Data and listeners are bound on every call, because a recycled holder still carries
            // the previous row's content and closures.
            holder.bindView(position);
            holder.bindListeners(position);
            return convertView;
        }

        /**
         * Lets the nested holder's listeners reach the outer activity's long-click handler.
         */
        final FileListActivity getOuterActivity() {
            return FileListActivity.this;
        }

        public class ViewHolder2 {
            public RelativeLayout itemLayout;
            public SimpleDraweeView itemIcon;
            public ImageView downloadedIcon;
            public TextView nameText;
            public TextView uploadText;
            public TextView infoText;
            public TextView timeText;

            public void bindListeners(final int position) {
                // The item is captured at bind time, so each click acts on the file shown in this
                // row at that moment.
                final FileListItem item = fileList.get(position);
                itemLayout.setOnClickListener(v -> {
                    // Items with size 0 and a URL open that URL in the in-app web page; every
                    // other file is reported by extension and handed to the presenter to open or
                    // download.
                    if (item.getFs() == 0 && !TextUtils.isEmpty(item.getUrl())) {
                        JSONObject obj = new JSONObject();
                        obj.put("id", item.getFid());
                        obj.put("action", "0");
                        SoBigDataReport.reportJson("80001.7.14",obj);
                        HiAppActivity.launchHiAppActivity(FileListActivity.this,item.getUrl(),true);
                    } else {
                        final String fileType = FileUtil2.getFileExtension(item.getFn());
                        if (!TextUtils.isEmpty(fileType)) {
                            JSONObject obj = new JSONObject();
                            obj.put("type", fileType);
                            SoBigDataReport.reportJson("80001.7.12",obj);
                        }
                        // The presenter is told the current item before the open-or-download call
                        // on that item.
                        FilePresenter.getInstance().setCurrentFileListItem(item);
                        FilePresenter.getInstance().openOrDownloadFileAsync(FileListActivity.this, item, targetType, targetId);
                    }
                });
                itemLayout.setOnLongClickListener(v -> {
                    getOuterActivity().onLongClickListener(position, context, item);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                });
            }

            @SuppressLint("SetTextI18n")
            public void bindView(int position) {
                final FileListItem item = fileList.get(position);
                // The icon is first chosen from the extension and then replaced by a fixed
                // drawable when ft is 7, 8, 9 or 10.
                final String ext = FileUtil2.getFileExtension(item.getFn());
                int icon = FileUtil2.getFileIconResByName(ext);
                long size = item.getFs();
                switch (item.getFt()) {
                    case 7:
                        icon = R.drawable.icon_file_knowledge_word;
                        break;
                    case 8:
                        icon = R.drawable.icon_file_knowledge_txt;
                        break;
                    case 9:
                        icon = R.drawable.icon_file_knowledge_exl;
                        break;
                    case 10:
                        icon = R.drawable.icon_file_knowledge_ppt;
                        break;
                }
                // A null extension is passed as an empty string; the chosen icon resource goes in
                // as well.
                FrescoImageLoader.getInstance().loadCircleHead45(itemIcon, ext == null ? "" : ext, icon);
                // An empty name leaves the text view unchanged, so a recycled row can keep the
                // previous file's name.
                if (!TextUtils.isEmpty(item.getFn())) {
                    nameText.setText(item.getFn());
                }
                User user = AccountManager2.getInstance().getNowUser();
                // The uploader's name has three sources: the logged-in user's own name when the
                // ids match, a contact found for this target, or the item's real name as the last
                // fallback.
                if (user != null && item.getUpuid() == user.imid) {
                    uploadText.setText(user.getNickOrDisplay());
                } else {
                    if (targetType == 2 && targetId > 0) {
                        // For target type 2 the lookup is scoped to targetId; when a match is
                        // found and the employee cache has no entry, a refresh is started, which
                        // later triggers updateEmployee.
                        Friend f = FriendLogic.getInstance().getFriendOrRobot(item.getUpuid(), targetId);
                        if (f != null) {
                            // 触发更新员工信息
                            if (EmployeeCache.getInstance().getEmployeeAsync(item.getUpuid()) == null) {
                                EmployeeLogic.getInstance()
                                    .refreshEmployee(item.getUpuid());
                            }
                            uploadText.setText(f.getNameForChat());
                        } else {
                            uploadText.setText(item.getRealName());
                        }
                    } else {
                        // Only target types 1 and 6 use the cached friend lookup; other types
                        // leave ce null and show the item's real name.
                        ChatEntity ce = null;
                        if (targetType == 1
                                || targetType == 6) {
                            ce = FriendLogic.getInstance().getCachedFriendSync(item.getUpuid());
                        }
                        if (ce != null) {
                            // 触发更新员工信息
                            if (EmployeeCache.getInstance().getEmployeeAsync(item.getUpuid()) == null) {
                                EmployeeLogic.getInstance()
                                    .refreshEmployee(item.getUpuid());
                            }
                            uploadText.setText(ce.getShowName());
                        } else {
                            uploadText.setText(item.getRealName());
                        }
                    }
                }

                // Size 0 shows the repository-name label instead of a file size.
                if (size == 0) {
                    infoText.setText(FileListActivity.this.getString(R.string.file_list_from_knowledge_tv) + item.getRepoName());
                } else {
                    infoText.setText(FileUtil2.formatFileSizeShort(item.getFs()));
                }

                try {
                    // Times are matched as formatted date strings: today shows HH:mm, the previous
                    // two days show labels, the current year shows month-day, and older dates drop
                    // the first two characters.
                    String tempDate = DateUtil2.formatMillisDefault(item.getUploadTime());
                    String[] str = tempDate.split("-");
                    if (tempDate.equals(today)) {
                        timeText.setText(DateUtil2.formatMillis(item.getUploadTime(), "HH:mm"));
                    } else if (tempDate.equals(yesterday)) {
                        timeText.setText(R.string.yestoday);
                    } else if (tempDate.equals(dayBeforeYesterday)) {
                        timeText.setText(R.string.day_before_yestoday);
                    } else {
                        // The first dash-separated part is compared with the year saved in
                        // onCreate; e.g. with year 2023, a date starting "2023" shows only its
                        // second and third parts joined by a dash.
                        if (str[0].equals(String.valueOf(year))) {
                            timeText.setText(str[1] + "-" + str[2]);
                        } else {
                            // substring(2) keeps all but the first two characters of the formatted
                            // date.
                            timeText.setText(tempDate.substring(2));
                        }
                    }
                } catch (Exception e) {
                    // If formatting or splitting throws, the row shows the current time as HH:mm
                    // instead.
                    timeText.setText(DateUtil2.formatMillis(System.currentTimeMillis(), "HH:mm"));
                }
                // Visibility is set in both branches so a recycled row never keeps the previous
                // file's downloaded mark.
                if (item.isAlreadyDownload()) {
                	downloadedIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadedIcon.setVisibility(View.GONE);
                }
            }
        }

    }

    // 文件搜索结果
    public SearchListView searchListView;

    /**
     * Latest search text, stored so onMore can request further pages of the same query.
     */
    public String queryWord;

    /**
     * One-based search page; the text-changed and show callbacks reset it to 1, and onMore
     * increases it.
     */
    public int page = 1;

    /**
     * 开始搜索
     */
    private void startSearch(){

        // Every tap on the search box is reported, even when the search view already exists.
        BusinessReport.reportChatFileSearch(targetType,0,-1);
        SoBigDataReport.event("50001.2.4")
                .setAction("click")
                .putInt("tab_id", 3)
                .putString("list_id", "")
                .send();
        FrameLayout mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        // The search view is built only once, placed using the search box's top, and reused on
        // later taps.
        if (searchListView == null){
            searchListView = newSearchListView(mainFrame,root,searchLayout.getTop());
        }
        searchListView.showSearch(getString(R.string.file_search_hint), getString(R.string.file_search_no_result));
        searchListView.setSearchVisible(true);
    }

    /**
     * 是否已点击过搜索结果
     */
    public boolean isClickSearchResult = false;

    /**
     * 刷新或加载数据
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Nothing is requested without a valid target, so the refresh indicator is only cleared
        // later if an event arrives.
        if (targetType > 0 && targetId > 0) {
            // 下拉刷新
            if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                // A pull from the end keeps curIndex, so the same call asks for the page after
                // those already loaded.
                curIndex = 0;
            }
            FilePresenter.getInstance().loadFileList(targetType, targetId, curIndex, FILE_LIST_PAGE_SIZE, fileListAdapter.fileList);
        }
    }

    /**
     * 长按功能项：转发、删除
     */
    public void onLongClickListener(int position, Context context, final FileListItem fileListItem) {
        // The sheet holds delete only for items that allow it and forward only when authority bit
        // 8 is set; with neither, the dialog has a title and no actions.
        ActionSheetBuilder actionSheetBuilder = new ActionSheetBuilder(context);
        if(fileListItem.isCanDelete()){
            actionSheetBuilder.addDelete();
        }
        if((fileListItem.getAuthority()& 8) == 8){
            actionSheetBuilder.addForward();
        }
        // Labels and action ids are parallel arrays, so the dialog's click position indexes both.
        final String[] items = actionSheetBuilder.getLabels();
        final Integer[] itemCodes = actionSheetBuilder.getActionIds();
        DialogLogic.getInstance().showTrackedListDialog(position, context, fileListItem.getFn(), items, (adapterView, view, clickPosition, l) -> {
            // With no network the tap only shows a toast and neither action runs.
            if (!NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
                Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The switch matches the action id stored at the clicked position, not the
                // position itself, so the order of options doesn't matter.
                switch (itemCodes[clickPosition]) {
                    case 0://转发
                        List<ChatInformation> selectedArray = new ArrayList<ChatInformation>();
                        ChatInformation selectedFile = FilePresenter.getInstance().produceChatInformationFromItem(fileListItem);
                        selectedFile.setMsgType(targetType);
                        // Target types 2 and 6 set the opposite owner; every other type sets the
                        // opposite uid.
                        if(targetType == 2 || targetType == 6){
                            selectedFile.setOppositeOwner(targetId);
                        }else{
                            selectedFile.setOppositeUid(targetId);
                        }
                        selectedArray.add(selectedFile);
                        ChatLogic.getInstance().forwardMessages(FileListActivity.this, selectedArray, false, false, false);
                        // Items with size 0 and a URL also get a forward report carrying the file
                        // id.
                        if(fileListItem.getFs() ==0 && !TextUtils.isEmpty(fileListItem.getUrl())){
                            JSONObject obj = new JSONObject();
                            obj.put("id", fileListItem.getFid());
                            obj.put("action", "2");
                            SoBigDataReport.reportJson("80001.7.14",obj);
                        }
                        break;
                    case 21://删除
                        confirmDelete(fileListItem);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 弹出确认删除对话框
     */
    public void confirmDelete(final FileListItem item) {
        // The left button only closes the dialog; the right one starts the async delete, whose
        // result arrives as a FileDeleteEvent in onGetFileDelete.
        DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                FilePresenter.getInstance().deleteFileAsync(targetType, targetId, item);
                return true;
            }
        };
        DialogLogic.getInstance().showTwoButtonDialog(null, HiApplication.context.getString(R.string.delete_content),
                HiApplication.context.getString(R.string.fshare_button_cancel), HiApplication.context.getString(R.string.delete_confirm), listener);
    }

    @Subscribe
    public void onGetTransferingFileAdd(FileAddTransferingEvent event) {
        // A non-null event just refreshes the transfer indicator for this target; the button
        // itself is toggled in onGetTransferingFileList.
        if (event == null) {
            LogUtil.e("FileListActivity", "onGetTransferingFileList|event=null");
            return;
        }
        FilePresenter.getInstance().loadTransferingSign(targetId);
    }

    @Subscribe
    public void onGetTransferingFileList(FileTransferingEvent event) {
        // Events for any other target id are ignored, so another conversation's transfers don't
        // toggle this button.
        if (event == null || event.gid != targetId) {
            LogUtil.e("FileListActivity", "onGetTransferingFileList|event=null");
            return;
        }
        List<StateData> fileList = event.fileList;
        // The button is visible only while the event lists at least one transferring file.
        if (fileList == null || fileList.size() == 0) {
            transferingBtnContainer.setVisibility(View.GONE);
        } else {
            transferingBtnContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 主线程，获取文件列表回调逻辑
     */
    @Subscribe
    public void onGetFileList(FileListGetEvent event) {


        // A page is taken only if it matches the target id, the target type and the current
        // offset; e.g. after a pull-down resets curIndex to 0, a late reply for start 15 is
        // dropped.
        if (event.imid != targetId) {
            return;
        } else if (event.targetType != targetType) {
            return;
        } else if (event.start != curIndex) {
            return;
        }

        // curSize above 0 means rows came back, 0 means no more data, and a negative value is
        // treated as a network error.
        if (event.curSize > 0) {
            if(fileList.size()==0 && event.fileList.size()==0){
                fileListView.setVisibility(View.GONE);
            }else{
                // The adapter's list is replaced by the event's list rather than appended to, and
                // curIndex moves past the rows received, e.g. from 0 to 15.
                fileListAdapter.fileList = event.fileList;
                fileListAdapter.notifyDataSetChanged();
                curIndex += event.curSize;
            }
        } else if (event.curSize == 0) {
            // An empty screen with no more data also hides the search box, since there is nothing
            // to search.
            if (fileListAdapter == null || fileListAdapter.getCount() == 0) {
                searchLayout.setVisibility(View.GONE);
            }
            Toast.makeText(this, R.string.file_get_list_no_more, Toast.LENGTH_LONG).show();
        } else {
            // Errors leave the list and curIndex as they were, so the next pull retries the same
            // offset.
            Toast.makeText(this, R.string.file_list_network_error, Toast.LENGTH_LONG).show();
        }

        // The spinner and pull indicator are cleared on every accepted event, whatever the
        // outcome.
        progressBar.setVisibility(View.GONE);
        fileListView.onRefreshComplete();

    }

    @Subscribe
    public void onGetFileStatus(FileStatusUpdateEvent event) {
        // Any status change refreshes the transfer indicator; status 3 with a file id also marks
        // that file as downloaded.
        if (event == null) {
            LogUtil.e(TAG, "onGetFileStatus|event=null");
            return;
        }

        // 刷新正在传输标记
        FilePresenter.getInstance().loadTransferingSign(targetId);

        // 文件下载完成
        if (event.status == 3 && !TextUtils.isEmpty(event.fid)) {
            // 更新下载完后状态
            for (FileListItem fileListItem : fileListAdapter.fileList) {
                // Only the first matching id is marked; the loop stops there.
                if (fileListItem.getFid().equals(event.fid)) {
                    fileListItem.setAlreadyDownload(true);
                    fileListAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // Open search results get the same downloaded mark.
            if (searchListView != null){
                searchListView.markDownloaded(event.fid);
            }
        }
    }

    /**
     * 删除文件回调
     */
    @Subscribe
    public void onGetFileDelete(FileDeleteEvent event) {
        if (event == null) {
            LogUtil.e(TAG, "onGetFileDelete|event=null");
            return;
        }
        // A non-zero code only shows the failure toast; the list and search results are left
        // untouched.
        if (event.code != 0) {
            Toast.makeText(this, R.string.file_delete_fail, Toast.LENGTH_LONG).show();
            return;
        }

        // 刷新正在传输标记
        FilePresenter.getInstance().loadTransferingSign(targetId);

        // 删除指定文件
        for (FileListItem fileListItem : fileListAdapter.fileList) {
            if (fileListItem.getFid().equals(event.fid)) {
                // The break right after the removal is what keeps this for-each loop from throwing
                // on the next step over the changed list.
                fileListAdapter.fileList.remove(fileListItem);
                fileListAdapter.notifyDataSetChanged();
                Toast.makeText(this, R.string.file_delete_success, Toast.LENGTH_LONG).show();
                break;
            }
        }

        // The deleted file is also removed from any open search results, even if it was not in the
        // loaded list.
        if (searchListView != null){
            searchListView.removeFileResult(event.fid);
        }
    }

    public void doSearchFiles(String fileName){

        // Only the first page of a non-blank query is reported.
        if (page == 1 && StringCheckUtils.isNotBlank(fileName)){
            BusinessReport.reportChatFileSearch(targetType,1,-1);
        }

        // When offline, the search ends at once with no results, which shows the empty state.
        if (!NetworkUtil2.checkNetworkAvailable()) {
            finishSearchFiles(fileName,0, 0,null);
            return;
        }
        // For example, conversation type 2 searches with type 3, 6 with 4, and any other type with
        // 2.
        int type = changeTargetType(targetType);
        // Requests 15 results per page; success and failure both end in finishSearchFiles with the
        // query and paging values the callback receives.
        FileSearchLogic.getInstance().searchFilesWithOrigin(fileName, page, 15, type , targetId, new SearchCallback<FileSearchItemsJsonEntity>() {
            @Override
            public void onSuccess(String query, String qid, List<FileSearchItemsJsonEntity> results, int page, int total) {
                StringBuilder sb = new StringBuilder();
                LogUtil.d(TAG, "result size: " + results.size());
                for (FileSearchItemsJsonEntity entity : results) {
                    sb.setLength(0);
                    sb.trimToSize();
                    sb.append("result: ").append(entity.getBody());
                    LogUtil.d(TAG, sb.toString());
                }
                finishSearchFiles(query,page, total, results);
                SoBigDataReport.event("50001.2.3")
                        .setAction("show")
                        .putInt("tab_id", 3)
                        .putString("list_id", "")
                        .putString("qid",qid)
                        .putString("query_id", "")
                        .putString("query", query)
                        .send();
            }

            @Override
            public void onSuccessWithRecommend(String query, String qid, List<FileSearchItemsJsonEntity> results,
                                               int page, int total, RECDataJsonEntity recommendation) {
                // Results with a recommendation are handed to the shared dispatcher with this
                // callback as the target.
                SearchResultDispatcher.dispatchSuccess(this, query, qid, results, page, total, recommendation);
            }

            @Override
            public void onFail(String query, int code, int errorCode, int page, int total) {
                finishSearchFiles(query,page, total,null);
            }
        });
    }

    public void finishSearchFiles(final String query, final int page, final int total, final List<FileSearchItemsJsonEntity> results) {
        runOnUiThread(() -> {
            if (results != null && !results.isEmpty()) {
                searchListView.showRelatedMsg(getString(R.string.file_search_result_count,total));
                final SparseArray<HashMap<String, String>> map1 = new SparseArray<>();
                // Keys continue across pages: page 2 starts at index 16, and each key is the
                // weight's files type plus the index.
                int index = (page - 1) * 15 + 1;
                SearchWeight weight = SearchWeightUtil.getCurrentWeight();
                for (FileSearchItemsJsonEntity entity : results) {
                    final HashMap<String, String> item = new HashMap<>();
                    item.put("id", String.valueOf(entity.getId()));
                    item.put("name", entity.getBody());
                    item.put("from_uid", String.valueOf(entity.getFrom()));
                    item.put("from_name", entity.getFromName());
                    item.put("chat_id", String.valueOf(entity.getChatId()));
                    item.put("chat_type", String.valueOf(targetType));
                    item.put("create_time", entity.getCreateTime());
                    item.put("size",String.valueOf(entity.getSize()));
                    item.put("tag",entity.getTag());
                    item.put("fn",entity.getAnExtends().getFn());
                    item.put("fid",entity.getAnExtends().getFid());
                    item.put("fm", entity.getAnExtends().getFm());
                    item.put("up", entity.getAnExtends().getUp());
                    item.put("ft", String.valueOf(entity.getAnExtends().getFt()));
                    item.put("dt",String.valueOf(entity.getAnExtends().getDt()));
                    item.put("canDelete",entity.getAnExtends().isCanDelete()? "1":"0");
                    item.put("alreadyDownload",entity.getAnExtends().isAlreadyDownload()? "1":"0");
                    item.put("url",entity.getAnExtends().getDocUrl());
                    item.put("repo_name", entity.getAnExtends().getRepoName());
                    item.put("match_keywords", query);
                    item.put("match_TYPE", "type_file");
                    // The size check runs before each insert, so at most 15 results are added per
                    // page.
                    if (map1.size() >= FILE_LIST_PAGE_SIZE) {
                        break;
                    }
                    map1.put(weight.filesType + index, item);
                    index++;
                }
                searchListView.showSearchResult(query,total, map1);
            } else {
                searchListView.showSearchResult(query,0,null);
            }
        });
    }

    /**
     * 将会话类型转换为文件搜索使用的类型
     */
    private int changeTargetType(int type) {
        // Maps the conversation type to the type the file search expects; unmapped types fall
        // through to 2.
        switch (type) {
            case 2:
                return 3;
            case 6:
                return 4;
            default:
                break;
        }
        return 2;
    }

    private SearchListView newSearchListView(FrameLayout mainFrame, RelativeLayout root, float proportionalPosition) {
        // The listener resets paging on new text or on show, opens or downloads a tapped result
        // like a list row, and reuses the list's long-click menu; the pager only handles onMore.
        SearchListView listView = new SearchListView(this, mainFrame, root, proportionalPosition,
                new SearchListView.SearchListener() {
                    @Override
                    public void onSearchTextChanged(String searchText) {
                        // 文本框内容改变时，重新搜索
                        queryWord = searchText;
                        // New text starts again from page 1 and clears the clicked flag, so the
                        // next click is reported as a first click.
                        page = 1;
                        doSearchFiles(searchText);
                        isClickSearchResult = false;
                    }

                    @Override
                    public void onHideFinished() {

                    }

                    @Override
                    public void onShowFinished() {
                        // Showing the search again resets paging and the first-click flag.
                        page = 1;
                        isClickSearchResult = false;
                    }

                    @Override
                    public void onItemClick3(AdapterView<?> parent, View view, int position, long id) {
                        ViewHolderFile holder = (ViewHolderFile) view.getTag();
                        FileListItem fileListItem = holder.fileListItem;
                        // As in the list, items with size 0 and a URL open in the web page and the
                        // rest go to the presenter; the report sends click_type 1 or 2
                        // accordingly.
                        if(fileListItem.getFs() == 0 && !TextUtils.isEmpty(fileListItem.getUrl())){
                            String url = fileListItem.getUrl();
                            HiAppActivity.launchHiAppActivity(FileListActivity.this,url,true);
                            SoBigDataReport.event("50001.2.6")
                                    .setAction("click")
                                    .putString("query_id", "")
                                    .putString("query",holder.query)
                                    .putInt("click_type", 1)
                                    .putString("ku_id", fileListItem.getFid())
                                    .putString("doc_type", "")
                                    .send();
                        }else{
                            FilePresenter.getInstance().setCurrentFileListItem(fileListItem);
                            FilePresenter.getInstance().openOrDownloadFileAsync(FileListActivity.this, fileListItem, targetType, targetId);
                            SoBigDataReport.event("50001.2.6")
                                    .setAction("click")
                                    .putString("query_id", "")
                                    .putString("query",holder.query)
                                    .putInt("click_type", 2)
                                    .putString("ku_id", "")
                                    .putString("doc_type", FileUtil2.getFileExtension(fileListItem.getFn()))
                                    .send();
                        }

                        // The first result click after a new query or show is reported with 0;
                        // later clicks are reported with 1.
                        if (!isClickSearchResult){
                            isClickSearchResult = true;
                            BusinessReport.reportChatFileSearch(targetType,1,0);
                        }else{
                            BusinessReport.reportChatFileSearch(targetType,1,1);
                        }
                    }

                    @Override
                    public void onItemLongClick3(AdapterView<?> parent, View view, int position, long id) {
                        ViewHolderFile holder = (ViewHolderFile) view.getTag();
                        FileListItem fileListItem = holder.fileListItem;
                        onLongClickListener(position, FileListActivity.this, fileListItem);
                    }
                }, true, new SearchListView.PageLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onMore() {
                // Posted to the handler so the page change and new request run on the main thread
                // after the pager's callback returns.
                handler.post(() -> {
                    if (!NetworkUtil2.isNetworkConnected()) {
                        Utils.showShortToastResDirect(R.string.network_not_available);
                        return;
                    }
                    // The page is increased only after the network check passes, so an offline
                    // attempt doesn't skip a page.
                    page++;
                    doSearchFiles(queryWord);
                });
            }

            @Override
            public void onStateChanged(int newState) {

            }
        });
        return listView;
    }
}
