package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * A robot found by the search.
 */
public class RobotItemJsonEntity extends BaseJsonEntity {
}
