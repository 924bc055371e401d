package app.deviceid;

import android.content.Context;

import com.bun.miitmdid.supplier.InnerIdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

import deviceid.AudioItemDelegate;

/**
 * Implements InnerIdSupplier by forwarding each id request to AudioItemDelegate, so callers get a
 * default result instead of any Exception.
 */
public class DeviceIdSupplier implements InnerIdSupplier {
    /**
     * Set at construction and passed to every delegate id lookup; it is not checked for null here.
     */
    public Context context;

    public DeviceIdSupplier(Context cxt) {
        context = cxt;
    }

    @Override
    public boolean b() {
        // Returns true whatever the delegate's state.
        return true;
    }

    @Override
    public boolean isSupported() {
        // Starts as false so that a throwing delegate reads as unsupported.
        boolean supported = false;
        try {
            supported = AudioItemDelegate.isSupported();
        } catch (Exception e) {
            // Failures are treated as unsupported.
        }
        return supported;
    }

    @Override
    public String getOAID() {
        // An empty string is returned only when the delegate throws, and a null from the delegate
        // passes through unchanged; the AAID, VAID and UDID getters follow the same pattern.
        String oaId = "";
        try {
            oaId = AudioItemDelegate.getOaid(context);
        } catch (Exception e) {
            // Failures fall back to an empty id.
        }

        return oaId;
    }

    @Override
    public String getAAID() {
        String aaid = "";
        try {
            aaid = AudioItemDelegate.getAaid(context);
        } catch (Exception e) {
            // Failures fall back to an empty id.
        }

        return aaid;
    }

    @Override
    public String getVAID() {
        String vaid = "";
        try {
            vaid = AudioItemDelegate.getVaid(context);
        } catch (Exception e) {
            // Failures fall back to an empty id.
        }

        return vaid;
    }

    @Override
    public String getUDID() {
        String udid = "";
        try {
            udid = AudioItemDelegate.getUdid(context);
        } catch (Exception e) {
            // Failures fall back to an empty id.
        }

        return udid;
    }

    /**
     * Does nothing, and the listener given to a is neither stored nor called.
     */
    @Override
    public void shutDown() {

    }

    @Override
    public void a(SupplierListener supplierListener) {

    }
}
