/*
 * Wires up the back and album-picker buttons of a QR scan screen and records whether the screen
 * was opened to return a result. The constructor reads the launching intent's from_flag extra and
 * keeps the activity as captureActivity when it is a CaptureActivity. Both click handlers then act
 * on that stored reference.
 */
package com.baidu.hi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import qrscan.PluginInvoker2;

import app.norsanex.NorsaNexManager;

import com.baidu.hi.qr.CaptureActivity;

public class QrScanViewHelper {
    /**
     * Null when the activity passed in is not a CaptureActivity.
     */
    public CaptureActivity captureActivity;

    public boolean forResult = false;

    public static final String FROM_ALBUM_FLAG = "qr_from_album";

    public QrScanViewHelper(BaseScanActivity activity, View mainView, View itemView) {
        Intent intent = activity.getIntent();
        // A null intent, or a missing or empty from_flag extra, leaves forResult false; only the
        // exact value for_result sets it.
        if (intent != null) {
                String readfrom = intent.getStringExtra("from_flag");
        if(!TextUtils.isEmpty(readfrom) && readfrom.equals("for_result")){
        forResult=true;
        }
        }

        if (activity instanceof CaptureActivity) {
            captureActivity = (CaptureActivity) activity;
        }

        ImageView selectFromAlbum = (ImageView) itemView.findViewById(com.baidu.hi.qr.R.ViewIds.select_from_album);
        ImageView backBtn = (ImageView) itemView.findViewById(com.baidu.hi.qr.R.ViewIds.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        // The album button is shown only when the qr_from_album feature flag is on. Without an
        // application context, it is shown by default.
        if (activity.getApplicationContext() != null) {
            NorsaNexManager fcm = NorsaNexManager.getInstance(activity.getApplicationContext());
            if(fcm.isEnabled(FROM_ALBUM_FLAG)) {
                selectFromAlbum.setVisibility(View.VISIBLE);
            } else {
                selectFromAlbum.setVisibility(View.GONE);
            }
        } else {
            selectFromAlbum.setVisibility(View.VISIBLE);
        }

        selectFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginInvoker2.sendAlbumPickerEvent(captureActivity.getActivity());
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureActivity.finish();
            }
        });
    }
}
