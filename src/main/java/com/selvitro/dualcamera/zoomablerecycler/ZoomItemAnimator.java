/*
 * Turns pinch gestures on a ZoomingRecyclerView into column-count changes of its GridLayoutManager
 * and animates the relayout itself. The scale callbacks multiply the pinch factors and call
 * setSpanCount, which marks every item changed. Because updated holders are reused, each change
 * reaches animatePersistence, which queues the items whose cell moved. runPendingAnimations starts
 * them from their old cells, and finish reports each one back to RecyclerView. setup has to run
 * first, since setSpanCount and the gesture callbacks read recyclerView.
 */
package com.selvitro.dualcamera.zoomablerecycler;

import android.graphics.Rect;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Pinch-to-zoom for a gallery grid: a pinch out takes a column away, a pinch in adds one, and the
 * items move and scale from their old cells to their new ones.
 */
public final class ZoomItemAnimator extends RecyclerView.ItemAnimator implements ScaleGestureDetector.OnScaleGestureListener {
    public static final int MIN_SPAN = 1;
    public static final int MAX_SPAN = 5;
    // How far the fingers must spread (or close) before the column count changes.
    private static final float STEP = 1.25f;

    private ZoomingRecyclerView recyclerView;
    /**
     * Product of the scale factors since the last column change; 1 means no net pinch.
     */
    private float scale = 1f;
    /**
     * Items wait here from animatePersistence until runPendingAnimations moves them to running, so
     * an item is in at most one list.
     */
    private final ArrayList<AnimatedItem> pending = new ArrayList<>();
    private final ArrayList<AnimatedItem> running = new ArrayList<>();

    public void setup(ZoomingRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setItemAnimator(this);
        recyclerView.setOnScaleGestureListener(this);
    }

    // Applies a new column count; the change is animated through the persistence callbacks.
    public boolean setSpanCount(int spanCount) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // An out-of-range or unchanged count returns false, so pinching out at one column or in at
        // five changes nothing.
        if (layoutManager == null || spanCount < MIN_SPAN || spanCount > MAX_SPAN
                || spanCount == layoutManager.getSpanCount()) {
            return false;
        }
        layoutManager.setSpanCount(spanCount);
        if (recyclerView.getAdapter() != null) {
            // Marking every item changed makes RecyclerView run change animations for the new
            // layout.
            recyclerView.getAdapter().notifyItemRangeChanged(0, recyclerView.getAdapter().getItemCount());
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scale = 1f;
        // Only a grid layout accepts the gesture, and the cast in onScale relies on that.
        return recyclerView.getLayoutManager() instanceof GridLayoutManager;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale *= detector.getScaleFactor();
        // Nothing changes while items are animating or while the product stays between 0.8
        // (1/STEP) and 1.25; for example, factors 1.1, 1.1 and 1.05 give about 1.27, so the grid
        // loses a column.
        if (isRunning() || (scale < STEP && scale > 1f / STEP)) {
            return false;
        }
        int span = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        setSpanCount(scale >= STEP ? span - 1 : span + 1);
        // The reset means another 25% of pinch is needed for the next step.
        scale = 1f;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scale = 1f;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Returning true keeps the same holder across a change, so animateChange gets one holder
        // for both infos.
        return true;
    }

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
        // Items that enter or leave are not animated: they finish at once, and false means no
        // pending run is needed.
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        Rect pre = new Rect(preInfo.left, preInfo.top, preInfo.right, preInfo.bottom);
        Rect post = new Rect(postInfo.left, postInfo.top, postInfo.right, postInfo.bottom);
        // Equal rects need no motion, and a zero-sized target would divide by zero in the start
        // scale.
        if (pre.equals(post) || post.width() == 0 || post.height() == 0) {
            dispatchAnimationFinished(viewHolder);
            return false;
        }
        AnimatedItem item = new AnimatedItem();
        item.viewHolder = viewHolder;
        item.preRect = pre;
        item.postRect = post;
        pending.add(item);
        // True asks RecyclerView to call runPendingAnimations.
        return true;
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        if (oldHolder == newHolder) {
            return animatePersistence(newHolder, preInfo, postInfo);
        }
        dispatchAnimationFinished(oldHolder);
        dispatchAnimationFinished(newHolder);
        return false;
    }

    @Override
    public void runPendingAnimations() {
        for (AnimatedItem item : pending) {
            View view = item.viewHolder.itemView;
            // Start from the old cell and move to the new one.
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationX(item.preRect.left - item.postRect.left);
            view.setTranslationY(item.preRect.top - item.postRect.top);
            view.setScaleX(item.preRect.width() / (float) item.postRect.width());
            view.setScaleY(item.preRect.height() / (float) item.postRect.height());
            running.add(item);
            view.animate().translationX(0).translationY(0).scaleX(1).scaleY(1)
                    .setDuration(getMoveDuration()).withEndAction(() -> finish(item)).start();
        }
        pending.clear();
    }

    private void finish(AnimatedItem item) {
        View view = item.viewHolder.itemView;
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1);
        view.setScaleY(1);
        // The remove check reports each item once, even when its end action runs after
        // endAnimation has already finished it; the reset above puts a cancelled view back in its
        // cell.
        if (running.remove(item) || pending.remove(item)) {
            dispatchAnimationFinished(item.viewHolder);
            // The all-finished signal goes out only when both lists are empty.
            if (!isRunning()) {
                dispatchAnimationsFinished();
            }
        }
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.animate().cancel();
        // The loops walk copies because finish removes items from the lists.
        for (AnimatedItem item : new ArrayList<>(running)) {
            if (item.viewHolder == viewHolder) finish(item);
        }
        for (AnimatedItem item : new ArrayList<>(pending)) {
            if (item.viewHolder == viewHolder) finish(item);
        }
    }

    @Override
    public void endAnimations() {
        // Pending items have no view animation yet, so only the running ones are cancelled.
        for (AnimatedItem item : new ArrayList<>(pending)) finish(item);
        for (AnimatedItem item : new ArrayList<>(running)) {
            item.viewHolder.itemView.animate().cancel();
            finish(item);
        }
    }

    @Override
    public boolean isRunning() {
        return !pending.isEmpty() || !running.isEmpty();
    }
}
