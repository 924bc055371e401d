/*
 * Builds the body of a user list_item_modify request. It writes a list element with list_type and
 * local_flag, then one item per entity with the entity's cid as id and its data Base64-encoded
 * through ByteEncoder. Each item renders as <item id="cid" data="base64" />, and the list closes
 * with a space before </list>.
 */
package app.command3;

import java.util.List;

import cloud.CloudEntity;

import crypto3.ByteEncoder;

public class ListItemModifyCommand extends ListCommand
{
  public final List<CloudEntity> items;

  public ListItemModifyCommand(String listType, String localFlag, final List<CloudEntity> items) 
  {
    super("list_item_modify");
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
    sb.append(" ");
    sb.append(">");
    CloudEntity bEntity = null;
    // items must be non-null; an empty list produces only the opening and closing list tags.
    for(int i = 0; i < items.size() ; i++)
    {
      bEntity = items.get(i);
      sb.append("<item ");
        sb.append("id=");
        sb.append("\"");
        sb.append(bEntity.getCid());
        sb.append("\"");
        sb.append(" ");
        sb.append("data=");
        sb.append("\"");
        sb.append(ByteEncoder.encodeBase64Utf8(bEntity.getData()));
        sb.append("\"");
        sb.append(" />");
    }
    sb.append(" ");
    sb.append("</list>");
    return sb.toString();
  }

    public static String getCommandType()
    {
    	return "user:list_item_modify";
    }
	public List<CloudEntity> getItems() {
		return items;
	}

}
