/*
 * Lets a user view and edit one offline resource JSON file, whose path arrives in the
 * RESOURCE_FILE_PATH intent extra. initView finds the editor and the save button. initParam reads
 * the file, pretty-prints it and fills the editor, and initListener writes the edited text back on
 * save. The last two use the views, so initView must run first. The saved text is written exactly
 * as typed, without JSON validation.
 */
package com.baidu.hi.webapp.core.webview.zensalio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;

import java.io.FileWriter;
import java.io.IOException;

/**
 * 离线包查看
 */
public class OfflineFileEditActivity extends BaseActivity {

    private static final String TAG = "OfflineFileEditActivity";
    public static final String RESOURCE_FILE_PATH = "resource_file_path";
    private EditText resourceJsonEditView;
    private Button saveBtn;
    private String resourceFilePath;

    /**
     * The whole file is overwritten with the text. Try-with-resources closes the writer even when
     * writing throws, and the IOException passes to the caller.
     */
    private void writeJsonFile(String filePath, String json) throws IOException {
        try (FileWriter fileWriter = new FileWriter(filePath)) {
            fileWriter.write(json);
            fileWriter.flush();
        }
    }

    @Override
    public void initListener(Context context) {
        saveBtn.setOnClickListener((View view) -> {
            String jsonString = resourceJsonEditView.getText().toString();
            // On a write failure the screen stays open with the edited text, so the user can try
            // again; only a successful write closes it.
            try {
                writeJsonFile(resourceFilePath, jsonString);
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
                Toast.makeText(OfflineFileEditActivity.this, "文件写入失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(OfflineFileEditActivity.this, "保存成功，请刷新", Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    @Override
    public void initParam(Context context) {
        resourceFilePath = getIntent().getStringExtra(RESOURCE_FILE_PATH);
        String jsonData = ZensaLioManager.getInstance().readFileText(resourceFilePath);
        try {
            // OrderedField keeps the file's key order and WriteMapNullValue keeps null-valued
            // keys, so saving the pretty-printed text neither reorders nor drops entries. If
            // parsing fails, the raw file text is shown unchanged.
            jsonData = JSON.toJSONString(JSON.parseObject(jsonData, Feature.OrderedField), new SerializerFeature[]{
                    SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.WriteDateUseDateFormat});
        } catch (JSONException e) {
            Toast.makeText(context, "JSON格式修改错误，请修改", Toast.LENGTH_SHORT).show();
            LogUtil.e(TAG, "", e);
        }
        resourceJsonEditView.setText(jsonData);
    }

    @Override
    public void initView(Context context) {
        resourceJsonEditView = (EditText) findViewById(R.id.offline_resource_json);
        saveBtn = (Button) findViewById(R.id.offline_save_button);
    }

    @Override
    public int getLayoutId() {
        return R.layout.offline_resource_file_viewer;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
