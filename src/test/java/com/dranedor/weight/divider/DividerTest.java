/*
 * Checks ItemDivider and ItemGridDivider on real RecyclerViews laid out at 600 x 2000. The items
 * are 100 wide with a height chosen per position. Each item's getItemOffsets result is joined into
 * one string, and onDraw's filled rects are counted on a Robolectric shadow canvas. Linear lists
 * in both orientations are covered, along with grids with and without edge spacing, a staggered
 * grid, full-span items and a horizontal grid.
 */
package com.dranedor.weight.divider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.function.IntUnaryOperator;

/** ItemDivider and ItemGridDivider offsets and drawing on laid-out lists. */
@RunWith(RobolectricTestRunner.class)
public class DividerTest {

    /** A 600 x 2000 list of count 100 x 50 items, laid out with the decoration. */
    private static RecyclerView list(RecyclerView.LayoutManager manager, int count,
                                     RecyclerView.ItemDecoration divider) {
        // Every item 50 tall.
        return list(manager, count, divider, position -> 50);
    }

    /** The same with each item as tall as height gives for its position. */
    private static RecyclerView list(RecyclerView.LayoutManager manager, int count,
                                     RecyclerView.ItemDecoration divider, IntUnaryOperator height) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Width is fixed at 100; the height set here is replaced on each bind.
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Setting the height at bind time lets one position be taller, as the staggered
                // case needs.
                holder.itemView.getLayoutParams().height = height.applyAsInt(position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        list.addItemDecoration(divider);
        // Exact measure and layout make the layout manager attach child views, which
        // findViewByPosition relies on.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return list;
    }

    /** The offsets of each item as "[left,top][right,bottom]", space separated. */
    private static String offsets(RecyclerView list, RecyclerView.ItemDecoration divider) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Rect out = new Rect();
            // A fresh State is enough for these dividers; the view comes from the laid-out
            // children.
            divider.getItemOffsets(out, list.getLayoutManager().findViewByPosition(i), list, new RecyclerView.State());
            // toShortString gives "[left,top][right,bottom]".
            all.append(i == 0 ? "" : " ").append(out.toShortString());
        }
        return all.toString();
    }

    private static ShadowCanvas drawn(RecyclerView list, RecyclerView.ItemDecoration divider) {
        // Drawing into a bitmap-backed canvas lets the shadow record each drawRect.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 2000, Bitmap.Config.ARGB_8888));
        divider.onDraw(canvas, list, new RecyclerView.State());
        return shadowOf(canvas);
    }

    @Test
    public void itemDividerOffsetsForLinearListsAndGrids() {
        ItemDivider vertical = new ItemDivider(10, 8, true, Color.RED);
        RecyclerView list = list(new LinearLayoutManager(RuntimeEnvironment.getApplication()), 3, vertical);
        // Each item gets 10 on both sides and 8 below; only the first also gets 8 on top.
        assertEquals("[10,8][10,8] [10,0][10,8] [10,0][10,8]", offsets(list, vertical));
        ShadowCanvas canvas = drawn(list, vertical);
        // Three items yield two lines. The first spans 58 to 66 (8 top offset, 50 item height, 8
        // line) and runs from 10 to 590, inside the 10 side spacing of the 600 width.
        assertEquals(2, canvas.getRectPaintHistoryCount());
        assertEquals(new Rect(10, 58, 590, 66), toRect(canvas.getDrawnRect(0)));
        assertEquals(Color.RED, canvas.getDrawnRect(0).paint.getColor());

        ItemDivider withHead = new ItemDivider(10, 8, true, true);
        list = list(new LinearLayoutManager(RuntimeEnvironment.getApplication(), RecyclerView.HORIZONTAL, false),
                3, withHead);
        assertEquals("[0,8][10,8] [10,8][10,8] [0,8][10,8]", offsets(list, withHead));

        ItemDivider edge = new ItemDivider(30, 8, true);
        list = list(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3), 4, edge);
        // With edge spacing, 30 is split per column so each item loses 40: 30+10, 20+20, 10+30.
        // The fourth item starts a new row with no top offset.
        assertEquals("[30,8][10,8] [20,8][20,8] [10,8][30,8] [30,0][10,8]", offsets(list, edge));
        assertEquals(6, drawn(list, edge).getRectPaintHistoryCount());
        // scrolled down a long grid, every attached item still draws its row and column lines
        list = list(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3), 300, edge);
        list.scrollBy(0, 3000);
        // Each attached child contributes two rects, even after scrolling far down.
        assertEquals(2 * list.getChildCount(), drawn(list, edge).getRectPaintHistoryCount());

        // the second item is tall, so the third and fourth both go to the first column
        list = list(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL), 4, edge, p -> p == 1 ? 150 : 50);
        // In two staggered columns, the 30 is split 30+15 and 15+30, and both later items take the
        // first column's offsets.
        assertEquals("[30,8][15,8] [15,8][30,8] [30,0][15,8] [30,0][15,8]", offsets(list, edge));

        ItemDivider inner = new ItemDivider(30, 8);
        list = list(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3), 4, inner);
        // Without edges, each item loses 20, split 0+20, 10+10, 20+0, so the gaps between columns
        // are 30; no item gets a top offset.
        assertEquals("[0,0][20,8] [10,0][10,8] [20,0][0,8] [0,0][20,8]", offsets(list, inner));
    }

    @Test
    public void itemGridDividerSharesTheSpacingAndHonoursSpanSizes() {
        ItemGridDivider divider = new ItemGridDivider(30, 8);
        GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.getApplication(), 3);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first item fills all three columns of the row.
                return position == 0 ? 3 : 1;
            }
        });
        RecyclerView list = list(grid, 4, divider);
        // The full-span item keeps 30 on both sides; the second row splits as the edged grid does:
        // 30+10, 20+20, 10+30.
        assertEquals("[30,8][30,8] [30,0][10,8] [20,0][20,8] [10,0][30,8]", offsets(list, divider));
        // one row line above the second row, and the column lines right of its first two items
        assertEquals(3, drawn(list, divider).getRectPaintHistoryCount());

        list = list(new GridLayoutManager(RuntimeEnvironment.getApplication(), 2, RecyclerView.HORIZONTAL, false),
                3, divider);
        // In two horizontal rows, the vertical 8 is split 4 and 4 between the first and second
        // item, and the third item starts a new column.
        assertEquals("[30,8][30,4] [30,4][30,8] [0,8][30,4]", offsets(list, divider));
        // the line below the first item is as tall as the vertical spacing
        ShadowCanvas.RectPaintHistoryEvent below = drawn(list, divider).getDrawnRect(0);
        assertEquals(8, (int) (below.bottom - below.top));
    }

    private static Rect toRect(ShadowCanvas.RectPaintHistoryEvent event) {
        // Truncates the float edges to whole pixels for comparison with Rect.
        return new Rect((int) event.left, (int) event.top, (int) event.right, (int) event.bottom);
    }
}
