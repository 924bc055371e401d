/*
 * Shows one shared file's name, size and type icon, and lets the user open its local copy with
 * another app. The caller hands the file over through the static setFShareFile before the activity
 * starts. initParam moves it into the instance field and clears the static slot, so each
 * handed-over file is taken by one screen. initParam fills views that initView binds, so it
 * depends on initView having run first. onClick opens the file only when one was received.
 */
package com.baidu.hi.file.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.JustifyTextView;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 显示文件信息，并可使用第三方应用打开
 */
public class FileOpenExcess extends BaseActivity implements View.OnClickListener {
    private HiActionBar naviBar;

    // 文件类型图标
    private SimpleDraweeView fileTypeIconView;

    // 文件名
    private JustifyTextView fileNameView;

    // 文件大小
    private TextView fileSizeView;

    // 使用第三方应用打开 按钮
    private Button intentButton;

    public FShareFile fShareFile;
    /**
     * Static hand-off slot, filled by setFShareFile and emptied by initParam.
     */
    private static FShareFile sFShareFile;

    /**
     * 设置FShareFile
     *
     * @param fShareFile FShareFile
     */
    public static void setFShareFile(FShareFile fShareFile) {
        sFShareFile = fShareFile;
    }

    @Override
    public void initParam(final Context context) {
        fShareFile = sFShareFile;
        // Clearing the slot here means a later screen cannot pick up this same file again.
        sFShareFile = null;

        if (fShareFile != null) {
            // A missing name shows as an empty title and label rather than being passed on as
            // null.
            fileNameView.setMText(fShareFile.fileName == null ? "" : fShareFile.fileName);
            naviBar.setTitle(fShareFile.fileName == null ? "" : fShareFile.fileName);
            fileSizeView.setText(fShareFile.getSizeText());
            // The fallback icon resource comes from the extension of the local path. The image key
            // below uses the extension of the display name instead.
            int fileIconId = FileUtil2.getFileIconResByName(OpenFileUtil.getFileExtension(fShareFile.localPath));

            String fileExtentionName = FileUtil2.getFileExtension(fShareFile.fileName);
            FrescoImageLoader.getInstance().loadHeadWithSize(fileTypeIconView,
                    (fileExtentionName == null ? "" : fileExtentionName), fileIconId);
        }
    }

    @Override
    public void initView(final Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        fileTypeIconView = (SimpleDraweeView) findViewById(R.id.file_icon);
        fileNameView = (JustifyTextView) findViewById(R.id.file_name);
        fileSizeView = (TextView) findViewById(R.id.item_info);
        intentButton = (Button) findViewById(R.id.intent_button);
    }

    @Override
    public void initListener(final Context context) {
        intentButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.intent_button) {
            // With no handed-over file there is no path to open, so the tap is ignored.
            if (fShareFile == null) {
                return;
            }

            OpenFileUtil.openLocalFile(this, fShareFile.localPath);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.file_open_excess;
    }

    @Override
    public Handler initHandler() {
        return null;
    }
}
