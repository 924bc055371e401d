package card;

/**
 * A group member's card in one group: the remark the member set there and the name shown for it.
 * dirty marks a card already queued for a refresh from the server.
 */
public class CardItem {

    public long groupId;
    public long friendId;
    public String remark;
    public String displayName;
    public boolean dirty;
    /** Version stamp of the group's card list this card came with. */
    public long timestamp;

    @Override
    public String toString() {
        return "CardItem{groupId=" + groupId + ", friendId=" + friendId + ", remark=" + remark
                + ", displayName=" + displayName + ", dirty=" + dirty + ", timestamp=" + timestamp + '}';
    }
}
