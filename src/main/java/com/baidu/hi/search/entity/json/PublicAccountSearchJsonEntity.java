package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * 搜索服务号对应的实体类
 *
 */
public final class PublicAccountSearchJsonEntity extends BaseJsonEntity {
}
