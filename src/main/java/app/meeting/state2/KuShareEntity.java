/*
 * Turns a Base64 share payload into its token, docId and url parts, and logs the result.
 */
package app.meeting.state2;

import app.messaging.Logger2;
import crypto3.Base64Util;

public class KuShareEntity {

    public  String shareData ;
    public  String token ;
    public  String docId ;
    public  String url ;
    public String decodedShareData;

    public KuShareEntity() {
    }


    public void setShareData(String shareData) {
        this.shareData = shareData;
        try {
            // Newlines are removed before decoding. The bytes become a String in the platform
            // default charset and are then split on '|', with parts 0, 1 and 2 read in that order.
            decodedShareData = new String(Base64Util.decode(shareData.replace("\n", ""))) ;
            String[] strSplit = decodedShareData.split("\\|");
            token = strSplit[0];
            docId = strSplit[1];
            url = strSplit[2];
            Logger2.logCallNotice("KuShareEntity" ,"setShareData"+this.toString());
        } catch (Exception e) {
            Logger2.logCallError("KuShareEntity", "decode error shareData="+shareData, e);
        }
    }

    public String getShareData() {
        return shareData;
    }

    @Override
    public String toString() {
        return "KuShareEntity{" +
                "token='" + token + '\'' +
                ", docId='" + docId + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
