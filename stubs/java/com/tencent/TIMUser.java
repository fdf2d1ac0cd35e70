// Stands in for the Tencent IM SDK: the account that logs in.
package com.tencent;

public class TIMUser {
    String identifier;
    private String accountType;
    private String appIdAt3rd;

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        this.appIdAt3rd = appIdAt3rd;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
