/*
 * Opens an info-flow file message in the app when tapped, and keeps one progress dialog that
 * callers can show and dismiss. The first constructor needs no list item and sets info and context
 * itself. onClick reads only those two fields.
 */
package app.chat.click;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.UiThread;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.InfoflowFileEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import file.data.FileDataUtil;

/**
 * 信息流文件消息的点击处理
 */
public class InfoflowFileClickHandler extends BaseChatClickListener {
    public static final String TAG = "InfoflowFileMessageOnClick";
    public ProgressDialog progressDialog;

    public InfoflowFileClickHandler(Context context, ChatInformation information) {
        super(context, null);
        this.info = information;
        this.context = context;
    }

    public InfoflowFileClickHandler(Context context, ChatItemBase item) {
        super(context, item);
    }

    /**
     * 取消展示进度
     */
    public void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 展示进度
     */
    @UiThread
    public void showProgress() {
        // The dialog is built on first use and reused after that, so repeated calls show the same
        // cancelable dialog.
        if (progressDialog == null) {
            String msg = context.getResources().getString(R.string.in_processing);
            progressDialog = new ProgressDialog(context, 3);
            progressDialog.setMessage(msg);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }


    @Override
    public void onClick(View v) {
        InfoflowFileEntity infoflowFileEntity = info.getInfoflowFileEntity();
        // Without the entity there is no URL or file name to open, so a failure toast is shown and
        // the tap ends.
        if (infoflowFileEntity == null) {
            Utils.showShortToastResDirect(R.string.fshare_detail_open_fail);
            LogUtil.e(TAG, "ChatListViewAdpater::initRuliuFileListener::ChatListItem::onClick::"
                    + "infoflowFileEntity == null");
            return;
        }
        FileDataUtil.openFileInApp(context, infoflowFileEntity.getActionMobileUrl(), infoflowFileEntity.getFileName());
    }
}
