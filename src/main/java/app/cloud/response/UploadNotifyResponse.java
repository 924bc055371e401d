package app.cloud.response;

/**
 * The server's answer to the notice that a cloud upload finished; only its code is read.
 */
public class UploadNotifyResponse extends CloudResponse {
}
