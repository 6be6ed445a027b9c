package net.dortalix.peace.ui.view;

/**
 * Extends ViewFlow.FlowListener with a setter for the owning ViewFlow and a four-int scroll-change
 * callback.
 */
public interface ViewFlowChild extends ViewFlow.FlowListener{

    public void setViewFlow(ViewFlow viewFlow);

    public void onScrollChanged(int h, int v, int oldh, int oldv);
}
