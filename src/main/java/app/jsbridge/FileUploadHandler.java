package app.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.baidu.hi.utils.LogUtil;

import java.io.File;

/**
 * Handle the file upload callbacks from WebView.
 *
 * <br>
 * Handles following use cases:
 * <br>
 *
 * <pre>
 * &lt;input type="file"&gt;
 * &lt;input type="file" accept="image/&#42;"&gt;
 * &lt;input type="file" accept="image/&#42;" capture="camera"&gt;
 * &lt;input type="file" accept="video/&#42;"&gt;
 * &lt;input type="file" accept="video/&#42;" capture="camcorder"&gt;
 * &lt;input type="file" accept="audio/&#42;"&gt;
 * &lt;input type="file" accept="audio/&#42;" capture="microphone"&gt;
 * </pre>
 */
public class FileUploadHandler {

  public static final String TAG = "UploadHandler";

  public final HiWebViewListener host;
  public ValueCallback<Uri> filePathCallback;
  /**
   * Set only by createImageCaptureIntent. It holds the path from the last capture intent built,
   * whether or not that intent was launched.
   */
  public String cameraImagePath;//拍照时图片存放路劲

  public boolean resultDelivered;

  // set when the first intent could not be started and the file chooser was launched instead
  public boolean useFallbackIntent;

  /**
   * Construct a new UploadHandler.
   * @param uiController the host providing the activity, may be null.
   */
  public FileUploadHandler(final HiWebViewListener uiController) {
    host = uiController;
  }

  /**
   * Tells whether a result was delivered to the callback.
   *
   * @return true if {@link #onActivityResult(int, Intent)} delivered a result, false otherwise.
   */
  public boolean isResultDelivered() {
    return resultDelivered;
  }

  /**
   * Handle activity results delivered to the host application from
   * the WebView, passing data to UploadHandler.
   * @param resultCode Integer returned from activity
   * @param intent Intent returned from activity
   */
  public void onActivityResult(final int resultCode, final Intent intent) {
    // After a cancelled fallback, null is delivered and filePathCallback is cleared, so later
    // openFileChooser calls are handled again.
    if (resultCode == Activity.RESULT_CANCELED && useFallbackIntent) {
      // the fallback chooser was cancelled: the pending callback receives null
      useFallbackIntent = false;
      filePathCallback.onReceiveValue(null);
      filePathCallback = null;
      resultDelivered = true;
    } else {
      useFallbackIntent = false;

      Uri results = null;
      // Data is read only on RESULT_OK. A cancel or failure falls through with null.
      if (intent != null && resultCode == Activity.RESULT_OK) {
        results = intent.getData();
      }
      File cameraFile = cameraImagePath != null ? new File(cameraImagePath) : null;
      // Image capture writes to the EXTRA_OUTPUT file and returns no intent, so the photo is found
      // through cameraImagePath. Without a host activity, results stays null even if the file
      // exists.
      if (results == null && intent == null && resultCode == Activity.RESULT_OK
              && cameraFile != null && cameraFile.exists()) {
        if (host != null && host.getActivity() != null) {
          results = Uri.fromFile(cameraFile);
          // Asks the media scanner to index the new photo.
          host.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, results));
        }
      }
      // This must follow openFileChooser, because filePathCallback is used without a null check.
      // Null is delivered on cancel so the page's pending file request ends.
      filePathCallback.onReceiveValue(results);
      filePathCallback = null;
      resultDelivered = true;
    }
  }

  /**
   * Notify the handler that the HTML file input element was triggered
   * and that the handler should respond with an intent to present to the user.
   *
   * @param uploadMsg ValueCallback to be notified of the Uri selected by user
   * @param acceptType semicolon separated list of mime type and parameters
   * @param capture Media type, camera, camcorder, or microphone
   */
  public void openFileChooser(final ValueCallback<Uri> uploadMsg,
                              String acceptType,
                              final String capture) {

    // ignore a new request while another one is pending
    if (filePathCallback != null) {
      return;
    }
    filePathCallback = uploadMsg;

    String[] acceptTypes = acceptType.split(";");
    String mimeType = acceptTypes[0];
    String inputType;
    if (capture.length() > 0) {
      // media stores use these values to invoke capture intent
      inputType = capture;
    } else {
      inputType = "filesystem"; // selects apps like file manager
    }
    boolean getContentIntent = "filesystem".equals(capture);
    // a "capture=..." parameter in the accept type overrides the input type
    if (getContentIntent) {
      for (String i : acceptTypes) {
        String p[] = i.split("=");
        if (p.length == 2 && "capture".equals(p[0])) {
          inputType = p[1];
        }
      }
    }
    // Cleared so that a path left by an earlier request is not picked up in onActivityResult. Only
    // the intent builders below set it again.
    cameraImagePath = null;

    Intent intent = null;
    switch (mimeType) {
      case "image/*":  //有拍照选项
        if ("camera".equals(inputType)) {
          intent = createImageCaptureIntent();
        } else {
          intent = createChooserIntent(createImageCaptureIntent());
          // EXTRA_INTENT is the chooser's main content picker. The capture intent is listed as an
          // extra initial option.
          intent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
        }
        break;
      case "video/*":
        if ("camcorder".equals(inputType)) {
          intent = createVideoCaptureIntent();
        } else {
          intent = createChooserIntent(createVideoCaptureIntent());
          intent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
        }
        break;
      case "audio/*":
        if ("microphone".equals(inputType)) {
          intent = createAudioCaptureIntent();
        } else {
          intent = createChooserIntent(createAudioCaptureIntent());
          intent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
        }
        break;
      case "*/*":
      default:  //其他类型，选择：文件，拍照，录音，录制视频
        intent = createFileChooserIntent();
        break;
    }
    launchIntent(intent);
  }

  /**
   * With no host activity nothing is launched, and filePathCallback stays pending.
   */
  public final void launchIntent(Intent intent) {
    if (host != null && host.getActivity() != null) {
      try {
        host.getActivity().startActivityForResult(intent, 4);
      } catch (ActivityNotFoundException activityNotFoundException) {
        try {
          // Set before launching so that a cancel of this chooser is recognised as a fallback cancel.
          useFallbackIntent = true; // fallback request as a filechooser
          Intent fallbackIntent = createFileChooserIntent();
          host.getActivity().startActivityForResult(fallbackIntent, 4);
        } catch (ActivityNotFoundException fallbackFail) {
          if (host.getActivity() != null) {
            Activity activity = host.getActivity();
            // The message string is looked up by name in the host application's package.
            int resId = activity.getResources().getIdentifier("explorer_upload_fail", "string", activity.getPackageName());
            Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_LONG).show();
          }
          LogUtil.e(TAG, "", fallbackFail);
        }
        LogUtil.e(TAG, "", activityNotFoundException);
      }
    }
  }

  public Intent getImageIntent() {
    return createImageCaptureIntent();
  }

  public Intent getFileChooserIntent() {
    return createFileChooserIntent();
  }

  public Intent getAnyFileIntent() {
    return createGetContentIntent("*/*");
  }

  public static Intent createGetContentIntent(String accept) {
    final Intent intentI = new Intent(Intent.ACTION_GET_CONTENT);
    intentI.addCategory(Intent.CATEGORY_OPENABLE);
    intentI.setType(accept);
    return intentI;
  }

  public Intent getAudioIntent() {
    return createAudioCaptureIntent();
  }

  public Intent getVideoIntent() {
    return createVideoCaptureIntent();
  }

  public static Intent createAudioCaptureIntent() {
    return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
  }

  public static Intent createVideoCaptureIntent() {
    return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
  }

  public final Intent createImageCaptureIntent() {
    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    File videoStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    // Create the storage directory if it does not exist

    File videoStorageDir2 = new File(videoStorageDir.getAbsolutePath() +
            File.separator + "browser-photos");
    // mkdirs also returns false when the folder already exists, so this log does not by itself
    // mean the capture will fail.
    if (!videoStorageDir2.mkdirs()) {
      LogUtil.e("", "createImageCaptureIntent mkdirs failed " + videoStorageDir2.getName());
    }
    // This gives <DCIM>/browser-photos/<currentTimeMillis>.jpg. Every call replaces the stored
    // path.
    cameraImagePath = videoStorageDir2.getAbsolutePath() +
            File.separator + System.currentTimeMillis() + ".jpg";
    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
    return captureIntent;
  }

  public final Intent createFileChooserIntent() {
    Intent intent = createGetContentIntent("*/*");

    // Building the image capture intent here also resets cameraImagePath.
    Intent intentChooser = createChooserIntent(createImageCaptureIntent(),
            createVideoCaptureIntent(),
            createAudioCaptureIntent());
    intentChooser.putExtra(Intent.EXTRA_INTENT, intent);
    return intentChooser;
  }

  /**
   * This fills only EXTRA_INITIAL_INTENTS and the title. Callers add EXTRA_INTENT as the main
   * target.
   */
  public final Intent createChooserIntent(Intent... intents) {
    String title = "Please select file"; // default title, if no host activity is available.
    if (host != null && host.getActivity() != null) {
      final Activity activity = host.getActivity();
      int stringID = activity.getResources().getIdentifier("explorer_select_file", "string", activity.getPackageName());
      title = host.getActivity().getString(stringID);
    }
    Intent chooser = new Intent(Intent.ACTION_CHOOSER);
    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
    chooser.putExtra(Intent.EXTRA_TITLE, title);
    return chooser;
  }

  public Intent createDefaultChooserIntent() {
    return createChooserIntent(createImageCaptureIntent(),
            createVideoCaptureIntent(),
            createAudioCaptureIntent());
  }
}
