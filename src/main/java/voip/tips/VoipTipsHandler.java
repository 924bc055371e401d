package voip.tips;

import java.util.List;

/**
 * 跟提示相关的接口
 *
 */
public interface VoipTipsHandler {

    /**
     * 获取提示框自动关闭时间
     * @param ruleId 提示规则ID
     * @return 时间
     */
    int getHoldTime(String ruleId);

    /**
     * 更新配置数据
     */
    void refreshConfigs();

    /**
     * 获取配置改变的提示ID
     */
    List<String> getChangedTipIds();

    /**
     * 提示规则是否启用
     * @param ruleId 提示规则ID
     * @return 是否启用
     */
    boolean isRuleEnabled(String ruleId);

    /**
     * 获取提示关闭方式
     * @param ruleId 提示规则ID
     * @return 关闭方式
     */
    String getCloseMode(String ruleId);
}
