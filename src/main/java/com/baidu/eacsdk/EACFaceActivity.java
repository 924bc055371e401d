/*
 * Screen that hosts a web-based face flow. onCreate builds the whole layout in code: a white
 * toolbar with a back icon and a centred bold title above a JsWebView that fills the remaining
 * height. It registers a JavaScript bridge object, checks permissions and loads
 * EACManagerSDK.faceUrl. When the page posts a JSON message, the bridge turns it into a map and
 * passes it to EACManagerSDK.faceResult.success on the main thread, then closes the screen.
 * Activity results and key presses go to the web view, and permission results go to the registered
 * EACDelegate.
 */
package com.baidu.eacsdk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EACFaceActivity extends AppCompatActivity {

    private final static String TAG = "EACFaceActivity";
    private JsWebView jsWebView;
    /**
     * Captured when the activity object is constructed; onCreate reads faceUrl again before
     * loading, so a value set in between is still used.
     */
    private String mUrl = EACManagerSDK.faceUrl;

    /**
     * An inner (non-static) class, so its methods can reach this activity's runOnUiThread and
     * finish.
     */
    public class FaceAuthenticationResult {

        @JavascriptInterface
        public void postMessage(String postMessage){
            // Parsing happens on the bridge thread, and only the finished map is posted.
            Map<String, Object> map = jsonToMap(postMessage);
            // Bridge calls arrive on a background thread; the result is answered on the main one.
            runOnUiThread(() -> {
                EACManagerSDK.faceResult.success(map);
                // The activity closes after the first message. The back arrow and back paths close
                // it without calling faceResult at all.
                finish();
            });
        }

    }

    // 将JSON字符串转换为Map
    public static Map<String, Object> jsonToMap(String jsonString) {
        // Copies only top-level keys. Nested values stay as JSONObject or JSONArray, and numbers
        // keep the type org.json parsed. For example, {"a":1,"b":{"c":2}} gives a→1 (Integer) and
        // b→JSONObject. Unparseable input is logged and yields an empty map, never null.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the web view; jsWebView is created in
        // onCreate, which runs before any result can arrive.
        jsWebView.onCaptureResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

        // 2. 创建并添加Toolbar
        Toolbar toolbar = new Toolbar(this);

        toolbar.setBackgroundColor(android.graphics.Color.WHITE);
        toolbar.setNavigationIcon(com.baidu.eacsdk.R.drawable.return_icon);


        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(androidx.appcompat.R.dimen.abc_action_bar_default_height_material)
        );
        toolbar.setLayoutParams(toolbarParams);

        // Must come before getSupportActionBar, which returns this toolbar's bar from then on.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            // 设置 ActionBar 显示自定义标题
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // 创建 TextView 标题
            TextView titleTextView = new TextView(this);
            titleTextView.setText("人脸注册");
            // The single-argument setTextSize interprets the value in scaled pixels.
            titleTextView.setTextSize(18); // 考虑使用 dp 单位
            titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            titleTextView.setTextColor(Color.BLACK);
            // 设置 TextView 在 ActionBar 中居中显示
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.CENTER;
            actionBar.setCustomView(titleTextView, layoutParams);
        }

        // 设置导航点击事件
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });


        rootLayout.addView(toolbar);

        // 3. 创建并添加WebView
        jsWebView = new JsWebView(this);
        // Registered before loadUrl, so the first page load can call
        // window.FaceAuthenticationResult.postMessage(...).
        jsWebView.addJavascriptInterface(new FaceAuthenticationResult(),"FaceAuthenticationResult"); ;
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, // 高度设为0，由weight参数控制
                1.0f //weight参数使WebView会自动填充剩余空间
        );
        rootLayout.addView(jsWebView, webViewParams);

        // 4. 设置根布局为Activity的内容
        setContentView(rootLayout);

        //检查权限
        jsWebView.checkPermissions();

        // Re-reads the static URL right before loading so the latest value is used.
        mUrl = EACManagerSDK.faceUrl;
        jsWebView.loadUrl(mUrl);
    }

    //按钮监听返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called here, so the web view's return value alone decides whether
        // the key is consumed.
        return jsWebView.onKeyDown(this, keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dereferenced without a null check, unlike the delegate calls in EACFlutterActivity.
        EACDelegate eacDelegate = EACManagerSDK.getInstance().eacDelegate;
        eacDelegate.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

}
