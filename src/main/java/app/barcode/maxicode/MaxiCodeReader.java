/*
 * Decodes a MaxiCode from an image that holds only the symbol, using ZXing's Decoder. The
 * two-argument decode requires the PURE_BARCODE hint, samples a fixed 30 by 33 module grid inside
 * the bounding box of the black pixels through sampleGrid, and wraps the decoder's text, raw bytes
 * and error-correction level in a Result.
 */
package app.barcode.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import java.util.Map;

import com.google.zxing.maxicode.decoder.Decoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

/**
 * This implementation decodes a MaxiCode from a pure image.
 */
public final class MaxiCodeReader implements Reader {

    /**
     * Zero-length array used as the points of each Result, because sampling reports no positions.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    /**
     * The grid has 30 module columns and 33 module rows.
     */
    public static final int MATRIX_WIDTH = 30;
    public static final int MATRIX_HEIGHT = 33;

    public final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        // Passes null hints, which the two-argument overload rejects with NotFoundException before
        // reading the image.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        // Only pure images are supported, so the PURE_BARCODE hint is required
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix matrix = image.getBlackMatrix();
        BitMatrix bits = sampleGrid(matrix);
        DecoderResult decoderResult = decoder.decode(bits, hints);
        Result result = new Result(decoderResult.getText(),
                decoderResult.getRawBytes(),
                NO_POINTS,
                BarcodeFormat.MAXICODE);

        String ecLevel = decoderResult.getECLevel();
        // Metadata is added only when the decoder reports a level.
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * Samples the 30x33 module grid from a "pure" image, that is a monochrome image
     * which contains only an unrotated, unskewed code with some white border around it.
     */
    public static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
        int[] enclosingRectangle = image.getEnclosingRectangle();

        // This is null when the image has no black pixel, so there is nothing to sample.
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        BitMatrix bits = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);

        for (int y = 0; y < MATRIX_HEIGHT; y++) {
            // Samples the middle of module row y. With height 99, row 0 reads top + 49/33 = top +
            // 1 and row 1 reads top + 148/33 = top + 4, which is about 3 pixels per module.
            int iy = top + (y * height + height / 2) / MATRIX_HEIGHT;
            // On odd rows the extra width/2 term moves each sample half a module to the right.
            // With width 90, column 0 reads left + 45/30 = left + 1 on even rows and left + 90/30
            // = left + 3 on odd rows.
            for (int x = 0; x < MATRIX_WIDTH; x++) {
                // odd rows are shifted by half a module
                int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / MATRIX_WIDTH;
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }
}
