/*
 * Shows a dialog where a typed text command starts or stops media recording through a
 * RecorderListener. The constructor sets the layout, and setupCommands fills the name lists and
 * code maps and hooks up the OK button. On OK, handleCommand accepts "spil_stop" or a five-word
 * "spil_start" command and checks its words against the lists. It maps those words to numeric
 * codes in a MediaRecord and hands that to the listener inside a RecordCommand. Any other input
 * only shows a toast.
 */
package com.baidu.hi.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.speech.spil.sdk.comm.MediaRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRecorderDialog {

    public static final int DIRECTION_SEND = 0;
    public static final int DIRECTION_RECV = 1;
    /**
     * Code for the "rtp" format word, kept in the same map as the direction codes.
     */
    public static final int FORMAT_RTP = 2;
    public static final int DATA_FORMAT_YUV = 0;
    public static final int DATA_FORMAT_H264 = 1;
    public static final int DATA_TYPE_PEOPLE = 0;
    public static final int DATA_TYPE_CONTENT = 1;
    public static final int DATA_TYPE_ALL = 2;
    /**
     * Code that "all" maps to in directionAndFormatCodes. It is reached only as a format, since
     * "all" is not an accepted direction.
     */
    public static final int ALL_CODE = 10;
    public static final String RECV_DIRECTION = "recv";
    public static final String SEND_DIRECTION = "send";
    public static final String PEOPLE_TYPE = "people";
    public static final String CONTENT_TYPE = "content";
    public static final String ALL_TYPE = "all";
    public static final String YUV_FORMAT = "yuv";
    public static final String H264_FORMAT = "h264";
    public static final String RTP_FORMAT = "rtp";
    public static final String ALL_RENDER = "all";

    public final RecorderListener listener;
    public final Context context;
    public final Dialog dialog;

    public final List<String> directionNames = new ArrayList<>();
    public final List<String> formatNames = new ArrayList<>();
    public final List<String> dataTypeNames = new ArrayList<>();
    /**
     * Holds both direction and format words, so keys must stay distinct across the two; "all" here
     * means format 10, while dataTypeCodes maps it to data type 2.
     */
    public final Map<String, Integer> directionAndFormatCodes = new HashMap<>();
    public final Map<String, Integer> dataTypeCodes = new HashMap<>();
    /**
     * Reused for every command; a valid start command overwrites all five slots.
     */
    public final String[] commandArgs = new String[5];

    public final Button toggleButton;

    public VideoRecorderDialog(final Context context, final Button toggleButton, final RecorderListener l) {
        this.listener = l;
        this.context = context;
        this.toggleButton = toggleButton;
        this.dialog = new Dialog(context, R.style.Theme_AppCompat_Light_Dialog);
        // Must come before setupCommands, which looks up the button and the text field in this
        // layout.
        this.dialog.setContentView(com.baidu.hi.R.layout.dialog_video_recorder_choose);
        setupCommands();
    }

    private void handleCommand(final EditText editText, final View okBt) {
        // With no listener, pressing OK does nothing, not even the toast.
        if (null != listener) {
            if (TextUtils.isEmpty(editText.getText())) {
                Toast.makeText(context, "请输入指令", Toast.LENGTH_SHORT).show();
            } else {
                // Splits on runs of whitespace. Leading spaces produce an empty first word, so "
                // spil_stop" counts as two words and is rejected.
                String[] ori = editText.getText().toString().split("\\s+");
                if (ori.length == 1) {
                    if ("spil_stop".equals(ori[0])) {
                        listener.onStop();
                    } else {
                        Toast.makeText(context, "command error", Toast.LENGTH_SHORT).show();
                    }
                } else if (ori.length == 5) {
                    System.arraycopy(ori, 0, commandArgs, 0, ori.length);
                    // Example: "spil_start send h264 people all" passes and yields direction 0,
                    // format 1, type 0 and render_num 0. "spil_start all h264 people all" fails,
                    // because "all" is not a direction.
                    if ("spil_start".equals(commandArgs[0])
                            && directionNames.contains(commandArgs[1]) && formatNames.contains(commandArgs[2])
                            && dataTypeNames.contains(commandArgs[3])) {
                        MediaRecord record = new MediaRecord();
                        Integer direction = directionAndFormatCodes.get(commandArgs[1]);
                        if (null != direction) {
                            record.data_direction = direction;
                        }
                        Integer format = directionAndFormatCodes.get(commandArgs[2]);
                        if (null != format) {
                            record.data_format = format;
                        }
                        // The fifth word is not checked against any list. "all" gives render_num
                        // 0, any other word gives 1, and the word itself is kept as the render
                        // target.
                        if (ALL_RENDER.equals(commandArgs[4])) {
                            record.render_num = 0;
                        } else {
                            record.render_num = 1;
                        }
                        Integer type = dataTypeCodes.get(commandArgs[3]);
                        if (null != type) {
                            record.data_type = type;
                        }
                        RecordCommand command = new RecordCommand();
                        command.setRenderTarget(commandArgs[4]);
                        command.setRecord(record);
                        // The toggle is updated and the dialog dismissed before the listener is
                        // told to start.
                        resetToggle();
                        listener.onStart(command);
                    } else {
                        Toast.makeText(context, "command error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "command error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final void resetToggle() {
        toggleButton.setText("关闭视频录制");
        // The true tag marks recording as on, for any code that reads the button's tag.
        toggleButton.setTag(true);
        dialog.dismiss();
    }

    public final void setupCommands() {
        final Button ok = dialog.findViewById(com.baidu.hi.R.ViewIds.btn_commit);
        final EditText editText = dialog.findViewById(com.baidu.hi.R.ViewIds.et_command);
        directionAndFormatCodes.put(SEND_DIRECTION, DIRECTION_SEND);
        directionAndFormatCodes.put(RECV_DIRECTION, DIRECTION_RECV);
        directionAndFormatCodes.put(YUV_FORMAT, DATA_FORMAT_YUV);
        directionAndFormatCodes.put(H264_FORMAT, DATA_FORMAT_H264);
        directionAndFormatCodes.put(RTP_FORMAT, FORMAT_RTP);
        directionAndFormatCodes.put(ALL_TYPE, ALL_CODE);
        dataTypeCodes.put(PEOPLE_TYPE, DATA_TYPE_PEOPLE);
        dataTypeCodes.put(CONTENT_TYPE, DATA_TYPE_CONTENT);
        dataTypeCodes.put(ALL_TYPE, DATA_TYPE_ALL);
        formatNames.add(YUV_FORMAT);
        formatNames.add(H264_FORMAT);
        formatNames.add(RTP_FORMAT);
        formatNames.add(ALL_TYPE);
        directionNames.add(RECV_DIRECTION);
        directionNames.add(SEND_DIRECTION);
        dataTypeNames.add(PEOPLE_TYPE);
        dataTypeNames.add(CONTENT_TYPE);
        dataTypeNames.add(ALL_TYPE);
        ok.setOnClickListener(v -> handleCommand(editText, v));
    }

    public void showDialog() {
        if (null != dialog) {
            dialog.show();
        }
    }

    public interface RecorderListener {
        void onStop();
        void onStart(final RecordCommand command);
    }

    public static class RecordCommand {
        public MediaRecord record;
        public String renderTarget;

        public String getRenderTarget() {
            // Never returns null, so callers can compare the render target without a null check.
            return null == renderTarget ? "" : renderTarget;
        }

        public MediaRecord getRecord() {
            return record;
        }

        public void setRenderTarget(final String renderTarget) {
            this.renderTarget = renderTarget;
        }

        public void setRecord(final MediaRecord record) {
            this.record = record;
        }
    }
}
