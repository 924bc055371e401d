/*
 * Describes one category in a list of BaseValueSource items: a name, an order, a class id and the
 * agent ids it groups. Equality and hashing use classId alone, while sorting uses order alone. Two
 * categories with the same order therefore compare as 0 yet stay unequal when their class ids
 * differ.
 */
package app.entity;

import androidx.annotation.NonNull;

import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.utils.Utils;

import java.util.List;

import app.base.BaseValueSource;

public class EappCategory extends BaseValueSource implements Comparable<EappCategory> {

    public boolean first;

    /**
     * 分类名称
     */
    public String name;

    /**
     * 排序, 大的靠后
     */
    public int order;

    /**
     * 分类标识
     */
    public int classId;

    public List<Long> agentIds;

    /**
     * Returns 2, while EappDetail returns 1, so the two item kinds report different types.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int compareTo(@NonNull EappCategory that) {
        return Utils.compareInts(this.order, that.order);
    }

    /**
     * A category equals any other category with the same classId, whatever its name, order or
     * agent ids.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof EappCategory) {
            return ((EappCategory)other).getClassId() == classId;
        }
        return super.equals(other);
    }

    /**
     * Matches equals, which compares classId alone, so equal categories share a hash.
     */
    @Override
    public int hashCode() {
        return classId;
    }

    public List<Long> getAgentIds() {
        return agentIds;
    }

    public String getName() {
        return name;
    }

    public int getClassId() {
        return classId;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Both the personal-account check and the exact name have to hold. The name is only read when
     * the account check is true, and it must be non-null then, or equals throws
     * NullPointerException.
     */
    public boolean isRecommended() {
        return CorpLogic.getInstance().isPersonalAccount() &&
                name.equals("推荐应用");
    }

    public boolean isPrimaryClass() {
        return classId == 1;
    }

    @Override
    public String toString() {
        return "EappCategoryEntity{" +
                "name='" + name + '\'' +
                ", isFirst=" + first +
                ", order=" + order +
                ", classId=" + classId +
                ", agentIds=" + agentIds +
                '}';
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isFirst() {
        return first;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setAgentIds(List<Long> agentIds) {
        this.agentIds = agentIds;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
