package app.scan.finder;

import java.util.List;

import app.scan.common.BitMatrix;
import app.scan.core.ResultPoint;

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
