package app.webresource;

import com.baidu.hi.logic.webres.ResourceBean;

import java.util.List;

/**
 * Turns a cloud-list entry, given as its id and data, into resource beans. Implementations decide
 * which sub-lists and gates count.
 */
public interface ResourceFilter {
    /**
     * 根据id和data获取最终使用的ResourceBean
     *
     * @param id   云列表id
     * @param data 云列表data
     * @return ResourceBean
     */
    ResourceBean pickResource(String id, String data);

    /**
     * 根据id和data获取所有合法的ResourceBean
     *
     * @param id   云列表id
     * @param data 云列表data
     * @return ResourceBean列表
     */
    List<ResourceBean> filterList(String id, String data);
}
