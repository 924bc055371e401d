package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * The strangers part of a search reply.
 */
public class StrangerSearchJsonEntity extends BaseJsonEntity {
}
