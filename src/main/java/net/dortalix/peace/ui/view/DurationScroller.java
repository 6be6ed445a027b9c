/*
 * A Scroller that ignores any duration passed to startScroll and always uses its own duration
 * field instead. That field defaults to 1500 ms and can be changed with setScrollDuration.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

	private int duration = 1500; // 默认滚动一页花1.5秒的时间

	public DurationScroller(Context context) {
		super(context);
	}

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration argument is discarded in favor of the field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

    /**
     * 设置滚动时长
     */
	public void setScrollDuration(int duration) {
		this.duration = duration;
	}

    /**
     * 获取滚动时长
     */
	public int getScrollDuration() {
		return duration;
	}
}
