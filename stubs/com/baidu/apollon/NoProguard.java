// Stand-in for com.baidu.apollon.NoProguard (wallet base SDK): marks classes kept by the shrinker.
package com.baidu.apollon;

public interface NoProguard {
}
