/*
 * Holds a chat's list of link entries, built from a KuLinkPackT or filled item by item. The
 * converting constructor copies chatId and chatType and wraps each source item in a
 * LocalKuLinkInfo, in order. addKuLinkInfo recreates the list if the public field was set to null.
 */
package app.push.local;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.elveren.ArrayOfKuLinkInfoT;
import com.baidu.hi.elveren.KuLinkPackT;

import java.util.ArrayList;

public class LocalKuLinkVector {
    /**
     * No constructor sets flags, so it stays 0 until setFlags is called.
     */
    public int flags;

    public long chatId;

    public int chatType;
    /**
     * Created at construction, so the converting constructor can add to it without a null check.
     */
    @Nullable
    public ArrayList<LocalKuLinkInfo> kuLinkInfos = new ArrayList<LocalKuLinkInfo>();

    public LocalKuLinkVector() {
    }

    public void addKuLinkInfo(LocalKuLinkInfo item) {
        if (kuLinkInfos == null) {
            kuLinkInfos = new ArrayList<>();
        }

        kuLinkInfos.add(item);
    }

    public LocalKuLinkVector(@NonNull KuLinkPackT t) {
        this.chatId = t.getChatId();
        this.chatType = t.getChatType();
        ArrayOfKuLinkInfoT items = t.getItems();
        // A pack with no items leaves the list empty rather than null.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                kuLinkInfos.add(new LocalKuLinkInfo(items.get(i)));
            }
        }
    }

    public long getChatId() {
        return chatId;
    }

    /**
     * Returns the live list, so changes by the caller show up here.
     */
    @Nullable
    public ArrayList<LocalKuLinkInfo> getKuLinkInfos() {
        return kuLinkInfos;
    }

    public int getChatType() {
        return chatType;
    }

    public int getFlags() {
        return flags;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Flags are left out of this text.
     */
    @Override
    @NonNull
    public String toString() {
        return "LocalKuLinkVector{" +
                "kuLinkInfoList=" + kuLinkInfos +
                ", chatId=" + chatId +
                ", chatType=" + chatType +
                '}';
    }
}
