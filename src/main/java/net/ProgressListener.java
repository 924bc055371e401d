package net;

/**
 * What a request reports to while it runs. A request looks at the kind it was given: an
 * {@link HttpResponseHandler} gets the start, the outcome and the finish, and a
 * {@link DownloadCallback} also the connection and the bytes moved.
 */
public interface ProgressListener {
}
