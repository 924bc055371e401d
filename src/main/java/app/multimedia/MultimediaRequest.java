/*
 * Base for multimedia requests: a command name, a sequence number, a map of string parameters and
 * an optional body string. The command constructor fills the sequence and the default "uid" and
 * "plat" parameters. Subclasses then add their own parameters, and a later putParam with the same
 * name replaces the earlier value.
 */
package app.multimedia;

import account2.AccountManager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messaging.VoipFacade;

import java.util.HashMap;
import java.util.Map;

public abstract class MultimediaRequest {
    public static final int TYPE_CODE = 0x0000;
    public static final String SEPARATOR = ":";
    public static final String NOTIFY_SUFFIX = "_notify";
    public static final String MODULE = "multimedia";
    public static final String CLIENT_VERSION = "9.3";
    /**
     * HashMap, so parameter order is not kept. getParams returns this live map, not a copy.
     */
    public final Map<String, String> params = new HashMap<>();
    public String responseBody;
    public int sequence;
    public String command;

    /**
     * Leaves command null, sequence 0 and params empty, with no default uid or plat.
     */
    public MultimediaRequest() {
    }

    public MultimediaRequest(final String command) {
        this.command = command;
        // The sequence is taken from VoipFacade.getEngineStatus at construction time.
        this.sequence = VoipFacade.getEngineStatus();
        // Holds the account's user id read at construction; subclasses may put "uid" again to
        // replace it.
        putParam("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        putParam("plat", "android");
    }

    @NonNull
    public static String getModule() {
        return MODULE;
    }

    public void putParam(final String name, final String value) {
        params.put(name, value);
    }

    @Nullable
    public String getResponseBody() {
        return responseBody;
    }

    @NonNull
    public Map<String, String> getParams() {
        return params;
    }

    @NonNull
    public String getCommand() {
        return command;
    }

    public int getSequence() {
        return sequence;
    }

    @NonNull
    public String getClientVersion() {
        return CLIENT_VERSION;
    }

    /** The body the command sends; commands that carry one build it from their fields. */
    public String buildBody() {
        return responseBody;
    }

    public void setResponseBody(final String responseBody) {
        this.responseBody = responseBody;
    }
}
