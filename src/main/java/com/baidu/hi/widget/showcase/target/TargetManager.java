/*
 * Holds showcase rules grouped by a class key and decides which of them to present. register adds
 * rules to a per-class list in call order. getResult and getTipsResult turn a class's list into
 * one TargetResult category. onTargetTriggered counts each trigger and drops rules that report
 * themselves invalid. A process-wide instance comes from getInstance, and an optional listener
 * resolves tip text and hears about every counted trigger.
 */
package com.baidu.hi.widget.showcase.target;

import androidx.annotation.Nullable;

import app.ratelimit.FilterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TargetManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile TargetManager sInstance;
    /**
     * Each list keeps registration order, which breaks ties in getPrimaryTarget and decides the
     * outcome of getTipsResult.
     */
    public final HashMap<Class<?>, List<BaseTarget>> targetsByClass = new HashMap<>();
    public TargetListener listener;
    /**
     * This is stored and handed back as is, and the selection methods do not consult it.
     */
    public HashMap<String, FilterInfo> dictionary;

    /**
     * 获取唯一实例
     *
     */
    public static TargetManager getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (TargetManager.class) {
                if (sInstance == null) {
                    sInstance = new TargetManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取Class所对应的首选目标
     *
     */
    @Nullable
    public BaseTarget getPrimaryTarget(Class<?> activityClass) {
        // Priority order: the first TargetOverlay wins at once, otherwise the first TargetDialog,
        // otherwise the first TargetTips. Exhausted rules are not filtered out here.
        List<BaseTarget> targets = targetsByClass.get(activityClass);
        if (targets == null || targets.isEmpty()) {
            return null;
        }

        BaseTarget first = null;
        BaseTarget message = null;
        BaseTarget value = null;
        for (BaseTarget item : targets) {
            if (item instanceof TargetOverlay) {
                first = item;
                break;
            }
            if (item instanceof TargetDialog) {
                if (message == null) {
                    message = item;
                }
                // continue stops a TargetDialog from also being tested as a TargetTips.
                continue;
            }
            if (item instanceof TargetTips) {
                if (value == null) {
                    value = item;
                }
            }
        }
        if (first != null) {
            return first;
        }
        if (message != null) {
            return message;
        }
        return value;
    }

    public String translateText(String key) {
        // Without a listener there is no translation, and the caller gets null.
        if (listener == null) {
            return null;
        }
        return listener.resolveText(key);
    }

    /**
     * Unlike getTipsResult, this skips rules that report isInvalid and picks the category by
     * precedence rather than list order: any valid overlay beats any dialog, which beats tips. For
     * example, [tips A, invalid dialog B, tips C] returns TIPS [A, C]. An unknown class or no
     * valid rule gives null.
     */
    public TargetResult getResult(Class<?> clazz) {
        List<BaseTarget> coderules = new ArrayList<>();
        List<BaseTarget> msgrules = new ArrayList<>();
        List<BaseTarget> valuerules = new ArrayList<>();
        List<BaseTarget> targets = targetsByClass.get(clazz);
        if (targets != null && !targets.isEmpty()) {
            for (BaseTarget item : targets) {
                if (item.isInvalid()) {
                    continue;
                }
                if (item instanceof TargetOverlay) {
                    coderules.add(item);
                    continue;
                }
                if (item instanceof TargetDialog) {
                    msgrules.add(item);
                    continue;
                }
                if (item instanceof TargetTips) {
                    valuerules.add(item);
                }
            }
        }
        if (coderules.size() > 0) {
            return new TargetResult(TargetResult.Type.OVERLAY, coderules);
        }
        if (msgrules.size() > 0) {
            return new TargetResult(TargetResult.Type.DIALOG, msgrules);
        }
        if (valuerules.size() > 0) {
            return new TargetResult(TargetResult.Type.TIPS, valuerules);
        }
        return null;
    }

    /**
     * Exhausted rules are kept here, and list order decides the outcome. ValueRules collect only
     * while the type is still TIPS. Each TargetDialog replaces the list with itself. A TargetOverlay
     * replaces the list and ends the scan. For example, [V1, M1, V2, M2] yields DIALOG [M2].
     */
    public TargetResult getTipsResult(Class<?> clazz) {
        TargetResult.Type type = TargetResult.Type.TIPS;
        List<BaseTarget> items = new ArrayList<>();
        List<BaseTarget> targets = targetsByClass.get(clazz);
        if (targets != null && !targets.isEmpty()) {
            for (BaseTarget item : targets) {
                if (item instanceof TargetTips && type == TargetResult.Type.TIPS) {
                    items.add(item);
                    continue;
                }
                if (item instanceof TargetDialog) {
                    items.clear();
                    type = TargetResult.Type.DIALOG;
                    items.add(item);
                    continue;
                }
                if (item instanceof TargetOverlay) {
                    items.clear();
                    type = TargetResult.Type.OVERLAY;
                    items.add(item);
                    break;
                }

            }
        }
        // An unknown class, an empty list, or a list with no rule of these three kinds gives null.
        if (items.size() > 0) {
            return new TargetResult(type, items);
        }
        return null;
    }

    /**
     * 注册目标
     *
     * @param target 注册的目标
     */
    public void register(BaseTarget target) {
        // Rules are grouped by target.getCls(). A rule already in the list, by equals, is not
        // added twice.
        List<BaseTarget> each = targetsByClass.get(target.getCls());
        if (each == null) {
            each = new ArrayList<>();
            targetsByClass.put(target.getCls(), each);
        }
        if (!each.contains(target)) {
            each.add(target);
        }
    }

    /**
     * 目标触发后计数，次数用尽时移除
     *
     * @param target 触发的目标
     */
    public void onTargetTriggered(Class<?> clazz, BaseTarget target) {
        // The list is the one stored under clazz. When it is missing or empty, the trigger is
        // ignored and the counter stays unchanged.
        List<BaseTarget> targets = targetsByClass.get(clazz);
        if (targets == null || targets.isEmpty()) {
            return;
        }

        // The count rises before the validity check, so a rule that becomes invalid on this
        // trigger is removed at once, and the listener still hears about it afterwards.
        target.frequencyCurrent++;
        if (target.isInvalid()) {
            targets.remove(target);
        }

        if (listener != null) {
            listener.onTargetUpdated(target);
        }
    }

    public void clear() {
        // Only the rules are dropped; the listener and dictionary stay set.
        targetsByClass.clear();
    }

    public HashMap<String, FilterInfo> getDictionary() {
        return dictionary;
    }

    public void setListener(TargetListener listener) {
        this.listener = listener;
    }

    public void setDictionary(HashMap<String, FilterInfo> dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Implemented by the host: resolveText backs translateText, and onTargetUpdated runs after
     * each counted trigger.
     */
    public interface TargetListener {
        /**
         * 提示字符处理
         *
         * @param label 提示字符
         * @return 处理结果
         */
        String resolveText(String label);

        /**
         * 目标更新
         *
         * @param information 更新的目标
         */
        void onTargetUpdated(BaseTarget information);
    }
}
