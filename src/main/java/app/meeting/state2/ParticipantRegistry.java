/*
 * In-memory store for conference participants and meeting flags. members is a list meant to stay
 * in ascending order, and membersById indexes the same states by order. addMember and removeMember
 * change both under lock. onlineMembers, pendingMembers and audienceMembers are separate lists
 * that this class only reads, and every count and emptiness check comes from them, not from
 * members. Getters return the live internal collections, and the boolean flags are plain fields
 * with no locking.
 */
package app.meeting.state2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 参与者注册表：统一管理参与者的增删改查操作
 * <p>
 * 职责：
 * - 维护所有参与者信息的内存缓存
 * - 提供成员数据的读取和操作接口
 * - 对外暴露状态查询和统计方法
 */
public class ParticipantRegistry {

    // ========== 参与者数据 ==========
    // 参与者列表
    public final List<ParticipantState> members = new CopyOnWriteArrayList<>();
    // 按序号索引的参与者
    public final ConcurrentHashMap<Integer, ParticipantState> membersById = new ConcurrentHashMap<>();
    // 观众列表
    public final List<ParticipantState> audienceMembers = new CopyOnWriteArrayList<>();
    // 在线成员列表
    public final List<ParticipantState> onlineMembers = new CopyOnWriteArrayList<>();
    // 待处理成员列表
    public final List<ParticipantState> pendingMembers = new CopyOnWriteArrayList<>();

    public boolean dirty = false;  // 标记数据是否有修改
    public boolean sorted = false;  // 标记数据是否已经排序

    /**
     * 是否已经关闭
     */
    public boolean closed = false;

    /**
     * Guards only compound updates of members and membersById. Reads do not take it and rely on
     * the concurrent collections instead.
     */
    public final Object lock = new Object();

    // ========== 会议状态 ==========
    /**
     * 会议是否暂停
     */
    public boolean paused = false;
    /**
     * 是否正在重连
     */
    public boolean connecting = false;
    /**
     * 是否已结束
     */
    public boolean ended = false;

    /**
     * 是否正在录制
     */
    public boolean recording = false;
    /**
     * 是否直播开启
     */
    public boolean liveStarted = false;
    /**
     * 是否互动已开启
     */
    public boolean interactEnabled = false;
    /**
     * 聊天消息被静音
     */
    public boolean chatMuted = false;
    /**
     * 观众可以观看直播
     */
    public boolean audienceVisible = true;
    /**
     * 本次通话是否已上报首次拖动字幕
     */
    public boolean dragReported = false;

    // ==================== 成员修改操作 ====================

    public ParticipantRegistry() {
    }

    /**
     * 添加成员到内存缓存
     * 同时创建ID索引，提供O(1)查找性能
     *
     * @param state     参与者数据
     * @param immediate 是否立即排序
     */
    public void addMember(@NonNull ParticipantState state, boolean immediate) {
        synchronized (lock) {
            // A second state with the same order replaces the map entry but is still appended to
            // members, so the list can then hold two entries for one key.
            membersById.put(state.getOrder(), state);
            if (immediate) {
                // 检查当前插入数据，是否导致列表乱序
                boolean sortCurrentList = false;
                // Only the last element is checked, which is enough if the list is already sorted.
                // With orders [1,4,7], adding 9 just appends, while adding 5 (7>=5) triggers a
                // full sort to [1,4,5,7]. An equal order also triggers a sort.
                if (members.size() != 0) {
                    ParticipantState preState = members.get(members.size() - 1);
                    if (preState.getOrder() >= state.getOrder()) {
                        // 新插入的序号不大于最后一个，需要重新排序
                        sortCurrentList = true;
                    }
                }

                members.add(state);

                if (sortCurrentList) {
                    // The sorted copy is written back with clear and addAll, which in a
                    // copy-on-write list costs two array copies instead of one per swap.
                    List<ParticipantState> clone = new ArrayList<>(members);
                    Collections.sort(clone);
                    members.clear();
                    members.addAll(clone);
                }
            } else {
                // Appended without an order check, so callers batching non-immediate adds should
                // call sortMembers afterwards.
                members.add(state);
            }
        }
    }

    /**
     * 从内存缓存中移除成员
     * 同时从ID索引中移除，确保一致性
     *
     * @param state 要移除的参与者数据
     */
    public void removeMember(@NonNull ParticipantState state) {
        synchronized (lock) {
            // Both removals match by order, because ParticipantState equality and the map key use
            // order only. Any state with the same order removes the entry.
            membersById.remove(state.getOrder());
            members.remove(state);
        }
    }

    // ==================== 成员查询操作 ====================

    public void sortMembers() {
        synchronized (lock) {
            // 按成员序号排序
            List<ParticipantState> clone = new ArrayList<>(members);
            // Uses ParticipantState.compareTo, which sorts ascending by order.
            Collections.sort(clone);
            members.clear();
            members.addAll(clone);
        }
    }

    /**
     * 获取在线与待处理成员总数
     *
     * @return 总成员数量
     */
    public int getTotalCount() {
        // Audience members and the members list are not counted. With 3 online and 2 pending, this
        // returns 5.
        return getOnlineMembers().size() + getPendingMembers().size();
    }

    /**
     * 通过序号快速查找参与者
     * 提供O(1)的查找性能
     *
     * @param order 参与者的order
     * @return 参与者信息，如果不存在返回null
     */
    public ParticipantState getById(int order) {
        // Returns null when no state with that order was added, or after it was removed.
        return membersById.get(order);
    }

    /**
     * 获取ID索引映射
     *
     * @return order到参与者的映射
     */
    public ConcurrentHashMap<Integer, ParticipantState> getIdMap() {
        // 返回的是内部map本身，修改会直接生效
        return membersById;
    }

    /**
     * The live list is returned, so changes made through it bypass lock and the index.
     */
    public List<ParticipantState> getMembers() {
        return members;
    }

    /**
     * 获取在线成员列表
     *
     * @return 在线成员列表
     */
    public List<ParticipantState> getOnlineMembers() {
        return onlineMembers;
    }

    /**
     * 获取待处理成员列表
     *
     * @return 待处理成员列表
     */
    public List<ParticipantState> getPendingMembers() {
        return pendingMembers;
    }

    /**
     * 获取观众列表
     *
     * @return 观众成员列表
     */
    public List<ParticipantState> getAudienceMembers() {
        return audienceMembers;
    }

    /**
     * 获取观众数量
     *
     * @return 观众数量
     */
    public int getAudienceCount() {
        return getAudienceMembers().size();
    }

    /**
     * 判断是否有在线或待处理成员
     *
     * @return true-有成员，false-无成员
     */
    public boolean hasOnlineOrPending() {
        // Audience members alone make this return false.
        return !getOnlineMembers().isEmpty() || !getPendingMembers().isEmpty();
    }

    /**
     * 判断是否有任何成员
     *
     * @return true-有成员，false-无成员
     */
    public boolean hasAnyMembers() {
        // Only the three category lists are checked, so a registry with entries only in members
        // still returns false.
        return !getAudienceMembers().isEmpty() || !getOnlineMembers().isEmpty() || !getPendingMembers().isEmpty();
    }

    /**
     * 判断是否有观众
     *
     * @return true-有观众，false-无观众
     */
    public boolean hasAudience() {
        return !getAudienceMembers().isEmpty();
    }
}
