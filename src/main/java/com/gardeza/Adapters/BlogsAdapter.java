/*
 * Shows a JSON array of blog entries as a RecyclerView list followed by one footer row that holds
 * a progress bar. getItemCount and getItemViewType place the footer just past the last entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in each entry's
 * title, description and time. update appends new entries to the same backing array.
 */
package com.gardeza.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardeza.Global;
import com.gardeza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    /**
     * These codes are what getItemViewType returns and what onCreateViewHolder switches on.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    Context context;
    /**
     * The backing list is the array the caller passed in, so appending to it in update also grows
     * the caller's array.
     */
    JSONArray jsonArray;
    LayoutInflater inflater;
    Global global;

    public BlogsAdapter(JSONArray jsonArray, Context context) {
        this.context = context;
        this.jsonArray = jsonArray;
        // With a null context, inflater and global stay null; onCreateViewHolder inflates from the
        // parent's context instead.
        if (context != null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            global = new Global(context);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType only returns the footer and item
        // codes.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_blogs, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);

            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // The footer's progress bar is hidden every time the footer is bound.
            footerHolder.progressBar.setVisibility(View.GONE);
        } else if (holder instanceof ItemViewHolder) {
            try {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.newsTitle.setText(jsonArray.getJSONObject(i).getString("title"));
                itemHolder.description.setText(jsonArray.getJSONObject(i).getString("description"));
                // Keeps characters 11 to 15, so a timestamp shaped "yyyy-MM-dd HH:mm:ss" shows as
                // "HH:mm"; a string shorter than 16 characters throws an exception that the catch
                // below does not handle.
                itemHolder.newsDate.setText(jsonArray.getJSONObject(i).getString("date").substring(11, 16));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // The position just past the last item holds the footer
    @Override
    public int getItemViewType(int position) {
        // With 3 entries, positions 0 to 2 are items and position 3 is the footer.
        return (position == jsonArray.length()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty array still shows one row.
        return jsonArray.length() + 1;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView newsTitle, description, newsDate;
        ImageView newsImage;

        ItemViewHolder(View convertView) {
            super(convertView);

            newsTitle = convertView.findViewById(R.id.newsTitle);
            description = convertView.findViewById(R.id.newsDescription);
            newsDate = convertView.findViewById(R.id.newsDate);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Entries are appended in order; any element that is not a JSON object is logged and skipped.
     */
    public void update(JSONArray updatedJSONArray) {
        for (int i = 0; i < updatedJSONArray.length(); i++) {
            try {
                JSONObject jsonObject = updatedJSONArray.getJSONObject(i);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
