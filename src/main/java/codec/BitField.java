package codec;

/**
 * A simple class that stores a bitfield. It can be set to a long, or parts of it
 * can be read and updated through a mask.
 */
public class BitField {
    public long bits;

    public BitField(){
        this(0);
    }

    public BitField(long bits1){
        bits = bits1;
    }

    public void set(final long bits1){
        this.bits = bits1;
    }

    public long get(){
        return bits;
    }

    public long getMasked(final long mask){
        return bits & mask;
    }

    // Returns true if the masked update changed any bit.
    public boolean updateMasked(final long subset,
                                final long mask) {
        final long selectionRemovedFirst = bits;
        bits = subset & mask  |  ~mask & bits;
        return ((selectionRemovedFirst ^ bits) != 0);
    }
}
