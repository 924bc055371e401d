/*
 * Describes one banner read from an XML config node and turns each child of that node into one
 * banner. Identity rests on id alone, because equals and hashCode look only at id, so two entries
 * with the same id but different text count as the same banner.
 */
package op.banner;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import xml.XmlNode;

/**
 * OP配置项Banner实体
 */
public class OpBannerEntity
{
    /**
     * Banner唯一ID
     */
    public String id;

    /**
     * 显示的公司ID
     */
    public long showCorp;

    /**
     * 显示的部门（用逗号分隔开，为空的话表示针对公司全员）
     */
    public String showDept;

    /**
     * BANNER有效开始时间(秒)
     */
    public long startTime;

    /**
     * BANNER有效终止时间(秒)
     */
    public long stopTime;

    /**
     * 气泡内容
     */
    public String tip;

    /**
     * BANNER文案
     */
    public String text;

    /**
     * 跳转URL
     */
    public String url;
    
    /**
     * Builds one entity per child node in document order, without filtering or removing duplicate
     * ids.
     */
    @NonNull
    public static List<OpBannerEntity> parseList(XmlNode xmlNode)
    {
        List<OpBannerEntity> result = new ArrayList<>();
        for (XmlNode s : xmlNode.getChildren()) {
            OpBannerEntity banner = new OpBannerEntity();
            banner.setId(s.getAttribute("id"));
            String showCorp = s.getAttribute("show_corp");
            // A missing or empty show_corp becomes -1, which OpBannerLogic treats as shown to
            // every company; a non-numeric value throws NumberFormatException out of parseList.
            banner.setShowCorp(TextUtils.isEmpty(showCorp) ?
                -1 : Long.parseLong(showCorp));
            banner.setShowDept(s.getAttribute("show_dept"));
            String startTime = s.getAttribute("start_time");
            // Unlike show_corp, only null falls back here, so an empty start_time makes
            // Long.parseLong throw. A missing start_time becomes Long.MAX_VALUE, which no current
            // time in seconds reaches, so OpBannerLogic never selects the banner.
            banner.setStartTime(startTime == null ? Long.MAX_VALUE : Long.parseLong(startTime));
            String stopTime = s.getAttribute("stop_time");
            // A missing stop_time becomes Long.MAX_VALUE, so the banner has no end time.
            banner.setStopTime(stopTime == null ? Long.MAX_VALUE : Long.parseLong(stopTime));
            banner.setTip(s.getAttribute("tip"));
            banner.setText(s.getAttribute("text"));
            banner.setUrl(s.getAttribute("url"));
            result.add(banner);
        }
        return result;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        OpBannerEntity that = (OpBannerEntity)o;
        // Two entities with null ids are equal, since Objects.equals treats two nulls as equal.
        return Objects.equals(id, that.id);
    }
    
    public String getId()
    {
        return id;
    }
    
    public long getShowCorp()
    {
        return showCorp;
    }
    
    public String getShowDept()
    {
        return showDept;
    }
    
    public long getStartTime()
    {
        return startTime;
    }
    
    public long getStopTime()
    {
        return stopTime;
    }
    
    public String getText()
    {
        return text;
    }
    
    public String getTip()
    {
        return tip;
    }
    
    @Override
    public int hashCode()
    {
        // Hashes id alone so equal entities share a hash, as HashMap and HashSet require.
        return Objects.hash(id);
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public void setShowCorp(long showCorp)
    {
        this.showCorp = showCorp;
    }
    
    public void setShowDept(String showDept)
    {
        this.showDept = showDept;
    }
    
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }
    
    public void setStopTime(long stopTime)
    {
        this.stopTime = stopTime;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public void setTip(String tip)
    {
        this.tip = tip;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
    @NonNull
    @Override
    public String toString()
    {
        // showCorp is printed in quotes although it is a number, e.g. showCorp='-1'.
        return "OpBannerEntity{" +
            "id='" + id + '\'' +
            ", showCorp='" + showCorp + '\'' +
            ", showDept='" + showDept + '\'' +
            ", startTime=" + startTime +
            ", stopTime=" + stopTime +
            ", tip='" + tip + '\'' +
            ", text='" + text + '\'' +
            ", url='" + url + '\'' +
            '}';
    }
}
