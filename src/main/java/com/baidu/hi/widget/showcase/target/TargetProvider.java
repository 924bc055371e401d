/*
 * Process-wide registry of showcase targets grouped by page class. Callers register targets with
 * put, then ask what to show on a page through getTargets, getFirst or getTargetsV1, each ranking
 * overlay over dialog over tips. After a target is shown, updateTarget raises its count, drops it
 * at the limit and reports it to the callback. init must set the callback before image paths can
 * be resolved. The maps are plain HashMaps with no locking beyond instance creation.
 */
package com.baidu.hi.widget.showcase.target;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 根据页面获取Target的地方
 */
public class TargetProvider {

    public static volatile TargetProvider instance = null;

    public Callback callback;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the second check stops two threads that both saw null from each creating one.
     */
    public static TargetProvider getInstance() {
        if (instance == null) {
            synchronized (TargetProvider.class) {
                if (instance == null) {
                    instance = new TargetProvider();
                }
            }
        }
        return instance;
    }

    public final HashMap<Class<?>, List<BaseTarget>> targetsByPage = new HashMap<>();
    public HashMap<String, TargetPoint> hookMap;

    public void init(Callback c) {
        callback = c;
    }

    public void clear() {
        targetsByPage.clear();
    }

    public void putHookMap(HashMap<String, TargetPoint> map) {
        this.hookMap = map;
    }

    public HashMap<String, TargetPoint> getHookMap() {
        return this.hookMap;
    }
    
    /**
     * Invalid targets are skipped and the rest are sorted by kind. Only the highest-priority
     * non-empty kind is returned, in full; for example, two tips and one dialog give a DIALOG
     * result with the dialog alone. Returns null when the page has nothing valid.
     */
    public TargetResult getTargets(Class<?> pageClass) {
        List<BaseTarget> tips = new ArrayList<>();
        List<BaseTarget> dialogs = new ArrayList<>();
        List<BaseTarget> overlays = new ArrayList<>();
        List<BaseTarget> targetList = targetsByPage.get(pageClass);
        if (targetList != null && !targetList.isEmpty()) {
            for (BaseTarget target : targetList) {
                if (target.isInvalid()) {
                    continue;
                }
                if (target instanceof TargetTips) {
                    tips.add(target);
                } else if (target instanceof TargetDialog) {
                    dialogs.add(target);
                } else if (target instanceof TargetOverlay) {
                    overlays.add(target);
                }
            }
        }

        if(overlays.size() > 0) {
            return new TargetResult(TargetResult.Type.OVERLAY, overlays);
        } else if (dialogs.size() > 0) {
            return new TargetResult(TargetResult.Type.DIALOG, dialogs);
        } else if (tips.size() > 0) {
            return new TargetResult(TargetResult.Type.TIPS, tips);
        } else {
            return null;
        }
    }


    @Nullable
    public BaseTarget getFirst(Class<?> pageClass) {
        // Returns one target: the first valid overlay ends the scan, otherwise the first valid
        // dialog, otherwise the first valid tips, or null.
        List<BaseTarget> targetList = targetsByPage.get(pageClass);
        if (targetList == null || targetList.isEmpty()) {
            return null;
        } else {
            BaseTarget tipsTarget = null, dialogTarget = null, overlayTarget = null;
            for (BaseTarget target : targetList) {
                if (target.isInvalid()) {
                    continue;
                }
                if (target instanceof TargetTips) {
                    // 多个Tips，只显示一个
                    if (tipsTarget == null) {
                        tipsTarget = target;
                    }
                } else if (target instanceof TargetDialog) {
                    // 多个Dialog，只显示一个
                    if (dialogTarget == null) {
                        dialogTarget = target;
                    }
                } else if (target instanceof TargetOverlay) {
                    // 只显示一个
                    overlayTarget = target;
                    break;
                }
            }

            // 优先级：Overlay > Dialog > Tips
            if (overlayTarget != null) {
                return overlayTarget;
            } else if (dialogTarget != null) {
                return dialogTarget;
            } else {
                return tipsTarget;
            }
        }
    }

    public TargetResult getTargetsV1(Class<?> pageClass) {
        TargetResult.Type type = TargetResult.Type.TIPS;
        List<BaseTarget> targets = new ArrayList<>();
        List<BaseTarget> targetList = targetsByPage.get(pageClass);
        if (targetList != null && !targetList.isEmpty()) {

            // Targets are taken as stored, without the isInvalid check. A dialog clears what was
            // gathered and switches the type, so later tips are not added and a later dialog
            // replaces it, meaning the last dialog wins. The first overlay replaces everything and
            // stops the scan.
            for (BaseTarget target : targetList) {
                if (target instanceof TargetTips && type == TargetResult.Type.TIPS) {
                    // 多个Tips，全部显示
                    targets.add(target);
                } else if (target instanceof TargetDialog) {
                    // 多个Dialog，只显示一个
                    type = TargetResult.Type.DIALOG;
                    targets.clear();
                    targets.add(target);
                } else if (target instanceof TargetOverlay) {
                    // 只显示一个
                    type = TargetResult.Type.OVERLAY;
                    targets.clear();
                    targets.add(target);
                    break;
                }
            }
        }
        return targets.size() > 0 ? new TargetResult(type, targets) : null;
    }

    public void put(BaseTarget target) {
        // A list is created on demand for each page; equals decides duplicates, so a target equal
        // to one already present is not added.
        List<BaseTarget> targetList = targetsByPage.get(target.getCls());
        if (targetList == null) {
            targetList = new ArrayList<>();
            targetsByPage.put(target.getCls(), targetList);
        }
        if (!targetList.contains(target)) {
            targetList.add(target);
        }
    }

    public void updateTarget(Class<?> pageClass, BaseTarget target) {
        List<BaseTarget> targetList = targetsByPage.get(pageClass);
        if (targetList != null && !targetList.isEmpty()) {
            // Raises the count on the given object, then removes it from the page list once the
            // count reaches the limit or the window has passed; for example, count 2 with limit 3
            // becomes 3 and the target is removed. If the page has no stored targets, nothing
            // happens, and the callback is not called.
            target.setFrequencyCurrent(target.getFrequencyCurrent() + 1);
            if (target.isInvalid()) {
                targetList.remove(target);
            }
            if (callback != null) {
                callback.onReadTarget(target);
            }
        }
    }

    public String getImagePath(String url) {
        // Without a callback from init there is no image path, and MaskDrawer then loads no mask.
        if (callback == null) {
            return null;
        }
        return callback.onImageLoad(url);
    }

    public interface Callback {
        String onImageLoad(String url);

        void onReadTarget(BaseTarget target);
    }
}
