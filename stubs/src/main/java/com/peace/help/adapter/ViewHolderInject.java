// Replacement for the maker's helper library com.peace.help (not served by any registry):
// view holder of BaseAdapterInject; its @ViewInject fields are injected from the item view.
package com.peace.help.adapter;

public abstract class ViewHolderInject<T> {

    public abstract void loadData(T data, int position);
}
