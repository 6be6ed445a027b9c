/*
 * Adds to BaseSaveFragment a loaded flag, false until setLoaded changes it, and an empty
 * onLazyLoad hook for subclasses.
 */
package net.dortalix.peace.base;

public abstract class BaseVpFragment extends BaseSaveFragment {
    private boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void onLazyLoad() {
    }
}
