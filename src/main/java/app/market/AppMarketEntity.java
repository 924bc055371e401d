/*
 * Holds one app-market record as a plain mutable bean. Every field is public and also has a getter
 * and setter that read or write it directly, with no validation, copying or derived values.
 * Because the fields are public, code can skip the accessors, so nothing here keeps related values
 * such as versionCode and nextVersionCode consistent. A new instance starts with numeric fields at
 * zero, booleans false and every reference field null. The only behaviour beyond storage is
 * toString, which flattens the whole state into one line for logging.
 */
package app.market;

public class AppMarketEntity {
    /**
     * Boxed rather than primitive, so it stays null until a count is set; callers that unbox it
     * into a long must check for null first, or a NullPointerException follows.
     */
    public Long ratingCount;
    public boolean insider;
    public boolean visibleDownloadUi;
    /**
     * Stored exactly as given; nothing here clamps it to a range or relates it to ratingCount.
     */
    public float rating;
    public int minApiLevel;
    /**
     * Kept next to versionCode, but the class never compares the two, so any rule about which one
     * is larger belongs to whoever fills them.
     */
    public int nextVersionCode;
    public int rank;
    /**
     * A raw int code with no constants defined here, as is status below; its meaning comes from
     * whoever writes it.
     */
    public int mimeType;
    public int pointCount;
    public int status;
    public int versionCode;
    /**
     * A plain int, so an entity that was never given a row id reads as 0, which cannot be told
     * apart from a real id of 0.
     */
    public int rowId;
    public String appKey;
    public String description;
    public String displayName;
    public String downloadFrom;
    public String downloadPath;
    public String downloadUrl;
    public String gotoUrl;
    /**
     * Held as an unparsed String; no date format is checked or enforced.
     */
    public String lastUpdateTime;
    public String packageName;
    public String screenshotUrl;
    public String shortcutPath;
    public String thumbnailUrl;
    public String upgradeUrl;
    public String version;
    /**
     * Boxed like ratingCount, so it is null until set and prints as "null" in toString.
     */
    public Long totalSize;

    public boolean isVisibleDownloadUi() {
        return visibleDownloadUi;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setInsider(boolean insider) {
        this.insider = insider;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDownloadFrom(String downloadFrom) {
        this.downloadFrom = downloadFrom;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public void setMinApiLevel(int minApiLevel) {
        this.minApiLevel = minApiLevel;
    }

    public void setNextVersionCode(int nextVersionCode) {
        this.nextVersionCode = nextVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * Accepts null, which clears a previously stored count.
     */
    public void setRatingCount(Long ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public void setShortcutPath(String shortcutPath) {
        this.shortcutPath = shortcutPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setVisibleDownloadUi(boolean visibleDownloadUi) {
        this.visibleDownloadUi = visibleDownloadUi;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDownloadFrom() {
        return downloadFrom;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public int getRowId() {
        return rowId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getMimeType() {
        return mimeType;
    }

    public int getMinApiLevel() {
        return minApiLevel;
    }

    public int getNextVersionCode() {
        return nextVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPointCount() {
        return pointCount;
    }

    public int getRank() {
        return rank;
    }

    public float getRating() {
        return rating;
    }

    public Long getRatingCount() {
        return ratingCount;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public String getShortcutPath() {
        return shortcutPath;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isInsider() {
        return insider;
    }

    @Override
    public String toString() {
        // Concatenates the fields in a fixed order under labels that differ from the field names,
        // e.g. rowId appears as _id. Null references print as "null", so this never throws, even
        // on a freshly created entity.
        return "HiAppMarketEntity[" + "_id=" + rowId + ", " + "mAppKey=" + appKey + ", "
                + "mUpgradeUrl=" + upgradeUrl + ", " + "mDownloadUrl=" + downloadUrl
                + ", " + "mDownloadFrom=" + downloadFrom + ", " + "mThumbnailUrl="
                + thumbnailUrl + ", " + "mScreenshotUrl=" + screenshotUrl + ", " + "mPackageName="
                + packageName + ", " + "mDisplayName=" + displayName + ", " + "mDescription="
                + description + ", " + "mTotalSize=" + totalSize + ", " + "mMimeType=" + mimeType
                + ", " + "isInsider=" + insider + ", " + "mVersion=" + version + ", "
                + "mVersionCode=" + versionCode + ", " + "mGotoUrl=" + gotoUrl + ", "
                + "mStatus=" + status + ", " + "mNextVersionCode=" + nextVersionCode + ", "
                + "mLastUpdateTime=" + lastUpdateTime + ", " + "mPointCount=" + pointCount + ", "
                + "mDownloadPath=" + downloadPath + ", " + "mRank=" + rank
                + ", " + "mShortcutPath=" + shortcutPath + ", "
                + "isVisibleDownloadUi=" + visibleDownloadUi + ", "
                + "mMinAPILevel=" + minApiLevel + ", "
                + "isVisibleDownloadUi=" + visibleDownloadUi + ", "
                + "mRating=" + rating + ", " + "mRatingCount=" + ratingCount + "]";
    }


}
