/*
 * Shared state for parsed list-command responses. It copies the XML of the wrapped response and,
 * for type "A" responses, turns the response code into a status code. Subclasses fill the list
 * fields and items.
 */
package userlist;

import com.baidu.hi.cloud.command.Command;

import java.util.ArrayList;
import java.util.List;

import app.response.BaseResponse2;
import cloud.CloudEntity;

public abstract class ListResponse extends BaseResponse2 {

    public String listType;
    public String flag;
    public String timestamp;
    public String sequence;
    public Command.Mode mode;
    public final List<CloudEntity> items = new ArrayList<CloudEntity>();
    public final List<CloudEntity> pendingItems = new ArrayList<CloudEntity>();
    public Command.StatusCode statusCode;

    public ListResponse(BaseResponse2 response2) {
        super(response2);
        this.xml = response2.getXml();

        if (this.type.equals("A")) {

            this.statusCode = Command.StatusCode.parse(response2.code);
        }
    }

}
