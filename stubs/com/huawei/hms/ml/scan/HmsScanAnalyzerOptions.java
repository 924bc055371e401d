// Stand-in for com.huawei.hms.ml.scan.HmsScanAnalyzerOptions of Huawei Scan Kit (not served):
// which formats to look for (HmsScanBase flags, 0 = all) and whether the input is a photo.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int mode;
    public final boolean photoMode;

    HmsScanAnalyzerOptions(int mode, boolean photoMode) {
        this.mode = mode;
        this.photoMode = photoMode;
    }

    /** Whether the options ask for the given format. */
    public boolean accepts(int scanType) {
        return mode == HmsScanBase.ALL_SCAN_TYPE || (mode & scanType) != 0;
    }

    public static class Creator {
        private int mode;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            mode = type;
            for (int t : moreTypes) {
                mode |= t;
            }
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mode, photoMode);
        }
    }
}
