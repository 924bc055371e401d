// Stand-in for com.quadalor.perm.bean.MerToolPermInfo (merchant permission SDK): one permission request
// with its guide texts.
package com.quadalor.perm.bean;

public class MerToolPermInfo {
    public final String permission;
    public final int requestCode;
    public final boolean showAimGuide;
    public final boolean showRejectGuide;
    public final String aimTitle;
    public final String aimDesc;
    public final String rejectTitle;
    public final String rejectDesc;

    private MerToolPermInfo(Builder b) {
        permission = b.permission;
        requestCode = b.requestCode;
        showAimGuide = b.showAimGuide;
        showRejectGuide = b.showRejectGuide;
        aimTitle = b.aimTitle;
        aimDesc = b.aimDesc;
        rejectTitle = b.rejectTitle;
        rejectDesc = b.rejectDesc;
    }

    public static class Builder {
        private final String permission;
        private final int requestCode;
        private boolean showAimGuide;
        private boolean showRejectGuide;
        private String aimTitle;
        private String aimDesc;
        private String rejectTitle;
        private String rejectDesc;

        public Builder(String permission, int requestCode) {
            this.permission = permission;
            this.requestCode = requestCode;
        }

        public Builder isShowAimGuide(boolean show) { showAimGuide = show; return this; }
        public Builder isShowRejectGuide(boolean show) { showRejectGuide = show; return this; }
        public Builder aimTitle(String t) { aimTitle = t; return this; }
        public Builder aimDesc(String d) { aimDesc = d; return this; }
        public Builder rejectTitle(String t) { rejectTitle = t; return this; }
        public Builder rejectDesc(String d) { rejectDesc = d; return this; }
        public MerToolPermInfo build() { return new MerToolPermInfo(this); }
    }
}
