/*
 * Static helpers for offline package lookup: a MIME type from a path's extension, and the
 * ResourceBean for a unique id, taken from the local ZensaLioDb first and from the cloud resource
 * list otherwise, with RemoteResourceFilter picking the resource from the stored data.
 */
package app.offline;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.entity.ZensaLioEntity;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MimeTypeUtil;
import com.baidu.webkit.sdk.MimeTypeMap;

import cloud.CloudResourceManager;

import account2.AccountManager2;

import app.db.ZensaLioDb;

import app.webresource.RemoteResourceFilter;

import cloud.CloudEntity;

public final class ZensaLioResolver {
    /**
     * The handler argument is not read. A null extension gives null; any other value, an empty one
     * included, is left to MimeTypeUtil.
     */
    public static String resolveMimeType(OfflineRequestHandler handler, String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);

        if (extension == null) {
            return null;
        }

        return MimeTypeUtil.getMimeTypeByExtension(extension);
    }

    /**
     * Returns null for an empty id or when no user is signed in. A database row is used only if
     * its data text is non-empty; otherwise the cloud list is tried, where the entity's own id
     * rather than the requested one is passed to the filter. Null when neither source has the id.
     */
    public static ResourceBean findResourceBean(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return null;
        }

        if (AccountManager2.getInstance().getNowUser() == null) {
            return null;
        }

        ZensaLioDb zensaLioDb = ZensaLioDb.getInstance();

        if (zensaLioDb != null) {

            ZensaLioEntity zensaLioEntity = zensaLioDb.getByUniqueId(uniqueId);

            if (zensaLioEntity != null && !TextUtils.isEmpty(zensaLioEntity.getData())) {

                LogUtil.w("ZensaLio", "zensaLioEntity::" + uniqueId + "->" + JSON.toJSONString(zensaLioEntity));

                RemoteResourceFilter remoteResourceFilter = new RemoteResourceFilter();
                return remoteResourceFilter.pickResource(uniqueId, zensaLioEntity.getData());
            }
        }

        CloudResourceManager cloudResourceManager = CloudResourceManager.getInstance();

        if (cloudResourceManager != null) {
            CloudEntity cloudEntity = cloudResourceManager.getItem(Command.ListType.ANDROID_RESOURCE.getType(), uniqueId);

            if (cloudEntity != null) {
                LogUtil.w("ZensaLio", "cloudEntity::" + uniqueId + "->" + JSON.toJSONString(cloudEntity));

                RemoteResourceFilter remoteResourceFilter = new RemoteResourceFilter();
                return remoteResourceFilter.pickResource(cloudEntity.getId(), cloudEntity.getData());
            }
        }

        return null;
    }
}
