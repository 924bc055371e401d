/*
 * Holds one operator-configured banner: an id, a display window given by start and stop
 * timestamps, tip and button text, and a target url. parseList turns each child of an XML node
 * into one entity by reading its attributes. equals and hashCode look only at id, so two entities
 * with the same id count as the same banner in hash-based collections, whatever their other fields
 * hold.
 */
package app.banner;

import androidx.annotation.NonNull;

import xml.XmlNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 运营配置的Banner实体， 客户端根据给出的时间范围， 选择出当前最可能展示的banner
 */

public class OpBannerEntity {
    /**
     * banner id， 用户唯一的key标识，当用户点击后，用id作为唯一，防止导致多次显示
     */
    public String id;

    /**
     * 开始时间戳，超过这个时间戳才能显示
     */
    public long startTime;
    /**
     * 结束时间， 小于这个时间时，才有可能显示
     */
    public long stopTime;
    /**
     * 显示的文本信息
     */
    public String tip;
    /**
     * 跳转按钮信息
     */
    public String text;
    /**
     * 跳转的目标信息
     */
    public String url;


    /**
     * Reads the direct children of root in order and returns one entity per child, with no
     * filtering; an empty child list gives an empty, non-null list.
     */
    @NonNull
    public static List<OpBannerEntity> parseList(XmlNode root) {
        List<OpBannerEntity> result = new ArrayList<>();
        List<XmlNode> nodeList = root.getChildren();
        for (XmlNode node : nodeList) {
            OpBannerEntity entity = new OpBannerEntity();
            entity.setId(node.getAttribute("id"));

            String start_time = node.getAttribute("start_time");
            // A missing start_time becomes 0, which opens the window at once. A present but
            // non-numeric value makes Long.parseLong throw NumberFormatException, which ends the
            // whole parse.
            entity.setStartTime(start_time == null ? 0 : Long.parseLong(start_time));

            String stop_time = node.getAttribute("stop_time");
            // A missing stop_time also becomes 0, and a stop time of 0 closes the window at once,
            // because the visibility check needs stopTime to be greater than the current time.
            entity.setStopTime(stop_time == null ? 0 : Long.parseLong(stop_time));

            entity.setTip(node.getAttribute("tip"));
            entity.setText(node.getAttribute("text"));
            entity.setUrl(node.getAttribute("url"));
            result.add(entity);
        }
        return result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    @NonNull
    public String toString() {
        return "OpBannerEntity{" +
                "id='" + id + '\'' +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", tip='" + tip + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Identity is the id alone. Two entries with the same id but different times or text are
     * equal, and two null ids are also equal under Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OpBannerEntity that = (OpBannerEntity) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // Hashes only id so that it stays consistent with equals.
        return Objects.hash(id);
    }
}
