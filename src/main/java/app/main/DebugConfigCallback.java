package app.main;

/**
 * 配置回调接口
 */
public interface DebugConfigCallback {

    /**
     * 展示弹窗
     */
    void showDebugSnackbar();


    /**
     * 根据平台编号返回平台名称
     */
    String platformName(final int platform);
}
