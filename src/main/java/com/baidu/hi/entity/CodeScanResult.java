/*
 * Wraps a scan engine's CodeResult as a BaseScanResult, taking validity and text straight from it.
 * A null CodeResult reads as invalid, of text type, with an empty string.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.BDScanCodeDecoder;
import com.baidu.searchbox.services.scancode.CodeResult;

/**
 * 扫码结果
 */
public class CodeScanResult extends BaseScanResult {

    public final CodeResult codeResult;

    public CodeScanResult(CodeResult codeResult) {
        // Valid only when a result exists and its text is non-empty. The check is written inline
        // as the super argument, because the super call must come first in a constructor.
        super(codeResult != null && !TextUtils.isEmpty(codeResult.getText()));
        this.codeResult = codeResult;
    }

    @Override
    public int getResultType() {
        if (codeResult == null) {
            return TYPE_TEXT;
        }
        if (BDScanCodeDecoder.TWO_D_CODE_TYPES.contains(codeResult.getType())) {
            return TYPE_URL;
        } else if (BDScanCodeDecoder.ONE_D_CODE_TYPES.contains(codeResult.getType())) {
            return TYPE_PHONE;
        }
        return TYPE_TEXT;
    }

    @Override
    public String getResultText() {
        return codeResult != null ? codeResult.getText() : "";
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
