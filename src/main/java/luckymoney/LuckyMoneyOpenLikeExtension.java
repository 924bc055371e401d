/*
 * Carries the like-related extension data for an opened packet. fromJson reads four keys through
 * the response's readers and stores them through the setters. The getters return the stored
 * values. getLikeMoneys returns the same array object that the field holds, so changing that array
 * changes this instance.
 */
package luckymoney;

import app.luckymoney.response2.LuckyMoneyHttpBaseResponse;

import org.json.JSONObject;

public class LuckyMoneyOpenLikeExtension {

    public boolean likeActive;
    public boolean likeMore;
    public int likeCount;
    public int[] likeMoneys;

    public static LuckyMoneyOpenLikeExtension fromJson(JSONObject jsonObj,
                                                       LuckyMoneyHttpBaseResponse response) {
        LuckyMoneyOpenLikeExtension extension = new LuckyMoneyOpenLikeExtension();
        extension.setLikeActive(response.readBoolean(jsonObj, "like_active"));
        extension.setLikeMore(response.readBoolean(jsonObj, "like_more"));
        extension.setLikeCount(response.readInt(jsonObj, "like_count"));
        // like_moneys is read with readIntArray, and the response object decides what comes back
        // when the key is absent.
        extension.setLikeMoneys(response.readIntArray(jsonObj, "like_moneys"));
        return extension;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int[] getLikeMoneys() {
        return likeMoneys;
    }

    public boolean isLikeActive() {
        return likeActive;
    }

    public boolean isLikeMore() {
        return likeMore;
    }

    /**
     * The setters are final, so a subclass cannot override them and change what fromJson stores.
     */
    public final void setLikeActive(boolean likeActive) {
        this.likeActive = likeActive;
    }

    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public final void setLikeMoneys(int[] likeMoneys) {
        this.likeMoneys = likeMoneys;
    }

    public final void setLikeMore(boolean likeMore) {
        this.likeMore = likeMore;
    }

    @Override
    public String toString() {
        // likeMoneys is left out of the text, so two instances that differ only in their amounts
        // print the same.
        return "LuckyMoneyOpenLikeExtension{" +
                "likeActive=" + likeActive +
                ", likeMore=" + likeMore +
                ", likeCount=" + likeCount +
                '}';
    }
}
