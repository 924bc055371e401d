package scanresult;

/**
 * A scan result waiting to be handled: built from the scanner plug-in's answer or a decoded
 * picture, passed as Message.obj to the screen that offers it, then given to
 * QrCodeScanLogic.handleResult. displayResult is the text the plug-in shows for it.
 */
public class PendingResult extends QrResult {
    public String displayResult;

    @Override
    public String toString() {
        return "PendingResult{displayResult=" + displayResult + ", " + super.toString() + "}";
    }
}
