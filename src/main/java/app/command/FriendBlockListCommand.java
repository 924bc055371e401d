/*
 * Builds the friend group's get_block request for one page of the block list, sending paging
 * values as headers rather than a body; commandKey gives the matching "friend:get_block" key.
 */
package app.command;

public class FriendBlockListCommand extends FriendCommandBase {

    public static final String TAG = "FriendGetBlockCommand";

    public static final String COMMAND_NAME = "get_block";

    public final int pageSize;
    public final int page;

    public FriendBlockListCommand(int pageSize, int page) {
        super(COMMAND_NAME, "2.0");
        this.pageSize = pageSize;
        this.page = page;
        putParams();
    }

    /**
     * Runs from the constructor after both fields are assigned. A pageSize of 0 or less omits
     * "pagesize", while "page" is always sent; for example (20, 3) sends pagesize=20 and page=3.
     */
    public final void putParams() {
        if (pageSize > 0) {
            addHeader("pagesize", String.valueOf(pageSize));
        }

        addHeader("page", String.valueOf(page));
    }

    public static String commandKey() {
        return "friend:get_block";
    }

    @Override
    public String buildBody() {
        return null;
    }
}
