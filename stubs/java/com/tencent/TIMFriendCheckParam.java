// Stands in for the Tencent IM SDK: the users whose relation is checked.
package com.tencent;

import java.util.List;

public class TIMFriendCheckParam {
    List<String> identifiers;

    public void setIdentifiers(List<String> identifiers) {
        this.identifiers = identifiers;
    }
}
