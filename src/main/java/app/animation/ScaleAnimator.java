package app.animation;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class ScaleAnimator  {
    public long startTime; // 动画开始时间
    public Interpolator interpolator; // 动画插值器
    public boolean finished = true; // 是否停止判断
    public float current; // 当前缩放大小
    private float startScale; // 动画起始缩放大小
    public float target; // 缩放目标大小
    public int duration; // 缩放时间
    public int focusX, focusY; // 放大聚焦中心点

    public ScaleAnimator() {
    }

    /**
     *  动画运行
     * @return true动画在跑、停止则返回false
     */
    public boolean update() {
        // Returns false once finished. The call that snaps to target still returns true, so the
        // final frame is drawn.
        if (isFinished()) {
            return false;
        }
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        if (elapsed < duration) {
            // 根据插值计算当前值
            float fraction = elapsed / (float) duration;
            float v = interpolator.getInterpolation(fraction);
            // Each step places current at the interpolated fraction of the gap between the start
            // value and the target.
            current = startScale + v * (target - startScale);
        } else {
            current = target; // 将当前值设置为目标值
            finished = true;
        }
        return true;
    }

    /**
     *  开始缩放动画
     * @param current 当前缩放值
     * @param target 目标缩放值
     * @param focusX 缩放聚焦x坐标
     * @param focusY 缩放聚焦y坐标
     * @param interpolator 动画插值器
     */
    public void start(float current, float target, int focusX, int focusY, Interpolator interpolator) {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.interpolator = interpolator;
        this.current = current;
        this.startScale = current;
        this.target = target;
        this.focusX = focusX;
        this.focusY = focusY;

        // 根据缩放大小计算差异，然后根据差异计算缩放时间，缩放大小差越大，时间越长
        float diff = target > current ? target / current : current / target;
        // The ratio is at least 1 for positive scales, so zooming in or out by the same factor
        // takes equal time.
        diff = diff > 4 ? 4 : diff;
        // Ratio 1 gives sqrt(3600) + 220 = 280 ms; the cap of 4 gives 120 + 220 = 340 ms.
        duration = (int) (Math.sqrt(3600 * diff) + 220);
        finished = false;
    }

    public float getCurrent() {
        return current;
    }

    public int getFocusX() {
        return focusX;
    }

    public int getFocusY() {
        return focusY;
    }

    public final boolean isFinished() {
        return finished;
    }
}
