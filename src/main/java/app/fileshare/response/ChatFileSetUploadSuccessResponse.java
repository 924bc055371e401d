package app.fileshare.response;

import app.cloud.response.CloudResponse;

/**
 * The server's answer to a finished chat-file upload; only its code is read.
 */
public class ChatFileSetUploadSuccessResponse extends CloudResponse {
}
