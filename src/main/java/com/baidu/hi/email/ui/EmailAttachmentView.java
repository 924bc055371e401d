/*
 * A list row for one attachment. It inflates hi_attachment_item into itself, and callers fill in
 * the name, size, icon and type label through the setters, each of which does nothing if its view
 * is missing from the layout. A tap anywhere on the row passes the attachment stored by
 * setAttachment to the OnAttachmentSelectListener given at construction.
 */
package com.baidu.hi.email.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.email.R;
import com.baidu.hi.email.store.HiEmailAttachment;

@SuppressLint("ViewConstructor")
public class EmailAttachmentView extends LinearLayout {

    public final OnAttachmentSelectListener selector;
    public TextView attachmentName;
    public TextView attachmentSize;
    public TextView attachmentImgType;
    public ImageView attachmentImg;

    public HiEmailAttachment attachment;

    /**
     * Inflation and click wiring both happen here, so the setters can be used straight after
     * construction.
     */
    public EmailAttachmentView(Context context, OnAttachmentSelectListener listener) {
        super(context);
        this.selector = listener;
        this.initViews(context);
        this.initClickListener();
    }

    /**
     * With a null listener, taps are ignored; without a setAttachment call, the listener receives
     * null.
     */
    private void notifySelector(View view) {
        if (this.selector != null) {
            this.selector.attachmentSelector(this.attachment);
        }
    }

    public final void initClickListener() {
        this.setOnClickListener(this::notifySelector);
    }

    public final void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.hi_attachment_item, this, true);
        this.attachmentName = this.findViewById(R.ViewIds.attachment_name);
        this.attachmentSize = this.findViewById(R.ViewIds.attachment_size);
        this.attachmentImg = this.findViewById(R.ViewIds.attachment_img);
        this.attachmentImgType = this.findViewById(R.ViewIds.attachment_img_type);
    }

    public void setAttachmentImg(int resId) {
        if (this.attachmentImg != null) {
            this.attachmentImg.setImageResource(resId);
        }
    }

    public void setAttachmentName(String attachmentName) {
        if (this.attachmentName != null) {
            this.attachmentName.setText(attachmentName);
        }
    }

    public void setAttachmentSize(String attachmentSize) {
        if (this.attachmentSize != null) {
            this.attachmentSize.setText(attachmentSize);
        }
    }

    /**
     * The five generic icons get an empty label. Any other resId is labelled with the first four
     * lowercase characters of mimeType, so "PDF" gives "pdf" and "image/png" gives "imag"; a null
     * mimeType is treated as empty.
     */
    @SuppressLint("NonConstantResourceId")
    public void setAttachmentText(int resId, String mimeType) {
        if (this.attachmentImgType == null) {
            return;
        }
        String fileDesc = "";
        switch (resId) {
            case R.drawable.icon_file_excel:
            case R.drawable.icon_file_non:
            case R.drawable.icon_file_ppt:
            case R.drawable.icon_file_txt:
            case R.drawable.icon_file_word:
                break;
            default:
                if (mimeType == null) {
                    mimeType = "";
                }
                fileDesc = mimeType.length() > 4 ? mimeType.toLowerCase().substring(0, 4) : mimeType.toLowerCase();
                break;
        }
        this.attachmentImgType.setText(fileDesc);
    }

    public void setAttachment(HiEmailAttachment mAttachment) {
        this.attachment = mAttachment;
    }

    public interface OnAttachmentSelectListener {

        void attachmentSelector(HiEmailAttachment attachment);
    }
}
