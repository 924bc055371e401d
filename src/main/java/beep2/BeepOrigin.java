/*
 * Keeps three flags in one lazily created shared instance that record where the current action
 * came from, and derives from them whether a beep should happen.
 */
package beep2;

public class BeepOrigin {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built object.
     */
    public static volatile BeepOrigin instance;
    public boolean fromQrImage = false;

    public boolean fromQrScan = false;
    public boolean fromChatLink = false;

    public static BeepOrigin getInstance(){
        if(instance == null){
            synchronized (BeepOrigin.class){
                if(instance == null){
                    instance = new BeepOrigin();
                }
            }
        }
        return instance;
    }

    public void reset(){
        fromQrImage = false;
        fromQrScan = false;
        fromChatLink = false;
    }

    /**
     * Setting both QR flags together is enough to make shouldBeep return false.
     */
    public void markFromQr(){
        fromQrImage = true;
        fromQrScan = true;
    }

    public boolean shouldBeep(){
        // False when both QR flags are set or the chat-link flag is set; for example, fromQrScan
        // alone true gives true.
        return !(fromQrImage && fromQrScan) && !fromChatLink;
    }

    public void setFromChatLink(boolean fromChatLink) {
        this.fromChatLink = fromChatLink;
    }

    public void setFromQrImage(boolean fromQrImage) {
        this.fromQrImage = fromQrImage;
    }

    public void setFromQrScan(boolean fromQrScan) {
        this.fromQrScan = fromQrScan;
    }

    @Override
    public String toString() {
        return "BeepOrigin{" +
                "fromQRImage=" + fromQrImage +
                ", fromQrScan=" + fromQrScan +
                ", fromChatLink=" + fromChatLink +
                '}';
    }
}
