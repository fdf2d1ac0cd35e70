// Stands in for the Tencent IM SDK: the user's offline push switch (kept, never sent: there is no push here).
package com.tencent;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
