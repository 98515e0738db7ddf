/*
 * Mutable record for one watch list, identified by a wlId that is fixed at construction because
 * there is no setter for it. The name and the two last-update strings start null and are filled
 * later through their setters.
 */
package com.gartador.stocktrader.e;

public final class WatchList {

    public final String getWlId() {
        return wlId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getLastUpdate() {
        return lastUpdate;
    }

    public final void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public final String getLastUpdateCounter() {
        return lastUpdateCounter;
    }

    public final void setLastUpdateCounter(String lastUpdateCounter) {
        this.lastUpdateCounter = lastUpdateCounter;
    }

    private String wlId,
            name,
            lastUpdate,
            lastUpdateCounter;

    /**
     * wlId is stored as given, null included; the explicit nulls match the field defaults.
     */
    public WatchList(String wlId) {
        this.wlId = wlId;
        this.name = null;
        this.lastUpdate = null;
        this.lastUpdateCounter = null;
    }
}
