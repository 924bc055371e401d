// Stand-in for com.baidu.wallet.balance.beans.b (wallet SDK, under the short name the code uses: the
// query of one page of the balance's records; there is no wallet server, so it fails). a(page) sets
// the page and b(type) the kind of records (0 all, 22 in, else out); its id is the one it was made for.
package com.baidu.wallet.balance.beans;

public class b extends com.baidu.wallet.core.beans.BaseBean<Object> {
    private final int beanId;
    private int page;
    private int type;

    public b(android.content.Context context, int beanId) {
        super(context);
        this.beanId = beanId;
    }

    public void a(int page) {
        this.page = page;
    }

    public void b(int type) {
        this.type = type;
    }

    @Override
    public java.util.List<com.baidu.apollon.restnet.RestNameValuePair> generateRequestParam() {
        java.util.List<com.baidu.apollon.restnet.RestNameValuePair> l = super.generateRequestParam();
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("page", String.valueOf(page)));
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("type", String.valueOf(type)));
        return l;
    }

    @Override
    public int getBeanId() {
        return beanId;
    }
}
