/*
 * Shows a paged list of blog posts fetched as JSON, with a banner ad below. onCreate finds the
 * views, asks for the first page and installs a scroll listener. When the last row comes into
 * view, the listener sets loadingMore on this activity's Global, moves offset and calls getBlogs
 * again. The response handler clears the flag, builds the adapter from the first page and passes
 * later pages to it. A failed request retries itself every five seconds until the activity is
 * destroyed.
 */
package com.gardeza;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gardeza.Adapters.BlogsAdapter;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogActivity extends AppCompatActivity {
    ShimmerRecyclerView shimmerRecyclerView;
    BlogsAdapter blogsAdapter;
    Global global;
    AdView mAdView;
    LinearLayoutManager llm;

    /**
     * Paging window sent as query parameters, with count as the page size, so the first request
     * asks for offset=0&count=9.
     */
    int offset=0;
    int count =9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        references();
        getBlogs();
        shimmerRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Until the first successful response attaches llm to the list, llm has no adapter
                // and reports zero items.
                int total = llm.getItemCount();
                int last = llm.findLastVisibleItemPosition();

                // load the next page once the last item becomes visible
                if (total - 1 == last) {
                    // With no items, last is RecyclerView.NO_POSITION (-1) and total - 1 is also
                    // -1, so the total != 0 test blocks paging on an empty list; the flag keeps a
                    // second request from starting while one is pending.
                    if (!global.loadingMore && total!=0) {
                        global.loadingMore = true;
                        // the next posts start after the last ones shown
                        offset = last;
                        getBlogs();
                    }
                }


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    private void references() {
        shimmerRecyclerView = findViewById(R.id.recycleView);
        shimmerRecyclerView.showShimmerAdapter();
        llm = new LinearLayoutManager(this);
        global = new Global(this);
        mAdView = findViewById(R.id.adView);
        loadBanner();
    }

    /**
     * Each call builds a new client and reads offset and count at that moment, so callers set
     * offset before calling.
     */
    public void getBlogs() {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.e("Tag:q", global.baseUrl + "getData.php?offset=" + offset + "&count=" + count);

        client.get(global.baseUrl + "getData.php?offset=" + offset + "&count=" + count,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        // Cleared before parsing, so a malformed response still lets scrolling ask
                        // again.
                        global.loadingMore = false;
                        try {
                            // Both keys are read before error is tested; a missing "data" key
                            // throws JSONException, which is only printed, and the list stays as
                            // it was.
                            boolean error = response.getBoolean("error");

                            JSONArray jsonArray = response.getJSONArray("data");

                            if (!error) {

                                // The first page creates the adapter and attaches llm in vertical
                                // orientation, taking the place of the shimmer placeholder; later
                                // pages go through update and a full refresh.
                                if (blogsAdapter == null) {
                                    blogsAdapter = new BlogsAdapter(jsonArray, getContext());
                                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                                    shimmerRecyclerView.setLayoutManager(llm);
                                    shimmerRecyclerView.setAdapter(blogsAdapter);
                                    Log.e("Tag:AdapterCreated", String.valueOf(jsonArray));

                                } else {
                                    blogsAdapter.update(jsonArray);
                                    blogsAdapter.notifyDataSetChanged();
                                    Log.e("Tag:AdapterUpdated", String.valueOf(jsonArray));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // try again after a pause, while the list is open
                        shimmerRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    getBlogs();
                                }
                            }
                        }, 5000);

                    }
                });
    }

    public Activity getContext() {
        return this;
    }

    public void loadBanner() {
        // Registers a test device on the request before loading it into the ad view found in
        // references.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("s").build();
        mAdView.loadAd(adRequest);
    }
}
