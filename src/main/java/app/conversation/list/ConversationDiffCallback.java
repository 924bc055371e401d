/*
 * Decides, for a DiffUtil-driven list of Conversation rows, whether two rows are the same entry
 * and whether a row must be rebound. Identity needs id, type and itemType to all match. Content
 * equality first compares a long set of displayed fields. When those all match, it adds per-type
 * checks on the avatar, the name, and either the scheme or the friend status.
 */
package app.conversation.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.baidu.hi.entity.Conversation;

public class ConversationDiffCallback extends DiffUtil.ItemCallback<Conversation> {

    @Override
    public boolean areItemsTheSame(@NonNull Conversation oldItem, @NonNull Conversation newItem) {
        // All three keys must match, so a conversation keeping its id but changing type or
        // itemType is diffed as one removal plus one insertion.
        return oldItem.getId() == newItem.getId()
                && oldItem.getType() == newItem.getType()
                && oldItem.itemType == newItem.itemType;
    }

    @Override
    public boolean areContentsTheSame(@NonNull Conversation oldItem, @NonNull Conversation newItem) {
        // Rows with itemType 51 always report changed, so they are rebound on every diff pass.
        if (oldItem.itemType == 51) {
            return false;
        }
        if (oldItem.itemType == 55) {
            // For itemType 55 only extraInfo is compared, and by reference with ==, so only the
            // very same object counts as unchanged.
            return oldItem.extraInfo == newItem.extraInfo;
        }
        // 判断基础消息是否相同
        boolean uiMatch = equalsNullable(oldItem.getContent(), newItem.getContent())
                && (oldItem.getSendState() == newItem.getSendState())
                && (oldItem.getLastMsgTime() == newItem.getLastMsgTime())
                && (oldItem.getUnreadCount() == newItem.getUnreadCount())
                && equalsNullable(oldItem.getSenderName(), newItem.getSenderName())
                && (oldItem.getMentionType() == newItem.getMentionType())
                && equalsNullable(oldItem.getDraftContent(), newItem.getDraftContent())
                && (oldItem.getType() == newItem.getType())
                && equalsNullable(oldItem.getOppositeDisplayName(), newItem.getOppositeDisplayName())
                && (oldItem.getTop() == newItem.getTop())
                && (oldItem.getStatus() == newItem.getStatus())
                && (oldItem.getMsgType() == newItem.getMsgType())
                && (oldItem.itemType == newItem.itemType)
                && (oldItem.getMsgKeyOne() == newItem.getMsgKeyOne())
                && (oldItem.getSendState() == newItem.getSendState())
                && (oldItem.isPendingNotice() == newItem.isPendingNotice())
                && (oldItem.getSendState() == newItem.getSendState())
                && equalsNullable(oldItem.getExtraInfo(), newItem.getExtraInfo())
                && (oldItem.isEffective() == newItem.isEffective())
                && (oldItem.isGroupAtAllFlag() == newItem.isGroupAtAllFlag())
                && (oldItem.getUnreadMentionCount() == newItem.getUnreadMentionCount())
                && equalsNullable(oldItem.getLabel(), newItem.getLabel())
                && (oldItem.getGroupAssistantStatus() == newItem.getGroupAssistantStatus())
                && equalsNullable(oldItem.getSourceName(), newItem.getSourceName());

        // The per-type checks run only when the base fields already match; otherwise the result is
        // already false.
        if (uiMatch) {
            switch (newItem.getType()) {
                // These branches mirror FetchConversationListTask.fillConversationInfo. Types 2
                // and 6 take avatar, name and scheme from a group, and type 7 takes them from a
                // public account. Every other type takes avatar, name and friendStatus from a
                // friend.
                case 2:
                case 6:
                    uiMatch = equalsNullable(oldItem.headMd5, newItem.headMd5)
                            && equalsNullable(oldItem.oppositeDisplayName, newItem.oppositeDisplayName)
                            && oldItem.scheme == newItem.scheme;
                    break;
                case 7:
                    uiMatch = equalsNullable(oldItem.oppositeDisplayName, newItem.oppositeDisplayName)
                            && equalsNullable(oldItem.headMd5, newItem.headMd5)
                            && oldItem.scheme == newItem.scheme;
                    break;
                default:
                    uiMatch = equalsNullable(oldItem.oppositeDisplayName, newItem.oppositeDisplayName)
                            && equalsNullable(oldItem.headMd5, newItem.headMd5)
                            && oldItem.friendStatus == newItem.friendStatus;
                    break;
            }
        }
        return uiMatch;
    }


    /**
     * Null-safe string equality: two nulls are equal, exactly one null is unequal, and otherwise
     * String.equals decides.
     */
    public final boolean equalsNullable(String str1, String str2) {
        return str1 == null
                ? str2 == null
                : str2 != null ? str1.equals(str2) : false;
    }
}
