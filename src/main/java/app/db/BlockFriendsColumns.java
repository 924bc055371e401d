/*
 * Names the block_friends table and its single im_id column.
 */
package app.db;

public final class BlockFriendsColumns {
    public static final String TABLE_NAME = "block_friends";
    
    public static final String IM_ID = "im_id";
}
