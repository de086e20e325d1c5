// Stand-in for the material-scrolling library's MaterialScrollingLayout (no registry serves it):
// a FrameLayout that follows the nested scrolling of the list inside it and hands the scrolled
// distance to the behaviors added for its views.
package jp.satorufujiwara.scrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class MaterialScrollingLayout extends FrameLayout {

    /** Moves one view as the content scrolls. */
    public abstract static class Behavior {
        protected abstract void onScrolled(View target, int scrollY, int dy);
    }

    private final Map<View, Behavior> behaviors = new LinkedHashMap<>();
    private int scrollY;

    public MaterialScrollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBehavior(View target, Behavior behavior) {
        behaviors.put(target, behavior);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        int dy = dyConsumed + dyUnconsumed;
        scrollY = Math.max(0, scrollY + dy);
        for (Map.Entry<View, Behavior> entry : behaviors.entrySet()) {
            entry.getValue().onScrolled(entry.getKey(), scrollY, dy);
        }
    }
}
