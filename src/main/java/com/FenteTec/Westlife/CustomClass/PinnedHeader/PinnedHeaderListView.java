/*
 * Keeps one header view that is never added as a child: the list measures it in onMeasure, places
 * it at the top in onLayout and paints it itself in dispatchDraw. Its text, offset and alpha are
 * set by configureHeaderView, which runs after each layout and, when the SectionedAdapter is also
 * the scroll listener, on every scroll with the first visible position.
 */
package com.FenteTec.Westlife.CustomClass.PinnedHeader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws the section header of its first visible row pinned at the top; the next
 * section's header pushes it up. The sections come from its SectionedAdapter.
 */
public class PinnedHeaderListView extends ListView {

    private View headerView;
    private boolean headerVisible;
    private boolean headerTransparencyChanges = true;
    private SectionedAdapter<?> sectionedAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        // Asks for a new measure and layout so the header gets a size and a place before it is
        // drawn.
        requestLayout();
    }

    /** When enabled, the pinned header fades while the next section pushes it up. */
    public void setEnableHeaderTransparencyChanges(boolean enable) {
        headerTransparencyChanges = enable;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves this null, and configureHeaderView then returns at once, so the
        // header keeps whatever state it had.
        sectionedAdapter = adapter instanceof SectionedAdapter ? (SectionedAdapter<?>) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured against the list's own size specs.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (headerView == null || sectionedAdapter == null) {
            return;
        }
        int y = 0;
        float alpha = 1f;
        switch (sectionedAdapter.getPinnedHeaderState(position)) {
            case SectionedAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case SectionedAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                int height = headerView.getMeasuredHeight();
                // When the first row ends above the header's bottom, the header moves up by the
                // gap: a height of 40 and a first row bottom of 25 give y = -15 and alpha 25/40 =
                // 0.625. A bottom at or below 40 leaves y at 0 and alpha at 1.
                if (first != null && first.getBottom() < height) {
                    y = first.getBottom() - height;
                    alpha = (height + y) / (float) height;
                }
                // fall through: the header shows, moved up by y
            case SectionedAdapter.PINNED_HEADER_VISIBLE:
                sectionedAdapter.configurePinnedHeader(headerView, position);
                if (headerTransparencyChanges) {
                    headerView.setAlpha(alpha);
                }
                // Only a changed top lays the header out again, so scrolling within a section
                // costs no header layout.
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerView.getMeasuredWidth(), headerView.getMeasuredHeight() + y);
                }
                headerVisible = true;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it covers them; drawChild is used because the header is not
            // in the child list.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
