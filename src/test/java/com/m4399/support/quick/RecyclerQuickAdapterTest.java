/*
 * Drives RecyclerQuickAdapter and RecyclerQuickSectionAdapter inside a RecyclerView on a
 * Robolectric activity. The tests check how adapter positions map around a header and footer, that
 * item clicks report the data and its index in the data list, that replaceAll copies its input,
 * that removal updates the count, and where section titles fall. textAt forces a measure and
 * layout pass so view holders exist before they are looked up by position.
 */
package com.m4399.support.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecyclerQuickAdapterTest {
    private Activity activity;
    private RecyclerView recyclerView;

    static class TextHolder extends RecyclerQuickViewHolder {
        TextView text;

        TextHolder(Context context, View view) {
            super(context, view);
        }

        @Override
        protected void initView() {
            // The cast relies on every view used here being a TextView: the simple_list_item_1
            // root and the TextViews passed as header and footer.
            text = (TextView) itemView;
        }
    }

    static class ListAdapter extends RecyclerQuickAdapter<String, TextHolder> {
        ListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected TextHolder createItemViewHolder(View view, int viewType) {
            return new TextHolder(getContext(), view);
        }

        @Override
        protected int getViewType(int position) {
            // All data rows share one type.
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(TextHolder holder, int position, int index, boolean isScrolling) {
            // Shows the adapter position next to the data at its index, so with a header position
            // 2 maps to index 1 and renders "2:b".
            holder.text.setText(position + ":" + getData().get(index));
        }
    }

    static class SectionAdapter extends RecyclerQuickSectionAdapter<String, String, TextHolder, TextHolder> {
        SectionAdapter(RecyclerView recyclerView, Map<String, List<String>> sections) {
            super(recyclerView, sections);
        }

        @Override
        protected int getViewType(int dataPosition) {
            return 0;
        }

        @Override
        protected int getSectionLayoutID() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected TextHolder createSectionView(View view) {
            return new TextHolder(getContext(), view);
        }

        @Override
        protected void onBindSectionView(TextHolder holder, String sectionKey, boolean isScrolling) {
            // The "#" prefix tells section title rows apart from item rows in the assertions.
            holder.text.setText("#" + sectionKey);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected TextHolder createItemViewHolder(View view, int viewType) {
            return new TextHolder(getContext(), view);
        }

        @Override
        protected void onBindItemViewHolder(TextHolder holder, String data, int position, boolean isScrolling) {
            holder.text.setText(data);
        }
    }

    @Before
    public void setUp() {
        // setup drives the activity through create, start and resume so views can attach to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    private String textAt(int position) {
        // A 480 by 4000 exact size is tall enough to lay out every row in these tests, so
        // findViewHolderForAdapterPosition finds them instead of returning null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void bindsCopiedDataBetweenHeaderAndNoMoreFooter() {
        ListAdapter adapter = new ListAdapter(recyclerView);
        adapter.setHeaderView(new TextHolder(activity, new TextView(activity)));
        // The no-more footer carries no data, which is checked at the end of the test.
        adapter.setFooterView(new RecyclerNoMoreHolder(activity, new TextView(activity)));
        List<String> source = new ArrayList<>(Arrays.asList("a", "b", "c"));
        adapter.replaceAll(source);
        // Clearing the caller's list afterwards shows the adapter kept its own copy: the count
        // below is still 5.
        source.clear();
        final Object[] clicked = new Object[2];
        adapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String data, int position) {
                clicked[0] = data;
                clicked[1] = position;
            }
        });
        recyclerView.setAdapter(adapter);

        // 5 = header + three rows + footer.
        assertEquals(5, adapter.getItemCount());
        assertEquals(RecyclerQuickAdapter.VIEW_TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(RecyclerQuickAdapter.VIEW_TYPE_FOOTER, adapter.getItemViewType(4));
        assertEquals("2:b", textAt(2));
        RecyclerView.ViewHolder row = recyclerView.findViewHolderForAdapterPosition(2);
        row.itemView.performClick();
        assertEquals("b", clicked[0]);
        // The click reports data index 1, not adapter position 2.
        assertEquals(1, clicked[1]);
        // The footer holder has no data bound to it.
        assertNull(((RecyclerQuickViewHolder) recyclerView.findViewHolderForAdapterPosition(4)).getData());

        // Removes by value; the count drops to header + two rows + footer = 4.
        adapter.remove("a");
        assertEquals(Arrays.asList("b", "c"), adapter.getData());
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void clickAfterRemoveReportsCurrentIndex() {
        ListAdapter adapter = new ListAdapter(recyclerView);
        adapter.replaceAll(Arrays.asList("a", "b", "c"));
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String data, int position) {
                clicked[0] = position;
            }
        });
        recyclerView.setAdapter(adapter);
        // Lays out once so rows are bound before the removal.
        textAt(0);

        adapter.remove("a");
        // Lays out again so position 1 now shows "c".
        textAt(1);
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The reported index must point at "c" in the current data (index 1), not at "c"'s index 2
        // from before the removal.
        assertEquals("c", adapter.getData().get(clicked[0]));
    }

    @Test
    public void sectionRowsFollowHeaderAndSectionTitles() {
        // A LinkedHashMap keeps sections in insertion order, A before B, which the positions below
        // depend on.
        Map<String, List<String>> sections = new LinkedHashMap<>();
        sections.put("A", Arrays.asList("a1", "a2"));
        sections.put("B", Arrays.asList("b1", "b2", "b3"));
        SectionAdapter adapter = new SectionAdapter(recyclerView, sections);
        adapter.setHeaderView(new TextHolder(activity, new TextView(activity)));
        adapter.replaceAll(sections);
        recyclerView.setAdapter(adapter);

        // 8 = header + title A + 2 items + title B + 3 items.
        assertEquals(8, adapter.getItemCount());
        assertEquals(1, adapter.getSectionPostion("A"));
        // Title B sits after header (0), title A (1) and a1, a2 (2, 3), giving 4.
        assertEquals(4, adapter.getSectionPostion("B"));
        assertEquals(RecyclerQuickSectionAdapter.VIEW_TYPE_SECTION, adapter.getItemViewType(4));
        // Position 3 is the second item of section A.
        assertEquals("a2", textAt(3));
        assertEquals("#B", textAt(4));
        // b1 follows title B at 4, and b3 ends the list at 7.
        assertEquals("b1", textAt(5));
        assertEquals("b3", textAt(7));
    }
}
