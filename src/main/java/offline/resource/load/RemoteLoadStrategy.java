/*
 * Installs a zip that already sits on disk by unzipping it into the bean's resource directory and
 * then checking the result against an optional offline-package-file-info.json manifest. The source
 * zip is deleted in every case. The extracted directory is kept only when the unzip succeeds and
 * the manifest check passes; otherwise it is removed and null is returned. Unzip failures and
 * manifest mismatches are also sent as alarms.
 */
package offline.resource.load;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.file.config.FileStatus;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.CommonAlarmReport;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;

import app.webresource.ResourceBeanUtil;

import java.io.File;

public class RemoteLoadStrategy implements LoadStrategy
{
    public static final String TAG = "RemoteLoadStrategy";
    
    @Override
    public String load(Context context, ResourceBean resourceBean, String sourceFile)
    {
        if (!FileCopyUtil.isFileExist(sourceFile))
        {
            LogUtil.e(TAG, "load error, the source file[" + sourceFile + "] does not exists!");
            return null;
        }
        String dst = ResourceBeanUtil.getResourceDir(context, resourceBean);
        FileStatus status = FileCopyUtil.unzip(
            sourceFile, dst, true);
        // An unzip failure is reported as alarm type "2", but the manifest check still runs;
        // status is already FAIL, so the result is null either way.
        if (status == FileStatus.FAIL) {
            CommonAlarmReport.reportAlarm("offline_resource_alarm", resourceBean.uniqueId, "2", -1, "decompressFile error");
        }
        if (!checkFileInfo(resourceBean, dst)) {
            status = FileStatus.FAIL;
        }
        FileCopyUtil.deleteFile(sourceFile);
        // Any status other than SUCCESS, not only FAIL, leads to deleting the directory.
        if (status == FileStatus.SUCCESS)
        {
            return dst;
        }
        FileCopyUtil.deleteFileRecursively(new File(dst));
        return null;
    }

    /**
     * Returns true when nothing can be checked: no manifest, empty manifest text, or a missing or
     * empty fileList. Only unparseable JSON, or a listed file that is absent or mismatched,
     * returns false.
     */
    public final boolean checkFileInfo(ResourceBean resourceBean, String dst) {
        File file = new File(dst + File.separator + "offline-package-file-info.json");
        if (!file.exists()) {
            LogUtil.w(TAG, file.getAbsolutePath() + "不存在");
            return true;
        }
        String fileContent = ZensaLioManager.getInstance().readFileText(file.getAbsolutePath());
        if (TextUtils.isEmpty(fileContent)) {
            LogUtil.w(TAG, "offline-package-file-info.json isEmpty");
            return true;
        }
        JSONArray array;
        try {
            JSONObject fileInfoJson = JSON.parseObject(fileContent);
            array = fileInfoJson.getJSONArray("fileList");
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "offline-package-file-info.json parse error: " + dst);
            return false;
        }
        if (array == null || array.isEmpty()) {
            LogUtil.w(TAG, "fileList is isEmpty：" +dst);
            return true;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject fileJson = array.getJSONObject(i);
            String name = fileJson.getString("name");
            String md5 = fileJson.getString("md5");
            // getLongValue reads a missing size as 0, so such an entry passes only for an empty
            // file.
            long size = fileJson.getLongValue("size");
            file = new File(dst + File.separator + name);
            if (!file.exists()) {
                LogUtil.w(TAG, file.getAbsolutePath() + "不存在");
                return false;
            }
            // A size mismatch returns before the file is hashed; it raises alarm type "3" but,
            // unlike the MD5 case, is not logged.
            if (file.length() != size) {
                String msg = "size不匹配 name:" + name + ", fileSize:" + file.length() + ", fileJson:" + fileJson.toJSONString();
                CommonAlarmReport.reportAlarm("offline_resource_alarm", resourceBean.uniqueId, "3", -1, msg);
                return false;
            }
            String fileMD5 = FileUtil2.getFileMd5Quietly(file.getAbsolutePath());
            // An entry with no md5 skips the hash comparison; otherwise the match ignores case, so
            // "AB12" equals "ab12".
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(fileMD5)) {
                String msg = "md5不匹配 name:" + name + ", fileMD5:" + fileMD5 + ", fileJson:" + fileJson.toJSONString();
                LogUtil.w(TAG, msg);
                CommonAlarmReport.reportAlarm("offline_resource_alarm", resourceBean.uniqueId, "3", -1, msg);
                return false;
            }
        }
        return true;
    }
}
