/*
 * Callback that receives a chat's bot and robot command menus.
 */
package app.bot;

import com.baidu.hi.entity.BotMenuEntity;

import java.util.List;

public interface BotMenuListener {
    void onMenuLoaded(List<BotMenuEntity> menus);
}
