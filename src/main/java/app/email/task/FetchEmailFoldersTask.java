/*
 * Lists the account's mail folders from Exchange and hands them to the listener as a JSON array
 * string. execute calls fetchFolderList, which points the service at the configured EWS URL, binds
 * the message-folder root and pages through a deep search of all its descendants. toJson then
 * filters and serializes the result. Any failure sets an error code and yields null, and execute
 * then sends no result.
 */
package app.email.task;

import com.baidu.hi.utils.LogUtil;

import app.dns.ServerUrls;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.enumeration.search.FolderTraversal;
import microsoft.exchange.webservices.data.core.exception.http.EWSHttpException;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.search.FindFoldersResults;
import microsoft.exchange.webservices.data.search.FolderView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchEmailFoldersTask extends EmailTask {
    public static final String TAG = "FetchEmailFoldersTask";
    
    /**
     * Keys of each JSON object that toJson writes per folder.
     */
    public static final String FOLDER_ID_KEY = "folderId";
    public static final String PARENT_FOLDER_ID_KEY = "parentFolderId";
    public static final String CHILD_FOLDER_COUNT_KEY = "childFolderCount";
    public static final String DISPLAY_NAME_KEY = "displayName";
    /**
     * Folder class marking mail folders; folders reporting any other class are dropped by toJson.
     */
    public static final String EMAIL_FOLDER_CLASS = "IPF.Note";

    public FetchEmailFoldersTask(TaskListener listener) {
        super(listener);
    }
    
    @Override
    public boolean equals(Object obj) {
        // The task takes no parameters, so any two folder tasks compare equal.
        return obj instanceof FetchEmailFoldersTask;
    }
    
    @Override
    public void execute() {
        LogUtil.d(TAG, "start: get folder");
        String jsonString = fetchFolderList();
        // A null string (error) or an empty one sends nothing; with no mail folders toJson returns
        // "[]", which is still sent.
        if (jsonString != null && jsonString.length() > 0) {
            FolderListResult result = new FolderListResult();
            result.setFolderJson(jsonString);
            notifyResult(result);
        }
    }

    @Override
    public boolean handleResult(TaskResult result) {
        // Never claims a result.
        return false;
    }

    public final String fetchFolderList() {
        LogUtil.d(TAG, "getFolderList start");
        ArrayList<Folder> folders = new ArrayList<>();
        try {
            // The URL is set from ServerUrls on every run, before binding; a malformed URL lands
            // in the URISyntaxException handler as code 5.
            service.setUrl(new URI(ServerUrls.getInstance().ewsUrl));
            Folder rootFolder = Folder.bind(service, WellKnownFolderName.MsgFolderRoot);
            // Page size is 64. Deep traversal returns every nested subfolder under the root, not
            // only its direct children.
            FolderView folderView = new FolderView(64);
            folderView.setTraversal(FolderTraversal.Deep);
            folderView.setOffset(0);
            FindFoldersResults results;
            do {
                results = rootFolder.findFolders(folderView);
                LogUtil.d("getFolderList", "findFolders:" + results.getFolders().size() + "total:" + results.getTotalCount());
                folders.addAll(results.getFolders());
                // The offset moves by the number of folders returned. With 150 folders, pages at
                // offsets 0, 64 and 128 return 64, 64 and 22, and then isMoreAvailable is false.
                folderView.setOffset(folderView.getOffset() + results.getFolders().size());
            } while (results.isMoreAvailable());
            LogUtil.d(TAG, "getFolderList normal end");
            return toJson(folders);
        } catch (URISyntaxException e) {
            setError(5, "URI\u53c2\u6570\u9519\u8bef");
            LogUtil.e(TAG, "", e);
        } catch (EWSHttpException e) {
            LogUtil.e(TAG, "", e);
            setError(1, "HTTP \u8bf7\u6c42\u51fa\u9519\u8bef");
        } catch (ServiceRequestException e) {
            // Same code mapping as the other tasks: unknown host 1, the exact invalid-credentials
            // message 2, any other request failure 3.
            if (e.getCause() instanceof UnknownHostException) {
                LogUtil.e(TAG, "", e);
                setError(1, "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668");
            } else if ("User or password is invalid".equals(e.getMessage())) {
                setError(2, "\u7528\u6237\u540d\u6216\u8005\u5bc6\u7801\u9519\u8bef");
            } else {
                setError(3, "EWS \u8bf7\u6c42\u8bf7\u6c42\u9519\u8bef");
            }
            LogUtil.e(TAG, "", e);
        } catch (Exception | Error e) {
            setError(3, "\u5904\u7406\u5f02\u5e38");
            LogUtil.e(TAG, "", e);
        }
        LogUtil.d(TAG, "getFolderList normal end");
        return null;
    }
    
    public final String toJson(ArrayList<Folder> folders) {
        try {
            JSONArray array = new JSONArray();
            for (Folder folder : folders) {
                try {
                    // Folders with no class are kept; only a known class other than IPF.Note is
                    // skipped, and a folder whose class cannot be read is skipped too.
                    if (folder.getFolderClass() != null && !EMAIL_FOLDER_CLASS.equals(folder.getFolderClass())) {
                        LogUtil.e(TAG, "DEBUG_MAIL::folderId: not email" + folder.getFolderClass());
                        LogUtil.e(TAG, "DEBUG_MAIL::folderId: not email" + folder.getDisplayName());
                        continue;
                    }
                } catch (ServiceLocalException e) {
                    LogUtil.e(TAG, "", e);
                    continue;
                }
                JSONObject object = new JSONObject();
                // The folder id is always written, while the other three keys each sit in their
                // own try, so a getter that fails drops only its key and keeps the folder.
                object.put(FOLDER_ID_KEY, folder.getId());
                LogUtil.d(TAG, "DEBUG_MAIL::folderId: " + folder.getId());
                try {
                    object.put(PARENT_FOLDER_ID_KEY, folder.getParentFolderId());
                } catch (ServiceLocalException e) {
                    LogUtil.e(TAG, "", e);
                }
                try {
                    object.put(CHILD_FOLDER_COUNT_KEY, folder.getChildFolderCount());
                } catch (NumberFormatException | ServiceLocalException e) {
                    LogUtil.e(TAG, "", e);
                }
                try {
                    object.put(DISPLAY_NAME_KEY, folder.getDisplayName());
                    LogUtil.d(TAG, "DEBUG_MAIL::FolderName:" + folder.getDisplayName());
                } catch (ServiceLocalException e) {
                    LogUtil.e(TAG, "", e);
                }
                array.put(object);
            }
            return array.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return null;
    }
}
