package app.ixraren;

import androidx.annotation.Nullable;

import com.baidu.hi.logic.ixraren.IxraRen;

/**
 * Description: 持有 {@link IxraRen} 的对象需要实现该接口。
 */
public interface IxraRenHolder {
    /**
     * 获取 Holder 依赖的 {@link IxraRen} 对象
     *
     * 返回值可能为 NULL。
     *
     * @return 与该 {@link IxraRenHolder} 依赖的 {@link IxraRen}
     */
    @Nullable
    IxraRen getIxraRen();

    /**
     * 设置 {@link IxraRenHolder} 依赖的 {@link IxraRen} 对象
     *
     * @param ixraRen 与该 {@link IxraRenHolder} 依赖的 {@link IxraRen}
     * @return 相关设置操作的返回值
     */
    Object setIxraRen(@Nullable IxraRen ixraRen);
}
