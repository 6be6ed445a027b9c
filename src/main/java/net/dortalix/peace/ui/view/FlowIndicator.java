package net.dortalix.peace.ui.view;

/**
 * Indicator of a ViewFlow: told the flow it belongs to, each scroll change and each page switch.
 */
public interface FlowIndicator extends ViewFlow.FlowListener {

    public void setViewFlow(ViewFlow view);

    public void onScrollChanged(int h, int v, int oldh, int oldv);
}
