// Stand-in for core.LelinkCallback of the screen-casting SDK (not served): what the casting
// helper reports, a code and its detail (a text, and the receiver it is about where there is one).
package core;

public interface LelinkCallback {
    void onUpdate(int what, Detail detail);

    final class Detail {
        public final String text;
        public final Object info;

        public Detail(String text, Object info) {
            this.text = text;
            this.info = info;
        }
    }
}
