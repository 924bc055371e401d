/*
 * Shows a chooser for the intent that started it: a header row for one preferred package sits
 * above a list of other handlers, with controls to download, pause, retry or install that
 * package's APK in place. onCreate builds a file-type suffix from the intent's data and uses it to
 * read per-type preferences: package name, logo, title, description, download link and a
 * remembered choice. It then either hands the intent to the remembered package, installs an APK
 * already on disk, or builds the dialog. setupAppList and createHeaderView fill the list and pick
 * the header's state from install status, a local APK, network policy and download progress. The
 * download methods share downloadState, the header views and confirmButton, and onDestroy releases
 * the receiver and download callback that onCreate registers.
 */
package com.baidu.browser.appselector.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.browser.appselector.core.AppDownloadCallback;
import com.baidu.browser.appselector.core.AppDownloadManager;
import com.baidu.browser.appselector.core.AppSelectorConfig;
import com.baidu.browser.appselector.core.AppSelectorLog;
import com.baidu.browser.appselector.ui.AppListAdapter;
import com.baidu.browser.appselector.ui.BdAppListView;
import com.baidu.browser.appselector.widget.BdButton;
import com.baidu.browser.appselector.widget.BdRecommendView;
import com.baidu.browser.appselector.widget.BdSquareProgressView;
import com.baidu.browser.download.task.SuggestionAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BdAppSelectorActivity extends Activity {
    /**
     * Stays 1 until onCreate reads the real screen density just before building views, so every dp
     * size below is computed after that assignment.
     */
    private float density = 1;
    private String downloadUrl;

    private AppListAdapter adapter;
    private AppDownloadManager downloadManager;
    private PackageAddedReceiver receiver;
    private PackageManager packageManager;
    
    Context context;
    BdSquareProgressView progressView;
    BdAppListView appListView;
    RadioButton checkedIndicator;
    BdButton downloadButton;
    CheckBox alwaysOpenCheckBox;
    BdButton confirmButton;
    /**
     * Copied from the configured package name as the last step of onCreate, once the list and
     * receiver are set up.
     */
    String targetPackage;
    Intent intent; 
    /**
     * Preference-key suffix picked in onCreate: "web", "xml", "txt", "pdf", "office" or the raw
     * extension. It stays null for other schemes, and string concatenation then makes every key
     * end in "null".
     */
    String fileType;
    
    /**
     * Header download state as this class sets it: 0 before the header is built, 1 when nothing is
     * downloading, 2 when a download is running or was just started, 3 when paused.
     */
    int downloadState = 0;
    
    private View.OnClickListener downloadClickListener = new DownloadClickListener(this);
    private View.OnClickListener confirmClickListener = new ConfirmClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private AppDownloadCallback downloadListener = new DownloadEventListener(this);
    Handler handler = new MessageHandler(this);

    /**
     * Treats a package as available when PackageManager knows it. The default package also has to
     * meet a minimum version stored per fileType. Any lookup failure, including an unknown
     * package, is caught below and gives false.
     */
    final boolean isAppAvailable(String packageName) {
        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if(packageName.equals("com.baidu.browser.apps")) {
                final SharedPreferences prefs = getSharedPreferences(AppSelectorConfig.prefsName, Context.MODE_PRIVATE);
                String key = "key_header_app_ver" + fileType;
                String lowerVersion = prefs.getString(key, "");
                long lowerVersionNum = 0;
                // With no stored minimum the threshold stays 0, so any installed version that
                // parses passes.
                if(!TextUtils.isEmpty(lowerVersion))
                    try {
                        lowerVersionNum = AppSelectorConfig.parseVersion(lowerVersion);
                    } catch (NumberFormatException e) {
                        // A stored minimum that cannot be parsed is ignored, and the app counts as
                        // available.
                        return true;
                    }
                // If the installed versionName fails to parse, the exception falls through to the
                // outer catch and the method returns false. For example, a stored minimum of 0
                // passes any parseable version.
                if(AppSelectorConfig.parseVersion(pi.versionName) >= lowerVersionNum)
                    return true;
                else 
                    return false;
            } else
                return true;
        } catch(Exception e) {
            // Covers NameNotFoundException for packages that are not installed as well as parse
            // failures of the installed version.
            return false;
        }
        
    }
    
    /**
     * Exact, case-sensitive match against the six listed extensions, so "DOCX" or "doc " do not
     * count as office files.
     */
    private static boolean isOfficeFormat(String fmt) {
        boolean ret = false;
        for(String f: "doc,xls,ppt,docx,xlsx,pptx".split(",")) {
            if(f.equals(fmt)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Rebuilds the launching intent without its component, so the system can resolve it again, and
     * tags it with this app's own package name in the "package" extra.
     */
    private Intent buildForwardIntent() {
        final Intent forwardIntent = new Intent();
        forwardIntent.setAction(getIntent().getAction());
        forwardIntent.setData(getIntent().getData());
        String type = getIntent().getType();
        if (!TextUtils.isEmpty(type))
            forwardIntent.setDataAndType(getIntent().getData(), type);
        forwardIntent.putExtra("package", context.getPackageName());
        return forwardIntent;
    }

    /**
     * Must run after density, confirmButton and downloadUrl are set, because the header it builds
     * reads all three.
     */
    private void setupAppList() {
        // Fit as many 80dp rows as the screen allows after the title bar and footer.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // With density 2 and a 1920px screen: 1920 - 96*2 - 184 = 1544, and 1544 / 160 = 9 rows
        // after integer division.
        int maxListItem = (screenHeight - (int) (48 * density) * 2 - (int) (92 * density)) / (int) (80 * density);
        appListView.setMaxListItem(maxListItem);
        
        // The header is added before setAdapter, which is the order a ListView needs when header
        // views are added this way. It is also selectable, so it receives item clicks like a
        // normal row.
        appListView.addHeaderView(createHeaderView(), null, true);
        
        adapter = new AppListAdapter(this, intent);

        // When the adapter found no other handler and the configured package is not a fallback for
        // this data, the dialog is skipped. The intent is forwarded once and the activity closes.
        if (!adapter.hasApps() && !canHandleIntent()) {

            Intent forwardIntent = buildForwardIntent();
            String message = AppSelectorConfig.packageName + " doesn't support " + intent.toString();

            AppSelectorLog.init();
            try {
                context.startActivity(forwardIntent);
            } catch (Exception e) {
                Toast.makeText(this, "没有找到应用", Toast.LENGTH_SHORT).show();
                AppSelectorLog.info(e.toString());
            } finally {
                // Runs whether or not the launch worked, so the chooser never stays open in this
                // case.
                BdAppSelectorActivity.this.finish();
            }
            return;
        }
        
        // Single-choice mode with non-focusable items lets a tap anywhere on a row select it and
        // reach itemClickListener.
        appListView.setAdapter(adapter);
        appListView.setItemsCanFocus(false);
        appListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        appListView.setOnItemClickListener(itemClickListener);
    }
    /**
     * Builds the 80dp header row for the configured package: icon with a progress overlay, title
     * and summary, a check indicator and a download button. Only one of the last two ends up
     * visible. It also sets downloadState from the install and download status.
     */
    private ViewGroup createHeaderView() {
        RelativeLayout headerLayout = new RelativeLayout(context);
        AbsListView.LayoutParams headerlp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (80 * density));
        headerLayout.setLayoutParams(headerlp);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        // 应用程序icon
        int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
        RelativeLayout icon = new RelativeLayout(context);
        icon.setId(0x01);
        android.widget.RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconLp.setMargins((int) (18 * density), (int) (16 * density), (int) (16 * density), (int) (16 * density));
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        icon.setLayoutParams(iconLp);
        ImageView iconImg = new ImageView(context);
        android.widget.RelativeLayout.LayoutParams iconImgLp = 
            new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconImgLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconImg.setLayoutParams(iconImgLp);

        iconImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Drawable d = null;
        // The icon comes from the first source that works: the installed app's icon, then an image
        // file whose path is stored per fileType, then a resource id stored per fileType. The id
        // defaults to the built-in logo for the default package or the system app icon, and the
        // system app icon is also the last fallback.
        try {
            d = packageManager.getApplicationIcon(AppSelectorConfig.packageName);
            iconImg.setImageDrawable(d);
        } catch (Exception e) {
            File file;
            SharedPreferences prefs = getSharedPreferences(AppSelectorConfig.prefsName, Context.MODE_PRIVATE);
            String key = "key_header_app_logo_file" + fileType;
            String val = prefs.getString(key, "");
            file = new File(val);
            if(file.exists()) {
                iconImg.setImageURI(Uri.fromFile(file));
            } else {
                int id = android.R.drawable.sym_def_app_icon;
                try {
                    if(AppSelectorConfig.packageName.equals("com.baidu.browser.apps"))
                        id = AppSelectorConfig.getResourceId(
                                context,
                                "appswitch_logo_baidu_browser");
                    
                    key = "key_header_app_logo_resid" + fileType;
                    prefs = getSharedPreferences(AppSelectorConfig.prefsName, Context.MODE_PRIVATE);
                    // A stored resource id overrides the default chosen just above. If it does not
                    // resolve, getDrawable throws and the catch shows the system icon.
                    id = prefs.getInt(key, id);
                    d = getResources().getDrawable(id);
                    iconImg.setImageDrawable(d);
                } catch (Exception e1) {
                    iconImg.setImageResource(android.R.drawable.sym_def_app_icon);
                }
            }
        }
        
        icon.addView(iconImg);
        BdRecommendView recommendView = new BdRecommendView(context);
        RelativeLayout.LayoutParams recommendViewLp = new RelativeLayout.LayoutParams((int)(13 * density), (int)(13 * density));
        recommendViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        recommendViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        recommendView.setLayoutParams(recommendViewLp);
        icon.addView(recommendView);
        // Progress View
        progressView = new BdSquareProgressView(context);
        // The progress view reuses the icon image's layout params, so it overlays the icon at the
        // same size and position.
        progressView.setLayoutParams(iconImgLp);
        progressView.setVisibility(View.GONE);
        icon.addView(progressView);
        
        headerLayout.addView(icon);

        // 标题和细节
        LinearLayout lay = new LinearLayout(context);
        android.widget.RelativeLayout.LayoutParams layLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // This rule depends on the id set on the icon container earlier; without an id the title
        // block could not be placed to the right of it.
        layLp.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        // The 78dp right margin matches the widest right-hand control: the 60dp download button
        // plus its 18dp margin.
        layLp.setMargins(0, 0, (int) (78 * density), 0);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setLayoutParams(layLp);

        android.widget.LinearLayout.LayoutParams linearLayoutLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView title = new TextView(context);
        title.setLayoutParams(linearLayoutLp);
        title.setTextColor(0xFF2E2E2E);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        SharedPreferences prefs = getSharedPreferences(AppSelectorConfig.prefsName, Context.MODE_PRIVATE);
        String key = "key_header_app_name" + fileType;
        String val = prefs.getString(key, "");
        // An empty or missing stored name falls back to a fixed placeholder title.
        if(TextUtils.isEmpty(val))
            val = "示例应用";
        title.setText(val);
        lay.addView(title);

        TextView summary = new TextView(context);
        summary.setLayoutParams(linearLayoutLp);
        summary.setTextColor(0xB22E2E2E);
        summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        summary.setSingleLine();
        summary.setEllipsize(TextUtils.TruncateAt.END);
        prefs = getSharedPreferences(AppSelectorConfig.prefsName, Context.MODE_PRIVATE);
        key = "key_header_app_desc" + fileType;
        val = prefs.getString(key, "");
        // The stored description is shown only while the default package is unavailable;
        // otherwise, or when nothing is stored, a fixed recommendation text is used.
        if(isAppAvailable("com.baidu.browser.apps") || TextUtils.isEmpty(val))
            val = "推荐使用，极速打开";
        summary.setText(val);
        lay.addView(summary);
        headerLayout.addView(lay);

        // RadioBtn
        checkedIndicator = new RadioButton(context);
        checkedIndicator.setId(0x7f050002);
        android.widget.RelativeLayout.LayoutParams radioLp = 
            new RelativeLayout.LayoutParams((int) (24 * density), (int) (24 * density));
        radioLp.setMargins(0, 0, (int) (18 * density), 0);
        radioLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        radioLp.addRule(RelativeLayout.CENTER_VERTICAL);
        checkedIndicator.setLayoutParams(radioLp);
        // 选中
        checkedIndicator.setChecked(true);
        // Not clickable or focusable, so touches and focus go to the list row and the indicator
        // only reflects state.
        checkedIndicator.setClickable(false);
        checkedIndicator.setFocusable(false);
        checkedIndicator.setButtonDrawable(AppSelectorConfig.getResourceId(context, "appswitch_btn_radio"));
        headerLayout.addView(checkedIndicator);

        // 下载按钮
        downloadButton = new BdButton(context);
        android.widget.RelativeLayout.LayoutParams downloadLp = new RelativeLayout.LayoutParams(
                (int) (60 * density), (int) (32 * density));
        downloadLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadLp.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadLp.setMargins(0, 0, (int) (18 * density), 0);
        downloadButton.setLayoutParams(downloadLp);
        // A focusable child inside a ListView row would stop the row's item clicks, so the button
        // stays unfocusable and handles only its own clicks.
        downloadButton.setFocusable(false);
        downloadButton.setText("下载");
        downloadButton.setTextColor(0xFFFFFFFF);
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, -1.0f);
        downloadButton.setOnClickListener(downloadClickListener);
        headerLayout.addView(downloadButton);
        
        
        // Installed package or a finished local APK: show the check indicator and hide the
        // download button, since confirming can open or install without a download.
        if(isAppAvailable(AppSelectorConfig.packageName)) {
            checkedIndicator.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else if(hasLocalApk()) {
            checkedIndicator.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else {
            int progress = 0;
            // Reads saved progress for this package's task key. With 512 of 2048 bytes done,
            // progress is 512*100/2048 = 25; a zero total leaves it at 0 to avoid dividing by
            // zero.
            SuggestionAdapter downloadSuggestionAdapter = 
                downloadManager.getProgress(AppDownloadManager.getInstance(context).getTaskKey(AppSelectorConfig.packageName));
            if(downloadSuggestionAdapter != null && downloadSuggestionAdapter.totalBytes != 0)
                progress = (int) (downloadSuggestionAdapter.downloadedBytes * 100 / downloadSuggestionAdapter.totalBytes);
            
            // When the network policy allows it, the header still looks selectable. Any partial
            // download resumes at once and confirm stays disabled while it runs.
            if (AppSelectorConfig.isNetworkAllowed(context)) {
                checkedIndicator.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                if(progress > 0) {
                    progressView.setProgress(progress);
                    progressView.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(false);
                    downloadManager.download(downloadUrl, AppSelectorConfig.packageName);
                    downloadState = 2;
                }
            } else {
                // Otherwise the download button replaces the indicator, and its label and
                // downloadState follow the manager: running gives "pause" and state 2, paused
                // gives "continue" and state 3, anything else gives state 1.
                checkedIndicator.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                progressView.setProgress(progress);
                if(AppDownloadManager.getInstance(context).isDownloading(AppSelectorConfig.packageName)) {
                    progressView.setVisibility(View.VISIBLE);
                    downloadButton.setText("暂停");
                    downloadState = 2;
                } else if(AppDownloadManager.getInstance(context).isPaused(AppSelectorConfig.packageName)) {
                    downloadButton.setText("继续");
                    downloadState = 3;
                } else {
                    downloadState = 1;
                    progressView.setVisibility(View.GONE);
                }
            }
        }
        
        return headerLayout;
    }
    
    /**
     * Decides whether the configured package may be offered as the handler for this data. It
     * returns false whenever that package is already installed; otherwise file URIs are matched by
     * extension against a stored list and other URIs by scheme against a fixed list.
     */
    private boolean canHandleIntent() {
        if (isAppAvailable(AppSelectorConfig.packageName))
            return false;

        String scheme = intent.getScheme();
        if("file".equals(scheme)) {
            String dataString = intent.getDataString();
            if (TextUtils.isEmpty(dataString))
                return false;

            String fmt = dataString.substring(dataString.lastIndexOf(".") + 1);
            if(isOfficeFormat(fmt))
                fmt = "office";
            
            // check file format
            SharedPreferences prefs = getSharedPreferences(AppSelectorConfig.prefsName, Context.MODE_PRIVATE);
            // The stored list overrides the built-in defaults, and entries must match exactly
            // after splitting on commas.
            String defaultFileFormat = prefs.getString("SUPPORT_FILE_FORMAT", AppSelectorConfig.defaultFileFormats);
            AppSelectorLog.info("Default Support File Format: " + defaultFileFormat);
            
            for (String s : defaultFileFormat.split(","))
                if (s.equals(fmt))
                    return true;
        } else {
            // check scheme
            for(String s : AppSelectorConfig.supportedSchemes.split(","))
                if(s.equals(scheme))
                    return true;
        }
        return false;
    }
    
    /**
     * An APK file only counts while no download for the package is running, so a file still being
     * written is not offered for install.
     */
    final boolean hasLocalApk() {
        if(AppDownloadManager.getInstance(context).isDownloading(AppSelectorConfig.packageName))
            return false;
        // The path is a plain string concatenation, so downloadDir has to end with a separator for
        // the file to sit inside it.
        File file = new File(AppSelectorConfig.downloadDir + AppSelectorConfig.apkFileName);
        if (file.exists())
            return true;
        return false;
    }
    
    /**
     * Opens the system package installer on the downloaded APK and then closes this activity. For
     * the default package it first records the original request beside the download.
     */
    final void installLocalApk() {
        // 安装已下载的应用
        Intent o = new Intent();
        o.setAction("android.intent.action.VIEW");
        Uri local = Uri.fromFile(new File(AppSelectorConfig.downloadDir + AppSelectorConfig.apkFileName));
        o.setDataAndType(local, "application/vnd.android.package-archive");
        // Throws ActivityNotFoundException if nothing can install APKs. That happens before the
        // file write and before finish, and callers here do not catch it.
        context.startActivity(o);
        
        if(AppSelectorConfig.packageName.equals("com.baidu.browser.apps")) {
            // Write the original intent's info next to the installed package.
            Intent orginArg = intent;
            StringBuilder builder = new StringBuilder();
            builder.append("version:1;");
            builder.append("action:");
            if(!TextUtils.isEmpty(orginArg.getAction()))
                builder.append(orginArg.getAction());
            builder.append(";");
            builder.append("data:");
            if(!TextUtils.isEmpty(orginArg.getDataString()))
                builder.append(orginArg.getDataString());
            builder.append(";");
            builder.append("type:");
            if(!TextUtils.isEmpty(orginArg.getType()))
                builder.append(orginArg.getType());
            FileOutputStream out = null;
            try {
                // The current time in the name gives each install its own file, so earlier records
                // are not overwritten.
                File file = new File(AppSelectorConfig.downloadDir + "baidubrowser_extra_" + System.currentTimeMillis() + ".md5");
                if(!file.exists())
                    file.createNewFile();
                out = new FileOutputStream(file);
                out.write(builder.toString().getBytes());
            } catch (FileNotFoundException e) {
                AppSelectorLog.error(e.toString());
            } catch (IOException e) {
                AppSelectorLog.error(e.toString());
            } finally {
                // The stream is closed in finally so a failed write does not leak it, and close
                // errors are only logged.
                if(out != null)
                    try {
                        out.close();
                    } catch (IOException e) {
                        AppSelectorLog.error(e.toString());
                    }
            }
        }
        // Reached for every package, whether or not the extra file was written.
        finish();
    }
    
    /**
     * Starts or resumes the download only if an active network is available; otherwise it shows a
     * toast and leaves downloadState unchanged. The null checks cover calls made before the header
     * exists.
     */
    protected final void startDownload() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            downloadManager.download(downloadUrl, AppSelectorConfig.packageName);
            if(downloadButton != null)
                downloadButton.setText("暂停");
            if(progressView != null)
                progressView.setVisibility(View.VISIBLE);
            downloadState = 2;
        } else {
            Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Pauses with no network check and moves to state 3, which the header labels "continue".
     */
    protected final void pauseDownload() {
        downloadManager.pause(AppSelectorConfig.packageName);
        if(downloadButton != null)
            downloadButton.setText("继续");
        downloadState = 3;
    }
    
    /**
     * Same as startDownload, but it also disables confirmButton so the user cannot confirm while
     * the APK is still downloading.
     */
    protected final void retryDownload() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            downloadManager.download(downloadUrl, AppSelectorConfig.packageName);
            downloadState = 2;
            // Disable confirm button.
            if(confirmButton != null)
                confirmButton.setEnabled(false);
            if(downloadButton != null)
                downloadButton.setText("暂停");
            if(progressView != null)
                progressView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The no-title request has to come before setContentView further down, or Android rejects
        // it.
        super.onCreate(savedInstanceState);

        context = this;
        packageManager = getPackageManager();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Pick the preference suffix from the data's scheme and file extension.
        Uri data = getIntent().getData();
        // Missing data or a missing scheme becomes "", so neither branch below matches and
        // fileType stays null.
        String schema = data != null && data.getScheme() != null ? data.getScheme() : "";
        if(schema.startsWith("http")) {
            fileType = "web";
        } else if(schema.equals("file")) {
            String s = getIntent().getDataString();
            if(!TextUtils.isEmpty(s)) {
                // Same extension rule as canHandleIntent: text after the last dot, or the whole
                // string when there is none.
                String ext = s.substring(s.lastIndexOf(".") + 1);
                if(ext.equals("xml")) {
                    fileType = "xml";
                } else if(ext.equals("txt")) {
                    fileType = "txt";
                } else if(ext.equals("pdf")) {
                    fileType = "pdf";
                } else if(isOfficeFormat(ext)) {
                    fileType = "office";
                } else {
                    fileType = ext;
                }
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(AppSelectorConfig.prefsName, Context.MODE_PRIVATE);
        String key = "key_header_app_packname" + fileType;
        String val = prefs.getString(key, "com.baidu.browser.apps");
        // These static config fields are read by the other methods and by the download manager
        // calls, so they must be set before anything else uses them.
        AppSelectorConfig.packageName = val;
        AppSelectorConfig.apkFileName = val + ".apk";
        downloadManager = AppDownloadManager.getInstance(context.getApplicationContext());
        // Registered before the early exits below; onDestroy removes it on every path.
        downloadManager.addCallback(downloadListener);

        // intent is the forwarded copy rather than getIntent(), so setPackage below only changes
        // the copy.
        intent = buildForwardIntent();
        prefs = context.getSharedPreferences(AppSelectorConfig.prefsName, Context.MODE_PRIVATE);
        key ="always_package" + fileType;
        val = prefs.getString(key, "");
        // A remembered choice skips the dialog: launch that package directly if it is available,
        // or install its APK if one is already on disk. If neither works, the dialog is built as
        // usual.
        if(!TextUtils.isEmpty(val)) {
            String message = "showWindow - always package:" + val;
            AppSelectorLog.init();
            if(isAppAvailable(val)) {
                intent.setPackage(val);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppSelectorLog.info(e.toString());
                    Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = getSharedPreferences(
                            AppSelectorConfig.prefsName,
                            AppSelectorConfig.prefsMode).edit();
                    // A remembered package that can no longer handle the intent is forgotten, so
                    // the next request shows the dialog again.
                    editor.putString("always_package" + fileType, "");
                    editor.commit();
                } catch(Exception e) {
                    AppSelectorLog.error(e.toString());
                } finally {
                    // The activity closes after any launch attempt, whether it succeeded or
                    // failed.
                    finish();
                }
                return;
            } else {
                if(hasLocalApk()) {
                    installLocalApk();
                    return;
                }
            }
        }

        density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams baseAppswitchLp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
        // 背景区域
        LinearLayout appswitch = new LinearLayout(context);
        appswitch.setLayoutParams(baseAppswitchLp);
        appswitch.setBackgroundColor(0xFFEDEEF0);
        appswitch.setOrientation(LinearLayout.VERTICAL);
        setContentView(appswitch, baseAppswitchLp);

        // 标题文字
        TextView title = new TextView(context);
        android.widget.LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (48 * density));
        titleLp.setMargins((int) (18 * density), 0, 0, 0);
        title.setLayoutParams(titleLp);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText("选择浏览器打开");
        title.setTextColor(0xFF2E2E2E);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        appswitch.addView(title);
        
        // 分隔线
        View hr = new View(context);
        hr.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        hr.setBackgroundColor(0x14000000);
        appswitch.addView(hr);

        // listview
        appListView = new BdAppListView(context);
        appListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        appListView.setDivider(new ColorDrawable(0x14000000));
        appListView.setDividerHeight(1);
        appswitch.addView(appListView);
        
        // footer分隔线
        final View footerHR = new View(context);
        footerHR.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        footerHR.setBackgroundColor(0x14000000);
        appswitch.addView(footerHR);

        // checkbox区域
        if(TextUtils.isEmpty(val)) {
            LinearLayout alwaysRadioLay = new LinearLayout(context);
            android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, -2);
            lp.setMargins((int) (12 * density), (int) (10 * density), 0, 0);
            alwaysRadioLay.setLayoutParams(lp);
            alwaysRadioLay.setGravity(Gravity.CENTER_VERTICAL);
            alwaysOpenCheckBox = new CheckBox(context);
            lp = new LinearLayout.LayoutParams((int) (22 * density), (int) (22 * density));
            alwaysOpenCheckBox.setLayoutParams(lp);
            alwaysOpenCheckBox.setButtonDrawable(AppSelectorConfig.getResourceId(
                    context,
                    "appswitch_btn_checkbox"));
            alwaysRadioLay.addView(alwaysOpenCheckBox);

            // check box text
            TextView alwaysOpenText = new TextView(context);
            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) (8 * density), 0, 0, 0);
            alwaysOpenText.setLayoutParams(lp);
            alwaysOpenText.setText("总是用该应用打开");
            alwaysOpenText.setTextColor(0xFF2E2E2E);
            alwaysOpenText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);

            alwaysRadioLay.addView(alwaysOpenText);

            appswitch.addView(alwaysRadioLay);
        }

        // 确定按钮
        confirmButton = new BdButton(context);
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (40 * density));
        layoutParams.setMargins((int) (12 * density), (int) (12 * density),
                (int) (12 * density),
                (int) (12 * density));
        confirmButton.setLayoutParams(layoutParams);
        confirmButton.setText("确定");
        confirmButton.setTextColor(0xFFFFFFFF);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(confirmClickListener);
        appswitch.addView(confirmButton);
        
        // A download already running when the dialog opens keeps confirm disabled, matching the
        // header's progress state.
        if(AppDownloadManager.getInstance(context).isDownloading(AppSelectorConfig.packageName))
            confirmButton.setEnabled(false);

        prefs = context.getSharedPreferences(AppSelectorConfig.prefsName, Context.MODE_PRIVATE);
        key = "key_header_app_link" + fileType;
        // The download link is stored per fileType, with a built-in fallback when nothing is
        // stored.
        val = prefs.getString(key, "https://apk.example/res/marketing/apk/Browser_Android.apk?t=2048");
        downloadUrl = val;
        // confirmButton and downloadUrl are assigned above because createHeaderView, called from
        // here, can use both.
        setupAppList();
        receiver = new PackageAddedReceiver(this, (byte) 0);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match no install events.
        intentFilter.addDataScheme("package");
        registerReceiver(receiver, intentFilter);
        
        targetPackage = AppSelectorConfig.packageName;
        
    }
    
    @Override
    protected final void onDestroy() {
        // The receiver is null if onCreate returned early through the remembered-package or
        // local-APK path, so the check avoids unregistering a receiver that was never registered.
        super.onDestroy();
        if(receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        downloadManager.removeCallback(downloadListener);
    }
}
