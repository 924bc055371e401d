/*
 * Shows a feedback chat screen built entirely in code, with a title bar, a scrolling history area
 * and an input bar holding picture and send buttons. onCreate localizes the texts, lays out the
 * views and reads a client id from the default preferences. Without a client id it shows an error
 * and finishes. If the launch intent carries a message id, it starts a history load. Picked images
 * return through onActivityResult, where they are compressed, size-checked, handed to the handler
 * and uploaded as Base64 on a single-thread executor. onStart and onStop pair the broadcast
 * receiver registration, while onResume and onPause start and stop the shared static message
 * poller.
 */
package com.baidu.ufosdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ufosdk.UfoTheme;
import com.baidu.ufosdk.info.AppInfo;
import com.baidu.ufosdk.poll.MessagePoller;
import com.baidu.ufosdk.util.DisplayUtil;
import com.baidu.ufosdk.util.DrawableLoader;
import com.baidu.ufosdk.util.ImageCompressor;
import com.baidu.ufosdk.util.Logger;
import com.baidu.ufosdk.util.ResourceUtil;
import com.baidu.ufosdk.util.ToastUtil;
import com.baidu.ufosdk.util.UtilHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: 反馈界面
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class FeedbackActivity extends Activity {

    // View ids assigned in code so that the RelativeLayout rules below (LEFT_OF, RIGHT_OF, BELOW,
    // ABOVE) can refer to sibling views. Each one must stay distinct within this layout.
    final private int backIconId = 0x7f090001;
    final private int titleViewId = 0x7f090002;
    final private int sendButtonId = 0x7f090003;
    final private int rootLayoutId = 0x7f090004;
    final private int titleBarId = 0x7f090005;
    final private int inputBarId = 0x7f090006;
    final private int inputWrapId = 0x7f090007;
    final private int inputEditId = 0x7f090011;
    final private int scrollId = 0x7f09001b;
    final private int pictureButtonId = 0x7f09001c;
    // Width in pixels shared by both bottom buttons. It stays -1 until onCreate converts 70dp, so
    // it must be set before the button layout params are built.
    private int buttonWidth = -1;

    String logTag = "ufoSdk";
    // Conversation id taken from the launch extra "msgid". When it is null or empty, newSession is
    // set and both the history load and the poller are skipped.
    String messageId = "";
    Boolean newSession = false;

    // Default texts. onCreate replaces each one with the app's string resource of the matching
    // name when such a resource exists.
    String networkErrorText = "网络异常，请检查网络连接.";
    String meLabel = "我：";
    private String feedbackTitle = "意见反馈 - ";
    private String pictureLabel = "图片";
    private String sendLabel = "提交";
    private String inputLimitText = "文字不超过200字";
    private String welcomeText = "您好，请留下您的宝贵意见.";
    String loadingText = "正加载历史消息，请稍候.";
    String inputHintText = "请输入反馈内容！";
    String wifiNoticeText = "请在WIFI网络下上传图片";
    String emptyInputText = "请先输入你反馈的问题。";
    private String pictureErrorText = "图片获取失败，请稍候尝试。";
    private String pictureTooBigText = "图片过大，请调整上传图片大小。";

    // Static, so every instance shares it. Each onCreate replaces it with a fresh empty list bound
    // to a new adapter.
    private static ArrayList suggestions=null;
    
    // Receives UI work from this class, for example message code 3 carrying the compressed picture
    // bytes from onActivityResult.
    Handler handler = new FeedbackHandler(this);
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	ContentResolver resolver = getContentResolver();
    	InputStream is = null;

		if(data!=null){
			if(requestCode==0){
				try {
					// A null data URI or a stream that cannot be opened throws inside this try and
					// ends in the catch below. The user then sees the error toast.
					Uri originalUri=Uri.parse(data.getData().toString());  
					is=resolver.openInputStream(originalUri);
					byte[] buffer = new byte[1024];
		        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		        	int len = 0;
		        	while ((len = is.read(buffer)) != -1) {
		        	  bos.write(buffer,0, len);
		        	}
		        	byte[] FileArray=bos.toByteArray();
		        	bos.close();
		        	is.close();
					if(FileArray==null){
			            Toast.makeText(FeedbackActivity.this, pictureErrorText, Toast.LENGTH_LONG).show();
			            return;
			        }else{
			        	// The compressed bytes replace the raw ones, so the size limit below
			        	// applies to the compressed result, not to the file as read.
			        	FileArray = ImageCompressor.compress(FileArray);
			            if(FileArray==null){
			            	Toast.makeText(FeedbackActivity.this, pictureErrorText, Toast.LENGTH_LONG).show();
			            	return;
			            } 
			            if(FileArray.length>1500000)
			            {
			            	Toast.makeText(FeedbackActivity.this, pictureTooBigText, Toast.LENGTH_LONG).show();
			            	return;
			            }
			            // The bytes reach the handler before the upload is queued, so the handler
			            // gets them even if the upload later fails.
			            handler.obtainMessage(3, FileArray).sendToTarget();
			            // Base64.DEFAULT inserts line breaks into the output. The text grows to
			            // about four thirds of the byte count; for example, 300,000 bytes become
			            // roughly 400,000 characters plus newlines.
			            String picdata= Base64.encodeToString(FileArray, Base64.DEFAULT);
			            // Runs on the single-thread executor, so uploads run one at a time in pick
			            // order. If onDestroy has already shut the executor down, execute throws
			            // RejectedExecutionException, which the catch below turns into the error
			            // toast.
			            executor.execute(new UploadTask(FeedbackActivity.this,picdata,"screenshot"));
			        }
				}catch (Exception e) {
					System.out.println(e.getMessage());
					Toast.makeText(FeedbackActivity.this, pictureErrorText, Toast.LENGTH_LONG).show();
				}finally{
					// Closes the stream again on every path, which covers exceptions thrown before
					// the close inside the try. Errors from this close are only printed.
					try {
						if(is!=null) is.close();
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
        	}
    	}
	}

    // Created in onCreate and shut down in onDestroy. Having a single thread keeps queued uploads
    // in submission order.
    ExecutorService executor = null;

    private RelativeLayout rootLayout;

    private ImageView backIcon;
    // Vertical list inside the scroll view. onCreate fills it with the welcome text and a
    // separator line.
    LinearLayout historyContainer;
    private Button sendButton;
    private Button pictureButton;
    ScrollView contentScroll;
    AutoCompleteTextView inputEdit = null;

    private Intent launchIntent;

    UtilHelper utilityHelper;

    // These static fields outlive any one activity and are shared by all instances. onPause clears
    // messagePoller, so the next onResume builds a new one.
    static MessagePoller messagePoller;
    // Read in onCreate from the default preferences key "UfoClientId". An empty value makes the
    // activity finish at once.
    static String clientId = "";
    static SuggestionAdapter suggestionAdapter=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /* 取得国际化替换字符串 */
        Context context = getApplicationContext();
        // getStringId returns 0 when no resource of that name exists, and the built-in default
        // text is then kept. The same pattern repeats for each text below.
        int tempId = ResourceUtil.getStringId(context, "ufo_netErrorStr");
        if (tempId != 0)
        {
            networkErrorText = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_meStr");
        if (tempId != 0)
        {
            meLabel = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_feedbackStr");
        if (tempId != 0)
        {
            feedbackTitle = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_pictureStr");
        if (tempId != 0)
        {
            pictureLabel = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_sendStr");
        if (tempId != 0)
        {
            sendLabel = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_inputLimitStr");
        if (tempId != 0)
        {
            inputLimitText = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_titleStr");
        if (tempId != 0)
        {
            welcomeText = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_loadStr");
        if (tempId != 0)
        {
            loadingText = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_inputNoticeStr");
        if (tempId != 0)
        {
            inputHintText = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_wifiNoticeStr");
        if (tempId != 0)
        {
            wifiNoticeText = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_inputTextNoticeStr");
        if (tempId != 0)
        {
            emptyInputText = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_picErrorStr");
        if (tempId != 0)
        {
            pictureErrorText = context.getResources().getString(tempId);
        }

        tempId = ResourceUtil.getStringId(context, "ufo_picBigStr");
        if (tempId != 0)
        {
            pictureTooBigText = context.getResources().getString(tempId);
        }

        buttonWidth = DisplayUtil.dip2px(getApplicationContext(),70.0f);
        // Created before the client id check, so it exists even when onCreate ends early, and
        // onDestroy shuts it down in both cases.
        executor = Executors.newSingleThreadExecutor();
        if(null==utilityHelper){
        	utilityHelper = new UtilHelper();
        }
        // Ids must be set before any rule naming these views is added, because RelativeLayout
        // rules store the id value itself.
        rootLayout = new RelativeLayout(this);
        rootLayout.setId(rootLayoutId);
        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setId(titleBarId);
        LinearLayout inputBar = new LinearLayout(this);
        inputBar.setId(inputBarId);
        RelativeLayout inputWrap = new RelativeLayout(this);
        inputWrap.setId(inputWrapId);

        rootLayout.setBackgroundColor(Color.WHITE);

        /* 标题区域开始 */
        backIcon = new ImageView(this);
        backIcon.setId(backIconId);
        backIcon.setImageBitmap(IconLoader.getBackIcon(getApplicationContext()));
        backIcon.setScaleType(ScaleType.FIT_XY);
        backIcon.setMinimumHeight(DisplayUtil.dip2px(getApplicationContext(),27.0f));
        backIcon.setMinimumWidth(DisplayUtil.dip2px(getApplicationContext(),36.0f));

        RelativeLayout.LayoutParams iconParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        backIcon.setPadding(DisplayUtil.dip2px(getApplicationContext(),20.0f),0,0, 0);
        iconParam.setMargins(0, 0, DisplayUtil.dip2px(getApplicationContext(),20.0f), 0);
        titleBar.addView(backIcon, iconParam);

        TextView titleText = new TextView(this);
        titleText.setId(titleViewId);
        titleText.setText(feedbackTitle+ AppInfo.getAppName());
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(19);
        titleText.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams titleParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, titleParam);
        // The theme color is read once here as an int, so later changes to it only affect screens
        // created afterwards.
        titleBar.setBackgroundColor(UfoTheme.themeColor);

        RelativeLayout.LayoutParams titleBarParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getApplicationContext(),42.0f));
        // Fixed 42dp bar pinned to the top; the scroll view is placed below it by id.
        titleBarParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(titleBar, titleBarParam);

        RelativeLayout inputRelativeLayout = new RelativeLayout(this);
        inputRelativeLayout.setBackgroundDrawable(null);

        /* 底端区域开始 */
        sendButton = new Button(this);
        sendButton.setId(sendButtonId);
        sendButton.setText(sendLabel);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackgroundColor(UfoTheme.themeColor);
        sendButton.setTextSize(16);

        // MATCH_PARENT height makes the button fill the 50dp input row, less its 3dp margins.
        RelativeLayout.LayoutParams sendButtonParam = new LayoutParams(this.buttonWidth, LayoutParams.MATCH_PARENT);

        int inputMargin = DisplayUtil.dip2px(getApplicationContext(),3.0f);
        sendButtonParam.setMargins(inputMargin, inputMargin, inputMargin,
                inputMargin);
        sendButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        inputRelativeLayout.addView(sendButton, sendButtonParam);
        /* 图片按钮 */
        pictureButton = new Button(this);
        pictureButton.setId(pictureButtonId);
        pictureButton.setGravity(Gravity.CENTER);
        pictureButton.setText(pictureLabel);
        pictureButton.setTextColor(Color.WHITE);
        pictureButton.setBackgroundColor(UfoTheme.themeColor);
        pictureButton.setTextSize(16);

        RelativeLayout.LayoutParams pictureButtonParam = new LayoutParams(this.buttonWidth,
                LayoutParams.MATCH_PARENT);
        pictureButtonParam.setMargins(inputMargin, inputMargin, inputMargin,
                inputMargin);
        // The picture button sits on the left and the send button on the right; the edit box is
        // placed between them by id below.
        pictureButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        inputRelativeLayout.addView(pictureButton, pictureButtonParam);

        /* 输入框 */
        inputEdit = new AutoCompleteTextView(this);
        // Each create replaces the static list and adapter with new ones, so suggestions held by
        // an earlier instance are dropped.
        suggestions=new ArrayList();
        suggestionAdapter=new SuggestionAdapter(FeedbackActivity.this,getApplicationContext(),suggestions);
        inputEdit.setAdapter(suggestionAdapter);
        inputEdit.setId(inputEditId);
        inputEdit.setHint(inputLimitText);
        inputEdit.setTextSize(16);
        inputEdit.setMaxLines(2);
        inputEdit.setCursorVisible(true);
        inputEdit.setTextColor(Color.BLACK);
        InputFilter inputFilters[] = new InputFilter[1];
        // LengthFilter caps the text at 200 characters to match the hint. Pasted text longer than
        // that is cut at 200.
        inputFilters[0] = new InputFilter.LengthFilter(200);
        inputEdit.setFilters(inputFilters);
        // If the asset background fails to load, the error is only printed and the default
        // background stays.
        try {
			inputEdit.setBackgroundDrawable(DrawableLoader.getAssetDrawable(getApplicationContext(),"ufo_edit_bg.9.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
        inputEdit.setPadding(10, 2, 10, 2);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL);
        inputEdit.setOnFocusChangeListener(new InputFocusListener(this));
        inputEdit.addTextChangedListener(new InputTextWatcher(this));

        RelativeLayout.LayoutParams inputEditParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        inputEditParam.setMargins(inputMargin, inputMargin, inputMargin,
                inputMargin);
        inputEditParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // LEFT_OF the send button and RIGHT_OF the picture button, combined with MATCH_PARENT
        // width, make the edit take exactly the space between the two 70dp buttons.
        inputEditParam.addRule(RelativeLayout.LEFT_OF,
                sendButton.getId());
        inputEditParam.addRule(RelativeLayout.RIGHT_OF,
                pictureButton.getId());

        inputRelativeLayout.addView(inputEdit, inputEditParam);

        RelativeLayout.LayoutParams inputRelativeLayoutParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getApplicationContext(),50.0f));
        inputRelativeLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM);
        inputWrap.addView(inputRelativeLayout, inputRelativeLayoutParam);

        FrameLayout.LayoutParams inputWrapParam = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        inputBar.addView(inputWrap, inputWrapParam);

        RelativeLayout.LayoutParams inputBarParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom so the scroll view's ABOVE rule can stop the history area above it.
        inputBarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(inputBar, inputBarParam);

        /* 正文开始 */
        contentScroll = new ScrollView(this);
        contentScroll.setId(scrollId);
        contentScroll.clearAnimation();
        try {
			contentScroll.setBackgroundDrawable(DrawableLoader.getAssetDrawable(getApplicationContext(),"ufo_edit_bg.9.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}

        RelativeLayout.LayoutParams contentScrollParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // BELOW the title bar and ABOVE the input bar, so the scroll view fills the space between
        // them and never overlaps either.
        contentScrollParam.addRule(RelativeLayout.BELOW, titleBar.getId());
        contentScrollParam.addRule( RelativeLayout.ABOVE, inputBar.getId());
        contentScrollParam.setMargins(inputMargin, inputMargin, inputMargin,
                inputMargin);

        historyContainer = new LinearLayout(this);
        historyContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams historyContainerParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        TextView contentText = new TextView(this);
        LinearLayout.LayoutParams titleTextParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentText.setText(this.welcomeText);
        contentText.setGravity(Gravity.CENTER);
        titleTextParam.setMargins(DisplayUtil.dip2px(getApplicationContext(),15.0f), DisplayUtil.dip2px(getApplicationContext(),8.0f),
                DisplayUtil.dip2px(getApplicationContext(),15.0f), DisplayUtil.dip2px(getApplicationContext(),8.0f));
        contentText.setTextSize(17);
        contentText.setTextColor(UfoTheme.themeColor);
        historyContainer.addView(contentText,
                titleTextParam);
        /**
         * 添加一个分割线
         */
        View estimatedSeparatorView = new View(this);
        LinearLayout.LayoutParams separatorParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 2);
        // The separator is 2 raw pixels tall, not 2dp, so its thickness does not scale with
        // density.
        estimatedSeparatorView.setBackgroundColor(0xffe3e3e3);
        separatorParam.setMargins(0, 0, 0,
                DisplayUtil.dip2px(getApplicationContext(),8.0f));
        historyContainer.addView(estimatedSeparatorView, separatorParam);
        contentScroll.addView(historyContainer, separatorParam);

        rootLayout.addView(contentScroll, contentScrollParam);

        /* 窗口设置 */
        ViewGroup.LayoutParams rootLayoutParam = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(rootLayout, rootLayoutParam);
        SharedPreferences clientIdPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // When no client id is stored, the toast is shown and the activity finishes. The click
        // listeners below are never attached in that case, so the buttons do nothing before it
        // closes.
        clientId = clientIdPreferences.getString("UfoClientId", "");
        if (clientId.length() == 0) {
            ToastUtil.show(getApplicationContext(), networkErrorText, 20);
            finish();
        }
        else {
            launchIntent = getIntent();
            Logger.debug("FeedbackActivity start.");
            this.messageId = launchIntent.getStringExtra("msgid");
            
            // With a message id the history is loaded in the background. Without one, newSession
            // marks a fresh conversation, and onResume then starts no poller.
            if(messageId!= null && messageId.length()>0){
            	new HistoryLoadTask(FeedbackActivity.this).execute(new Context[]{FeedbackActivity.this});
            }
            else{
            	newSession = true;
            }
            // Listeners are attached only on this branch, after the client id has been found.
            this.backIcon.setOnClickListener(new BackClickListener(this));
            this.sendButton.setOnClickListener(new SendClickListener(this));
            this.pictureButton.setOnClickListener(new PictureClickListener(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets an upload already queued finish but rejects any new one;
        // onActivityResult's catch shows the error toast in that case.
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stopping and clearing the shared poller on every pause means nothing polls while the
        // screen is hidden, and the next resume starts over.
        if (messagePoller != null) {
            messagePoller.stopPolling();
            messagePoller = null;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only screens with a message id poll. A poller is created if none exists, resumePolling
        // is called, and start runs only when isAlive is false, so a poller already running is not
        // started twice.
        if (this.messageId!= null && this.messageId.length()>0){
            if (messagePoller == null) {
                messagePoller = new MessagePoller(getApplicationContext(), this.messageId);
            }
            messagePoller.resumePolling();
            if (!messagePoller.isAlive()) {
                messagePoller.start();
            }
        }
    }

	private BroadcastReceiver receiver = new FeedbackReceiver(this);

    @Override
    public void onStart() {
        super.onStart();
        // UfosdkService is hidden while this screen is visible and shown again in onStop.
        UfosdkService.hide();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.ufosdk.getchat");
        intentFilter.addAction("com.baidu.ufosdk.getmsgid");
        intentFilter.addAction("com.baidu.ufosdk.getsuggesstion");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so that broadcasts
        // from other apps do not reach it. Older versions lack that flag and use the plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the soft keyboard before the screen goes away, using the focused view's window
        // token. Nothing is hidden if no view has focus or the service is unavailable.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View focusView = getCurrentFocus();
            if (focusView != null) {
                inputMethodManager
					.hideSoftInputFromWindow(
						focusView.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS
					);
            }
        }

        UfosdkService.show();
        // Pairs with the registration in onStart. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so these two calls must stay in onStart and onStop.
        unregisterReceiver(receiver);
    }

}
