// Stand-in for com.bun.miitmdid.utils.SupplierListener of the MSA device-ID (OAID) SDK (not
// served): told whether the device supports the ids, with the supplier that holds them.
package com.bun.miitmdid.utils;

import com.bun.miitmdid.supplier.InnerIdSupplier;

public interface SupplierListener {
    void onSupport(boolean isSupported, InnerIdSupplier supplier);
}
