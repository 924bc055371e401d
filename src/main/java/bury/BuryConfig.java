/*
 * Holds a set of reporting points parsed from JSON through fastjson. Each point has a millisecond
 * time window, a repeat cap with its current count, and an optional tutorial resource. Equality
 * covers the config's version, scene and updateTime plus the points array, compared element by
 * element through Point2.equals, which in turn compares TutorialRes by content. updateFrequency
 * changes a point in place, so it also changes the results of the config's equals and hashCode.
 */
package bury;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Objects;

public class BuryConfig {

    public Point2[] points;
    public int version;
    public String scene;
    public long updateTime;

    /**
     * The points arrays are compared element by element, so the same points in a different order
     * make two configs unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final BuryConfig config = (BuryConfig) o;
        return version == config.version && updateTime == config.updateTime && Objects.equals(scene, config.scene) && Arrays.equals(points, config.points);
    }

    @Override
    public int hashCode() {
        // Combines the same fields equals uses. The points array contributes by content through
        // Arrays.hashCode, so equal configs hash alike.
        return Objects.hash(version, scene, updateTime) * 31 + Arrays.hashCode(points);
    }

    /**
     * Sets frequencyCurrent on the first point whose buryId equals the given id, then stops. No
     * match, or a null or empty array, leaves everything as it is. Each point's buryId must be
     * non-null, because equals is called on it.
     */
    public void updateFrequency(final String buryId, final int frequencyCurrent) {
        if (points == null || points.length == 0) {
            return;
        }

        for (Point2 point : points) {
            if (point.buryId.equals(buryId)) {
                point.frequencyCurrent = frequencyCurrent;
                return;
            }
        }
    }

    /**
     * Fills public fields or setters from the JSON text through fastjson. The result is marked
     * Nullable, so callers must handle null.
     */
    @Nullable
    public static BuryConfig parse(final String data) {
        return JSON.parseObject(data, BuryConfig.class);
    }

    public Point2[] getPoints() {
        return points;
    }

    public void setPoints(final Point2[] points) {
        this.points = points;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(final String scene) {
        this.scene = scene;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(final long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * One reporting point with its time window, repeat cap and the number of reports made so far.
     */
    public static class Point2 {

        public String buryId;       // 上报点id
        public long startTime;      // 开始时间，单位：毫秒
        public long endTime;        // 结束时间，单位：毫秒
        public int frequency;       // 允许的最大重复次数
        public int frequencyCurrent; // 当前已经触发并上报的次数
        public int type;
        public int needResource;
        public TutorialRes resource;       // 引导图相关内容
        /**
         * 埋点唯一id
         */
        public String uniqueId;
        public long timestamp;
        public boolean disable;

        /**
         * Becomes true only once the clock is strictly past endTime; at exactly endTime the point
         * is not yet expired.
         */
        public boolean isExpired() {
            return endTime < System.currentTimeMillis();
        }

        /**
         * 是否在时间窗口外。
         */
        public boolean isOutOfWindow() {
            // Both bounds count as inside the window. With startTime 100 and endTime 200, this
            // gives false at 100 and at 200, and true at 99 or 201.
            return startTime > System.currentTimeMillis() || endTime < System.currentTimeMillis();
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final Point2 point = (Point2) o;
            // Compares every field, frequencyCurrent included, so updateFrequency can make two
            // otherwise identical points unequal.
            return timestamp == point.timestamp && startTime == point.startTime && endTime == point.endTime && frequency == point.frequency && frequencyCurrent == point.frequencyCurrent && type == point.type
                    && needResource == point.needResource && disable == point.disable && Objects.equals(uniqueId, point.uniqueId) && Objects.equals(buryId, point.buryId)
                    && Objects.equals(resource, point.resource);
        }

        @Override
        public int hashCode() {
            // Uses the same eleven fields as equals, so equal points hash alike.
            return Objects.hash(uniqueId, timestamp, buryId, startTime, endTime, frequency, frequencyCurrent, type, needResource, resource, disable);
        }

        public String getBuryId() {
            return buryId;
        }

        public void setBuryId(final String buryId) {
            this.buryId = buryId;
        }

        public int getFrequencyCurrent() {
            return frequencyCurrent;
        }

        public void setFrequencyCurrent(final int frequencyCurrent) {
            this.frequencyCurrent = frequencyCurrent;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(final long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(final long endTime) {
            this.endTime = endTime;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(final int frequency) {
            this.frequency = frequency;
        }

        public int getType() {
            return type;
        }

        public void setType(final int type) {
            this.type = type;
        }

        public int getNeedResource() {
            return needResource;
        }

        public void setNeedResource(final int needResource) {
            this.needResource = needResource;
        }

        public TutorialRes getResource() {
            return resource;
        }

        public void setResource(final TutorialRes resource) {
            this.resource = resource;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(final String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(final long timestamp) {
            this.timestamp = timestamp;
        }

        public boolean isDisable() {
            return disable;
        }

        public void setDisable(final boolean disable) {
            this.disable = disable;
        }

        @Override
        public String toString() {
            // The labels use snake_case names that differ from the field names.
            return "Point{" +
                    "bury_id='" + buryId + '\'' +
                    ", start_time=" + startTime +
                    ", end_time=" + endTime +
                    ", frequency=" + frequency +
                    ", frequency_current=" + frequencyCurrent +
                    ", type=" + type +
                    ", need_resource=" + needResource +
                    ", resource=" + resource +
                    ", unique_id=" + uniqueId +
                    ", timestamp=" + timestamp +
                    ", disable=" + disable +
                    '}';
        }
    }

    /**
     * Text content for a guide image: a title plus arrays of texts and picture URLs, all compared
     * by content.
     */
    public static class TutorialRes {
        // 标题
        public String title;

        // 文案
        public String[] texts;

        // 图片
        public String[] picUrls;

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final TutorialRes resources = (TutorialRes) o;
            // Arrays.equals treats two null arrays as equal and a null array as unequal to any
            // non-null one.
            return Objects.equals(title, resources.title) && Arrays.equals(texts, resources.texts) && Arrays.equals(picUrls, resources.picUrls);
        }

        @Override
        public int hashCode() {
            // Follows equals: title first, then each array by content, combined with the usual
            // factor of 31.
            int result = Objects.hash(title);
            result = 31 * result + Arrays.hashCode(texts);
            result = 31 * result + Arrays.hashCode(picUrls);
            return result;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public String[] getTexts() {
            return texts;
        }

        public void setTexts(final String[] texts) {
            this.texts = texts;
        }

        public String[] getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(final String[] picUrls) {
            this.picUrls = picUrls;
        }

        @Override
        public String toString() {
            return "TutorialRes{" +
                    "title='" + title + '\'' +
                    ", texts=" + Arrays.toString(texts) +
                    ", pic_urls=" + Arrays.toString(picUrls) +
                    '}';
        }
    }
}
