/*
 * Chooses which RecyclerView item should be active and activates it through that item's
 * VisibilityCallback. While the list is dragging or settling, onScroll switches to the neighbor of
 * the playing item once that item is 70 percent visible or less. When the list goes idle,
 * onScrollStateIdle scans the visible children, in the direction last reported to
 * onScrollDirectionChanged, for the most visible eligible item. The layout manager, RecyclerView,
 * holder map and index list must all be set before scroll callbacks arrive. playingItem is the
 * shared record of what was last activated.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.manager.video.CustomVideoManager;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoAutoPlayController implements ScrollDirectionDetector.OnScrollDirectionListener {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Holders keyed by adapter position. A position with no entry is never activated, and the
     * map's size bounds the next-neighbor search.
     */
    private HashMap<Integer, ? extends VisibilityCallback> viewHolders;
    private final ScrollDirectionDetector scrollDirectionDetector = new ScrollDirectionDetector(this);
    /**
     * Starts as UP and changes only through onScrollDirectionChanged, the listener this controller
     * hands to the detector.
     */
    private ScrollDirectionDetector.ScrollDirection scrollDirection = ScrollDirectionDetector.ScrollDirection.UP;
    /**
     * Adapter positions of eligible items, read in list order. A neighbor is the predecessor or
     * successor in this list, not in the adapter.
     */
    private ArrayList<Integer> indexes;

    /**
     * Last item passed to activateItem. The scroll-time neighbor check and the idle scan both
     * compare against it.
     */
    private final ListItemData playingItem = new ListItemData();

    public void onScroll(int firstVisibleItem, int state) {
        scrollDirectionDetector.onScrolled(firstVisibleItem);

        // Idle is not handled here; idle selection comes only through onScrollStateIdle.
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                onStateTouchScroll();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                onStateTouchScroll();
                break;
        }
    }


    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        scrollDirectionDetector.setLayoutManager(layoutManager);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Child lookup goes through the layout manager, while indexOfChild and getChildCount go
     * through the RecyclerView, so both setters must have been called.
     */
    public View getChildAt(int index) {
        return layoutManager.getChildAt(index);
    }

    public int indexOfChild(View view) {
        return recyclerView.indexOfChild(view);
    }

    public int getChildCount() {
        return recyclerView.getChildCount();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public void setListViewHolds(HashMap<Integer, ? extends VisibilityCallback> viewHolders) {
        this.viewHolders = viewHolders;
    }

    public void setListIndexs(ArrayList<Integer> indexs) {
        this.indexes = indexs;
    }


    protected void onStateTouchScroll() {
        checkNeighborItem(playingItem);
    }

    private void findNextVisible(final ListItemData playingItem, final ListItemData candidate) {
        // If the playing position is not in indexes, indexOf gives -1 and this becomes 0, so the
        // first eligible position is tried.
        final int nextIndexOfPlayingItem = 1 + indexes.indexOf(playingItem.getIndex());
        if (nextIndexOfPlayingItem < indexes.size()) {
            final int nextCandidateIndex = indexes.get(nextIndexOfPlayingItem);
            if (nextCandidateIndex < viewHolders.size()) {
                final int indexOfChild = indexOfChild(playingItem.getView());
                // A negative result means the playing view is not an attached child, so no
                // neighbor is offered.
                if (indexOfChild >= 0) {
                    View candidateView;
                    // Positions and child indexes advance together: playing position 5 at child 2
                    // with next eligible position 8 gives child 2 + (8 - 5) = 5.
                    final int visibleChildIndexOfCandidate = nextCandidateIndex - playingItem.getIndex() + indexOfChild;
                    candidateView = getChildAt(visibleChildIndexOfCandidate);
                    if (candidateView != null) {
                        candidate.setIndexAndView(nextCandidateIndex, candidateView);
                    }
                }
            }
        }
    }

    private void findPreviousVisible(final ListItemData playingItem, final ListItemData candidate) {
        int previousIndexOfPlayingItem = indexes.indexOf(playingItem.getIndex()) - 1;
        // Same as >= 0. A playing position missing from indexes gives -2 and is skipped.
        if (previousIndexOfPlayingItem > 0 || previousIndexOfPlayingItem == 0) {
            int previousCandidateIndex = indexes.get(previousIndexOfPlayingItem);
            if (previousCandidateIndex >= 0) {
                int indexOfChild = indexOfChild(playingItem.getView());
                // The playing view must be attached and not the first child, or there is no child
                // before it.
                if (indexOfChild > 0 && previousIndexOfPlayingItem < indexes.size()) {
                    View candidateView;
                    // Example: playing position 5 at child 3 with previous eligible position 3
                    // gives child 3 - (5 - 3) = 1.
                    final int visibleChildIndexOfCandidate = indexOfChild - (playingItem.getIndex() - previousCandidateIndex);
                    candidateView = getChildAt(visibleChildIndexOfCandidate);
                    if (candidateView != null) {
                        candidate.setIndexAndView(previousCandidateIndex, candidateView);
                    }
                }
            }
        }


    }

    public void onScrollStateIdle(int firstIndex, int lastIndex) {
        selectItemOnIdle(firstIndex, lastIndex);
    }


    private void selectItemOnIdle(int firstIndex, int lastIndex) {
        // The starting guess is the edge item on the side the list moved toward, and its
        // visibility is the score to beat.
        final ListItemData candidate = createCandidate(firstIndex, lastIndex);
        int predictedActivePlayerVisibility = candidate.getVisibilityPercent(viewHolders);
        switch (scrollDirection) {
            case UP:
                scanFromLastVisible(predictedActivePlayerVisibility, candidate);
                break;
            case DOWN:
                scanFromFirstVisible(predictedActivePlayerVisibility, candidate);
                break;
            default:
                throw new RuntimeException("not handled mScrollDirection " + scrollDirection);
        }
        if (candidate.isMostVisibleChanged()) {
            activateItem(candidate);
        }
    }

    private void scanFromFirstVisible(int predictedActivePlayerVisibility, ListItemData candidate) {
        int index = getFirstVisiblePosition();
        int indexOfChild = indexOfChild(candidate.getView());
        // index and indexOfChild move together, so each child is paired with its adapter position.
        while (indexOfChild < getChildCount()) {
            if (indexes.contains(index)) {
                final VisibilityCallback itemHolder = viewHolders.get(index);
                if (itemHolder != null) {
                    final View view = getChildAt(indexOfChild);
                    final int mostVisiblePercent = itemHolder.getVisibilityPercents(view);
                    int newVisibility = predictedActivePlayerVisibility;
                    // Only a strictly greater percent wins, so on a tie the item met first in scan
                    // order is kept.
                    if (mostVisiblePercent > predictedActivePlayerVisibility) {
                        newVisibility = mostVisiblePercent;
                        candidate.setIndexAndView(index, view);
                    }
                    // the check uses the visibility from before this item was compared
                    candidate.setMostVisibleChanged(playingItem.getIndex() == candidate.getIndex() ? predictedActivePlayerVisibility == 0 && mostVisiblePercent != 0 && !CustomVideoManager.isCurrentListVideoStart() : true);
                    predictedActivePlayerVisibility = newVisibility;
                }
            }
            indexOfChild += 1;
            index += 1;
        }
    }

    private void scanFromLastVisible(int predictedActivePlayerVisibility, ListItemData candidate) {
        int index = getLastVisiblePosition();
        int indexOfChild = indexOfChild(candidate.getView());
        // Mirror of the forward scan: it walks from the candidate's child, the last child in the
        // UP case, back to child 0.
        while (indexOfChild >= 0) {
            if (indexes.contains(index)) {
                final VisibilityCallback itemHolder = viewHolders.get(index);
                if (itemHolder != null) {
                    View view;
                    view = getChildAt(indexOfChild);
                    final int mostVisiblePercent = itemHolder.getVisibilityPercents(view);
                    int newVisibility = predictedActivePlayerVisibility;
                    if (mostVisiblePercent > predictedActivePlayerVisibility) {
                        newVisibility = mostVisiblePercent;
                        candidate.setIndexAndView(index, view);
                    }
                    // the check uses the visibility from before this item was compared
                    candidate.setMostVisibleChanged(playingItem.getIndex() == candidate.getIndex() ? predictedActivePlayerVisibility == 0 && mostVisiblePercent != 0 && !CustomVideoManager.isCurrentListVideoStart() : true);
                    predictedActivePlayerVisibility = newVisibility;
                }
            }
            indexOfChild -= 1;
            index -= 1;
        }
    }

    private ListItemData createCandidate(int firstIndex, int lastIndex) {
        final ListItemData candidate;
        switch (scrollDirection) {
            case UP:
                // A negative lastIndex such as -1 falls back to firstIndex, while the view is
                // still the last child.
                final int position = lastIndex >= 0 ? lastIndex : firstIndex;
                //区域稳定的时候，最后一个为播放的item
                candidate = new ListItemData().setIndexAndView(position, getChildAt(getChildCount() - 1));
                break;
            case DOWN:
                // Moving DOWN, the first visible position is paired with child 0.
                candidate = new ListItemData().setIndexAndView(firstIndex, getChildAt(0));
                break;
            default:
                throw new RuntimeException("not handled mScrollDirection " + scrollDirection);
        }
        return candidate;
    }


    /**
     * 滚动时当前播放item的可见度不超过70且存在相邻候选item时，自动切换到相邻item
     */
    private void checkNeighborItem(final ListItemData playingItem) {
        // Measured before the neighbor search; the neighbor is taken only if this is 70 or less.
        final int visibilityOfPlayingItem = playingItem.getVisibilityPercent(viewHolders);
        final ListItemData candidate = new ListItemData();
        switch (scrollDirection) {
            case UP:
                findPreviousVisible(playingItem, candidate);
                break;
            case DOWN:
                findNextVisible(playingItem, candidate);
                break;
            default:
                break;
        }
        // candidate receives an index and view only when the neighbor search found a child.
        if (isLowVisibility(visibilityOfPlayingItem) && candidate.isValid()) {
            activateItem(candidate);
        }
    }

    private boolean isLowVisibility(int visibilityOfPlayingItem) {
        // Inclusive: exactly 70 percent already counts as low.
        return visibilityOfPlayingItem <= 70;
    }

    @Override
    public void onScrollDirectionChanged(ScrollDirectionDetector.ScrollDirection direction) {
        scrollDirection = direction;
    }


    private void activateItem(final ListItemData item) {
        final int index = item.getIndex();
        final View view = item.getView();
        // Positions without a holder are ignored. playingItem is updated before setActive so later
        // checks measure the new item.
        if (viewHolders != null && viewHolders.get(index) != null) {
            playingItem.setIndexAndView(index, view);
            viewHolders.get(index).setActive(view, index);
        }
    }
}
