// Stand-in for com.baidu.wallet.rnauth.bean.RNAuthUploadPicBean (wallet SDK: the upload of an ID card photo; there is no wallet server, so it fails).
package com.baidu.wallet.rnauth.bean;

public class RNAuthUploadPicBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 7;
    private String image;
    private String fileName;
    private int size;
    private int picType;

    public void setImageData(String base64Image, String fileName, int size, int picType) {
        this.image = base64Image;
        this.fileName = fileName;
        this.size = size;
        this.picType = picType;
    }

    @Override
    public java.util.List<com.baidu.apollon.restnet.RestNameValuePair> generateRequestParam() {
        java.util.List<com.baidu.apollon.restnet.RestNameValuePair> l = super.generateRequestParam();
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("image", image));
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("file_name", fileName));
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("size", String.valueOf(size)));
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("pic_type", String.valueOf(picType)));
        return l;
    }

    public RNAuthUploadPicBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
