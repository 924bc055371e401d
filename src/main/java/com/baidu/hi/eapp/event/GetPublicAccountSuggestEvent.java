package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.entity.PublicAccount;
import java.util.List;

/**
 * Carries the suggested public accounts.
 */
public class GetPublicAccountSuggestEvent extends BaseEvent {
    private List<PublicAccount> publicAccounts;

    public List<PublicAccount> getPublicAccounts() {
        return publicAccounts;
    }

    public void setPublicAccounts(List<PublicAccount> publicAccounts) {
        this.publicAccounts = publicAccounts;
    }
}
