// Stand-in for com.baidu.wallet.core.domain.DomainConfig (outside SDK).
package com.baidu.wallet.core.domain;

public class DomainConfig {
}
