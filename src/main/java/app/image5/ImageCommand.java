/*
 * Integer codes, from 1001 to 1005, for starting uploads, downloads and thumbnail downloads,
 * server status notices and cancelling a task.
 */
package app.image5;

public interface ImageCommand {
    /**
     * 开始上传图片请求
     */
    int UPLOAD_REQUEST = 1001;

    /**
     * 开始下载图片请求
     */
    int DOWNLOAD_REQUEST = 1002;

    /**
     * 开始下载缩略图请求
     */
    int THUMB_REQUEST = 1003;

    /**
     * 开始处理文件服务器主动通知请求
     */
    int STATUS_NOTIFY = 1004;

    /**
     * 取消某一任务
     */
    int CANCEL_REQUEST = 1005;
}
