/*
 * Builds the body of a user list_item_delete request: a list element with list_type and
 * local_flag, plus one item per entity carrying only its cid. For type "1", flag "f" and one
 * entity with cid 5, the result is <list list_type="1" local_flag="f" ><item id="5" /> </list>.
 */
package app.command3;

import java.util.List;

import cloud.CloudEntity;

public class ListItemDeleteCommand extends ListCommand{
	public final List<CloudEntity> items;
	
	public ListItemDeleteCommand(String listType, String localFlag, final List<CloudEntity> items) {
		super("list_item_delete");
		this.listType = listType;
		this.localFlag = localFlag;
		this.items = items;
	}

	@Override
	public String buildBody() 
	{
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
	    for(int i = 0; i < items.size(); i++)
	    {
	      bEntity = items.get(i);
	      sb.append("<item ");
	        sb.append("id=");
	        sb.append("\"");
	        // Items are identified here by getCid, whereas the append command sends getId.
	        sb.append(bEntity.getCid());
	        sb.append("\"");
	        sb.append(" />");
	    }
	    sb.append(" ");
	    sb.append("</list>");
	    return sb.toString();
	}

    public static String getCommandType()
    {
    	return "user:list_item_delete";
    }

	public List<CloudEntity> getItems() 
	{
		return this.items;
	}
}
