/*
 * Pairs the BitMatrix that PatternScanner.detect searched last, which may be an inverted copy of
 * the image's matrix, with the point arrays found in it.
 */
package app.scan.finder;

import java.util.List;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.ResultPoint;

public final class DetectionResult {

    public final BitMatrix bits;
    public final List<ResultPoint[]> patterns;

    public DetectionResult(BitMatrix bits, List<ResultPoint[]> patterns){
        this.bits = bits;
        this.patterns = patterns;
    }

    public BitMatrix getBits() {
        return this.bits;
    }

    public List<ResultPoint[]> getPatterns() {
        return this.patterns;
    }
}
