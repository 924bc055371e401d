/*
 * One-method contract for turning a source file into a usable resource directory path, with null
 * reporting failure.
 */
package offline.resource.load;

import android.content.Context;

import com.baidu.hi.logic.webres.ResourceBean;

public interface LoadStrategy {
    /**
     * 加载
     *
     * @param sourceFile    需要加载的文件路径，可能存在也可能不存在
     * @return  若加载成功，返回指向该文件所在的目录；若加载失败，返回null
     */
    String load(Context context, ResourceBean resourceBean, String sourceFile);
}
