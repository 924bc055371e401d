/*
 * Two fixed format sets that the decode handler merges into its POSSIBLE_FORMATS hint whenever a
 * caller passes no formats of its own.
 */
package com.baidu.hi.qr;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** The barcode formats the scanner decodes: 2D codes first, then the linear product codes. */
final class BarcodeFormats {
    /**
     * Wrapped as unmodifiable, so a caller's add or remove throws UnsupportedOperationException
     * instead of changing the shared set.
     */
    static final Set<BarcodeFormat> PRIMARY_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
    static final Set<BarcodeFormat> SECONDARY_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR));

    private BarcodeFormats() {
    }
}
