// Stand-in for the Google Mobile Ads banner: a plain coloured placeholder of the size the layout gives it.
// loadAd fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFC107);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
