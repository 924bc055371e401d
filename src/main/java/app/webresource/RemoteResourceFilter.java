/*
 * Selects remote resource entries for an id from a cloud list payload, which
 * ResourceBeanUtil.parseList splits into a "gray_list" and a "list" section. filterList gathers
 * every usable entry from both sections. pickResource picks one entry by precedence: a gray entry,
 * then an AB feature gate named after the id, then the regular list, and tags the result's
 * localResourceType. The filter keeps no state.
 */
package app.webresource;

import android.text.TextUtils;

import com.baidu.hi.entity.FeatureGatesEntity;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据id和data在灰度列表、AB配置和正式列表中获取ResourceBean对象
 */
public class RemoteResourceFilter implements ResourceFilter {
    public static final String RESOURCE_FILTER_TAG = "RemoteResourceFilter";

    public RemoteResourceFilter() {
    }

    @Override
    public List<ResourceBean> filterList(String id, String data) {
        List<ResourceBean> allList = new ArrayList<>();
        List<ResourceBean> grayList = ResourceBeanUtil.parseList(id, data, "gray_list");
        // Gray entries come first in the result and need both isEffective and membership in the
        // gray id list; regular entries below need only isEffective.
        if (!grayList.isEmpty()) {
            for (ResourceBean resourceBean : grayList) {
                if (ResourceBeanUtil.isEffective(resourceBean)
                        && resourceBean.inGrayImIdList()) {
                    allList.add(resourceBean);
                }
            }
        }
        List<ResourceBean> list = ResourceBeanUtil.parseList(id, data, "list");
        if (!list.isEmpty()) {
            for (ResourceBean resourceBean : list) {
                if (ResourceBeanUtil.isEffective(resourceBean)) {
                    allList.add(resourceBean);
                }
            }
        }
        return allList;
    }

    @Override
    public ResourceBean pickResource(String id, String data) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(data)) {
            return null;
        }
        ResourceBean resourceBean = null;
        List<ResourceBean> grayList = ResourceBeanUtil.parseList(id, data, "gray_list");
        if (!grayList.isEmpty()) {
            // Only the first applicable gray entry is considered; if it is not in the gray id
            // list, later gray entries are not tried and selection falls through to the AB gate.
            ResourceBean grayResource = null;
            for (ResourceBean resource : grayList) {
                if (ResourceBeanUtil.isApplicable(resource)) {
                    grayResource = resource;
                    break;
                }
            }
            if (grayResource != null
                    && grayResource.inGrayImIdList()) {
                grayResource.localResourceType = "gray";
                return grayResource;
            }
        }
        // For id "news" the gate looked up is "offline_package_news"; a gate that fromFeatureGate
        // cannot turn into a bean falls through to the regular list.
        String name = "offline_package_" + id;
        FeatureGatesEntity featureGatesEntity = FeatureGatesLogic.getInstance()
                .getEntity(name);
        if (featureGatesEntity != null) {
            LogUtil.d(RESOURCE_FILTER_TAG, "name->" + name + ", content->" + featureGatesEntity.getContent());

            resourceBean = ResourceBeanUtil.fromFeatureGate(featureGatesEntity);
            if (resourceBean != null) {
                resourceBean.localResourceType = "ab";
                return resourceBean;
            }
        }
        List<ResourceBean> list = ResourceBeanUtil.parseList(id, data, "list");
        if (list.isEmpty()) {
            return null;
        }
        // The first applicable regular entry wins; when none applies the method returns null.
        for (ResourceBean resource : list) {
            if (ResourceBeanUtil.isApplicable(resource)) {
                resourceBean = resource;
                break;
            }
        }
        if (resourceBean != null) {
            resourceBean.localResourceType = "online";
        }
        return resourceBean;
    }
}
