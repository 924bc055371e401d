/*
 * Positional argument list backed by a plain ArrayList of boxed values. Typed add methods append
 * in order and get methods read by index with a cast, so writer and reader must agree on each
 * position's type. getType lets a reader inspect an entry before choosing a getter.
 */
package app.calratro;

import com.baidu.hi.voice.flutter.util.ObjectType;

import java.util.ArrayList;
import java.util.Map;

public class MessageArgs {
    public final ArrayList<Object> values;

    public MessageArgs() {
        values = new ArrayList<>();
    }

    /**
     * Wraps the given list without copying, so changes made through either this object or the
     * caller's list are seen by both.
     */
    public MessageArgs(ArrayList<Object> values) {
        this.values = values;
    }

    /**
     * Checks run in order, and an Integer, Float or Double reports Number. Any other class, such
     * as Long, falls through to Null just like a null entry.
     */
    public ObjectType getType(int index) {
        Object object = values.get(index);
        if (object == null) {
            return ObjectType.Null;
        }
        if (object instanceof Boolean) {
            return ObjectType.Boolean;
        }
        if (object instanceof Double || object instanceof Float || object instanceof Integer) {
            return ObjectType.Number;
        }
        if (object instanceof String) {
            return ObjectType.String;
        }
        if (object instanceof ArrayList) {
            return ObjectType.Array;
        }
        if (object instanceof Map) {
            return ObjectType.Map;
        }
        if (object instanceof Byte || object instanceof byte[]) {
            return ObjectType.Byte;
        }
        return ObjectType.Null;
    }


    public MessageArgs getList(int index) {
        return new MessageArgs((ArrayList) values.get(index));
    }


    /**
     * Unboxing cast: a null entry throws NullPointerException and a wrong boxed type throws
     * ClassCastException.
     */
    public boolean getBool(int index) {
        return (boolean) values.get(index);
    }


    /**
     * A primitive byte[] is copied element by element into a new Byte[], while anything else is
     * cast directly.
     */
    public Byte[] getBytes(int index) {
        Object object = values.get(index);
        if (object instanceof byte[]) {
            byte[] raw = (byte[]) object;
            Byte[] boxed = new Byte[raw.length];
            for (int i = 0; i < raw.length; i++) {
                boxed[i] = raw[i];
            }
            return boxed;
        }
        return (Byte[]) object;
    }


    /**
     * A whole number stored with addInt is an Integer and makes this cast throw even though
     * getType reports Number, so read it with getInt.
     */
    public double getDouble(int index) {
        return (double) values.get(index);
    }


    public int getInt(int index) {
        return (int) values.get(index);
    }


    public EventBuilder getMap(int index) {
        return new EventBuilder((Map) values.get(index));
    }


    public String getString(int index) {
        return (String) values.get(index);
    }


    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    /**
     * Stores the other object's own list, not a copy, so later additions to args appear inside
     * this entry.
     */
    public void addList(MessageArgs args) {
        values.add(args.toList());
    }


    public void addBool(boolean value) {
        values.add(value);
    }


    public void addBytes(byte[] value) {
        values.add(value);
    }


    public void addDouble(double value) {
        values.add(value);
    }


    public void addInt(int value) {
        values.add(value);
    }


    public void addMap(EventBuilder value) {
        values.add(value.build());
    }


    public void addNull() {
        values.add(null);
    }

    public void addString(String value) {
        values.add(value);
    }

    public ArrayList<Object> toList() {
        return this.values;
    }


    public int size() {
        return values.size();
    }

}
