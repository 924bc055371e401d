/*
 * Wraps an ArrayList of plain Java values. Typed getters cast elements by index, and adders append
 * primitives, bytes, nested lists and maps. Nested ValueList and MapValue objects are stored as
 * their raw list or map, and getList and getMap rewrap them. toList hands back the live backing
 * list.
 */
package com.baidu.jallevan.utils;

import java.util.ArrayList;
import java.util.Map;

public class ValueList {


  public final ArrayList<Object> values;

  public ValueList() {
    this.values = new ArrayList();
  }

  /**
   * Checks run in order, and any type not matched, such as Long, reports Null.
   */
  public ObjectType getType(int i) {
    Object value = values.get(i);
    if (value == null)
      return ObjectType.Null;
    if (value instanceof Boolean)
      return ObjectType.Boolean;
    if (value instanceof Double || value instanceof Float || value instanceof Integer)
      return ObjectType.Number;
    if (value instanceof String)
      return ObjectType.String;
    if (value instanceof ArrayList)
      return ObjectType.Array;
    if (value instanceof Map)
      return ObjectType.Map;
    if (value instanceof Byte || value instanceof byte[])
      return ObjectType.Byte;
    return ObjectType.Null;
  }

  public ValueList(ArrayList<Object> values) {
    this.values = values;
  }

  public ValueList getList(int index) {
    // The new wrapper shares the element's list, so changes through it show up here.
    return new ValueList((ArrayList<Object>)values.get(index));
  }
  public boolean getBoolean(int index) {
    return (boolean)values.get(index);
  }
  /**
   * A primitive byte[] is copied element by element into a boxed array. For example, {1, 2}
   * becomes a Byte[2] of 1 and 2.
   */
  public Byte[] getBytes(int index) {
    Object value = values.get(index);
    if (value instanceof byte[]) {
      byte[] raw = (byte[])value;
      Byte[] boxed = new Byte[raw.length];
      for (int i = 0; i < raw.length; i++)
        boxed[i] = raw[i];
      return boxed;
    }
    return (Byte[])value;
  }
  public double getDouble(int index) {
    // The unboxing casts here and in getInt and getBoolean need the stored object to be exactly a
    // Double, Integer or Boolean.
    return (double)values.get(index);
  }
  public int getInt(int index) {
    return (int)values.get(index);
  }
  public MapValue getMap(int index) {
    return new MapValue((Map)values.get(index));
  }
  public String getString(int index) {
    return (String)values.get(index);
  }
  public boolean isNull(int index) {
    return values.get(index) == null;
  }

  public void addList(ValueList value) {
    // The nested list is stored without copying, so later changes to it are seen here too.
    values.add(value.toList());
  }
  public void addBoolean(boolean value) {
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
  public void addMap(MapValue map) {
    values.add(map.toMap());
  }
  public void addNull() {
    values.add(null);
  }
  public void addString(String value) {
    values.add(value);
  }
  public int size() {
    return values.size();
  }

  /**
   * Returns the backing list itself, not a copy.
   */
  public ArrayList<Object> toList() {
    return values;
  }
}
