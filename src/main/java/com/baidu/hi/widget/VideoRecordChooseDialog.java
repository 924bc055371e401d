/*
 * Shows a dialog where a typed text command either stops recording or is parsed into a MediaRecord
 * that is handed to the caller's listener. The constructor sets the layout and calls
 * setupListeners, which fills the lookup lists and maps and attaches the commit handler. That
 * handler checks the command against the lists, turns tokens into integer codes through the maps,
 * and on success calls closeRecording before onOptionResult. The Button passed in is relabeled and
 * tagged Boolean.TRUE when a start command is accepted, and show only displays the dialog built
 * here.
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

/**
 * 视频录制参数选择对话框
 */

public class VideoRecordChooseDialog {
    public final OptionResultListener listener;
    public final Dialog dialog;

    public final Context context;

    public final Button button;

    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    //方向
    public static final int DIRECTION_SEND = 0; //发送
    public static final int DIRECTION_RECV = 1; //接受

    //视频类型
    public static final int TYPE_PEOPLE = 0;  //人脸
    public static final int TYPE_CONTENT = 1; //内容流
    public static final int TYPE_ALL = 2; //全部

    //all accounts
    public static final int DIRECTION_ALL = 10; //接收和发送
    public static final String ALL_ACCOUNT = "all";

    public static final String RECV_DIRECTION = "recv";
    public static final String SEND_DIRECTION = "send";

    public static final String PEOPLE_TYPE = "people";
    public static final String CONTENT_TYPE = "content";

    public static final String ALL_FORMAT = "all";

    public static final String FORMAT_YUV = "yuv";
    public static final String FORMAT_H264 = "h264";
    public static final String FORMAT_RTP = "rtp";

    /**
     * Allowed tokens for positions 2 to 4 of a start command; membership is checked before any
     * code lookup.
     */
    public final List<String> directionList = new ArrayList<>();
    public final List<String> formatList = new ArrayList<>();
    public final List<String> typeList = new ArrayList<>();
    /**
     * Holds both the direction tokens and the format tokens, so this one map serves both lookups;
     * "all" resolves to DIRECTION_ALL (10) here.
     */
    public final Map<String,Integer> directionCodes = new HashMap<>();
    public final Map<String,Integer> typeCodes = new HashMap<>();
    /**
     * Holds the tokens of the last five-token command; it is written only when exactly five tokens
     * are present.
     */
    public final String[] commandArgs = new String[5];

    /**
     * Fills the lists and maps, so it must run once, which the constructor does; a second call
     * would add duplicate list entries while map entries would just be overwritten.
     */
    public final void setupListeners() {
        final Button commitButton = dialog.findViewById(com.baidu.hi.R.id.btn_commit);
        final EditText editText = dialog.findViewById(com.baidu.hi.R.id.et_command);

        directionCodes.put(SEND_DIRECTION,DIRECTION_SEND);
        directionCodes.put(RECV_DIRECTION,DIRECTION_RECV);

        directionCodes.put(FORMAT_YUV,0);
        directionCodes.put(FORMAT_H264,1);
        directionCodes.put(FORMAT_RTP,2);
        directionCodes.put(ALL_ACCOUNT,DIRECTION_ALL);

        typeCodes.put(PEOPLE_TYPE,TYPE_PEOPLE);
        typeCodes.put(CONTENT_TYPE,TYPE_CONTENT);
        typeCodes.put(ALL_ACCOUNT,TYPE_ALL);

        formatList.add(FORMAT_YUV);
        formatList.add(FORMAT_H264);
        formatList.add(FORMAT_RTP);
        formatList.add(ALL_FORMAT);

        directionList.add(RECV_DIRECTION);
        directionList.add(SEND_DIRECTION);

        typeList.add(PEOPLE_TYPE);
        typeList.add(CONTENT_TYPE);
        typeList.add(ALL_ACCOUNT);

        commitButton.setOnClickListener(v -> {
            if (listener == null){
                return;
            }

            if (TextUtils.isEmpty(editText.getText())){
                Toast.makeText(context,"请输入指令",Toast.LENGTH_SHORT).show();
                return;
            }

            final String command = editText.getText().toString();

            // Splitting on runs of whitespace means leading whitespace yields an empty first
            // token, so " spil_stop" becomes two tokens and is rejected as a command error.
            final String[] args = command.split("\\s+");
            // A single token can only be the stop command; it calls onRecordStop without
            // dismissing the dialog or touching the button.
            if (args.length == 1){
                if ("spil_stop".equals(args[0])){
                    listener.onRecordStop();
                }else {
                    Toast.makeText(context,"command error",Toast.LENGTH_SHORT).show();
                }
                return;
            }

            if (args.length == 5){
                System.arraycopy(args, 0, commandArgs, 0, args.length);
            }else {
                Toast.makeText(context,"command error",Toast.LENGTH_SHORT).show();
                return;
            }

            // Expected form is "spil_start <recv|send> <yuv|h264|rtp|all> <people|content|all>
            // <account>"; the fifth token is free text.
            if (!"spil_start".equals(commandArgs[0]) || !directionList.contains(commandArgs[1]) || !formatList.contains(commandArgs[2]) || !typeList.contains(commandArgs[3])){
                Toast.makeText(context,"command error",Toast.LENGTH_SHORT).show();
                return;
            }

            MediaRecord mediaRecord = new MediaRecord();

            // Example: "spil_start send h264 people all" gives data_direction 0, data_format 1,
            // data_type 0 and render_num 0. "spil_start recv yuv content u1" gives 1, 0, 1 and
            // render_num 1 with account "u1". The null checks keep the MediaRecord defaults when a
            // token has no code.
            Integer i = directionCodes.get(commandArgs[1]);
            if (i != null){
                mediaRecord.data_direction = i;
            }

            i = directionCodes.get(commandArgs[2]);
            if (i != null){
                mediaRecord.data_format = i;
            }

            // render_num is 0 when the account token is "all" and 1 for any single account.
            if (ALL_ACCOUNT.equals(commandArgs[4])){
                mediaRecord.render_num = 0;
            } else {
                mediaRecord.render_num = 1;
            }

            i = typeCodes.get(commandArgs[3]);
            if (i != null){ mediaRecord.data_type = i; }

            OptionResult optionResult = new OptionResult();
            optionResult.setAccount(commandArgs[4]);
            optionResult.setMediaRecord(mediaRecord);
            // The button is marked and the dialog closed before the listener runs, so the listener
            // already sees the updated button state.
            closeRecording();
            listener.onOptionResult(optionResult);
        });
    }

    /**
     * Marks recording as active by relabeling the button and setting its tag to Boolean.TRUE, then
     * dismisses the dialog.
     */
    public final void closeRecording(){
        button.setText("关闭视频录制");
        button.setTag(Boolean.TRUE);
        dialog.dismiss();
    }

    public VideoRecordChooseDialog(Context context,Button button,OptionResultListener listener){
        this.listener = listener;
        this.context = context;
        this.button = button;
        dialog = new Dialog(context, R.style.Theme_AppCompat_Light_Dialog);
        dialog.setContentView(com.baidu.hi.R.layout.dialog_video_recorder_choose);
        setupListeners();
    }

    public void show(){
        if (dialog != null){
            dialog.show();
        }
    }

    public interface OptionResultListener {
        void onOptionResult(OptionResult optionResult);
        void onRecordStop();
    }

    public static class OptionResult {
        public String account;
        public MediaRecord mediaRecord;

        /**
         * Returns an empty string instead of null when no account has been set.
         */
        public String getAccount(){

            return account == null ? "" : account;
        }

        public MediaRecord getMediaRecord(){

            return mediaRecord;
        }

        public void setMediaRecord(MediaRecord mediaRecord){

            this.mediaRecord = mediaRecord;
        }

        public void setAccount(String account){

            this.account = account;
        }
    }
}
