/*
 * Unpacks a zip bundled in the app's assets into a resource directory derived from the bean, and
 * reuses that directory when it already exists. The asset is hashed, copied to a temporary file
 * and unzipped. The temporary copy is removed whether or not the unzip succeeds, and a failed
 * unzip also removes the partly filled directory.
 */
package offline.resource.load;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.file.config.FileStatus;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Md5Util;

import app.webresource.ResourceBeanUtil;
import app.webresource.ResourcePaths;

import java.io.File;

public class BuildInLoadStrategy implements LoadStrategy
{
    public static final String TAG = "BuildInLoadStrategy";
    
    @Override
    public String load(Context context, ResourceBean resourceBean, String fileName)
    {
        if (TextUtils.isEmpty(fileName))
        {
            return null;
        }
        
        String md5 = computeMd5(context, fileName);
        if (TextUtils.isEmpty(md5))
        {
            return null;
        }
        // Writes the asset's hash into the caller's bean before the directory lookup, so
        // getResourceDir receives a bean carrying this MD5.
        resourceBean.md5 = md5;
        String uncompressedSrc = ResourceBeanUtil.getResourceDir(context, resourceBean);
        if (FileCopyUtil.isFileExist(uncompressedSrc))        // 已经加载过
        {
            return uncompressedSrc;
        }
        
        // 制作解压临时目录
        String localZipSrc =
            ResourcePaths.tmpDir(context) + File.separator + fileName;
        // fileName may include subfolders, e.g. "web/a.zip" gives the parent tmpDir/web, which
        // must exist before the asset copy can write there.
        String localZipSrcDir = new File(localZipSrc).getParent();
        if (localZipSrcDir != null)
        {
            final File zipDir = new File(localZipSrcDir);
            if (!zipDir.exists() && !zipDir.mkdirs())
            {
                LogUtil.e(TAG, "make zip dir["
                    + zipDir.getAbsolutePath() + "] failed!");
                return null;
            }
        }
        
        // 从内置资源拷贝到压缩文件
        if (!FileCopyUtil.copyAssetFile(context, fileName, localZipSrc))
        {
            LogUtil.e(TAG, "copy assets file[" + fileName + "] failed!");
            return null;
        }
        
        // 拷贝到子版本目录下解压
        boolean needZipNotExists = true;
        FileStatus status = FileCopyUtil.unzip(localZipSrc,
            uncompressedSrc, needZipNotExists);
        
        if (status == FileStatus.SUCCESS)
        {
            FileCopyUtil.deleteFile(localZipSrc);
            return uncompressedSrc;
        } else {
            FileCopyUtil.deleteFile(localZipSrc);
            FileCopyUtil.deleteDir(uncompressedSrc, true);
            return null;
        }
    }
    
    /**
     * Hashes the asset stream; any exception, such as a missing asset, is logged and turned into
     * null, which load treats as failure.
     */
    public String computeMd5(Context context, String fileName) {
        try {
            return Md5Util.md5Stream(context.getAssets().open(fileName));
        }
        catch (Exception e) {
            LogUtil.e(TAG, "get md5 failed!", e);
        }
        return null;
    }
}
