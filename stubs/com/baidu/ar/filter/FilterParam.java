// Stand-in for com.baidu.ar.filter.FilterParam (AR SDK): adjustable filter values.
package com.baidu.ar.filter;

public class FilterParam {
    public enum SkinFilter { smooth, whiten }

    public enum FaceFilter { eye, thinFace }
}
