/*
 * Builds the body of a user list_sync request: a self-closing list element with list_type and
 * local_timestamp, for example <list list_type="1" local_timestamp="t" />. local_flag is not sent.
 */
package app.command3;

public class ListSyncCommand extends ListCommand
{
	public ListSyncCommand(String listType, String localTimestamp)
	{
		super("list_sync"); 
		this.listType = listType;
		this.localTimestamp = localTimestamp;
	}
	
    public static String getCommandType()
    {
      return "user:list_sync";
    }

	@Override
	public String buildBody() 
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<list ");
		sb.append("list_type=\"");
		sb.append(listType);
		sb.append("\" ");
		sb.append("local_timestamp=\"");
		sb.append(localTimestamp);
		sb.append("\" ");
		sb.append("/>");
		return sb.toString();	
	}
}
