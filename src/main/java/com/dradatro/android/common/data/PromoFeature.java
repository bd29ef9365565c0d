package com.dradatro.android.common.data;

/**
 * One feature granted by a promotion: whether it is on and until when (ms since the epoch; -1
 * without end).
 */
public class PromoFeature {

    private boolean enabled;
    private long validTo;

    public PromoFeature(boolean enabled, long validTo) {
        this.enabled = enabled;
        this.validTo = validTo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setValidTo(long validTo) {
        this.validTo = validTo;
    }

    /**
     * On and not expired.
     */
    public boolean isValid() {
        return enabled && (validTo == -1 || validTo > System.currentTimeMillis());
    }
}
