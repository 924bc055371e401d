/*
 * Flat holder for one expression reply shown on a message. It has an id, a type, a description, a
 * total count, and the ids and names of the users behind it. fromEntity fills it from a
 * MsgReplyExpEntity plus two lists the caller supplies. The other members only read or replace
 * single fields.
 */
package expression;

import androidx.annotation.NonNull;

import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;

import java.util.List;

/**
 * ItemExpEntity
 */
public class ExpItemEntity {

    public String expId;

    public int type;

    public String description;

    /**
     * Total count, taken from MsgReplyExpEntity.getSum() in fromEntity.
     */
    public int expSum;

    /**
     * Supplied by the caller separately from the entity. Its link to names is left to the caller.
     */
    public List<Long> uIds;

    public List<String> names;

    public String getDescription() {
        return description;
    }

    public String getExpId() {
        return expId;
    }

    public List<String> getNames() {
        return names;
    }

    public int getExpSum() {
        return expSum;
    }

    public int getType() {
        return type;
    }

    public List<Long> getUIds() {
        return uIds;
    }

    /**
     * Copies the id, type, description and sum from the entity. The two lists are stored as the
     * same references the caller passed, so later changes to those lists show up in this item.
     */
    public static ExpItemEntity fromEntity(MsgReplyExpEntity entity, List<Long> uIds
            , List<String> names) {
        ExpItemEntity item = new ExpItemEntity();
        item.setExpId(entity.getExpId());
        item.setType(entity.getExpType());
        item.setDescription(entity.getDescription());
        item.setExpSum(entity.getSum());
        item.setUIds(uIds);
        item.setNames(names);

        return item;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setExpSum(int expSum) {
        this.expSum = expSum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUIds(List<Long> uIds) {
        this.uIds = uIds;
    }

    @Override
    @NonNull
    public String toString() {
        return "ItemExpEntity{" +
                "expId='" + expId + '\'' +
                ", type=" + type +
                ", description='" + description + '\'' +
                ", expSum=" + expSum +
                ", uIds=" + uIds +
                ", names=" + names +
                '}';
    }
}
