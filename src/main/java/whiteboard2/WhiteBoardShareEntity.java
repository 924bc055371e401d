/*
 * Holds one whiteboard share, filled in by parseShareData. The input is Base64 text that decodes
 * to pipe-separated fields, and the last field is a comma-separated list of permission flags. The
 * raw string is kept and is the only basis for equals and hashCode, so two entities match when
 * their encoded data matches, whatever was parsed. The permission checks test the parsed flags
 * against 1. The sponsor helpers compare the sponsor text with a given id or with the signed-in
 * user's id.
 */
package whiteboard2;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import account2.AccountManager2;
import app.util2.Logger2;

/**
 * 白板分享数据实体
 */
public class WhiteBoardShareEntity {

    public static final String TAG = "WhiteBoardShareEntity";
    public static final int SHARE_VERSION = 1;

    //画板随机id
    public String whiteboardId;

    //白板类型
    public String whiteboardType;

    //白板发起人
    public String whiteboardSponsor;

    //能否添加批注
    public int addAnnotation;

    //能否修改批注
    public int modifyAnnotation;

    //能否显示批注者
    public int displayAnnotator;

    //原始分享数据（base64编码）
    public String shareData;

    //开始时间
    public String startTime;

    /**
     * A null sponsor gives 0. Text that is not a decimal long throws NumberFormatException.
     */
    public long getSponsorId() {
        return whiteboardSponsor == null ? 0 : Long.parseLong(whiteboardSponsor);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WhiteBoardShareEntity that = (WhiteBoardShareEntity) obj;
        // This side's shareData must be set before equals or hashCode is called, or a
        // NullPointerException is thrown. If only the other side's shareData is null, the result
        // is false.
        return shareData.equals(that.shareData);
    }

    /**
     * 解析分享数据：白板id|白板类型|发起人|开始时间|是否能加批注,是否能编辑批注,是否可显示批注者
     *
     * @param shareData base64编码的分享数据
     */
    public void parseShareData(String shareData) {
        // The raw string is stored before decoding, so a parse that fails still keeps it for
        // equals and hashCode.
        this.shareData = shareData;

        try {
            // Newline characters are removed first, then the text is decoded with the URL-safe
            // alphabet. The bytes become a String using the platform default charset.
            String decodeData = new String(Base64.decode(shareData.replace("\n", ""), Base64.URL_SAFE | Base64.NO_WRAP));
            // The pipe is escaped because split takes a regex. For example,
            // "w1|whiteboard|123|t|1,0,1" gives id w1, type whiteboard, sponsor 123, start time t
            // and flags add=1, modify=0, display=1.
            String[] infos = decodeData.split("\\|");

            //0:whiteboardId，1:whiteboardType，2:whiteboardSponsor，3：startTime,4:other
            whiteboardId = infos[0];
            whiteboardType = infos[1];
            whiteboardSponsor = infos[2];
            startTime = infos[3];
            String[] reserveInfo = infos[4].split(",");
            addAnnotation = Integer.parseInt(reserveInfo[0]);
            modifyAnnotation = Integer.parseInt(reserveInfo[1]);
            displayAnnotator = Integer.parseInt(reserveInfo[2]);
            Logger2.verbose(TAG, "processShareData" + this);
        } catch (Exception e) {
            Logger2.error2(TAG, "decode error shareData=" + shareData, e);
        }
    }

    /**
     * 是否能添加批注
     *
     * @return true: 添加
     */
    public boolean canAddAnnotation() {
        // All three flags default to 0, so every permission is false until a parse succeeds.
        return addAnnotation == 1;
    }

    /**
     * 是否能编辑批注
     *
     * @return true: 编辑
     */
    public boolean canModifyAnnotation() {
        return modifyAnnotation == 1;
    }

    /**
     * 是否可显示批注位置
     *
     * @return true: 显示
     */
    public boolean canDisplayAnnotator() {
        return displayAnnotator == 1;
    }

    public String getShareData() {
        return shareData;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * @return 白板的类型
     */
    public String getWhiteboardType() {
        // A null type is returned as an empty string.
        return whiteboardType == null ? "" : whiteboardType;
    }

    public String getWhiteboardId() {
        return whiteboardId;
    }

    public String getWhiteboardSponsor() {
        return whiteboardSponsor;
    }

    @Override
    public int hashCode() {
        return shareData.hashCode();
    }

    public boolean isSponsor(String sponsor) {
        // TextUtils.equals is null-safe, so a null argument matches a null sponsor.
        return TextUtils.equals(sponsor, whiteboardSponsor);
    }

    /** The signed-in user started this share. */
    public boolean isLocalSharer() {
        // Compares the user id, written as a decimal string, with the sponsor text.
        return isSponsor(String.valueOf(AccountManager2.getInstance().getUserIdValue()));
    }

    public boolean isWhiteboard(String whiteboardRandomId) {
        return TextUtils.equals(whiteboardRandomId, whiteboardId);
    }

    /**
     * Only "whiteboard" or null pass. An empty string does not, even though getWhiteboardType
     * returns an empty string for null.
     */
    public boolean isWhiteboardType() {
        //no type present counts as white board type
        return "whiteboard".equals(whiteboardType) || whiteboardType == null;
    }

    @NonNull
    @Override
    public String toString() {
        return "WhiteBoardShareEntity{" +
                "whiteboardId='" + whiteboardId + '\'' +
                ", whiteBoardType='" + whiteboardType + '\'' +
                ", whiteboardSponsor='" + whiteboardSponsor + '\'' +
                ", addAnnotation=" + addAnnotation +
                ", modifyAnnotation=" + modifyAnnotation +
                ", displayAnnotator=" + displayAnnotator +
                ", shareData='" + shareData + '\'' +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
