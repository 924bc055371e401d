package app.rest;

/**
 * The wallet network layer's type of one prepared HTTP request, as the request factory hands it out.
 */
public interface FileDownloadCallback {
}
