/*
 * Grid spacing and separator drawing for GridLayoutManager only: both callbacks cast the manager
 * to it, and its SpanSizeLookup lets items spanning several cells be placed correctly.
 * getItemOffsets spreads leftRight across the columns of a vertical grid (topBottom across the
 * rows of a horizontal one) so that every cell's insets add up to the same total. It gives only
 * the first span group a leading edge. onDraw reads those insets back through the manager's
 * decoration sizes and paints strips between span groups and beside cells that don't close their
 * row. Both orientations share the same steps with the axes swapped.
 */
package com.dranedor.weight.divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ItemGridDivider extends RecyclerView.ItemDecoration {

    /**
     * leftRight is the gap between columns and topBottom the gap between rows; both also serve as
     * the strip thickness in onDraw.
     */
    private int leftRight;
    private int topBottom;
    private Paint mPaint;

    public ItemGridDivider(int leftRight, int topBottom) {
        this(leftRight, topBottom, 0);
    }

    public ItemGridDivider(int leftRight, int topBottom, int dividerColor) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.mPaint = new Paint();
        // A 0 color, the two-argument default, is replaced by the color parsed from the fixed
        // string.
        if (dividerColor == 0) {
            mPaint.setColor(Color.parseColor("#00000000"));
        } else {
            mPaint.setColor(dividerColor);
        }
    }

    //创建虚拟的divider的大小
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int adapterPosition = parent.getChildAdapterPosition(view);
        GridLayoutManager.LayoutParams lp = ((GridLayoutManager.LayoutParams) view.getLayoutParams());
        int spanCount = layoutManager.getSpanCount();
        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            // Only span group 0 (the first row here) gets a top inset; every item gets a bottom
            // one, so gaps between rows are topBottom.
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(adapterPosition, spanCount) == 0) {
                outRect.top = topBottom;
            }
            outRect.bottom = topBottom;
            //如果占满整行，那么左右padding应该相等
            if (lp.getSpanSize() == spanCount) {
                outRect.left = leftRight;
                outRect.right = leftRight;
            } else {
                // left=（spanCount-spanIndex）/spanCount * leftRight
                // right=(spanCount+1)*leftRight/spanCount -left
                outRect.left = (int) ((spanCount - lp.getSpanIndex()) / (float) spanCount * leftRight);
                outRect.right = (int) ((float) (spanCount + 1) * leftRight / spanCount - outRect.left);
            }

        } else {
            // Horizontal grid: span group 0 is the first column, which alone gets the left edge.
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(adapterPosition, spanCount) == 0) {
                outRect.left = leftRight;

            }
            outRect.right = leftRight;
            //如果占满整列，那么上下padding应该相等
            if (lp.getSpanSize() == spanCount) {

                outRect.top = topBottom;
                outRect.bottom = topBottom;
            } else {
                // top=（spanCount-spanIndex）/spanCount * topBottom
                // bottom=(spanCount+1)*topBottom/spanCount -top
                outRect.top = (int) ((spanCount - lp.getSpanIndex()) / (float) spanCount * topBottom);
                outRect.bottom = (int) ((float) (spanCount + 1) * topBottom / spanCount - outRect.top);
            }
        }
    }

    /**
     * onDraw => 根据每个子view的位置，用paint绘制分割线矩形。
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup sizeLookup = layoutManager.getSpanSizeLookup();//用户指定跨度的class
        // Nothing is attached, so there is nothing to draw.
        if (layoutManager.getChildCount() == 0) {
            return;
        }
        int spanCount = layoutManager.getSpanCount(); //几列
        // Despite the name, this is the number of attached children, not the adapter's item count.
        int itemCount = parent.getChildCount(); //数量

        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) { //如果纵向滑动
            for (int i = 0; i < itemCount; i++) {
                View view = parent.getChildAt(i); //每一个子view
                //右侧分割线相对item右边缘的偏移
                float f1 = ((float) (layoutManager.getLeftDecorationWidth(view) + layoutManager.getRightDecorationWidth(view))
                        * spanCount / (spanCount + 1) + 1.0F - leftRight) / 2.0F;

                // The operands are all int, so the halving truncates: when the bottom inset equals
                // topBottom, (1)/2 gives 0 and the bars sit on the view edges.
                float f2 = (layoutManager.getBottomDecorationHeight(view) + 1 - topBottom) / 2;  //上下分割线相对item边缘的偏移

                int postion = parent.getChildAdapterPosition(view);
                //用于表征当前position位置的View需要应该占有的SpanSize个数
                int currentSpanSize = sizeLookup.getSpanSize(postion);
                //当前view在行内的起始列
                int currentSpanIndex = sizeLookup.getSpanIndex(postion, layoutManager.getSpanCount());
                //当前的item 是否处于第一行
                boolean isFirstLine = (layoutManager.getSpanSizeLookup().getSpanGroupIndex(postion, spanCount) == 0);
                if (!isFirstLine) {
                    // Only the item starting a row draws the row's top bar, so each row gets one
                    // full-width bar instead of one per cell.
                    if (currentSpanIndex == 0) {//不是第一行且是行首的view，绘制该行上方的分割线
                        int left = layoutManager.getLeftDecorationWidth(view);
                        int right = parent.getWidth() - layoutManager.getLeftDecorationWidth(view);
                        // The bar ends f2 above the view's top and extends topBottom upward into
                        // the previous row's bottom gap.
                        int bottom = (int) (view.getTop() - f2);
                        c.drawRect(left, bottom - topBottom, right, bottom, mPaint);
                    }
                }

                // A cell closes its row when its start plus its span size reaches spanCount; for
                // example, index 1 with size 2 in 3 spans does.
                boolean isLastClomn = (currentSpanIndex + currentSpanSize) == spanCount;
                if (!isLastClomn) { //不是最后一列，绘制右侧分割线
                    int right = (int) (view.getRight() + f1);
                    int left = right + leftRight;
                    int top = view.getTop();
                    if (!isFirstLine) {
                        top = (int) (top - f2);
                    }
                    // The right strip runs down f2 past the view, and also up f2 unless the view
                    // is in the first row.
                    int bottom = (int) (view.getBottom() + f2);
                    c.drawRect(right, top, left, bottom, mPaint);
                }
            }
        } else {  //同样的思路，只不过width和height调换
            for (int i = 0; i < itemCount; i++) {
                View view = parent.getChildAt(i);
                float f2 = ((float) (layoutManager.getTopDecorationHeight(view) + layoutManager.getBottomDecorationHeight(view))
                        * spanCount / (spanCount + 1) - topBottom) / 2.0F;
                // The right decoration, leftRight and 1 are all int, so this halving also
                // truncates before it is stored as a float.
                float f1 = (layoutManager.getRightDecorationWidth(view) + 1 - leftRight) / 2;

                int postion = parent.getChildAdapterPosition(view);
                int currentSpanSize = sizeLookup.getSpanSize(postion);
                int currentSpanIndex = sizeLookup.getSpanIndex(postion, layoutManager.getSpanCount());
                boolean isFirstLine = (layoutManager.getSpanSizeLookup().getSpanGroupIndex(postion, spanCount) == 0);
                if (!isFirstLine) {
                    // In a horizontal grid the first cell of each column draws one full-height bar
                    // on that column's left.
                    if (currentSpanIndex == 0) {//不是第一列且是列首的view，绘制该列左侧的分割线
                        int left = (int) (view.getLeft() - f1) - leftRight;
                        int top = layoutManager.getRightDecorationWidth(view);
                        int bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(view);
                        int right = left + leftRight;
                        c.drawRect(left, top, right, bottom, mPaint);
                    }
                }

                boolean isLastClomn = (currentSpanIndex + currentSpanSize) == spanCount;
                // Cells that don't end their column get a strip under them.
                if (!isLastClomn) { //不是最后一行，绘制下方分割线
                    int left = view.getLeft();
                    if (!isFirstLine) {
                        left = (int) (left - f1);
                    }
                    int right = (int) (view.getRight() + f2);
                    int bottom = (int) (view.getBottom() + f1);
                    int top = bottom + topBottom;
                    // The strip runs from view.getLeft() (minus f1 outside the first column) to
                    // the right edge plus f2, and vertically from bottom+f1 down by topBottom.
                    c.drawRect(left, bottom, right, top, mPaint);
                }

            }
        }

    }

}
