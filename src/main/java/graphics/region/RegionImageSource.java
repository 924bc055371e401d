package graphics.region;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * An image that can be decoded one region at a time; readImageSize returns {width, height}.
 */
public interface RegionImageSource {

    /**
     * 创建一个区域解码器
     *
     * @return 一个可以解码加载指定区域的图片对象
     * @throws IOException 创建区域解码器可能抛异常
     */
    BitmapRegionDecoder newRegionDecoder() throws IOException;

    /**
     * 读取图片尺寸
     *
     * @return 图片尺寸信息
     */
    int[] readImageSize();
}
