/*
 * Wraps a single long storeCode in a Serializable object with a getter and setter, and it reads 0
 * until set.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

public class SearchArtistIntentExtraEntity implements Serializable{
    private long storeCode;

    public long getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(long storeCode) {
        this.storeCode = storeCode;
    }
}
