/*
 * Painter subclass holding one immutable integer scale; it passes null to the Painter constructor.
 */
package app.drawable;

public final class ScaleFactor extends Painter {
   public final int scale;

   public ScaleFactor(int scale) {
      super(null);
      this.scale = scale;
   }

   public final int getScale() {
      return this.scale;
   }

}
