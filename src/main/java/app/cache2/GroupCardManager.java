/*
 * Keeps each group's member cards in memory and refreshes a group by sending the get_card command
 * with the group id and the timestamp of the list already held, or 0 when there is none.
 * loadGroupCards answers from memory when that list is new enough, and otherwise fetches. addCard
 * queues cards, and refreshCards later fetches each of their groups once. While a fetch is out,
 * listeners wait in a per-group set. A successful reply merges its cards into the group's map,
 * stores the new timestamp, and hands every listener that group's cards once.
 */
package app.cache2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.command.HchatCommandBase;
import app.command.ProtocolRequest;
import app.group.GroupGetCardResponse;
import app.response.BaseResponse2;
import card.CardItem;

/**
 * Group cards (the name a member shows in one group), per group in memory, fetched with the hchat
 * get_card command; cards marked dirty by the list wait in a queue for their group's refresh.
 */
public class GroupCardManager implements CommandReceiver {
    public static final String TAG = "GroupCardLogic";
    public static final String COMMAND_NAME = "get_card";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile GroupCardManager instance;

    /** group id -> (member id -> card) */
    public final Map<Long, Map<Long, CardItem>> cards = new ConcurrentHashMap<>();
    /** group id -> timestamp of the card list held */
    public final Map<Long, Long> timestamps = new ConcurrentHashMap<>();
    /** group id -> listeners waiting for the group's fetch */
    public final Map<Long, Set<CardLoadListener>> listeners = new ConcurrentHashMap<>();
    /**
     * The synchronized wrapper guards single calls only, so anything that iterates the list must
     * hold its lock.
     */
    public final List<CardItem> pending = Collections.synchronizedList(new ArrayList<>());

    public interface CardLoadListener {
        void onSuccess(List<CardItem> cardItems);
    }

    public static GroupCardManager getInstance() {
        if (instance == null) {
            synchronized (GroupCardManager.class) {
                if (instance == null) {
                    instance = new GroupCardManager();
                }
            }
        }
        return instance;
    }

    public static String getCommandKey() {
        return HchatCommandBase.NAMESPACE + ":" + COMMAND_NAME;
    }

    @Nullable
    public CardItem getHeadInfo(long gid, long imid) {
        Map<Long, CardItem> group = cards.get(gid);
        return group == null ? null : group.get(imid);
    }

    /** Queues a card for its group's refresh. */
    public void addCard(CardItem card) {
        if (card != null) {
            pending.add(card);
        }
    }

    /** The queued cards. */
    public List<CardItem> getCards() {
        // Copying iterates the list, so it runs under the list's own lock.
        synchronized (pending) {
            return new ArrayList<>(pending);
        }
    }

    /** Fetches the groups of the given cards once each and takes the cards off the queue. */
    public void refreshCards(List<CardItem> items) {
        // The set drops repeated groups and keeps first-seen order, so cards of groups 7, 7 and 9
        // send two requests: 7, then 9.
        Set<Long> groups = new LinkedHashSet<>();
        for (CardItem item : items) {
            groups.add(item.groupId);
        }
        pending.removeAll(items);
        for (Long gid : groups) {
            Long timestamp = timestamps.get(gid);
            // With no listener, this fetch only updates the maps when the reply comes.
            fetchMemberCards(gid, timestamp == null ? 0 : timestamp, null);
        }
    }

    /**
     * The group's cards when the held list is as new as the group's modification time; otherwise
     * they are fetched and the listener hears when they come.
     */
    public void loadGroupCards(long gid, long lastModifiedTime, @Nullable CardLoadListener listener) {
        Long timestamp = timestamps.get(gid);
        Map<Long, CardItem> group = cards.get(gid);
        // Both the timestamp and the map must be held. With 500 held, a modification time of 480
        // is answered from memory, while 520 triggers a fetch.
        if (timestamp != null && group != null && timestamp >= lastModifiedTime) {
            if (listener != null) {
                // The listener gets a copy, synchronously on the caller's thread, so later merges
                // don't change its list.
                listener.onSuccess(new ArrayList<>(group.values()));
            }
            return;
        }
        fetchMemberCards(gid, timestamp == null ? 0 : timestamp, listener);
    }

    public void fetchMemberCards(long gid, long timestamp, @Nullable CardLoadListener listener) {
        if (listener != null) {
            // The lock makes the check-and-put atomic, so callers fetching the same group share
            // one set and one reply notifies them all.
            synchronized (listeners) {
                Set<CardLoadListener> waiting = listeners.get(gid);
                if (waiting == null) {
                    waiting = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    listeners.put(gid, waiting);
                }
                waiting.add(listener);
            }
        }
        HchatCommandBase command = new HchatCommandBase(COMMAND_NAME, "1.0") {
            @Override
            public String buildBody() {
                return null;
            }
        };
        // Everything the command needs travels in headers, and buildBody returns no body.
        command.addHeader("gid", String.valueOf(gid));
        command.addHeader("timestamp", String.valueOf(timestamp));
        NetManager.getInstance().sendCommandDefault(command);
    }

    public void removeCards(long groupId, List<Long> ids) {
        Map<Long, CardItem> group = cards.get(groupId);
        if (group != null) {
            for (Long id : ids) {
                group.remove(id);
            }
        }
    }

    /**
     * Waiting listeners are kept, so they are still told on the next reply for their group.
     */
    public void clear() {
        cards.clear();
        timestamps.clear();
        pending.clear();
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        return Collections.singletonList(getCommandKey());
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        // Failed replies leave listeners waiting for a later successful reply for the group.
        if (!(response instanceof GroupGetCardResponse) || response.code != 200) {
            return;
        }
        GroupGetCardResponse cardResponse = (GroupGetCardResponse) response;
        // Cards are merged, not replaced, so members missing from the reply stay until removeCards
        // drops them.
        Map<Long, CardItem> group = cards.get(cardResponse.gid);
        if (group == null) {
            group = new ConcurrentHashMap<>();
            cards.put(cardResponse.gid, group);
        }
        for (CardItem card : cardResponse.cards) {
            group.put(card.friendId, card);
        }
        timestamps.put(cardResponse.gid, cardResponse.timestamp);
        Set<CardLoadListener> waiting;
        synchronized (listeners) {
            // Removing under the lock means each listener is called once per reply, and any
            // listener added afterwards waits for the next reply.
            waiting = listeners.remove(cardResponse.gid);
        }
        if (waiting != null) {
            List<CardItem> result = new ArrayList<>(group.values());
            for (CardLoadListener listener : waiting) {
                listener.onSuccess(result);
            }
        }
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        // A timeout only logs, so listeners of that group keep waiting.
        LogUtil.w(TAG, "get_card timed out");
    }
}
