/*
 * Describes how one recipient opened a packet. fromJson builds it from a JSON object through the
 * response's typed readers, and toString renders its six fields.
 */
package luckymoney;

import app.luckymoney.response2.LuckyMoneyHttpBaseResponse;

import org.json.JSONObject;

public class LuckyMoneyOpenItem {

    public long uid;
    public String lid;
    public int money;
    public boolean best;
    public long openTime;
    public String msg;

    public static LuckyMoneyOpenItem fromJson(JSONObject jsonObj,
                                              LuckyMoneyHttpBaseResponse response) {
        LuckyMoneyOpenItem item = new LuckyMoneyOpenItem();
        item.uid = response.readLong(jsonObj, "uid");
        // The JSON "name" key fills the lid field, and the JSON "open_time" key fills openTime.
        item.lid = response.readString(jsonObj, "name");
        item.money = response.readInt(jsonObj, "money");
        item.best = response.readBoolean(jsonObj, "best");
        item.openTime = response.readLong(jsonObj, "open_time");
        item.msg = response.readString(jsonObj, "msg");
        return item;
    }

    @Override
    public String toString() {
        return "LuckyMoneyOpenItem " +
                "[uid=" + uid +
                ", lid=" + lid +
                ", money=" + money +
                ", best=" + best +
                ", openTime=" + openTime +
                ", msg=" + msg +
                "]";
    }
}
