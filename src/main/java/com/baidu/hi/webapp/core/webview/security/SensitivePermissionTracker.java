/*
 * Keeps the per-page state that stops a web page from re-prompting for a capability the user has
 * just answered, and routes completion callbacks. checkRequest runs before each request: it first
 * tries to consume a short grant window (same hosts, outstanding capability, same generation, at
 * most 500 ms old), then compares the request with the single pendingRequest to proceed, deny, or
 * skip site confirmation. startPending, recordOutcome, resetPending and reinstateWindow move
 * pendingRequest between enabled, deferred and disabled states. advanceGeneration ends every
 * window and deferral made before it. A separate Completion slot holds one callback;
 * completePending, replacePending and onPageChanged empty it before invoking it, and a
 * WEBVIEW_DESTROYED result drops all tracked state.
 */
package com.baidu.hi.webapp.core.webview.security;

import java.util.Objects;

@SuppressWarnings("PMD.TooManyMethods")
public final class SensitivePermissionTracker {

    /**
     * Milliseconds after a grant window opens during which a matching retry is still absorbed; a
     * gap of exactly 500 still counts, 501 does not.
     */
    public static final long AUTO_RETRY_WINDOW_MS = 500L;

    /**
     * Injected time source, read only when a window opens and when its age is checked.
     */
    public final Clock clock;

    /**
     * Windows and deferrals remember the value current when they were made and lapse once this
     * counter moves past it.
     */
    public long generation;

    /**
     * At most one grant window exists; opening another replaces it whatever its hosts.
     */
    public GrantWindow grantWindow;

    /**
     * The single request matchesPending compares against; null when nothing is tracked.
     */
    public PendingRequest pendingRequest;

    /**
     * Callback waiting for a result string, independent of pendingRequest.
     */
    public Completion pending;

    public SensitivePermissionTracker() {
        this(new Clock() {
            @Override
            public long nowMillis() {
                return System.currentTimeMillis();
            }
        });
    }

    public SensitivePermissionTracker(Clock clock) {
        this.clock = clock;
    }

    /**
     * After this, every existing grant window counts as expired and every deferral recorded in the
     * previous generation has ended.
     */
    public void advanceGeneration() {
        generation++;
    }

    /**
     * Returns a matching pendingRequest to enabled with no deferral, so further matching requests
     * get DENY_TRANSACTION_IN_PROGRESS; a non-matching decision changes nothing.
     */
    public void resetPending(SensitivePermissionGuard.Decision decision, String topUrl, String callerUrl) {
        if (!matchesPending(decision, topUrl, callerUrl)) {
            return;
        }
        PendingRequest.enable(pendingRequest);
    }

    /**
     * Opens a window straight from the decision's hosts and capability, replacing any existing
     * window; null or untracked decisions are ignored.
     */
    public void openWindowFor(SensitivePermissionGuard.Decision decision, String topUrl, String callerUrl) {
        if (decision == null || !isTrackedCapability(decision.capability)) {
            return;
        }
        openGrantWindow(topHostOf(decision), callerHostOf(decision), decision.capability);
    }

    /**
     * Replaces any existing pendingRequest with an enabled one; only CAMERA_MICROPHONE and
     * LOCATION are stored as retryable, which later allows SKIP_SITE_CONFIRMATION after a grant.
     */
    public void startPending(SensitivePermissionGuard.Decision decision, String topUrl, String callerUrl) {
        if (decision == null || !isTrackedCapability(decision.capability)) {
            return;
        }
        pendingRequest = new PendingRequest(
                decision.capability,
                topHostOf(decision),
                callerHostOf(decision),
                isSingleSessionCapability(decision.capability)
        );
    }

    /**
     * The callback being replaced is answered with PAGE_CHANGED first, so it still gets a result
     * before the slot is reused.
     */
    public void replacePending(Completion completion) {
        completePending(SensitivePermissionGuard.RESULT_PAGE_CHANGED);
        pending = completion;
    }

    /**
     * Identity comparison: the slot is cleared only if it still holds this exact Completion, so a
     * late release cannot remove a newer one installed by replacePending.
     */
    public void releaseCompletion(Completion completion) {
        if (pending == completion) {
            pending = null;
        }
    }

    /**
     * The field is cleared and the Completion marked done before onResult runs, so a callback that
     * re-enters completePending or replacePending finds no pending callback and is not answered
     * twice. handleLifecycle runs in both branches, so WEBVIEW_DESTROYED clears tracking even when
     * no callback waits.
     */
    public void completePending(String result) {
        if (pending == null) {
            handleLifecycle(result);
            return;
        }
        Completion completion = pending;
        pending = null;
        completion.markDone();
        completion.onResult(result);
        handleLifecycle(result);
    }

    /**
     * Unlike completePending, the window is reinstated before onResult, so tracker state is
     * already updated when the callback runs; the generation is not advanced here.
     */
    public void onPageChanged() {
        if (pending == null) {
            reinstateWindow();
            return;
        }
        Completion completion = pending;
        pending = null;
        completion.markDone();
        reinstateWindow();
        completion.onResult(SensitivePermissionGuard.RESULT_PAGE_CHANGED);
    }

    /**
     * A live grant window is checked before pendingRequest, so a quick automatic retry is denied
     * even where the pending state would let it through. Example with an enabled pending
     * CAMERA_MICROPHONE and no window: a CAMERA request from the same hosts gets
     * DENY_TRANSACTION_IN_PROGRESS; after a granted recordOutcome it gets SKIP_SITE_CONFIRMATION;
     * after a denied one it gets DENY_AUTO_RETRY until advanceGeneration, then PROCEED.
     */
    public RequestAction checkRequest(SensitivePermissionGuard.Decision decision, String topUrl, String callerUrl) {
        if (decision == null || decision.capability == SensitivePermissionGuard.Capability.UNSUPPORTED) {
            return RequestAction.PROCEED;
        }

        if (consumeGrantWindow(decision, topUrl, callerUrl)) {
            return RequestAction.DENY_AUTO_RETRY;
        }
        if (!matchesPending(decision, topUrl, callerUrl)) {
            return RequestAction.PROCEED;
        }
        // Enabled means no outcome has been recorded since startPending or resetPending.
        if (PendingRequest.isEnabled(pendingRequest)) {
            return RequestAction.DENY_TRANSACTION_IN_PROGRESS;
        }
        if (PendingRequest.isWithinDeferral(pendingRequest, generation)) {
            return RequestAction.DENY_AUTO_RETRY;
        }
        if (PendingRequest.canComplete(pendingRequest)) {
            return RequestAction.SKIP_SITE_CONFIRMATION;
        }
        return RequestAction.PROCEED;
    }

    /**
     * Ignored unless the decision matches pendingRequest. A grant disables the request without
     * deferral. A denied ALBUM request is forgotten; any other denial opens a window for the
     * stored request's hosts and capability, which may be wider than the decision's, and defers it
     * to the current generation.
     */
    public void recordOutcome(
            SensitivePermissionGuard.Decision decision,
            String topUrl,
            String callerUrl,
            boolean granted
    ) {
        if (!matchesPending(decision, topUrl, callerUrl)) {
            return;
        }
        if (granted) {
            PendingRequest.disable(pendingRequest);
            return;
        }
        if (!isPromptable(PendingRequest.capabilityOf(pendingRequest))) {
            pendingRequest = null;
            return;
        }
        openGrantWindow(PendingRequest.topHostOf(pendingRequest), PendingRequest.callerHostOf(pendingRequest),
                PendingRequest.capabilityOf(pendingRequest));
        PendingRequest.deferCompletion(pendingRequest, generation);
    }

    /**
     * Hosts are forced non-null so Objects.equals treats null and empty alike; the expiry slot
     * receives the current generation, not a time.
     */
    public void openGrantWindow(String topHost, String callerHost, SensitivePermissionGuard.Capability capability) {
        grantWindow = new GrantWindow(
                orEmpty(topHost),
                orEmpty(callerHost),
                capability,
                clock.nowMillis(),
                generation
        );
    }

    /**
     * Only an enabled request, one still waiting for its outcome, is converted: it gets a fresh
     * window and a deferral to the current generation, so the page's immediate retries are denied
     * as auto-retries rather than reported as in progress.
     */
    public void reinstateWindow() {
        if (pendingRequest != null && PendingRequest.isEnabled(pendingRequest)) {
            openGrantWindow(
                    PendingRequest.topHostOf(pendingRequest),
                    PendingRequest.callerHostOf(pendingRequest),
                    PendingRequest.capabilityOf(pendingRequest)
            );
            PendingRequest.deferCompletion(pendingRequest, generation);
        }
    }

    /**
     * Only WEBVIEW_DESTROYED resets tracking; OK, USER_CANCEL and PAGE_CHANGED leave the window
     * and pending request untouched.
     */
    public void handleLifecycle(String result) {
        if (SensitivePermissionGuard.RESULT_WEBVIEW_DESTROYED.equals(result)) {
            clearGrantWindow();
            pendingRequest = null;
        }
    }

    /**
     * True means the request is an automatic retry absorbed by the window. Example: a
     * CAMERA_MICROPHONE window opened at 1000 ms; CAMERA at 1200 marks the camera and returns
     * true; MICROPHONE at 1300 marks the microphone, satisfies and clears the window, and returns
     * true. A request at 1600, or one after advanceGeneration, clears the window and returns
     * false.
     */
    public boolean consumeGrantWindow(
            SensitivePermissionGuard.Decision decision,
            String topUrl,
            String callerUrl
    ) {
        if (!isTrackedCapability(decision.capability) || grantWindow == null) {
            return false;
        }
        if (GrantWindow.isExpired(grantWindow, generation)) {
            clearGrantWindow();
            return false;
        }
        // Age comes from the injected clock; a window older than AUTO_RETRY_WINDOW_MS is discarded
        // rather than kept.
        if (clock.nowMillis() - GrantWindow.getStartTime(grantWindow) > AUTO_RETRY_WINDOW_MS) {
            clearGrantWindow();
            return false;
        }

        boolean sameRequestPair = Objects.equals(GrantWindow.getTopHost(grantWindow), topHostOf(decision))
                && Objects.equals(GrantWindow.getCallerHost(grantWindow), callerHostOf(decision));
        boolean sameCapabilityRetry = sameRequestPair
                && GrantWindow.hasOutstanding(grantWindow, decision.capability);
        if (sameCapabilityRetry) {
            GrantWindow.markGranted(grantWindow, decision.capability);
            if (GrantWindow.isSatisfied(grantWindow)) {
                clearGrantWindow();
            }
            return true;
        }
        // A new combined CAMERA_MICROPHONE request from the same pair is not a retry of one half,
        // so it closes the window and falls through to the pending checks.
        if (sameRequestPair && GrantWindow.isCombinedRequest(grantWindow, decision.capability)) {
            clearGrantWindow();
        }
        return false;
    }

    /**
     * Hosts must match exactly, and capabilities must be equal or one side must be
     * CAMERA_MICROPHONE with the other a media capability. Example: pending CAMERA_MICROPHONE
     * matches a CAMERA request, but pending CAMERA does not match MICROPHONE.
     */
    public boolean matchesPending(SensitivePermissionGuard.Decision decision, String topUrl, String callerUrl) {
        return isTrackedCapability(decision.capability)
                && pendingRequest != null
                && Objects.equals(PendingRequest.topHostOf(pendingRequest), topHostOf(decision))
                && Objects.equals(PendingRequest.callerHostOf(pendingRequest), callerHostOf(decision))
                && isSameOrCombinable(PendingRequest.capabilityOf(pendingRequest), decision.capability);
    }

    public void clearGrantWindow() {
        grantWindow = null;
    }

    /**
     * Every capability except UNSUPPORTED and null is tracked.
     */
    public boolean isTrackedCapability(SensitivePermissionGuard.Capability capability) {
        return isMediaCapability(capability)
                || capability == SensitivePermissionGuard.Capability.LOCATION
                || capability == SensitivePermissionGuard.Capability.ALBUM;
    }

    /**
     * A denied ALBUM request opens no grant window; recordOutcome drops it instead.
     */
    public boolean isPromptable(SensitivePermissionGuard.Capability capability) {
        return capability != SensitivePermissionGuard.Capability.ALBUM;
    }

    /**
     * Becomes the retryable flag that isCompletable needs for SKIP_SITE_CONFIRMATION.
     */
    public boolean isSingleSessionCapability(SensitivePermissionGuard.Capability capability) {
        return capability == SensitivePermissionGuard.Capability.CAMERA_MICROPHONE
                || capability == SensitivePermissionGuard.Capability.LOCATION;
    }

    public boolean isSameOrCombinable(
            SensitivePermissionGuard.Capability leftCapability,
            SensitivePermissionGuard.Capability rightCapability
    ) {
        return leftCapability == rightCapability || isCameraMicrophonePair(leftCapability, rightCapability);
    }

    /**
     * Also true when both sides are CAMERA_MICROPHONE.
     */
    public boolean isCameraMicrophonePair(
            SensitivePermissionGuard.Capability leftCapability,
            SensitivePermissionGuard.Capability rightCapability
    ) {
        return isMediaCapability(leftCapability)
                && isMediaCapability(rightCapability)
                && (leftCapability == SensitivePermissionGuard.Capability.CAMERA_MICROPHONE
                || rightCapability == SensitivePermissionGuard.Capability.CAMERA_MICROPHONE);
    }

    public boolean isMediaCapability(SensitivePermissionGuard.Capability capability) {
        return capability == SensitivePermissionGuard.Capability.CAMERA
                || capability == SensitivePermissionGuard.Capability.MICROPHONE
                || capability == SensitivePermissionGuard.Capability.CAMERA_MICROPHONE;
    }

    public String topHostOf(SensitivePermissionGuard.Decision decision) {
        return decision == null ? "" : orEmpty(decision.topHost);
    }

    public String callerHostOf(SensitivePermissionGuard.Decision decision) {
        return decision == null ? "" : orEmpty(decision.callerHost);
    }

    /**
     * Null becomes "", so hosts compare consistently across Decision, PendingRequest and
     * GrantWindow.
     */
    public String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public interface Clock {
        long nowMillis();
    }

    public enum RequestAction {
        PROCEED,
        DENY_AUTO_RETRY,
        DENY_TRANSACTION_IN_PROGRESS,
        SKIP_SITE_CONFIRMATION
    }

    /**
     * The tracker sets done before calling onResult, so isDone already returns true inside the
     * callback.
     */
    public abstract static class Completion {

        public boolean done;

        public abstract void onResult(String result);

        public boolean isDone() {
            return done;
        }

        public void markDone() {
            done = true;
        }
    }

    /**
     * States: enabled with deferUntil -1 while waiting for an outcome, disabled with deferUntil -1
     * after a grant, disabled with deferUntil set to a generation after a denial or
     * reinstateWindow. The static methods only forward to the instance.
     */
    public static final class PendingRequest {

        public final String topHost;
        public final String callerHost;
        public final SensitivePermissionGuard.Capability capability;
        public final boolean retryable;

        public boolean enabled = true;
        /**
         * -1 means no deferral; otherwise it is the last generation in which matching requests are
         * denied as auto-retries.
         */
        public long deferUntil = -1L;

        public PendingRequest(
                SensitivePermissionGuard.Capability capability,
                String topHost,
                String callerHost,
                boolean retryable
        ) {
            this.topHost = topHost;
            this.callerHost = callerHost;
            this.capability = capability;
            this.retryable = retryable;
        }

        public static boolean isEnabled(PendingRequest pendingRequest) {
            return pendingRequest.enabled;
        }

        public static boolean isWithinDeferral(PendingRequest pendingRequest, long currentGeneration) {
            return pendingRequest.withinDeferral(currentGeneration);
        }

        public static boolean canComplete(PendingRequest pendingRequest) {
            return pendingRequest.isCompletable();
        }

        public static void enable(PendingRequest pendingRequest) {
            pendingRequest.enable();
        }

        public static void disable(PendingRequest pendingRequest) {
            pendingRequest.disable();
        }

        public static SensitivePermissionGuard.Capability capabilityOf(PendingRequest request) {
            return request.capability;
        }

        public static String topHostOf(PendingRequest request) {
            return request.topHost;
        }

        public static String callerHostOf(PendingRequest request) {
            return request.callerHost;
        }

        public static void deferCompletion(PendingRequest request, long currentGeneration) {
            request.deferUntilTime(currentGeneration);
        }

        public boolean withinDeferral(long currentGeneration) {
            // Inclusive: a deferral made in generation 4 still holds at 4 and ends at 5.
            return deferUntil >= 0L && currentGeneration <= deferUntil;
        }

        /**
         * Needs a retryable capability, no longer enabled, and no deferral, a state this code
         * reaches only through disable after a grant.
         */
        public boolean isCompletable() {
            return retryable && !enabled && deferUntil < 0L;
        }

        public void deferUntilTime(long currentGeneration) {
            enabled = false;
            deferUntil = currentGeneration;
        }

        public void disable() {
            enabled = false;
            deferUntil = -1L;
        }

        public void enable() {
            enabled = true;
            deferUntil = -1L;
        }
    }

    /**
     * Records which request was just answered and when, and which halves of a combined camera and
     * microphone request have since been absorbed as retries.
     */
    public static final class GrantWindow {

        public final String topHost;
        public final String callerHost;
        public final SensitivePermissionGuard.Capability capability;
        /**
         * Generation at which the window opened, not a timestamp; startTime holds the clock
         * milliseconds.
         */
        public final long expiry;
        public final long startTime;

        public boolean cameraGranted;
        public boolean microphoneGranted;
        /**
         * Used by single-capability windows; a CAMERA_MICROPHONE window tracks its two halves with
         * the flags above.
         */
        public boolean singleGranted;

        public GrantWindow(
                String topHost,
                String callerHost,
                SensitivePermissionGuard.Capability capability,
                long startTime,
                long expiry
        ) {
            this.topHost = topHost;
            this.callerHost = callerHost;
            this.capability = capability;
            this.startTime = startTime;
            this.expiry = expiry;
        }

        public static boolean isExpired(GrantWindow grantWindow, long currentGeneration) {
            return grantWindow.isExpiredAt(currentGeneration);
        }

        public static long getStartTime(GrantWindow grantWindow) {
            return grantWindow.startTime;
        }

        public static String getTopHost(GrantWindow grantWindow) {
            return grantWindow.topHost;
        }

        public static String getCallerHost(GrantWindow grantWindow) {
            return grantWindow.callerHost;
        }

        public static boolean hasOutstanding(GrantWindow grantWindow, SensitivePermissionGuard.Capability capability) {
            return grantWindow.isOutstanding(capability);
        }

        public static void markGranted(GrantWindow grantWindow, SensitivePermissionGuard.Capability capability) {
            grantWindow.recordGrant(capability);
        }

        public static boolean isSatisfied(GrantWindow grantWindow) {
            return grantWindow.isSatisfiedNow();
        }

        public static boolean isCombinedRequest(
                GrantWindow grantWindow,
                SensitivePermissionGuard.Capability capability
        ) {
            return grantWindow.matchesCombined(capability);
        }

        public boolean isExpiredAt(long currentGeneration) {
            return currentGeneration > expiry;
        }

        public boolean isSatisfiedNow() {
            if (capability == SensitivePermissionGuard.Capability.CAMERA_MICROPHONE) {
                return cameraGranted && microphoneGranted;
            }
            return singleGranted;
        }

        public boolean matchesCombined(SensitivePermissionGuard.Capability capability) {
            return this.capability == SensitivePermissionGuard.Capability.CAMERA_MICROPHONE
                    && capability == SensitivePermissionGuard.Capability.CAMERA_MICROPHONE;
        }

        /**
         * In a combined window only its halves can be outstanding, each one once; a single window
         * matches only its own capability until that is granted.
         */
        public boolean isOutstanding(SensitivePermissionGuard.Capability capability) {
            if (this.capability == SensitivePermissionGuard.Capability.CAMERA_MICROPHONE) {
                if (capability == SensitivePermissionGuard.Capability.CAMERA) {
                    return !cameraGranted;
                }
                if (capability == SensitivePermissionGuard.Capability.MICROPHONE) {
                    return !microphoneGranted;
                }
                return false;
            }
            return this.capability == capability && !singleGranted;
        }

        public void recordGrant(SensitivePermissionGuard.Capability capability) {
            if (this.capability == SensitivePermissionGuard.Capability.CAMERA_MICROPHONE) {
                if (capability == SensitivePermissionGuard.Capability.CAMERA) {
                    cameraGranted = true;
                } else if (capability == SensitivePermissionGuard.Capability.MICROPHONE) {
                    microphoneGranted = true;
                }
            }
            if (this.capability == capability) {
                singleGranted = true;
            }
        }
    }
}
