// Stands in for the Tencent IM SDK: a friend in the friend list.
package com.tencent;

public class TIMUserProfile {
    private final String identifier;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
