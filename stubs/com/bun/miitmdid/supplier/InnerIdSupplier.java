// Stand-in for com.bun.miitmdid.supplier.InnerIdSupplier of the MSA device-ID (OAID) SDK (not
// served): the contract a vendor id supplier implements (the SDK's own names a and b kept).
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

public interface InnerIdSupplier {
    /** Whether the ids are read synchronously. */
    boolean b();

    boolean isSupported();

    String getOAID();

    String getAAID();

    String getVAID();

    String getUDID();

    void shutDown();

    /** Reads the ids and reports them to the listener. */
    void a(SupplierListener supplierListener);
}
