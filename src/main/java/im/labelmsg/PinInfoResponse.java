package im.labelmsg;

import com.baidu.hi.labelmsgs.entity.PinInfoEntity;

import app.response.BaseResponse2;

public class PinInfoResponse extends BaseResponse2 {

    public final PinInfoEntity pinInfo;

    public PinInfoResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        pinInfo = new PinInfoEntity();
        pinInfo.setChatId(response.getHeaderLong("chat_id"));
        pinInfo.setChatType(response.getHeaderInt("chat_type"));
        // The header timestamp is stored as the last-read value; the body is kept but not parsed
        // here.
        pinInfo.setLastRead(response.getHeaderLong("timestamp"));
    }
}
