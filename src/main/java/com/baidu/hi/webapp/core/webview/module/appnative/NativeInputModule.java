/*
 * Bridges JavaScript calls from a web page to the native text input bar, emoji panel and voice
 * input control. Each bridge method wraps its option in a JsResponse, reads JSON from the
 * response's data string, passes the parsed values to the web support object and replies through
 * that response. Methods that expect later events register a callback under one of the listener
 * keys. That callback forwards each event to the same response with callListener, so one page
 * request can receive many replies. showEmotion and showInputBar both register under
 * LISTENER_INPUT_METHOD.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.file.data.bean.FileAppChooseItem;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.webapp.utils.HiModule;

import webinput.VoiceInputController;

import app.file.util.BosFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.webapp2.Callback;
import app.webapp2.JsResponse;

public class NativeInputModule extends HiModule {
  private static final String TAG = "NativeInputModule";
  /**
   * Key for the callback that forwards input bar and emoji panel results to the page.
   */
  public static final String LISTENER_INPUT_METHOD = "LISTENER_INPUT_METHOD";


  public static final String LISTENER_VOICE_INPUT_METHOD = "LISTENER_VOICE_INPUT_METHOD";
  public static final String LISTENER_INPUT_HEIGHT_CHANGE = "LISTENER_INPUT_HEIGHT_CHANGE";
  public static final String LISTENER_WEBVIEW_HEIGHT = "LISTENER_WEBVIEW_HEIGHT";

  /**
   * Empty data fails at once. Data that parses to null still hides the bar, passing an empty id.
   */
  @JSBridgeMethod
  public void hideInputBar(JBMap option) {
    JsResponse response = new JsResponse(option);
    String paramStr = response.getDataString();
    if (TextUtils.isEmpty(paramStr)) {
      response.failDefault();
      return;
    }

    JSONObject jsonObject = JSON.parseObject(paramStr);
    String id = "";

    if (jsonObject != null) {
      id = jsonObject.getString("id");
    }

    getWebSupport().hideInputBar(id);
    response.callSuccess();
  }

  /**
   * 隐藏语音输入控件
   *
   * @param option option
   */
  @JSBridgeMethod
  public void hideVoiceInput(JBMap option) {
    LogUtil.w(TAG, "hideVoiceInput");
    JsResponse response = new JsResponse(option);
    // Success is reported whether or not a voice controller exists.
    VoiceInputController voiceInput = getWebSupport().getWebViewVoiceInput();
    if (voiceInput != null) {
      voiceInput.hide();
    }
    response.callSuccess();
  }

  @JSBridgeMethod
  public void setHeightChangeListener(JBMap option) {
    JsResponse response = new JsResponse(option);
    try {
      // The function is registered before setHeightListener is called, and each height event it
      // receives goes back as a listener call on this same response. Success is reported only when
      // both steps finish without throwing.
      registerJsFunction(LISTENER_INPUT_HEIGHT_CHANGE, response::callListener);
      getWebSupport().setHeightListener();
      response.callSuccess();
    } catch (Exception e) {
      response.failDefault();
      LogUtil.e(TAG, "", e);
    }
  }

  @JSBridgeMethod
  public void setVoiceInputConfig(JBMap option) {
    JsResponse response = new JsResponse(option);
    try {
      String paramStr = response.getDataString();
      LogUtil.w(TAG, "setVoiceInputConfig" + paramStr);
      if (TextUtils.isEmpty(paramStr)) {
        response.failDefault();
        return;
      }

      JSONObject jsonObject = JSON.parseObject(paramStr);
      if (jsonObject == null) {
        response.failDefault();
        return;
      }

      // A missing enable key leaves the button untouched. When the key is present, only 1 turns
      // the button on, so 0, 2 or -1 all turn it off. A value that cannot be read as an int throws
      // and ends in failDefault.
      if (jsonObject.containsKey("enable")) {

        VoiceInputController voiceInput = getWebSupport().getWebViewVoiceInput();
        if (voiceInput != null) {
          voiceInput.updateButtonState(jsonObject.getIntValue("enable") == 1);
        }
      }
      response.callSuccess();
    } catch (Exception e) {
      response.failDefault();
    }
  }

  @JSBridgeMethod
  public void showEmotion(JBMap option) {
    JsResponse response = new JsResponse(option);
    try {
      String paramStr = response.getDataString();
      if (TextUtils.isEmpty(paramStr)) {
        response.callFail("no data");
        return;
      }
      JSONObject jsonObject = JSON.parseObject(paramStr);
      // Data that parses to null counts as success without opening the panel or registering the
      // listener.
      if (jsonObject == null) {
        response.callSuccess();
        return;
      }
      String id = jsonObject.getString("id");
      // Only single-item results are forwarded; a null list or a list of any other size is dropped
      // without a reply.
      registerJsFunction(LISTENER_INPUT_METHOD, (Callback<List<String>>) (List<String> list) -> {
        if (list != null && list.size() == 1) {
          response.callListener(list.get(0));
        }

      });
      getWebSupport().showEmotion(id);
      response.callSuccess();
    } catch (Exception e) {
      response.callFail(e.getMessage());
    }
  }

  @JSBridgeMethod
  public void showInputBar(JBMap option) {
    JsResponse response = new JsResponse(option);
    try {
      String paramStr = response.getDataString();
      LogUtil.d(TAG, paramStr);
      if (TextUtils.isEmpty(paramStr)) {
        response.callFail("no data");
        return;
      }
      JSONObject jsonObject = JSON.parseObject(paramStr);
      if (jsonObject == null) {
        response.callFail("no data");
        return;
      }
      // Missing numeric keys read as 0, so an absent max_length is passed on as 0.
      boolean fixed = false;
      if (jsonObject.containsKey("fixed")) {
        int fixedInt = jsonObject.getIntValue("fixed");
        fixed = fixedInt == 1;
      }
      String id = jsonObject.getString("id");
      int maxLength = jsonObject.getIntValue("max_length");
      String placeholder = jsonObject.getString("placeholder");
      JSONArray cstBtn = jsonObject.getJSONArray("custom_bar");
      // cstBtnArray stays null when custom_bar is absent. Otherwise blank entries are skipped and
      // the rest trimmed, so [" a ", "  "] becomes ["a"]. A null entry throws on trim, and the
      // outer catch returns its message.
      ArrayList<String> cstBtnArray = null;
      if (cstBtn != null) {
        cstBtnArray = new ArrayList<>();
        for (int i = 0; i < cstBtn.size(); i++) {
          String temp = cstBtn.getString(i);
          if (temp.trim().length() > 0) {
            cstBtnArray.add(cstBtn.getString(i).trim());
          }
        }
      }
      int disableInt = 0;
      if (jsonObject.containsKey("disabled")) {
        disableInt = jsonObject.getIntValue("disabled");
      }
      String value = "";
      if (jsonObject.containsKey("value")) {
        value = jsonObject.getString("value");
      }
      boolean becomeFirstResponder = false;
      if (jsonObject.containsKey("becomeFirstResponder")) {
        becomeFirstResponder = jsonObject.getBooleanValue("becomeFirstResponder");
      }

      // These defaults apply when file_options is absent or empty: one file, 300 KB, no thumbnails
      // and a null accept list.
      int multiple = 1;

      int maxKbFileSize = 300;
      boolean showThumbnail = false;
      List<String> acceptFile = null;
      if(jsonObject.containsKey("file_options")) {
        JSONObject fileOptions = jsonObject.getJSONObject("file_options");
        LogUtil.d(TAG, "fileoptions:" + fileOptions.toString());
        if (fileOptions.size() > 0) {
          JSONArray acceptFileStr = fileOptions.getJSONArray("accept");
          if (acceptFileStr != null) {
            acceptFile = new ArrayList<String>();
            for (int i = 0; i < acceptFileStr.size(); i++) {
              acceptFile.add(acceptFileStr.getString(i));
            }
          }

          // The count is clamped to 1..100: 0 or -3 become 1, 7 stays 7, and 250 becomes 100.
          multiple = fileOptions.getIntValue("multiple");
          if (multiple <= 1) {
            multiple = 1;
          } else {
            multiple = (Math.min(multiple, 100));
          }

          int canThumb = fileOptions.getIntValue("thumb");
          showThumbnail = (canThumb == 1); // 是否显示缩略图（仅控件选择图片时有效）

          // Out-of-range sizes fall back to the 300 KB default
          if (fileOptions.getIntValue("maxSize") <= 0 || fileOptions.getIntValue("maxSize") > 300) {
            maxKbFileSize = 300;
          } else {
            maxKbFileSize = fileOptions.getIntValue("maxSize");
          }

        }
      }


      String voiceparams = "";
      if (jsonObject.containsKey("custom_voice_input_options")) {
        voiceparams = jsonObject.getString("custom_voice_input_options");
      }
      LogUtil.d(TAG, "multiple:" + multiple + " disable: " + disableInt + " value: " + value + " maxSize: " +
          maxKbFileSize + " voiceparams: " + voiceparams);

      // Effectively final copies are needed because the lambda below cannot capture locals that
      // were reassigned.
      int finalMultiple = multiple;
      boolean finalShowThumbnail = showThumbnail;
      registerJsFunction(LISTENER_INPUT_METHOD, (Callback<List<String>>) (List<String> list) -> {
        LogUtil.d(TAG, "LISTENER_INPUT_METHOD");

        // A single item is typed text; a longer list carries the files picked in the bar.
        if (list != null && list.size() == 1) {
          String str = list.get(0);
          // 转义处理
          LogUtil.d(TAG, "before replace: " + str);
          // Each backslash is doubled before sending, so a string holding one backslash reaches
          // the page with two.
          str = str.replace("\\", "\\\\");
          LogUtil.d(TAG, "after replace: " + str);
          response.callListener(str);
        } else if (list != null && list.size() > 1) {
          // 输入框所在的vc的id
          JSONObject object = new JSONObject();
          List<FileAppChooseItem> files = new ArrayList<FileAppChooseItem>();
          // 从1开始，是需要分享的文件列表
          for (int i = 1; i < list.size(); i++) {
            String filePath = list.get(i);
            File file = new File(filePath);
            // Paths that no longer exist are skipped, so files can hold fewer than list.size() - 1
            // entries and may be empty.
            if (file.exists()) {

              FileAppChooseItem fileAppChooseItem = new FileAppChooseItem();
              fileAppChooseItem.setFileName(file.getName());
              fileAppChooseItem.setFileSize(file.length());
              fileAppChooseItem.setMime(FileUtil2.getFileExtension(file.getName()));
              fileAppChooseItem.setFileID(file.getAbsolutePath());
              byte[] md5Bytes = BosFileUtil.md5Digest(file);
              if (md5Bytes == null) {
                // A null digest becomes an empty byte array, so the md5 is an empty string.
                md5Bytes = "".getBytes();
              }
              fileAppChooseItem.setMd5(CommonUtil.bytesToHex(md5Bytes));
              fileAppChooseItem.setSha256(BosFileUtil.sha256OfFile(file));
              // A thumbnail is built only when thumb was 1 and the extension is an image type. The
              // data URI uses the extension as its subtype, so a png gives data:image/png;base64,
              // followed by the encoded thumbnail.
              if (finalShowThumbnail) {
                if (FileUtil2.isImageExtension(fileAppChooseItem.getMime())) {
                  LogUtil.d(TAG, "计算文件缩略图base64");
                  String defaultImgBase64 = "data:image/" + fileAppChooseItem.getMime() + ";base64,";
                  fileAppChooseItem.setThumbBase64(
                      defaultImgBase64 + FileUtil2.getThumbBase64(file.getAbsolutePath(), finalMultiple));
                  LogUtil.d(TAG, "base64: " + fileAppChooseItem.getThumbBase64());
                }
              }
              files.add(fileAppChooseItem);
            }
          }
          object.put("id", id);
          // The bean list is serialized and parsed back so that files is stored as a plain JSON
          // array. The reply is {"id": id, "files": [...]}, using the id from the original
          // request.
          object.put("files", JSON.parseArray(JSON.toJSONString(files)));
          response.callListener(object);
          LogUtil.d(TAG, "showinputbar: " + object);
        }
      });
      // showInputBar never calls success directly; the page receives {"top_y": h} each time this
      // callback fires. The object must be an Integer, or the cast throws inside the callback.
      registerJsFunction(LISTENER_WEBVIEW_HEIGHT, object -> {
        int h = (int) object;
        JSONObject obj = new JSONObject();
        obj.put("top_y", h);
        response.callSuccessWith(obj);
      });

      // Both callbacks are registered first and the bar is shown last. Any exception before this
      // point is caught and its message returned with callFail.
      getWebSupport()
          .showInputBar(id, cstBtnArray, fixed, maxLength, placeholder, disableInt, value, acceptFile, multiple,
              becomeFirstResponder, maxKbFileSize, voiceparams);
    } catch (Exception e) {
      response.callFail(e.getMessage());
    }
  }

  @JSBridgeMethod
  public void showVoiceInput(JBMap option) {
    JsResponse response = new JsResponse(option);
    try {
      String paramStr = response.getDataString();
      LogUtil.w(TAG, "showVoiceInput" + paramStr);
      if (TextUtils.isEmpty(paramStr)) {
        response.failDefault();
        return;
      }
      JSONObject jsonObject = JSON.parseObject(paramStr);
      if (jsonObject == null) {
        response.failDefault();
        return;
      }
      // When keys are missing the defaults are: enabled, 100 characters and no tips. enable
      // follows the setVoiceInputConfig rule, where only 1 means true.
      boolean enable = true;
      if (jsonObject.containsKey("enable")) {
        enable = jsonObject.getIntValue("enable") == 1;
      }
      int maxLength = 100;
      if (jsonObject.containsKey("maxLength")) {
        maxLength = jsonObject.getIntValue("maxLength");
      }

      String inputTips = null;
      if (jsonObject.containsKey("inputTips")) {
        inputTips = jsonObject.getString("inputTips");
      }

      String disableTips = null;
      if (jsonObject.containsKey("disableTips")) {
        disableTips = jsonObject.getString("disableTips");
      }

      getWebSupport().showVoiceInput(enable, maxLength, inputTips, disableTips);
      // The listener is registered after the control is shown, and no success reply is sent. The
      // page hears back only through the voice messages forwarded here.
      registerJsFunction(LISTENER_VOICE_INPUT_METHOD, object -> {
        LogUtil.w(TAG, "send msg" + object);
        response.callListener(object);
      });

    } catch (Exception e) {
      LogUtil.w(TAG, "showVoiceInput error", e);
      response.failDefault();
      return;
    }
  }

  @Override
  public String[] getMultiModule() {
    return new String[] {"appnative", "input"};
  }
}
