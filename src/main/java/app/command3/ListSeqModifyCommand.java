/*
 * Builds the body of a user list_seq_modify request. The list element carries list_type and
 * local_flag, and the seq string is placed, exactly as given, in a single seq element inside it.
 */
package app.command3;

public class ListSeqModifyCommand extends ListCommand{
	public final String seq;

	
	public ListSeqModifyCommand(String listType, String localFlag, String seq) 
	{	
		super("list_seq_modify");
		this.listType = listType;
		this.localFlag = localFlag;
		this.seq = seq;
	}
	

    public static String getCommandType()
    {
      return "user:list_seq_modify";
    }	

	@Override
	public String buildBody() 
	{		
		StringBuilder sb = new StringBuilder();
		sb.append("<list ");
		sb.append("list_type=\"");
		sb.append(listType);
		sb.append("\" ");
		sb.append("local_flag=\"");
		sb.append(localFlag);
		sb.append("\" >");
		sb.append("<seq list=\"");
		sb.append(seq);
		sb.append("\" /> ");
		sb.append("</list>");
//	<list list_type="1" local_flag="1" ><seq list="2" /> </list>
		return sb.toString();
	}

	public String getSeq() {
		return seq;
	}

}
