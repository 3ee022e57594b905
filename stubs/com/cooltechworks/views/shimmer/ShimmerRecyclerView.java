// Stand-in for the shimmer list library's ShimmerRecyclerView, which no registry here serves: a RecyclerView
// that shows plain solid bars until setAdapter puts the real adapter in. Only the members this app calls.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class ShimmerRecyclerView extends RecyclerView {
    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View bar = new View(parent.getContext());
                bar.setBackgroundColor(Color.LTGRAY);
                int height = (int) (72 * parent.getResources().getDisplayMetrics().density);
                bar.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                return new ViewHolder(bar) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Always 5 bars here; the real library takes the count from a layout attribute.
                return 5;
            }
        });
    }
}
