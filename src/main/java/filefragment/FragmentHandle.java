package filefragment;

/**
 * 选文件页面里的一个列表页：按路径加载内容，选中集合变化时刷新勾选
 */
public interface FragmentHandle {

    /**
     * @param path     要加载的目录或相册
     * @param loadType 加载的种类（各页面自定，如图片页的101、102）
     * @param index    加载的起点或滚动位置
     * @param refresh  是否显示加载中
     * @param load     是否立即加载数据
     */
    void initLoading(String path, int loadType, int index, boolean refresh, boolean load);

    void updateSelectedFile();
}
