/*
 * Plain data holders. The outer class keeps a ParcelFileDescriptor, a long, and a map from int
 * keys to long values, and a(int) reports whether a key is present in that map. The nested classes
 * hold eight strings, a tree node with a child list, and a rectangle, integer and string triple,
 * each read through one-letter getters.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class a_2 {
    public ParcelFileDescriptor b;
    public long a;
    /**
     * ArrayMap keeps entries in arrays sorted by hash and finds keys by binary search, which saves
     * memory on small maps. It is not synchronized.
     */
    public final Map<Integer, Long> c = new ArrayMap<>();

    /**
     * The int is autoboxed. The result is true for any inserted key, even if its stored value is
     * null.
     */
    public boolean a(int i) {
        return c.containsKey(i);
    }

    /**
     * The getter names do not follow the field names: a() returns b, b() returns g, and h()
     * returns a. Check each body before relying on one.
     */
    public static class c_2 {
        public String a;
        public String b;
        public String c;
        public String d;
        public String e;
        public String f;
        public String g;
        public String h;

        public String a() {
            return b;
        }

        public String b() {
            return g;
        }

        public String c() {
            return e;
        }

        public String d() {
            return d;
        }

        public String e() {
            return h;
        }

        public String f() {
            return f;
        }

        public String g() {
            return c;
        }

        public String h() {
            return a;
        }
    }

    /**
     * Each node starts with an empty, mutable child list, so d() is false until children are
     * added. Field d has no getter.
     */
    public static class a_3 {
        public long c;
        public long d;
        public String b;
        public List<a_3> a = new ArrayList<>();

        public a_3() {

        }

        public List<a_3> a() {
            return a;
        }

        public long b() {
            return c;
        }

        public String c() {
            return b;
        }

        public boolean d() {
            return !a.isEmpty();
        }
    }

    public static class b_2 {
        public RectF a;
        public Integer b;
        public String c;

        /**
         * References are stored as given, and null values are accepted.
         */
        public b_2(RectF rectF, Integer num, String str) {
            a = rectF;
            b = num;
            c = str;
        }

        public RectF a() {
            return a;
        }

        public Integer b() {
            return b;
        }

        public String c() {
            return c;
        }
    }
}
