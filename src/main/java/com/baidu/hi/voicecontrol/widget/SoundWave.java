/*
 * Draws one horizontal sine curve that is recomputed and redrawn on every frame. onDraw advances
 * the phase, reads the current volume to set the amplitude and refills the sample array. It then
 * builds a path from the samples, strokes it, and calls invalidate to schedule the next frame. The
 * path and sample array are reused across frames, and the path is emptied after each stroke.
 */
package com.baidu.hi.voicecontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voicecontrol.audio.VoiceAmplitudeMonitor;

/**
 * 绘制一条随当前音量改变振幅、并不断平移的正弦波
 */

public class SoundWave extends View {

    private final Paint paint;
    private final Path path;//绘制正弦波曲线的路径

    //基础比例尺，相邻两个采样点之间的像素距离
    private final float baseScale = 1;

    //每次波的偏移值 相当于内部时钟，每次draw都增加0.2
    private float phase = 0;
    /**
     * Starting value and also the floor that the slow decay in getAmplitudeValue stops at.
     */
    private float amplitude = 5;//波的振幅，最小为5

    //波长，为屏幕宽度的2/3
    private final float wavelength;

    private final float phaseStep;//相邻采样点之间的相位步长
    private final float width;//x轴的长度
    private final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    private final float height;//屏幕高度减去333dp

    private final float waveSamples[];//波形采样值 即：sin(相位) * 振幅

    public SoundWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        width = displayMetrics.widthPixels;
        // The wave's baseline sits at height / 2, so this value only fixes the vertical position
        // of the curve.
        height = displayMetrics.heightPixels - Utils.dip2px(getContext(), 333.0F);
        wavelength = width / 1.5F;
        // Radians advanced per sample. For example, with a width of 1080 px the wavelength is 720
        // px and each pixel adds 2π/720 ≈ 0.0087 rad, so 1.5 full periods span the width.
        phaseStep = ((float) (2 * Math.PI) / wavelength) * baseScale;
        // With baseScale 1 there is one sample per pixel, and drawWave uses the index directly as
        // the x coordinate.
        waveSamples = new float[(int) (width / baseScale)];
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.s_1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3);
        path.moveTo(0, height / 2);

    }

    /**
     * 更新每个点，每个点都是距离x轴一定的高度
     */
    private void updateWaveData() {
        // 设置起始相位
        phase = (float) (phase + 0.2);
        // The local copy walks along x, while the field only moves 0.2 rad per frame; that
        // per-frame offset makes the curve appear to slide sideways.
        float tempPhase = phase;

        getAmplitudeValue();

        for (int i = 0; i < waveSamples.length; i++) {
            // 原点对于水平中线
            waveSamples[i] = (float) Math.sin(tempPhase) * amplitude;
            tempPhase += phaseStep;
        }

    }

    /**
     * 根据当前音量计算振幅，没有音量时缓慢回落到5，最大为40
     */
    private void getAmplitudeValue() {
        float v = VoiceAmplitudeMonitor.getInstance().getVolume();
        // Silent frames lower the amplitude by 0.001 but never below 5, because the subtraction is
        // checked before it is applied.
        if (amplitude - 0.001f >= 5) {
            amplitude -= 0.001f;
        }
        if (v != 0) {
            // Any nonzero volume replaces the amplitude at once. For example, volume 50 gives
            // 50/100*40+5 = 25, and volume 100 gives 45, which is clamped to 40. Every volume
            // above 87.5 ends up at 40.
            float target = (v / 100) * 40 + 5;
            if (target > 40) {
                amplitude = 40;
            } else {
                amplitude = target;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateWaveData();
        drawWave(canvas);
        // 重新触发onDraw
        invalidate();
    }

    private void drawWave(Canvas canvas) {

        path.moveTo(0, height / 2 + waveSamples[0]);

        // Each quadratic segment uses sample i as the control point and sample i+1 as the end
        // point, so x advances two pixels per segment. With 1080 samples, i runs 1, 3, …, 1077 and
        // the last end point is at x = 1078.
        for (int i = 1; i < waveSamples.length - 1; i += 2) {
            path.quadTo(i, height / 2 + waveSamples[i], i + 1, height / 2 + waveSamples[i + 1]);
        }

        canvas.drawPath(path, paint);
        // Without the reset, the next frame's segments would be appended to this frame's curve.
        path.reset();
    }

}
