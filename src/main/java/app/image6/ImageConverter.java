/*
 * Sends every image conversion through one static Converter. The default implementation rejects a
 * null destination type and otherwise returns the same byte array it received, so the type and
 * flag do not change the result.
 */
package app.image6;

public class ImageConverter
{
  public static final Converter converter = new DefaultImageConverter();

  public static byte[] convert(byte[] paramArrayOfByte, String paramString, boolean paramBoolean)
  {
    if (converter == null)
      throw new UnsupportedOperationException("Image Conversion API(Image IO or GAE Image API) is missing.");
    return converter.convert(paramArrayOfByte, paramString, paramBoolean);
  }

  public static class DefaultImageConverter
    implements ImageConverter.Converter
  {
    @Override
    public byte[] convert(byte[] paramArrayOfByte, String paramString, boolean paramBoolean)
    {
      // A null destination type is the only input rejected here; a null byte array passes through
      // and comes back as null.
      if (paramString == null)
        throw new IllegalArgumentException("dest type is null.");
      paramString.toLowerCase();
      return paramArrayOfByte;
    }
  }

  public interface Converter
  {
    byte[] convert(byte[] paramArrayOfByte, String paramString, boolean paramBoolean);
  }
}
