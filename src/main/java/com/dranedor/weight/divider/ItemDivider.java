/*
 * Adds spacing around RecyclerView items and paints that spacing with one Paint color.
 * getItemOffsets sends GridLayoutManager and StaggeredGridLayoutManager to the grid offset logic
 * and everything else to the linear one. onDraw paints rectangles into the same gaps from each
 * child's bounds, so the strips line up only because both paths read the same spacingLR and
 * spacingTB. includeEdge adds the outer gaps: before the first item, or at the grid's outer sides
 * and above its first row. hasHead lowers every adapter position by one before the offset rules
 * look at it.
 */
package com.dranedor.weight.divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemDivider extends RecyclerView.ItemDecoration {

    /**
     * spacingLR is the horizontal gap, used for left and right insets and as the width of vertical
     * strips; spacingTB is the vertical counterpart.
     */
    private int spacingLR;
    private int spacingTB;
    private boolean includeEdge;
    private Paint mPaint;
    //Divider是否占用头布局
    private boolean hasHead;

    /**
     * Every shorter constructor chains down to the five-argument one, with includeEdge and hasHead
     * defaulting to false and the color to 0.
     */
    public ItemDivider(int spacingLR, int spacingTB) {
        this(spacingLR, spacingTB, 0);

    }

    public ItemDivider(int spacingLR, int spacingTB, int dividerColor) {
        this(spacingLR, spacingTB, false, dividerColor);
    }

    public ItemDivider(int spacingLR, int spacingTB, boolean includeEdge) {
        this(spacingLR, spacingTB, includeEdge, false);
    }

    public ItemDivider(int spacingLR, int spacingTB, boolean includeEdge, int dividerColor) {
        this(spacingLR, spacingTB, includeEdge, false, dividerColor);
    }

    public ItemDivider(int spacingLR, int spacingTB, boolean includeEdge, boolean hasHead) {
        this(spacingLR, spacingTB, includeEdge, hasHead, 0);
    }

    public ItemDivider(int spacingLR, int spacingTB, boolean includeEdge, boolean hasHead, int dividerColor) {
        this.spacingLR = spacingLR;
        this.spacingTB = spacingTB;
        this.includeEdge = includeEdge;
        this.hasHead = hasHead;
        this.mPaint = new Paint();
        // A color of 0, which the shorter constructors pass, is replaced by the color parsed from
        // the fixed string; any other value goes to the paint unchanged.
        if (dividerColor == 0) {
            mPaint.setColor(Color.parseColor("#00000000"));
        } else {
            mPaint.setColor(dividerColor);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            setGridLItemDecoration(outRect, view, parent);
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            setGridLItemDecoration(outRect, view, parent);
        } else {
            // Any other manager takes the linear path, which casts the manager to
            // LinearLayoutManager.
            setLItemDecoration(outRect, view, parent);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // GridLayoutManager is a subclass of LinearLayoutManager, so it has to be tested before
        // the linear branch or grids would be drawn as plain rows.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int itemCount = gridLayoutManager.getItemCount();
            int spanCount = gridLayoutManager.getSpanCount();
            // The loop runs over the attached children only.
            for (int i = 0; i < parent.getChildCount(); i++) {
                // Each child gets a strip under it (skipped in the last row) and a strip to its
                // right (skipped only for the final item).
                drawHorizontalDecoration(c, parent.getChildAt(i), itemCount, spanCount);
                drawVerticalDecoration(c, parent.getChildAt(i), itemCount);
            }
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            int spanCount = layoutManager.getSpanCount();
            for (int i = 0; i < parent.getChildCount(); i++) {
                drawHorizontalDecoration(c, parent.getChildAt(i), itemCount, spanCount);
                drawVerticalDecoration(c, parent.getChildAt(i), itemCount);
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();

            // A vertical list gets horizontal bars between rows; a horizontal list gets vertical
            // bars between columns.
            if (linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                drawV(c, parent);
            } else {
                drawH(c, parent);
            }
        }
    }

    /*
     *
     * LinearLayoutManager
     *
     *
     */
    private void setLItemDecoration(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int childLayoutPosition = parent.getChildAdapterPosition(view);
        // With a head, adapter position 1 becomes 0, so the head (now -1) misses the leading-edge
        // test below and the first real item gets it.
        if (hasHead) {
            childLayoutPosition = childLayoutPosition - 1;
        }
        if (linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
            //RecyclerView 为垂直方向
            outRect.right = spacingLR;
            outRect.left = spacingLR;
            if (includeEdge) {
                if (childLayoutPosition == 0) {
                    //第一个item需要top
                    outRect.top = spacingTB;
                }
            }
            // Every item gets a bottom inset while only the first gets a top one, so each gap
            // between neighbours is spacingTB and never doubled.
            outRect.bottom = spacingTB;
        } else {
            //RecyclerView 为水平方向
            outRect.top = spacingTB;
            outRect.bottom = spacingTB;
            if (includeEdge) {
                if (childLayoutPosition == 0) {
                    //第一个item需要left
                    outRect.left = spacingLR;
                }
            }
            // Mirror of the vertical case: every item gets a right inset, and only the first also
            // gets a left one when includeEdge is set.
            outRect.right = spacingLR;
        }
    }

    /*
     *
     * GridLayoutManager
     * StaggeredGridLayoutManager
     *
     */

    //item的左边距、右边距，item的上边距、下边距
    private void setGridLItemDecoration(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent) {
        // This method is only called from getItemOffsets for the two grid managers, so one of the
        // branches below always sets spanCount.
        int spanCount = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            spanCount = layoutManager.getSpanCount();
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            spanCount = layoutManager.getSpanCount();
        }
        int childLayoutPosition = parent.getChildAdapterPosition(view);
        if (hasHead) {
            childLayoutPosition = childLayoutPosition - 1;
        }
        // Column within the row: a staggered grid's own span index, else counted in adapter order
        // after the head shift.
        int itemPosition = view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                ? ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex()
                : childLayoutPosition % spanCount;
        // Example with spacingLR 30 and spanCount 3: columns 0, 1 and 2 get left 30, 20, 10 and
        // right 10, 20, 30. Each cell's insets add up to 40, and neighbouring cells' right+left
        // add up to 30.
        if (includeEdge) { //两边item距离相等
            //左边item的左边距left=spacingLR-itemPosition*spacingLR/spanCount
            outRect.left = spacingLR - itemPosition * spacingLR / spanCount;
            //右边item的右边距right=(itemPosition+1)*spacingLR/spanCount
            outRect.right = (itemPosition + 1) * spacingLR / spanCount;
            //第一行的item距离上面间隔spacingTB
            if (childLayoutPosition < spanCount) {
                // Only positions below spanCount count as the first row, going by adapter order
                // after the head shift.
                outRect.top = spacingTB;
            }
        } else { //两边item距离不等
            // Without edges, the same 30 and 3 give left 0, 10, 20 and right 20, 10, 0. The outer
            // sides stay flush, each cell's insets add to 20, and each inner gap is still 30.
            outRect.left = itemPosition * spacingLR / spanCount;
            outRect.right = spacingLR - (itemPosition + 1) * spacingLR / spanCount;
        }
        //因为都是垂直方向上的间隔，所以上下是相等的spacingTB
        outRect.bottom = spacingTB;

    }

    //绘制水平方向的分割线
    private void drawHorizontalDecoration(Canvas c, View child, int itemCount, int spanCount) {
        // Uses the layout position straight from the LayoutParams, which the hasHead shift is not
        // applied to.
        int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
        //最后一行不绘制水平分割线
        if (isLastRow(position, itemCount, spanCount)) {
            return;
        }
        int startX = child.getLeft();
        // The strip reaches spacingLR past the child's right edge so it also covers the corner
        // where it meets the vertical gap.
        int stopX = child.getRight() + spacingLR;
        int startY = child.getBottom();
        int stopY = startY + spacingTB;
        c.drawRect(startX, startY, stopX, stopY, mPaint);
    }

    //绘制垂直方向的分割线
    private void drawVerticalDecoration(Canvas c, View child, int itemCount) {
        int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
        //最后一个item不绘制垂直分割线
        if (position == itemCount - 1) {
            return;
        }
        int startY = child.getTop();
        int stopY = child.getBottom();
        int startX = child.getRight();
        int stopX = startX + spacingLR;
        c.drawRect(startX, startY, stopX, stopY, mPaint);
    }

    //绘制Vertical方向
    private void drawV(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        // The bar is inset by the parent's padding plus spacingLR on each side, matching the side
        // insets linear offsets give every item.
        final int left = parent.getPaddingLeft() + spacingLR; //绘制分割线的left
        final int right = parent.getWidth() - parent.getPaddingRight() - spacingLR;// 绘制分割线的right
        View child;
        int top; //绘制分割线的top
        // The bound runs over attached children, so the last visible child gets no bar even if
        // more items follow it.
        for (int i = 0; i < childCount - 1; i++) {//最后一个index+1,判断: index < childCount-1 即可。
            child = parent.getChildAt(i);
            top = child.getBottom();//需要一直随着item的bottom的变化而变化
            // The bar fills the spacingTB bottom inset that setLItemDecoration reserved under the
            // child.
            c.drawRect(left, top, right, top + spacingTB, mPaint);
        }
    }

    //绘制Horizontal方向的divider
    private void drawH(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        // Mirror of drawV: the bar spans the height minus padding and spacingTB at each end, and
        // sits in the right inset of each child.
        final int top = parent.getPaddingTop() + spacingTB;  //绘制分割线的top
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - spacingTB;  // 绘制分割线的bottom
        View child;
        int left;  // 绘制分割线的left
        for (int i = 0; i < childCount - 1; i++) {//最后一个index+1,判断: index < childCount-1 即可。
            child = parent.getChildAt(i);
            left = child.getRight();//需要一直随着item的right的变化而变化
            c.drawRect(left, top, left + spacingLR, bottom, mPaint);
        }

    }

    //最后一行不绘制水平分割线
    private boolean isLastRow(int position, int itemCount, int spanCount) { //需要判断当前是第几行
        // 总行数，最后一行个数不够spanCount也算一行
        int rowCount = itemCount % spanCount == 0 ? itemCount / spanCount : itemCount / spanCount + 1;
        // With itemCount 7 and spanCount 3 there are 3 rows, so only position 6 counts as last.
        // With 6 items, positions 3 to 5 do.
        return position + 1 > (rowCount - 1) * spanCount;
    }

    //最后一列不绘制垂直分割线
    private boolean isLastColumn(int position, int spanCount) {
        // Positions counted from 0 end a row when position+1 is a multiple of spanCount; with 3
        // spans that is 2, 5 and 8.
        return (position + 1) % spanCount == 0;
    }
}
