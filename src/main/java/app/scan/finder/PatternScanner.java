/*
 * Locates two patterns made of alternating runs of set and unset pixels in a binarized image.
 * findRun slides a window of run lengths along one row and scores it with patternVariance.
 * findEdgePattern uses findRun to find a pattern's top row and then follow it down to its bottom
 * row. findCandidates looks for the SKIP_OFFSETS pattern, then for the CENTER_OFFSETS pattern from
 * where the first one ends, and packs both into eight points. findPatternRows repeats this down
 * the image, and detect retries on an inverted matrix when nothing turns up.
 */
package app.scan.finder;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ResultPoint;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 在二值化图像中查找模式所在位置的辅助类
 *
 */
public final class PatternScanner {
    // 查找时每次前进的行数
    public static final int ROW_STEP = 5;
    // 连续找不到模式时最多跳过的行数
    public static final int MAX_ROWS = 25;

    // 相邻行之间模式位置允许的最大偏差（x轴方向）
    public static final int MIN_SKIP = 5;
    // 起点向左回溯的最大像素数
    public static final int MODULE_SIZE = 3;
    /**
     * Per-segment limit passed to patternVariance, which multiplies it by the unit width: with a
     * 2px unit, a segment may be off by at most 1.6px.
     */
    public static final float MAX_INDIVIDUAL_VARIANCE = 0.80f;
    /**
     * findRun accepts a window only when the average difference per pixel from patternVariance is
     * below this value.
     */
    public static final float AVG_VARIANCE = 0.42f;

    // 模式的最小高度(行数)
    public static final int MAX_MODULES = 10;
    // 第一组查找结果在输出数组中的位置
    public static final int[] PATTERN_OFFSETS = { 0, 4, 1, 5 };
    // 第二组查找结果在输出数组中的位置
    public static final int[] EMPTY_OFFSETS = { 6, 2, 7, 3 };
    // 第一组查找的模式
    public static final int[] SKIP_OFFSETS = { 8, 1, 1, 1, 1, 1, 1, 3 };
    // 第二组查找的模式
    public static final int[] CENTER_OFFSETS = { 7, 1, 1, 3, 1, 1, 1, 2, 1 };

    /**
     * Writes src[i] to dst[indices[i]], so src needs at least indices.length entries; with
     * PATTERN_OFFSETS, for example, src[1] lands in dst[4] and src[2] lands in dst[1].
     */
    public static void copyPatterns(ResultPoint[] dst, ResultPoint[] src, int[] indices) {
        for(int i = 0; i < indices.length; ++i) {
            dst[indices[i]] = src[i];
        }
    }

    /**
     * 逐行查找模式, 返回找到的每组候选点
     *
     * @param retainRows      true表示找到一组后继续向下查找, false表示找到第一组即返回
     * @param matrix          二值化矩阵
     */
    public static List<ResultPoint[]> findPatternRows(final boolean retainRows, final BitMatrix matrix) {
        final List<ResultPoint[]> rows = new ArrayList<>();
        int start = 0;
        int rowPos = 0;
        boolean firstRun = true;
        while (rowPos < matrix.getHeight()) {
            ResultPoint[] cur = findCandidates(matrix, rowPos, start);
            // cur[0] is the first pattern's top start and cur[3] is the second pattern's bottom
            // end, so a search counts as a miss only when neither pattern was found. One
            // findCandidates call already probes every row from rowPos to the bottom.
            if (cur[0] == null && cur[3] == null) {
                // 当前行已找到过模式时，重设查找范围。
                if (!firstRun) {
                    firstRun = true;
                    // After finds, jump below the lowest bottom edge seen in any stored row, using
                    // the bottom y of the first pattern (index 1) and of the second (index 3),
                    // then rescan the full width from column 0.
                    for (ResultPoint[] row : rows) {
                        if (row[1] != null) {
                            rowPos = (int) Math.max(rowPos, row[1].getY());
                        }
                        if (row[3] != null) {
                            rowPos = Math.max(rowPos, (int) row[3].getY());
                        }
                    }
                    rowPos += ROW_STEP;//实际上，还是最后的行的底部 + ROW_STEP
                    start = 0;
                    continue;
                } else {
                    // A miss with nothing found since the last jump ends the search; this includes
                    // a miss on the very first call.
                    break;
                }
            }
            // 记录已找到模式
            firstRun = false;
            rows.add(cur);
            if (retainRows) {
                // Continue on the same row to the right: from the second pattern's top end, or
                // else from the first pattern's top end. cur[4] is non-null here, because a
                // missing cur[2] means cur[3] is missing too, so cur[0] and its partner cur[4]
                // were set.
                if (cur[2] != null) {
                    start = (int) cur[2].getX();
                    rowPos = (int) cur[2].getY();
                } else {
                    start = (int) cur[4].getX();
                    rowPos = (int) cur[4].getY();
                }
                continue;
            }
            break;
        }
        return rows;
    }

    /**
     * 在图像中查找模式
     *
     * @param image           位图
     * @param hints           探测线索
     * @param multiple        true表示查找多组模式
     */
    public static DetectionResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws NotFoundException {
        BitMatrix matrix = image.getBlackMatrix();
        List<ResultPoint[]> foundPoints = findPatternRows(multiple, matrix);

        if (foundPoints.isEmpty()) {
            // 尝试翻转，然后重新查找
            matrix = matrix.clone();
            matrix.flip();
            foundPoints = findPatternRows(multiple, matrix);
        }

        return new DetectionResult(matrix, foundPoints);
    }

    /**
     * 在指定行中从column开始查找符合pattern的一段像素
     *
     * @param matrix 二值化矩阵
     * @param column 起始列
     * @param row 所在行
     * @param end 查找的结束列
     * @param forward 第一段像素是否为白色
     * @param pattern 要匹配的模式
     * @param output 记录每段像素数量的计数数组
     * @return 模式的起止列, 找不到时返回null
     */
    public static int[] findRun(final BitMatrix matrix, int column, int row,
                                int end, boolean forward, int[] pattern, int[] output) {
        final int[] counts = output;
        // 起点向左回溯的像素数
        int flips = 0;
        Arrays.fill(output, 0, output.length, 0);
        // Moves left while the pixel is set, at most MODULE_SIZE steps and never below column 0;
        // for example, starting at column 10 with columns 10 and 9 set and column 8 unset, it
        // stops at 8.
        for (; matrix.get(column, row) && column > 0 && flips < MODULE_SIZE; column -= 1) {
            flips += 1;
        }

        // myExpectedState is the pixel value that ends the current segment, so with forward false,
        // segment 0 counts set pixels and later segments alternate.
        boolean myExpectedState = forward;
        int myStart = column;
        int myState = 0;
        int patternLength = pattern.length;
        //像素点的遍历的范围
        for (; column < end; column++) {
            // 与当前段的颜色一致时计数
            if (matrix.get(column, row) != myExpectedState) {
                counts[myState] += 1;
            } else {
                // 已收集到完整的模式时,检查是否匹配
                if (myState == patternLength - 1) {
                    // Reached when the last segment ends; the end column returned here is the
                    // first pixel past the pattern.
                    if (patternVariance(counts, pattern, MAX_INDIVIDUAL_VARIANCE) < AVG_VARIANCE) {
                        return new int[]{myStart, column};
                    }
                    // 去掉最前面的两段,继续匹配
                    myStart += counts[0] + counts[1];
                    // Dropping two segments keeps segment 0 the same colour. For 8 segments,
                    // counts[2..7] move to [0..5], myState drops to 6, and the new segment starts
                    // there.
                    System.arraycopy(counts, 2, counts, 0, myState - 1);
                    counts[myState - 1] = 0;
                    counts[myState] = 0;
                    myState -= 1;
                } else {
                    myState += 1;
                }
                counts[myState] = 1;
                myExpectedState = !myExpectedState;
            }
        }
        // Handles a pattern whose last segment runs to end; its end here is column - 1, the last
        // scanned column, not a column past the pattern.
        if (myState == patternLength - 1
            && patternVariance(counts, pattern, MAX_INDIVIDUAL_VARIANCE) < AVG_VARIANCE) {
            return new int[]{myStart, column - 1};
        }
        return null;
    }

    /**
     * 从指定位置开始查找一个模式的上下边界
     * @param startRowPos          起始行
     * @param startNewRun          起始列
     * @param startNewPattern      要查找的模式
     */
    public static ResultPoint[] findEdgePattern(BitMatrix matrix, int maxRows, int maxCols,
                                                int startRowPos, int startNewRun, int[] startNewPattern) {
        // Holds top start, top end, bottom start and bottom end, in that order, or all nulls when
        // no pattern spanning at least MAX_MODULES rows is found; skippedPattern is reused as
        // scratch counts by every findRun call.
        ResultPoint[] row = new ResultPoint[4];
        int curRows = 0;
        int[] skippedPattern = new int[startNewPattern.length];
        // 先垂直往下搜索
        while (startRowPos < maxRows) {
            // Probes every ROW_STEP rows, searching from startNewRun; the first hit is then walked
            // back up one row at a time to the pattern's first row.
            int[] startRun = findRun(matrix, startNewRun, startRowPos, maxCols, false, startNewPattern, skippedPattern);
            if (startRun != null) {
                // 向上回溯,找到模式出现的第一行
                while (startRowPos > 0) {
                    final int[] oldRun = startRun;
                    startRowPos -= 1;
                    startRun = findRun(matrix, startNewRun, startRowPos, maxCols, false, startNewPattern, skippedPattern);
                    // 上一行找不到时,回滚之前的值.
                    if (startRun == null) {
                        startRun = oldRun;
                        startRowPos += 1;
                        break;
                    }
                }
                // 记录模式的起始位置.
                curRows += 1;
                row[0] = new ResultPoint(startRun[0], startRowPos);
                row[1] = new ResultPoint(startRun[1], startRowPos);
                break;
            }
            // 找不到时,间隔ROW_STEP行继续寻找
            startRowPos += ROW_STEP;
        }
        // 向下查找模式的最后一行.
        int stopRowPos = startRowPos + 1;
        if (curRows > 0) {
            // Follows the pattern down one row at a time, searching from its current start column,
            // so each row may drift by less than MIN_SKIP at either end.
            int[] run = {(int) row[0].getX(), (int) row[1].getX()};
            int skippedRow = 0;
            while (stopRowPos < maxRows) {
                // 向下搜索(x,y)坐标
                final int[] pattern = findRun(matrix, run[0], stopRowPos, maxCols, false, startNewPattern, skippedPattern);

                if (pattern != null && Math.abs(run[0] - pattern[0]) < MIN_SKIP
                    && Math.abs(run[1] - pattern[1]) < MIN_SKIP) {
                    run = pattern;
                    skippedRow = 0;
                } else {
                    // 当跳过的行坐标超出预期时,退出
                    if (skippedRow > MAX_ROWS) {
                        break;
                    }
                    // A row with no match, or one whose ends drift by MIN_SKIP or more, is
                    // counted; the count resets on every accepted row.
                    skippedRow += 1;
                }
                stopRowPos += 1;
            }
            // stopRowPos is one past the last row examined, so subtracting the trailing misses
            // plus one gives the last accepted row. For example: accepted at row 100, misses from
            // 101 to 126, break at 127, and 127 - 27 = 100.
            stopRowPos -= skippedRow + 1; // 往回追溯
            row[2] = new ResultPoint(run[0], stopRowPos);
            row[3] = new ResultPoint(run[1], stopRowPos);
        }
        // 线段距离太短,无效.
        if (stopRowPos - startRowPos < MAX_MODULES) {
            Arrays.fill(row, null);
        }
        return row;
    }

    /**
     *
     * 从指定位置开始查找两组模式, 结果按偏移表放入8个元素的数组
     *
     * @param matrix        image to detect on
     * @param startNewRow    起始行
     * @param startNewRun    起始列
     */
    public static ResultPoint[] findCandidates(BitMatrix matrix, int startNewRow, int startNewRun) {
        final int maxRows = matrix.getHeight();
        final int maxCols = matrix.getWidth();
        // Layout: indices 0 and 4 are the first pattern's top start and end, 1 and 5 its bottom
        // start and end; indices 6 and 2 are the second pattern's top start and end, 7 and 3 its
        // bottom start and end.
        final ResultPoint[] row = new ResultPoint[8];
        copyPatterns(row, findEdgePattern(matrix, maxRows, maxCols, startNewRow, startNewRun, SKIP_OFFSETS),
            PATTERN_OFFSETS);

        int curRun = startNewRun;
        int curRow = startNewRow;
        // The second search starts at the first pattern's top end, or at the original position
        // when the first pattern was not found.
        if (row[4] != null) {
            curRun = (int) row[4].getX();
            curRow = (int) row[4].getY();
        }
        // 从找到的位置继续查找第二组模式.
        copyPatterns(row, findEdgePattern(matrix, maxRows, maxCols, curRow, curRun, CENTER_OFFSETS),
            EMPTY_OFFSETS);
        return row;
    }

    /**
     * 计算计数与模式之间的差异性.
     *
     *     任何一段与模式的差异超过 maxIndividualVariance 时,
     * 返回无限大(Float.POSITIVE_INFINITY).
     *
     * @param counts prompt pattern
     * @param scaledPattern learned pattern.
     * @param maxIndividualVariance  单段允许的最大差异(相对于单位宽度)
     */
    public static float patternVariance(int[] counts, int[] scaledPattern, float maxIndividualVariance) {
        int numSquares = counts.length;
        int total = 0;
        int scaledTotal = 0;

        for (int i = 0; i < numSquares; i++) {
            total += counts[i];
            scaledTotal += scaledPattern[i];
        }

        // Not enough data? At least 1px per square
        if (total < scaledTotal) {
            return Float.POSITIVE_INFINITY;
        }

        // Example: SKIP_OFFSETS sums to 17, so counts totalling 34 give a unit of 2 and a
        // per-segment limit of 1.6; the 8-unit segment, which expects 16, passes at 17 but fails
        // at 18.
        final float unitBarWidth = total / (float) scaledTotal;
        maxIndividualVariance *= unitBarWidth;

        float totalVariance = 0.0f;
        for (int i = 0; i < numSquares; i++) {
            final float scaledCount = scaledPattern[i] * unitBarWidth;
            final float variance = counts[i] > scaledCount ? counts[i] - scaledCount : scaledCount - counts[i];
            // 与相似之间的距离超过范围时
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        // 平均每个像素的差异
        return totalVariance / total;
    }
}
