/*
 * Collects measurements for a single request and hands them to an engine. The constructor stamps a
 * monotonic start time in microseconds and a wall-clock request time in milliseconds.
 * markFirstByte and markEnd store the elapsed microseconds since that start, and classifyError
 * maps an exception's type to one of the negative codes below. Callers fill url, method, httpCode
 * and bytesReceived directly, then call report, which sends the current field values; any field
 * never set still holds its default.
 */
package com.baidu.turbonet.net;

import android.os.RemoteException;

import java.net.BindException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public class RequestMetrics {
    public String url;
    public String method;
    /**
     * Starts as UNKNOWN rather than OK. A successful request reports OK only if the caller sets
     * netCode to OK, because classifyError never does.
     */
    public int netCode = UNKNOWN;
    /**
     * These -1 defaults mark values that were never recorded. The two time stamps are overwritten
     * by the constructor.
     */
    public int httpCode = -1;
    public long bytesReceived = -1;
    public long requestTime = -1;
    /**
     * Comes from System.nanoTime, so it only serves as a base for differences. Only the elapsed
     * durations and the millisecond requestTime are reported.
     */
    public long startTimeMicros = -1;
    public long firstByteTime = -1;
    public long durationTime = -1;

    public static final int OK = 0;
    // SocketTimeout
    public static final int TIMED_OUT = NetErrorCodes.ERROR_1;
    // UnknowHost
    public static final int UNKNOWN_HOST = NetErrorCodes.ERROR_2;
    // Protocol
    public static final int PROTOCOL_ERROR = NetErrorCodes.ERROR_3;
    // Bind
    public static final int BIND_ERROR = NetErrorCodes.ERROR_4;
    // Connect ConnectException
    public static final int CONNECTION_FAILED = NetErrorCodes.ERROR_5;
    // NoRouteToHostException
    public static final int NO_ROUTE_TO_HOST = NetErrorCodes.ERROR_6;
    // PortUnreachableException
    public static final int PORT_UNREACHABLE = NetErrorCodes.ERROR_7;
    // SSLHandshakeException
    public static final int SSL_HANDSHAKE_FAILED = NetErrorCodes.ERROR_8;
    // SSLProtocolException
    public static final int SSL_PROTOCOL_ERROR = NetErrorCodes.ERROR_9;
    // SSLKeyException
    public static final int SSL_KEY_ERROR = NetErrorCodes.ERROR_10;
    // SSLPeerUnverifiedException
    public static final int SSL_PEER_UNVERIFIED = NetErrorCodes.ERROR_11;
    public static final int UNUSED_12 = NetErrorCodes.ERROR_12;
    // RemoteException
    public static final int REMOTE_SERVICE_ERROR = NetErrorCodes.ERROR_13;
    // unknown
    public static final int UNKNOWN = NetErrorCodes.ERROR_14;

    /**
     * Both time bases are captured here, so a RequestMetrics should be created just before the
     * request starts, or the measured durations include the wait.
     */
    public RequestMetrics(String url) {
        this.url = url;
        this.startTimeMicros = System.nanoTime() / 1000;
        this.requestTime = System.currentTimeMillis();
    }

    /**
     * The checked types are sibling classes with no subclass relation among them, so their order
     * does not change the result. Any other exception, including a plain SSLException or
     * IOException, or a null argument, ends in UNKNOWN. Each call overwrites netCode.
     */
    public void classifyError(Exception e) {
        if (e instanceof SocketTimeoutException) {
            this.netCode = TIMED_OUT;
        } else if (e instanceof UnknownHostException) {
            this.netCode = UNKNOWN_HOST;
        } else if (e instanceof ConnectException) {
            this.netCode = CONNECTION_FAILED;
        } else if (e instanceof ProtocolException) {
            this.netCode = PROTOCOL_ERROR;
        } else if (e instanceof BindException) {
            this.netCode = BIND_ERROR;
        } else if (e instanceof SSLHandshakeException) {
            this.netCode = SSL_HANDSHAKE_FAILED;
        } else if (e instanceof SSLProtocolException) {
            this.netCode = SSL_PROTOCOL_ERROR;
        } else if (e instanceof RemoteException) {
            this.netCode = REMOTE_SERVICE_ERROR;
        } else if (e instanceof NoRouteToHostException) {
            this.netCode = NO_ROUTE_TO_HOST;
        } else if (e instanceof PortUnreachableException) {
            this.netCode = PORT_UNREACHABLE;
        } else if (e instanceof SSLKeyException) {
            this.netCode = SSL_KEY_ERROR;
        } else if (e instanceof SSLPeerUnverifiedException) {
            this.netCode = SSL_PEER_UNVERIFIED;
        } else {
            this.netCode = UNKNOWN;
        }
    }

    public void report(SoltetoEngine engine) {
        String.format("url:%s, method:%s, netCode:%d, httpCode:%d, bytesReceived:%d, requestTime:%d, firstByteTime:%d, durationTime:%d" , url, method, netCode, httpCode, bytesReceived, requestTime, firstByteTime, durationTime);
        // startTimeMicros is not passed along. firstByteTime and durationTime go out as -1 if
        // markFirstByte or markEnd was never called.
        engine.reportRequestMetrics(url, method, netCode, httpCode, bytesReceived, requestTime, firstByteTime, durationTime);
    }

    public void markFirstByte() {
        // Elapsed microseconds since construction: if the start was 5,000,000 µs and nanoTime now
        // reads 5,250,000,000 ns, the stored value is 5,250,000 − 5,000,000 = 250,000. Calling it
        // again overwrites the value.
        firstByteTime = System.nanoTime() / 1000 - startTimeMicros;
    }

    public void markEnd() {
        // Uses the same start as markFirstByte, so durationTime is the total elapsed time and is
        // at least firstByteTime when both are marked in order.
        this.durationTime = System.nanoTime() / 1000 - startTimeMicros;
    }
}
