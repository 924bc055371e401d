/*
 * Maps a fixed set of picture ids to bundled drawable resource ids so callers can show a local
 * header image. The table is filled once in a static initializer when the class is first used.
 * Every lookup lowercases the incoming id before consulting the table, which makes matching
 * case-insensitive. getHeaderResId returns the boxed id or null, and getDrawableId turns a miss
 * into 0. hasHeaderResource and isDefaultHeader only answer whether an id is present, and they
 * accept null and empty input.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import com.baidu.hi.R;

import java.util.HashMap;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly and all
 * access goes through static calls.
 */
public abstract class DefaultHeaderResources {

    public static final String NAME = "DefaultHeaderResources";

    /**
     * Keys are lowercase 32-character hex strings, and each value is the drawable whose resource
     * name is header_ followed by the key. Lookups lowercase the caller's id but use keys exactly
     * as stored, so a key added with uppercase letters would never match.
     */
    public static final HashMap<String, Integer> HEADER_RESOURCES = new HashMap<>();
    static {
        HEADER_RESOURCES.put("0d139d3992a4deb61c5a3833a32bfef3", R.drawable.header_0d139d3992a4deb61c5a3833a32bfef3);
        HEADER_RESOURCES.put("2a88fcf8c64ad43a97dc417b41e524cc", R.drawable.header_2a88fcf8c64ad43a97dc417b41e524cc);
        HEADER_RESOURCES.put("3a0f29c6a956894d01d5db733b290d7a", R.drawable.header_3a0f29c6a956894d01d5db733b290d7a);
        HEADER_RESOURCES.put("3c5308161dae354185a3a244d969612f", R.drawable.header_3c5308161dae354185a3a244d969612f);
        HEADER_RESOURCES.put("4dacbfb3c1789fa18d4a7e7ff9c93ac1", R.drawable.header_4dacbfb3c1789fa18d4a7e7ff9c93ac1);
        HEADER_RESOURCES.put("5f585536e3e7909e19f413452847fe0e", R.drawable.header_5f585536e3e7909e19f413452847fe0e);
        HEADER_RESOURCES.put("6bd038f40d79bffab19a1b7af3560b54", R.drawable.header_6bd038f40d79bffab19a1b7af3560b54);
        HEADER_RESOURCES.put("8c016ca79acc1b8d26edccd76a80dcdc", R.drawable.header_8c016ca79acc1b8d26edccd76a80dcdc);
        HEADER_RESOURCES.put("9b0d5021af9dfce9b2844f55a0f64dad", R.drawable.header_9b0d5021af9dfce9b2844f55a0f64dad);
        HEADER_RESOURCES.put("27ebe5a7644cc905dd9450a1e3ed0c4f", R.drawable.header_27ebe5a7644cc905dd9450a1e3ed0c4f);
        HEADER_RESOURCES.put("31c3dcb6d19ba021cb091440cae8e7d6", R.drawable.header_31c3dcb6d19ba021cb091440cae8e7d6);
        HEADER_RESOURCES.put("42e45a9d65a9d5ea5a44e16e921c9265", R.drawable.header_42e45a9d65a9d5ea5a44e16e921c9265);
        HEADER_RESOURCES.put("59f85ca1772f3a0b4764bd726790b035", R.drawable.header_59f85ca1772f3a0b4764bd726790b035);
        HEADER_RESOURCES.put("0153d97510a45b6a8264e1a5b9a29ab7", R.drawable.header_0153d97510a45b6a8264e1a5b9a29ab7);
        HEADER_RESOURCES.put("224cd47ee9ad062edaa8f4c1f14d5cb8", R.drawable.header_224cd47ee9ad062edaa8f4c1f14d5cb8);
        HEADER_RESOURCES.put("287e05adcc1689935fa03802ebbf3509", R.drawable.header_287e05adcc1689935fa03802ebbf3509);
        HEADER_RESOURCES.put("487d0ab10e334a0e39c39792502a8cad", R.drawable.header_487d0ab10e334a0e39c39792502a8cad);
        HEADER_RESOURCES.put("527c67573cc0264b3dc1bc90cd0eeada", R.drawable.header_527c67573cc0264b3dc1bc90cd0eeada);
        HEADER_RESOURCES.put("941c74ce4d31b078828322d349a492be", R.drawable.header_941c74ce4d31b078828322d349a492be);
        HEADER_RESOURCES.put("02187b7baf5c4fa270fdd856f80d9a10", R.drawable.header_02187b7baf5c4fa270fdd856f80d9a10);
        HEADER_RESOURCES.put("13270f8e5924aacaff499b48b40d1cd2", R.drawable.header_13270f8e5924aacaff499b48b40d1cd2);
        HEADER_RESOURCES.put("95451a262c20249f305f947179019947", R.drawable.header_95451a262c20249f305f947179019947);
        HEADER_RESOURCES.put("260284208a905b499d98d69622a4c7e8", R.drawable.header_260284208a905b499d98d69622a4c7e8);
        HEADER_RESOURCES.put("602585340584d83640db75ecb4410583", R.drawable.header_602585340584d83640db75ecb4410583);
        HEADER_RESOURCES.put("adc4bfd8a414ab86fa9fe1b75bfd4c45", R.drawable.header_adc4bfd8a414ab86fa9fe1b75bfd4c45);
        HEADER_RESOURCES.put("b51b80d886cb6798e1ad430541f79627", R.drawable.header_b51b80d886cb6798e1ad430541f79627);
        HEADER_RESOURCES.put("b1077659f995ced09e4e718ee90f18b8", R.drawable.header_b1077659f995ced09e4e718ee90f18b8);
        HEADER_RESOURCES.put("b74308347beb601946094291730ef6fa", R.drawable.header_b74308347beb601946094291730ef6fa);
        HEADER_RESOURCES.put("bcf192334f5ea5d2ac8603b3096c2eed", R.drawable.header_bcf192334f5ea5d2ac8603b3096c2eed);
        HEADER_RESOURCES.put("c5c741cc88922747632a8dfb3709f098", R.drawable.header_c5c741cc88922747632a8dfb3709f098);
        HEADER_RESOURCES.put("cbe73a02a0795d8996ba4f6f9aad0655", R.drawable.header_cbe73a02a0795d8996ba4f6f9aad0655);
        HEADER_RESOURCES.put("cf5432e824bc9a61db9e146c9e0a8a56", R.drawable.header_cf5432e824bc9a61db9e146c9e0a8a56);
        HEADER_RESOURCES.put("d1c3bed8a9230c7d2fcfc5abd4ecfb9c", R.drawable.header_d1c3bed8a9230c7d2fcfc5abd4ecfb9c);
        HEADER_RESOURCES.put("d04a1e251a7ad93dd8ab66e4fcdef171", R.drawable.header_d04a1e251a7ad93dd8ab66e4fcdef171);
        HEADER_RESOURCES.put("d71fd2ca2d401dd7fa0d9b8724489cf6", R.drawable.header_d71fd2ca2d401dd7fa0d9b8724489cf6);
        HEADER_RESOURCES.put("e32384e5abde7e85241b7e1b2586b6fd", R.drawable.header_e32384e5abde7e85241b7e1b2586b6fd);
        HEADER_RESOURCES.put("ec90f826ce138b57a92ee65d9f77ae97", R.drawable.header_ec90f826ce138b57a92ee65d9f77ae97);
        HEADER_RESOURCES.put("f0f25aad949b756bccd6bb0a08b934c6", R.drawable.header_f0f25aad949b756bccd6bb0a08b934c6);
        HEADER_RESOURCES.put("f8744a829b8bc7e0077411cdc1bd33e2", R.drawable.header_f8744a829b8bc7e0077411cdc1bd33e2);
        HEADER_RESOURCES.put("f63392857a70f75459390aa58633a083", R.drawable.header_f63392857a70f75459390aa58633a083);
        HEADER_RESOURCES.put("fb144a9c835412b3e3c853b036ddc36d", R.drawable.header_fb144a9c835412b3e3c853b036ddc36d);
    }

    /**
     * Lowercases picId and looks it up, returning null when it is absent. Unlike hasHeaderResource
     * it does not check for null, so a null picId throws NullPointerException. For example,
     * "0D139D3992A4DEB61C5A3833A32BFEF3" becomes the first key in the table and resolves to its
     * drawable.
     */
    public static Integer getHeaderResId(final String picId) {
        String key = picId.toLowerCase();
        return HEADER_RESOURCES.get(key);
    }

    /**
     * Gives the same answer as hasHeaderResource, including false for null or empty ids.
     */
    public static boolean isDefaultHeader(final String picId) {
        return hasHeaderResource(picId);
    }

    /**
     * Unboxes the lookup result and uses 0 for a miss; 0 is not a valid Android resource id, so
     * callers can test for it. A null picId goes straight to getHeaderResId and throws.
     */
    public static int getDrawableId(final String picId) {
        Integer resId = getHeaderResId(picId);
        return resId != null ? resId : 0;
    }

    /**
     * TextUtils.isEmpty turns null and "" into false before toLowerCase runs, so this is the
     * null-tolerant check to call before getHeaderResId.
     */
    public static boolean hasHeaderResource(final String picId) {
        return !TextUtils.isEmpty(picId) && HEADER_RESOURCES.containsKey(picId.toLowerCase());
    }
}
