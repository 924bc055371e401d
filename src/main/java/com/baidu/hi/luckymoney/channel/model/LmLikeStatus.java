/*
 * Stages of a like-type packet, from not yet liked through the explosion animation, decoded from
 * integer codes with parse.
 */
package com.baidu.hi.luckymoney.channel.model;

public enum LmLikeStatus {
    LIKE_UNFINISHED(1),     // 可点赞但是未完成
    LIKE_FINISHED(2),       // 点赞完成，可拆包
    LIKE_SUCCESS(3),        // 点赞完成并且拆包成功
    LIKE_EXPLODING(4),      // 红包爆炸 动画进行中
    LIKE_EXPLODED(5);       // 红包爆炸动画结束，隐藏红包

    private final int code;

    LmLikeStatus(int code) {
        this.code = code;
    }

    public static LmLikeStatus parse(int code){
        for (LmLikeStatus item: LmLikeStatus.values()){
            if (item.getCode() == code){
                return item;
            }
        }
        // Unknown codes, for example parse(0), fall back to LIKE_UNFINISHED.
        return LIKE_UNFINISHED;
    }

    /**
     * Private, so only parse reads the codes.
     */
    private int getCode() {
        return code;
    }
}
