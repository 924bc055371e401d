/*
 * Sends the voice module's asr action with the file's md5 and fid as headers and no body, under
 * the command key voice:asr.
 */
package app.command;

/**
 * Asr语音转文字
 */
public class VoiceAsrCommand extends ProtocolRequest {
    public static final String TAG = "VoiceAsrCommand";
    public static final String MODULE = "voice";
    public static final String ACTION = "asr";

    public VoiceAsrCommand(final String md5, final long fid) {
        super(MODULE, ACTION, "1.0");
        addHeader("md5", md5);
        addHeader("fid", String.valueOf(fid));
    }

    public static String getCommandKey() {
        return MODULE + ":" + ACTION;
    }

    @Override
    public String buildBody() {
        return null;
    }
}
