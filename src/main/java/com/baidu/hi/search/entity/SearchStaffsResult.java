/*
 * Holds one staff directory entry and builds lists of them from JSON array text. getListFromJson
 * reads up to maxCount objects and fills most fields from keys with the same names. The "memo" key
 * goes into moniker and "leave" is parsed to an int; corpId, headUrl and nickName are only set
 * through setters. Equality and hashing use uid alone, so two entries with the same uid count as
 * duplicates in sets and maps.
 */
package com.baidu.hi.search.entity;

import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchStaffsResult implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes data serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = "SearchStaffsResult";
    private long corpId;
    private String dept;
    private String email;
    private String headUrl;
    private String hi;
    private int leave;
    private String mobile;
    private String moniker;
    private String name;
    private String nickName;
    private String phone;
    private String seatNumber;
    private long uid;
    private String userName;
    /**
     * Returns null for an empty array; otherwise a list of at most maxCount entries in array
     * order. For example, ten objects with maxCount 3 give the first three, and maxCount 0 with a
     * non-empty array gives an empty list.
     */
    public static LinkedList<SearchStaffsResult> getListFromJson(String json,
                                                                 int maxCount) {
        JSONTokener jsonTokenizer = new JSONTokener(json);
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        LinkedList<SearchStaffsResult> list = null;
        try {
            // The top-level value is cast to JSONArray, so the text must start with an array.
            jsonArray = (JSONArray) jsonTokenizer.nextValue();
            if (jsonArray != null && jsonArray.length() > 0) {
                list = new LinkedList<SearchStaffsResult>();
                SearchStaffsResult pojo = null;
                int len = Math.min(jsonArray.length(), maxCount);
                for (int i = 0; i < len; i++) {
                    jsonObject = (JSONObject) jsonArray.get(i);
                    pojo = new SearchStaffsResult();
                    // getString and getLong throw JSONException for a missing key, which ends the
                    // loop. The catch logs it, and the method returns the entries added before the
                    // failing object. On Android, getString also turns non-string values into
                    // their text.
                    pojo.dept = jsonObject.getString("dept");
                    String leave = jsonObject.getString("leave");
                    // An empty leave string counts as 0; any other text must be a whole number.
                    pojo.leave = TextUtils.isEmpty(leave) ? 0 : Integer
                            .parseInt(leave);
                    pojo.email = jsonObject.getString("email");
                    pojo.hi = jsonObject.getString("hi");
                    pojo.mobile = jsonObject.getString("mobile");
                    pojo.name = jsonObject.getString("name");
                    pojo.phone = jsonObject.getString("phone");
                    pojo.seatNumber = jsonObject.getString("seatNumber");
                    pojo.uid = jsonObject.getLong("uid");
                    pojo.userName = jsonObject.getString("userName");
                    // The JSON key "memo" fills moniker, while every other key here matches its
                    // field name.
                    pojo.moniker = jsonObject.getString("memo"); // 备注
                    list.add(pojo);
                }

            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return list;
    }

    @Override
    public boolean equals(Object obj) {
        boolean eq = false;

        // Only uid is compared, so entries may differ in name, dept or any other field and still
        // be equal.
        if (obj instanceof SearchStaffsResult
                                && uid == ((SearchStaffsResult) obj).getUid()) {
            eq = true;
        }

        return eq;
    }

    public long getCorpId() {
        return corpId;
    }

    public String getDept() {
        return dept;
    }

    public String getEmail() {
        return email;
    }

    
    public String getHeadUrl() {
        return headUrl;
    }

    

    public String getHi() {
        return hi;
    }

    public int getLeave() {
        return leave;
    }

    

    public String getMobile() {
        return mobile;
    }

    public String getMoniker() {
        return moniker;
    }

    public String getName() {
        return name;
    }


    public String getNickName() {
        return nickName;
    }


    public String getPhone() {
        return phone;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int hashCode() {
        // Boxes uid to Long and uses its hash, which agrees with equals because both depend only
        // on uid.
        return Objects.hashCode(uid);
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setEmail(String email) {
        this.email = email;
    }




    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setHi(String hi) {
        this.hi = hi;
    }


    public void setLeave(int leave) {
        this.leave = leave;
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoniker(String moniker) {
        this.moniker = moniker;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    @Override
    public String toString() {
        // Leaves out corpId, headUrl and nickName.
        return "SearchStaffsResult [ phone=" + phone + ",email="
                + email + ",name=" + name + ",userName=" + userName
                + ",seatNumber=" + seatNumber + ",dept=" + dept
                + ",leave=" + leave + ",hi=" + hi + ",mobile="
                + mobile + ",uid=" + uid + ",moniker=" + moniker ;
    }
}
