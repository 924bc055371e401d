// Stand-in for com.baidu.pyramid.annotation.visible.Public (component runtime): marks a public API.
package com.baidu.pyramid.annotation.visible;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Public {
}
