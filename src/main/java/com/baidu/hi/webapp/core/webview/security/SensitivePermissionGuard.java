/*
 * Classifies a web page's request for a sensitive device capability into a Decision, without
 * prompting the user or calling the page back. decide resolves hosts from the top-level and caller
 * URLs through extractHost and normalizeHost, then checks the capability. It returns TRUSTED only
 * when both URLs pass isTrustedUrl, which needs https and a host equal to or under one of the two
 * listed domains. capabilityFor maps Android permission arrays onto Capability values, and
 * needsUserPrompt tells callers which results still need the user. The methods keep no state
 * between calls, and each Decision gets its own random requestId.
 */
package com.baidu.hi.webapp.core.webview.security;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;

import java.net.IDN;
import java.util.Locale;
import java.util.UUID;

/**
 * 敏感能力授权策略。
 *
 * <p>这里只负责“是否允许继续到交互授权”的判定，不直接触发任何系统授权或页面回调。
 */
@SuppressWarnings("PMD.TooManyMethods")
public final class SensitivePermissionGuard {

    public static final String TRUSTED_DOMAIN = "corp.example";
    public static final String TRUSTED_INTERNAL_DOMAIN = "corp-int.example";
    /**
     * Result strings handed to completion callbacks; the tracker acts on PAGE_CHANGED and
     * WEBVIEW_DESTROYED.
     */
    public static final String RESULT_OK = "OK";
    public static final String RESULT_USER_CANCEL = "USER_CANCEL";
    public static final String RESULT_PAGE_CHANGED = "PAGE_CHANGED";
    public static final String RESULT_WEBVIEW_DESTROYED = "WEBVIEW_DESTROYED";
    public static final String RESULT_UNSUPPORTED_CAPABILITY = "UNSUPPORTED_CAPABILITY";

    public static final String SCHEME_HTTPS = "https";

    public static Decision decide(String topUrl, String callerUrl, Capability capability) {
        String topHost = extractHost(topUrl);
        String callerHost = extractHost(callerUrl);
        if (capability == null || capability == Capability.UNSUPPORTED) {
            // A null capability is reported as UNSUPPORTED, so a returned Decision never holds a
            // null capability.
            return new Decision(Result.UNSUPPORTED_CAPABILITY, Capability.UNSUPPORTED, topHost, callerHost,
                    Result.UNSUPPORTED_CAPABILITY.name());
        }

        // Only ALBUM may omit callerUrl; any other capability with a null or empty caller stops
        // here as MISSING_ORIGIN, which needsUserPrompt still routes to the user.
        boolean callerMissing = TextUtils.isEmpty(callerUrl) && capability != Capability.ALBUM;
        if (callerMissing) {
            return new Decision(Result.MISSING_ORIGIN, capability, topHost, callerHost,
                    Result.MISSING_ORIGIN.name());
        }

        // 设备级相册能力允许在没有 callerUrl 的情况下继续走系统授权。
        boolean callerWhitelisted = (capability == Capability.ALBUM && TextUtils.isEmpty(callerUrl))
                || isTrustedUrl(callerUrl);
        boolean topWhitelisted = isTrustedUrl(topUrl);
        // Both URLs must pass, so a trusted caller inside an untrusted top page still needs
        // confirmation.
        boolean trusted = callerWhitelisted && topWhitelisted;

        return new Decision(
                trusted ? Result.TRUSTED : Result.NEEDS_CONFIRMATION,
                capability,
                topHost,
                callerHost,
                trusted ? Result.TRUSTED.name() : Result.NEEDS_CONFIRMATION.name()
        );
    }

    /**
     * Returns UNSUPPORTED for a null or empty array, or as soon as any entry is neither CAMERA nor
     * RECORD_AUDIO, a null entry included; duplicates are ignored. Example: {CAMERA, RECORD_AUDIO,
     * CAMERA} gives CAMERA_MICROPHONE, while {CAMERA, ACCESS_FINE_LOCATION} gives UNSUPPORTED.
     */
    public static Capability capabilityFor(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return Capability.UNSUPPORTED;
        }

        boolean hasCamera = false;
        boolean hasMicrophone = false;
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                hasCamera = true;
                continue;
            }
            if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                hasMicrophone = true;
                continue;
            }
            return Capability.UNSUPPORTED;
        }
        if (hasCamera && hasMicrophone) {
            return Capability.CAMERA_MICROPHONE;
        }
        if (hasCamera) {
            return Capability.CAMERA;
        }
        if (hasMicrophone) {
            return Capability.MICROPHONE;
        }
        return Capability.UNSUPPORTED;
    }

    /**
     * Returns "" for an empty URL, a URL without a host, or any parse or normalization failure, so
     * callers always compare plain strings.
     */
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return normalizeHost(Uri.parse(url).getHost());
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Expects a host already passed through normalizeHost. The dot before the suffix keeps
     * look-alikes out: "a.b.corp.example" matches, "evilcorp.example" does not.
     */
    public static boolean isTrustedHost(String host) {
        return TRUSTED_DOMAIN.equals(host)
                || host.endsWith("." + TRUSTED_DOMAIN)
                || TRUSTED_INTERNAL_DOMAIN.equals(host)
                || host.endsWith("." + TRUSTED_INTERNAL_DOMAIN);
    }

    /**
     * A null decision means no prompt, and so do TRUSTED and UNSUPPORTED_CAPABILITY.
     */
    public static boolean needsUserPrompt(Decision decision) {
        return decision != null
                && (decision.result == Result.NEEDS_CONFIRMATION
                || decision.result == Result.MISSING_ORIGIN);
    }

    public static boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            // The scheme comparison ignores case, so HTTPS passes, while http or any other scheme
            // fails before the host is examined.
            if (!SCHEME_HTTPS.equalsIgnoreCase(uri.getScheme())) {
                return false;
            }
            return isTrustedHost(normalizeHost(uri.getHost()));
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Trims the host, drops every trailing dot, converts internationalized labels to ASCII, and
     * lower-cases with Locale.US so the result does not depend on the device locale. Example: "
     * Corp.Example.. " becomes "corp.example". IDN.toASCII throws on invalid labels, and that case
     * returns "".
     */
    public static String normalizeHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }

        String normalized = host.trim();
        while (normalized.endsWith(".")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }

        try {
            return IDN.toASCII(normalized).toLowerCase(Locale.US);
        } catch (Exception exception) {
            return "";
        }
    }

    public enum Result {
        TRUSTED,
        NEEDS_CONFIRMATION,
        MISSING_ORIGIN,
        UNSUPPORTED_CAPABILITY
    }

    /**
     * Immutable result of decide; when built by decide, whitelistResult always equals
     * result.name().
     */
    public static final class Decision {
        public final Result result;
        public final Capability capability;
        public final String topHost;
        public final String callerHost;
        public final String whitelistResult;
        public final String requestId;

        public Decision(Result result, Capability capability, String topHost, String callerHost,
                String whitelistResult) {
            this.result = result;
            this.capability = capability;
            this.topHost = topHost;
            this.callerHost = callerHost;
            this.whitelistResult = whitelistResult;
            // Each instance gets a fresh id, so two decisions for the same URLs still differ;
            // toString prints it first.
            this.requestId = UUID.randomUUID().toString();
        }

        @Override
        public String toString() {
            return "Decision{"
                    + "requestId='" + requestId + '\''
                    + ", result=" + result
                    + ", capability=" + capability
                    + ", topHost='" + topHost + '\''
                    + ", callerHost='" + callerHost + '\''
                    + ", whitelistResult='" + whitelistResult + '\''
                    + '}';
        }
    }

    /**
     * capabilityFor never yields ALBUM or LOCATION.
     */
    public enum Capability {
        CAMERA,
        MICROPHONE,
        CAMERA_MICROPHONE,
        ALBUM,
        LOCATION,
        UNSUPPORTED
    }
}
