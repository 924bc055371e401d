/*
 * Stages changed columns of a friend row from a wrapped Friend. buildValues picks a fixed group of
 * put calls by a numeric code, in some groups depending on whether CorpLogic reports a corp. It
 * then always adds timestamp and returns the builder's own map. copyFieldsTo uses the keys staged
 * so far to copy the same properties from the wrapped Friend onto another Friend. putSecondUflag,
 * putThirdUflag and putDisplayName also write to the entity, not only to the map.
 */
package app.values;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.PinyinUtils;

/**
 * 用于创建数据库的ContentValue.
 *
 * 只存储需要改变的字段
 */
public class FriendValueBuilder extends ContentValueBuilder<Friend> {

    public FriendValueBuilder() {
    }

    public FriendValueBuilder(Friend value) {
        super(value);
    }

    // 把 contentValues 中已有字段的值复制到 target
    public void copyFieldsTo(Friend target) {
        // Keys only choose which fields move. The values come from getValue(), not from the map,
        // so a change made to the entity after staging is still copied. Staged keys without a
        // case, such as display_name or friendee_relation, are not copied.
        for (String oneField : getContentValues().keySet()) {
            switch (oneField) {
                case "gender":
                    target.gender = getValue().gender;
                    break;
                case "head_md5":
                    target.headMd5 = getValue().headMd5;
                    break;
                case "nickname":
                    target.nickName = getValue().nickName;
                    break;
                case "terminal_type":
                    target.terminalType = getValue().terminalType;
                    break;
                case "personal_comment":
                    target.personalComment = getValue().personalComment;
                    break;
                case "is_baiduer":
                    target.hasSignedUp = getValue().hasSignedUp;
                    break;
                case "status":
                    target.status = getValue().status;
                    break;
                case "timestamp":
                    target.timestamp = getValue().timestamp;
                default:
                    break;
            }
        }
    }

    @Override
    public ContentValues getContentValues() {
        return super.getContentValues();
    }

    /**
     * 按 fromWhere 选择要写入的字段
     *
     * @param fromWhere 字段组合的类型
     * @return 装有更新字段的ContentValue
     */
    public ContentValues buildValues(int fromWhere) {
        // fromWhere values 4, 6 and any other number without a case use the default group. The map
        // is never cleared, so a second call adds to the columns of the first.
        switch (fromWhere) {
            case 1:
                // skip() stages nothing; it only keeps the chain going.
                putBaiduid().putStatus().putNickname().putHeadMd5().putIsBaiduer().putFirstUflag().putPersonalComment()
                        .putTerminalType().skip().putFriendeeRelation().putTimestamp().putDisplayName().putCorpRelation();
                break;
            case 2:
                putPersonalComment().putStatus().putTerminalType().skip().putTimestamp().putSecondUflag();
                break;
            case 3:
                putGender().putHeadMd5().putTimestamp().putThirdUflag();
                break;
            case 5:
                putNickname().putPersonalComment().putHeadMd5();
                break;
            case 7:
                putBaiduid().putFriendeeRelation().putStatus().skip().putTerminalType().putCorpRelation();
                break;
            case 8:
            case 9:
            case 11:
                putBaiduid().putStatus().putPersonalComment().putNickname().putHeadMd5().putGender().putTerminalType().skip();
                // The column depends on CorpLogic's state at the moment of the call: with a corp
                // the hasSignedUp flag is staged, otherwise friendee_relation.
                if (CorpLogic.getInstance().hasCorp()) {
                    putIsBaiduer();
                } else {
                    putFriendeeRelation();
                }
                break;
            case 10:
                putBaiduid();
                break;
            case 12:
                putMonickername().putHonor();
                break;
            case 13:
                putBaiduid().putStatus().putPersonalComment().putNickname().putHeadMd5().putTerminalType();
                break;
            default:
                putBaiduid().putStatus().putPersonalComment().putNickname().putHeadMd5().putGender().putTerminalType().skip();
                // The default group also adds corp_relation, which cases 8, 9 and 11 do not.
                if (CorpLogic.getInstance().hasCorp()) {
                    putIsBaiduer().putCorpRelation();
                } else {
                    putFriendeeRelation();
                }
                break;
        }
        // 该账号额外写入 identity 和 validated
        if (getValue().imId == 3940000000L) {
            putIdentity().putValidated();
        }
        // Runs for every fromWhere, so the returned map always holds timestamp; in cases 1, 2 and
        // 3 it rewrites the same value under the same key.
        putTimestamp();
        // Returns the builder's own map, not a copy, so later put calls change what the caller
        // holds.
        return getContentValues();
    }

    public FriendValueBuilder putBaiduid() {
        getContentValues().put("baiduid", getValue().baiduId);
        return this;
    }

    public FriendValueBuilder putId() {
        getContentValues().put("_id", getValue().imId);
        return this;
    }

    public FriendValueBuilder putNickname() {
        getContentValues().put("nickname", getValue().nickName);
        return this;
    }

    public FriendValueBuilder putPersonalComment() {
        getContentValues().put("personal_comment", getValue().personalComment);
        return this;
    }

    public FriendValueBuilder putHeadMd5() {
        getContentValues().put("head_md5", getValue().headMd5);
        return this;
    }

    public FriendValueBuilder putIsBaiduer() {
        getContentValues().put("is_baiduer", getValue().hasSignedUp ? 1 : 0);
        return this;
    }

    public final FriendValueBuilder putMonickername() {
        getContentValues().put("monickername", getValue().monikerName);
        return this;
    }

    public FriendValueBuilder putGender() {
        getContentValues().put("gender", getValue().gender);
        return this;
    }

    public FriendValueBuilder putTimestamp() {
        getContentValues().put("timestamp", getValue().timestamp);
        return this;
    }

    public FriendValueBuilder putTerminalType() {
        getContentValues().put("terminal_type", getValue().terminalType);
        return this;
    }

    public FriendValueBuilder putStatus() {
        getContentValues().put("status", getValue().status);
        return this;
    }

    public final FriendValueBuilder putHonor() {
        getContentValues().put("honor", getValue().honorJson);
        return this;
    }

    public final FriendValueBuilder putCorpRelation() {
        getContentValues().put("corp_relation", getValue().getMutualFlag());
        return this;
    }

    public final FriendValueBuilder putFriendeeRelation() {
        getContentValues().put("friendee_relation", getValue().getFriendRelation());
        return this;
    }

    public FriendValueBuilder putTeamId() {
        getContentValues().put("team_id", getValue().teamId);
        return this;
    }

    public final FriendValueBuilder putFirstUflag() {
        // first_uflag is taken from getLastChatTime.
        getContentValues().put("first_uflag", getValue().getLastChatTime());
        return this;
    }

    public FriendValueBuilder skip() {
        return this;
    }

    public final FriendValueBuilder putValidated() {
        getContentValues().put("validated", getValue().getValidated());
        return this;
    }

    public final FriendValueBuilder putIdentity() {
        getContentValues().put("identity", getValue().getIdentity());
        return this;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints only the staged map, not the entity.
        return "FriendCVBuilder{} " + getContentValues();
    }

    public final FriendValueBuilder putSecondUflag() {
        // Besides staging the constant 1, this sets the entity's sequenceId to 1, so
        // buildValues(2) changes the wrapped Friend.
        getValue().setSequenceId(1L);
        getContentValues().put("second_uflag", 1);
        return this;
    }

    public final FriendValueBuilder putThirdUflag() {
        // Likewise sets createTime to 1 on the entity; buildValues(3) reaches this.
        getValue().setCreateTime(1L);
        getContentValues().put("third_uflag", 1);
        return this;
    }

    /**
     * 更新displayName
     *
     * @return this
     */
    public final FriendValueBuilder putDisplayName() {
        // The display name is recomputed from getShowName and written back to the entity first, so
        // the entity and the display_name column hold the same string; among the buildValues
        // groups, only case 1 calls this.
        getValue().displayName = PinyinUtils.toDisplayName(getValue().getShowName());
        getContentValues().put("display_name", getValue().displayName);
        return this;
    }

}
