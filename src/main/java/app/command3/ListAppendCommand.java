/*
 * Builds the body of a user list_append request that adds cloud items to a list. buildBody writes
 * a list element with list_type and local_flag, adds is_clear="1" for the subscription list type,
 * and emits one item per entity. Each item carries the entity's id, its Base64-encoded data, and
 * its type as insert_pos.
 */
package app.command3;

import com.baidu.hi.cloud.command.Command;

import java.util.List;

import cloud.CloudEntity;

import crypto3.ByteEncoder;

public class ListAppendCommand extends ListCommand {
    public final List<CloudEntity> items;

    public ListAppendCommand(String listType, String localFlag, List<CloudEntity> items) {
        super("list_append");
        this.listType = listType;
        this.localFlag = localFlag;
        this.items = items;
    }

    @Override
    public String buildBody() {
        StringBuilder sb = new StringBuilder();
        sb.append("<list ");
        sb.append("list_type=");
        sb.append("\"");
        sb.append(listType);
        sb.append("\"");
        sb.append(" ");
        sb.append("local_flag=");
        sb.append("\"");
        sb.append(localFlag);
        sb.append("\"");
        // Only the subscription list type gets is_clear; for any other type the attribute is
        // absent.
        if (Command.ListType.SUBSCRIPTION_LIST.getType().equals(listType)) {
            sb.append(" ");
            sb.append("is_clear=");
            sb.append("\"");
            sb.append("1");
            sb.append("\"");
        }
        sb.append(" ");
        sb.append(">");
        // items must not be null. An empty list yields just the wrapper; for example, type "1" and
        // flag "f" give <list list_type="1" local_flag="f" > </list>.
        for (CloudEntity cloudEntity : items) {
            sb.append("<item ");
            sb.append("unique_id=");
            sb.append("\"");
            sb.append(cloudEntity.getId());
            sb.append("\"");
            sb.append(" ");
            sb.append("data=");
            sb.append("\"");
            // Entity data is Base64-encoded through ByteEncoder so that arbitrary content fits
            // inside the quoted attribute.
            sb.append(ByteEncoder.encodeBase64Utf8(cloudEntity.getData()));
            sb.append("\"");
            sb.append(" ");
            sb.append("insert_pos=");
            sb.append("\"");
            sb.append(cloudEntity.getType());
            sb.append("\"");
            sb.append(" ");
            sb.append("/>");
        }
        sb.append(" ");
        sb.append("</list>");
        return sb.toString();
    }

    public static String getCommandType() {
        return "user:list_append";
    }

    public List<CloudEntity> getItems() {
        return this.items;
    }

}
