/*
 * Decodes barcodes and QR codes from an image Uri or from a camera YUV preview frame through a
 * native library that is loaded once when the object is first used. Both entry points reduce their
 * input to one grey byte per pixel, pass it with its width, height and a ScanType-derived
 * configuration to decodeByte, then fill in the result's text and type when code and encoding are
 * present. decodeLocal first reads only the image bounds to choose a power-of-two or
 * multiple-of-eight sample size, then decodes the scaled bitmap. decodeYuv maps an on-screen crop
 * rectangle into rotated preview coordinates, decodes that region and maps the found rectangle
 * back to screen coordinates. The shared isLibLoaded flag gates every decode, and displayMetrics
 * is cached from the first context given.
 */
package com.baidu.searchbox.services.scancode

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.util.DisplayMetrics

import java.io.FileInputStream
import java.io.InputStream
import kotlin.math.min

/**
 * 本地解码接口
 */
object ScanCodeInterface {

    /**
     * Upper limit for the target side length in decodeLocal, so screens wider than 1080 pixels
     * still sample images down to about 1080 pixels on the short side.
     */
    private const val minLength = 1080

    /**
     * Set to true only when loadLibrary succeeds; both decode functions return null while it is
     * false.
     */
    private var isLibLoaded = false

    /**
     * Filled from the first non-null context and reused afterwards, so later calls ignore a
     * different context's metrics.
     */
    private var displayMetrics: DisplayMetrics? = null

    private const val LIB_NAME = "scancode"

    /**
     * Runs once on first access of the object; load failures are printed and swallowed, leaving
     * isLibLoaded false instead of throwing.
     */
    init {
        try {
            System.loadLibrary(LIB_NAME)
            isLibLoaded = true
        } catch (error: SecurityException) {
            error.printStackTrace()
        } catch (error: UnsatisfiedLinkError) {
            error.printStackTrace()
        } catch (error: NullPointerException) {
            error.printStackTrace()
        }
    }

    /**
     * 计算缩放初始值
     */
    private fun computeInitialSampleSize(options: BitmapFactory.Options, minSideLength: Int,
                                         maxNumOfPixels: Int): Int {
        // Example: a 4000x3000 image with minSideLength 1080 and maxNumOfPixels 1166400 gives
        // lowerBound ceil(sqrt(10.29)) = 4 and upperBound min(3, 2) = 2, so 4 is returned because
        // the pixel limit wins.
        val w = options.outWidth.toDouble()
        val h = options.outHeight.toDouble()
        val lowerBound = if (maxNumOfPixels == -1) 1 else Math.ceil(
                Math.sqrt(w * h / maxNumOfPixels)).toInt()
        val upperBound = if (minSideLength == -1) 128 else Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength)).toInt()
        if (upperBound < lowerBound) {
            return lowerBound
        }
        // With both limits at -1 no scaling is wanted; otherwise the side-length bound is
        // preferred whenever it is not below the pixel bound.
        return if (maxNumOfPixels == -1 && minSideLength == -1) {
            1
        } else {
            if (minSideLength == -1) lowerBound else upperBound
        }
    }

    /**
     * 计算缩放比例，不大于8时取2的n次幂，否则取8的倍数
     */
    private fun computeSampleSize(options: BitmapFactory.Options, minSideLength: Int, maxNumOfPixels: Int): Int {
        // Rounds up: an initial size of 3 becomes 4 by doubling from 1, and an initial size of 10
        // becomes ((10 + 7) / 8) * 8 = 16.
        val initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels)
        var roundedSize = when {
            initialSize <= 8 -> {
                var t = 1
                while (t < initialSize) {
                    t = t shl 1
                }
                t
            }
            else -> {
                ((initialSize + 7) / 8) * 8
            }
        }
        return roundedSize
    }

    /**
     * 将argb像素数组 转换为 灰度像素数组
     */
    private fun convertArgbsToGreysJava(argb: IntArray, width: Int, height: Int): ByteArray {
        val grayS = ByteArray(width * height)
        var r: Int
        var g: Int
        var b: Int
        var gray: Int
        var rgb: Int
        for (i in 0 until height) {
            for (j in 0 until width) {
                // Alpha is ignored; only the red, green and blue bytes feed the weighted sum, so
                // the result stays within 0..255.
                rgb = argb[i * width + j]
                r = (rgb and 0xFF0000) shr 16
                g = (rgb and 0x00FF00) shr 8
                b = rgb and 0x0000FF

                // Example: r=200, g=100, b=50 gives 60 + 59 + 5.5 = 124.5, truncated to 124;
                // values above 127 are stored as negative bytes with the same bit pattern.
                gray = (r * 0.3 + g * 0.59 + b * 0.11).toInt()
                grayS[i * width + j] = gray.toByte()
            }
        }
        return grayS
    }

    /**
     * 从yuv数据中裁剪出指定区域的像素
     */
    private fun cropPixelsJava(yuv: ByteArray, previewWidth: Int, previewHeight: Int, r: Rect, result: ByteArray) {
        // Starts at the crop's top-left luma byte; only the Y plane is read, one byte per pixel,
        // and the row start advances by previewWidth after each row.
        var index = r.top * previewWidth + r.left
        val cropW = r.width()
        val cropH = r.height()

        var colIndex: Int
        var rowIndex: Int

        for (i in 0 until cropH) {
            rowIndex = i * cropW
            for (j in 0 until cropW) {
                colIndex = j
                // Multiplying by 0x010101 copies the luma byte into three channels, but toByte
                // keeps only the lowest eight bits, so the stored byte equals the original luma
                // value.
                result[rowIndex + colIndex] =
                        (0xFF000000.toInt() or ((yuv[index + colIndex].toInt() and 0xff) * 0x00010101)).toByte()
            }
            index += previewWidth
        }
    }

    /**
     * 获取解码类型
     */
    private fun getTypeConf(scanType: ScanType): Int {
        // Maps each scan type to the integer configuration that the native decoder receives as
        // typeconf.
        return when (scanType) {
            ScanType.ALL -> {
                223
            }
            ScanType.QR_CODE -> {
                2
            }
            ScanType.BAR_CODE -> {
                221
            }
        }
    }

    /**
     * 解码图片
     */
    @JvmOverloads
    fun decodeLocal(context: Context?, uri: Uri?,
                    scanType: ScanType = ScanType.ALL): CodeResult? {
        // Returns null without touching the Uri if the native library failed to load; a null uri
        // or context also yields null.
        if (!isLibLoaded) return null

        var result: CodeResult? = null
        uri?.let {
            context?.let {
                if (displayMetrics == null) {
                    displayMetrics = context.resources.displayMetrics
                }
                val width = displayMetrics?.widthPixels
                val height = displayMetrics?.heightPixels
                // Screen size is needed because the shorter side bounds the sampling target.
                if (width == null || width == 0) return null
                if (height == null || height == 0) return null
                var inputStream: InputStream? = null
                try {
                    inputStream = when {
                        uri.scheme == "file" -> FileInputStream(
                                Uri.decode(uri.toString()).substring(
                                        "file://".length))
                        uri.scheme == "content" -> context.contentResolver.openInputStream(uri)
                        else -> return null
                    }
                    val maxLength = min(width, height)
                    // Example: a 1080x2340 screen gives min(1080, 1080) = 1080, used both as side
                    // length and squared as the pixel limit.
                    var realLimitlength = min(minLength, maxLength)

                    var inSampleSize = 1
                    val options = BitmapFactory.Options()
                    // This pass fills only outWidth and outHeight without allocating pixels, but
                    // it consumes the stream, which is why the stream is reopened below.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeStream(inputStream, null, options)
                    if (options.outHeight > 0 && options.outWidth > 0) {
                        inSampleSize = computeSampleSize(options, realLimitlength,
                                realLimitlength * realLimitlength)
                    }
                    inputStream?.close()

                    inputStream = when {
                        uri.scheme == "file" -> FileInputStream(
                                Uri.decode(uri.toString()).substring(
                                        "file://".length))
                        uri.scheme == "content" -> context.contentResolver.openInputStream(uri)
                        else -> return null
                    }

                    val scaledOptions = BitmapFactory.Options()
                    // A sample size of 4 makes the decoder return roughly a quarter of the width
                    // and height.
                    scaledOptions.inSampleSize = inSampleSize
                    val bitmap = BitmapFactory.decodeStream(inputStream, null, scaledOptions)
                    inputStream?.close()

                    bitmap?.let {
                        val argb = IntArray(it.width * it.height)
                        it.getPixels(argb, 0, it.width, 0, 0, it.width, it.height)
                        val bytes: ByteArray = convertArgbsToGreysJava(argb, it.width, it.height)
                        if (bytes.isEmpty() || bitmap.width <= 0 || bitmap.height <= 0) {
                            return null
                        }
                        // result is assigned before text handling, so an exception after this
                        // point still returns the raw decoder result.
                        result = decodeByte(bytes, bitmap.width, bitmap.height,
                                getTypeConf(scanType))
                        // text and type are derived only when the decoder produced both the code
                        // and its encoding.
                        if (result?.code != null && result?.encoding != null) {
                            result?.text = StringUtils.getEncodedString(result?.code, result?.encoding)
                            result?.type = CodeResult.fromValue(result!!.codeType)
                        }
                        bitmap.recycle()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: Error) {
                    e.printStackTrace()
                } finally {
                    // Closes the stream again in case an exception skipped the earlier close.
                    try {
                        inputStream?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return result
    }

    /**
     * 解码yuv
     */
    @JvmOverloads
    fun decodeYuv(yuv: ByteArray?, previewWidth: Int, previewHeight: Int,
                  cropViewRect: Rect, rootViewWidth: Int, rootViewHeight: Int,
                  scanType: ScanType = ScanType.ALL): CodeResult? {
        if (!isLibLoaded) return null
        var result: CodeResult? = null
        yuv?.let {
            try {
                val r = Rect()
                // The view-to-preview scaling swaps axes, treating the preview as rotated relative
                // to the view: view x scales by previewHeight/rootViewWidth and view y by
                // previewWidth/rootViewHeight.
                r.left = cropViewRect.left * previewHeight / rootViewWidth
                r.top = cropViewRect.top * previewWidth / rootViewHeight
                r.right = cropViewRect.right * previewHeight / rootViewWidth
                r.bottom = cropViewRect.bottom * previewWidth / rootViewHeight

                val r1 = Rect()

                // Rotates into preview buffer coordinates; example: preview 1920x1080, root
                // 1080x1920, crop (240,660,840,1260) gives r = (240,660,840,1260) and r1 =
                // (660,240,1260,840), a 600x600 region.
                r1.left = r.top
                r1.top = previewHeight - r.right
                r1.right = r.bottom
                r1.bottom = previewHeight - r.left

                // Clamps the region into the preview bounds so cropPixelsJava stays inside the
                // buffer; an inverted rectangle is shrunk to one pixel wide or high before the
                // final clamp at zero.
                if (r1.right >= previewWidth) {
                    r1.right = previewWidth - 1
                }
                if (r1.bottom >= previewHeight) {
                    r1.bottom = previewHeight - 1
                }
                if (r1.right < 0) {
                    r1.right = 0
                }
                if (r1.bottom < 0) {
                    r1.bottom = 0
                }
                if (r1.left > r1.right) {
                    r1.left = r1.right - 1
                }
                if (r1.top > r1.bottom) {
                    r1.top = r1.bottom - 1
                }
                if (r1.left < 0) {
                    r1.left = 0
                }
                if (r1.top < 0) {
                    r1.top = 0
                }

                val bitmapWith = r1.width()
                val bitmapHeight = r1.height()

                val bytes = ByteArray(bitmapWith * bitmapHeight)

                cropPixelsJava(yuv, previewWidth, previewHeight, r1, bytes)

                result = decodeByte(bytes, bitmapWith, bitmapHeight, getTypeConf(scanType))

                if (result?.code != null && result?.encoding != null) {
                    result?.text = StringUtils.getEncodedString(result?.code, result?.encoding)
                    result?.type = CodeResult.fromValue(result!!.codeType)
                }

                //坐标换算
                val origin = result?.originRect
                if (origin != null && origin.size == 4) {
                    // Scales the decoder's four values from cropped-buffer pixels back to crop
                    // view size with axes swapped, then places them relative to the crop view's
                    // right and top edges.
                    val left = origin[0] * cropViewRect.height() / r1.width()
                    val bottom = origin[1] * cropViewRect.width() / r1.height()
                    val right = origin[2] * cropViewRect.height() / r1.width()
                    val top = origin[3] * cropViewRect.width() / r1.height()

                    // Example with crop (240,660,840,1260), a 600x600 r1 and origin
                    // [100,50,200,300]: the rect becomes left 490, top 760, right 790, bottom 960.
                    result?.rect?.left = cropViewRect.left + cropViewRect.width() - bottom - top
                    result?.rect?.top = cropViewRect.top + left
                    result?.rect?.right = cropViewRect.left + cropViewRect.width() - bottom
                    result?.rect?.bottom = cropViewRect.top + left + right
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Native entry point; callers must check isLibLoaded first and pass width*height grey bytes,
     * one per pixel, with decodeLevel 0 and the whole image as barcodeRect unless they pass other
     * values.
     */
    external fun decodeByte(pixel: ByteArray, width: Int, height: Int, typeconf: Int,
                            decodeLevel: Int = 0,
                            barcodeRect: Rect = Rect(0, 0, width, height)): CodeResult

}
