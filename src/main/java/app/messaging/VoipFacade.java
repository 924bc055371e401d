/*
 * Static hub between the app and a pluggable call engine, an HTTP client and two log sinks, each
 * installed by a setter and checked for null at every use. Outgoing requests are recorded in
 * sequence-keyed maps before reaching the engine. Replies come back through dispatchResult and
 * notifyCallEvent, which remove the matching entries and hand results either to a per-request
 * callback or to every registered ConfDataCallback. Without an engine, the request methods return
 * -1 or do nothing, and the HTTP helpers return an empty HttpResponse2, so setEngine and
 * setHttpClient must run before any traffic is expected.
 */
package app.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.multimedia.ApplyAckRequest;
import app.multimedia.ApplyRequest;
import app.multimedia.AddMemberRequest;
import app.multimedia.CancelRequest;
import app.multimedia.CheckRequest;
import app.multimedia.ContactQueryRequest;
import app.multimedia.CreateCommand;
import app.multimedia.FileEventNames;
import app.multimedia.GetMemberRequest;
import app.multimedia.IdAllocRequest;
import app.multimedia.JoinLiveRequest;
import app.multimedia.JoinRequest;
import app.multimedia.LeaveRequest;
import app.multimedia.MultimediaEventNotify;
import app.multimedia.MultimediaManageRequest;
import app.multimedia.MultimediaRequest;
import app.multimedia.MultimediaSyncKeyRequest;
import app.multimedia.QueryConfStateRequest;
import app.multimedia.QueryUsrConfCommand;
import app.multimedia.QuitLiveRequest;
import app.multimedia.RegisterCommand;
import app.multimedia.RejectCommand;
import app.multimedia.ReportRequest;
import app.multimedia.ServerResponse;
import app.multimedia.StatusRequest;
import app.multimedia.SyncKeyRequest;
import app.multimedia.Task;
import app.multimedia.TransferRequest;
import callback3.MemberListCallback;
import com.baidu.hi.entity.Friend;

public class VoipFacade {
    /**
     * One-shot callbacks from requestWithCallback, keyed by sequence and removed when
     * dispatchResult uses them.
     */
    public static final Map<Integer, MemberListCallback> resultCallbacks = new ConcurrentHashMap<>();
    /**
     * Requests keyed by sequence; notifyCallEvent takes one out only for the "A" httpUrl case.
     */
    public static final ConcurrentHashMap<Integer, MultimediaRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Tasks keyed by sequence: cancelTask removes and runs one, while notifyCallEvent removes one
     * without running it.
     */
    public static final Map<Integer, Task> pendingTasks = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the dispatch loops can iterate while addListener runs on another thread.
     */
    public static final List<ConfDataCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Gate for dispatchResult: a reply whose sequence is not here, or was already handled, is
     * dropped, so a duplicate reply is delivered only once.
     */
    public static final Set<Integer> pendingRequestIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Matches the 42 names listCapabilities adds, so the list never grows past its initial size.
     */
    public static final int LIST_CAPACITY = 42;
    public static VoipEngine engine;
    /**
     * Receives the logCall* methods; while null, those messages are dropped.
     */
    public static LogSink callLogger;
    /**
     * Receives the plain log* methods; while null, those messages are dropped.
     */
    public static LogSink logger;
    public static HttpExecutor httpClient;

    public VoipFacade() {
    }

    public static void setLogger(LogSink logger) {
        VoipFacade.logger = logger;
    }

    public static void setCallLogger(LogSink logger) {
        VoipFacade.callLogger = logger;
    }

    public static void logCallDebug(String tag, String msg) {
        if (null != callLogger) {
            callLogger.debug(tag, msg);
        }
    }

    public static void logCallInfo(String tag, String msg) {
        if (null != callLogger) {
            callLogger.info(tag, msg);
        }
    }

    /**
     * The notice level is written to the sink's verbose method.
     */
    public static void logCallNotice(String tag, String msg) {
        if (null != callLogger) {
            callLogger.verbose(tag, msg);
        }
    }

    public static void logCallError(String tag, String msg, Throwable t) {
        if (null != callLogger) {
            callLogger.error(tag, msg, t);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (null != logger) {
            logger.debug(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (null != logger) {
            logger.info(tag, msg);
        }
    }

    /**
     * Like logCallNotice, this maps notice to verbose, but on the general logger.
     */
    public static void logNotice(String tag, String msg) {
        if (null != logger) {
            logger.verbose(tag, msg);
        }
    }

    public static void logError(String tag, String msg, Throwable t) {
        if (null != logger) {
            logger.error(tag, msg, t);
        }
    }

    public static void placeholder(String tag) {
    }

    public static void setHttpClient(HttpExecutor client) {
        VoipFacade.httpClient = client;
    }

    public static void setEngine(VoipEngine engine) {
        VoipFacade.engine = engine;
    }

    public static void addListener(ConfDataCallback listener) {
        listeners.add(listener);
    }

    public static int getEngineStatus() {
        // -1 signals that no engine is installed.
        return (null != engine) ? engine.getStatus() : -1;
    }

    public static List<String> listCapabilities() {
        // A new list is built on each call; most entries pair a request key with its notify key.
        List<String> result = new ArrayList<>(LIST_CAPACITY);

        result.add(ContactQueryRequest.getQueryName());
        result.add(CreateCommand.getQualifiedName());
        result.add(CreateCommand.getNotifyName());
        result.add(CancelRequest.getRequestKey());
        result.add(CancelRequest.getNotifyKey());
        result.add(AddMemberRequest.getKey());
        result.add(AddMemberRequest.getNotifyKey());
        result.add(JoinRequest.getRequestKey());
        result.add(JoinRequest.getNotifyKey());
        result.add(LeaveRequest.getRequestKey());
        result.add(LeaveRequest.getNotifyKey());
        result.add(RejectCommand.getKey());
        result.add(RejectCommand.getNotifyKey());
        result.add(QueryConfStateRequest.getRequestKey());
        result.add(GetMemberRequest.getMemberKey());
        result.add(TransferRequest.getRequestKey());
        result.add(StatusRequest.getTopic());
        result.add(StatusRequest.getNotifyTopic());
        result.add(FileEventNames.getNotifyKey());
        result.add(QueryUsrConfCommand.getQualifiedName());
        result.add(IdAllocRequest.getKey());
        result.add(MultimediaManageRequest.getKey());
        result.add(MultimediaManageRequest.getNotifyKey());
        result.add(RegisterCommand.getKey());
        result.add(RegisterCommand.getNotifyKey());
        result.add(SyncKeyRequest.getRequestKey());
        result.add(SyncKeyRequest.getNotifyKey());
        result.add(CheckRequest.getKey());
        result.add(CheckRequest.getNotifyKey());
        result.add(ReportRequest.getTopic());
        result.add(ReportRequest.getNotifyTopic());
        result.add(MultimediaSyncKeyRequest.getKey());
        result.add(MultimediaSyncKeyRequest.getNotifyKey());
        result.add(JoinLiveRequest.getTopic());
        result.add(JoinLiveRequest.getNotifyTopic());
        result.add(QuitLiveRequest.getQuitLiveKey());
        result.add(QuitLiveRequest.getQuitNotifyKey());
        result.add(MultimediaEventNotify.getNotifyKey());
        result.add(ApplyRequest.getRequestKey());
        result.add(ApplyRequest.getNotifyKey());
        result.add(ApplyAckRequest.getTopic());
        result.add(ApplyAckRequest.getNotifyTopic());

        return result;
    }

    public static void cancelTask(int sequence) {
        // Removing before running means a second call with the same sequence finds nothing and
        // does nothing.
        Task task = pendingTasks.remove(sequence);
        if (null != task) {
            task.execute();
        }
    }

    public static void dispatchResult(int recipient, List<Friend> result, int sequence) {
        // Set.remove returns false for an unknown sequence, which both filters and consumes the id
        // in one step.
        if (!pendingRequestIds.remove(sequence)) {
            return;
        }
        // A reply to requestWithCallback (callback registered) goes only to that callback; a reply
        // to requestWithIds (no callback) goes to every listener's onMembersLoaded instead.
        MemberListCallback callback = resultCallbacks.remove(sequence);
        if (null != callback) {
            callback.onResult(recipient, result, sequence);
        } else {
            for (ConfDataCallback listener : listeners) {
                if (null != listener) {
                    listener.onMembersLoaded(recipient, result, sequence);
                }
            }
        }
    }

    public static void notifyCallEvent(@NonNull String moduleName, @NonNull String commandName, @NonNull String httpMethod, @NonNull String httpUrl, int status, int sequence, @NonNull String url, @NonNull Map<String, String> parameters, @Nullable String content) {
        // Entries are looked up by status, which carries the reply's seq (VoiceEngine passes
        // response.seq here and response.code as sequence). The task is discarded without running.
        // The request is taken out only when httpUrl is "A"; otherwise listeners receive null.
        pendingTasks.remove(status);
        MultimediaRequest request = null;
        if ("A".equals(httpUrl)) {
            request = pendingRequests.remove(status);
        }
        // A single response object is shared by all listeners, and request may be null.
        ServerResponse response = new ServerResponse(moduleName, commandName, httpMethod, httpUrl, status, sequence, url, parameters, content);
        for (ConfDataCallback listener : listeners) {
            if (null != listener) {
                listener.onStateChanged(response, request);
            }
        }
    }

    public static int requestWithIds(List<Long> friends, int sequence) {
        if (null != engine) {
            // The id is registered before the engine call, so a reply that arrives during
            // queryMembers still passes the gate in dispatchResult. With no engine nothing is
            // registered and -1 is returned.
            pendingRequestIds.add(sequence);
            return engine.queryMembers(friends, sequence);
        }
        return -1;
    }

    public static void requestWithCallback(List<Long> friends, @NonNull MemberListCallback callback) {
        // The sequence is the engine status (-1 with no engine). If the status is unchanged
        // between two calls, both use the same key and the later callback replaces the earlier
        // one.
        int sequence = getEngineStatus();
        if (null != engine) {
            pendingRequestIds.add(sequence);
            resultCallbacks.put(sequence, callback);
            // The engine's return value is discarded; with no engine the callback is never called.
            engine.queryMembers(friends, sequence);
        }
    }

    public static int enqueueRequest(@NonNull MultimediaRequest request) {
        return enqueueRequestWithCallback(request, null);
    }

    public static int enqueueRequestWithCallback(@NonNull MultimediaRequest request, Task task) {
        // The request is stored before the engine check, so with no engine it stays in
        // pendingRequests while -1 is returned.
        pendingRequests.put(request.getSequence(), request);
        if (null != engine) {
            if (null != task) {
                // A task is stored only when an engine exists, so cancelTask finds nothing for a
                // request that was never sent.
                pendingTasks.put(request.getSequence(), task);
            }
            return engine.startCall(MultimediaRequest.getModule(), request.getCommand(), request.getClientVersion(), request.getSequence(), request.getParams(), request.getResponseBody());
        }
        return -1;
    }

    @NonNull
    public static HttpResponse2 requestWithParams(String path, Map<String, String> parameters, Map<String, String> headers) {
        // Calls the client's put; with no client a status-0 response with null parts is returned,
        // which keeps the @NonNull contract.
        return (null != httpClient) ? httpClient.put(path, parameters, headers) : new HttpResponse2(0, null, null);
    }

    @NonNull
    public static HttpResponse2 requestWithBody(String path, Map<String, String> params, String content) {
        // Calls post with the body as content, with the same status-0 fallback when no client is
        // set.
        return (null != httpClient) ? httpClient.post(path, params, content) : new HttpResponse2(0, null, null);
    }

    @NonNull
    public static HttpResponse2 requestWithHeaders(String path, Map<String, String> parameters, Map<String, String> headers) {
        // Calls get, with the same status-0 fallback when no client is set.
        return (null != httpClient) ? httpClient.get(path, parameters, headers) : new HttpResponse2(0, null, null);
    }
}
