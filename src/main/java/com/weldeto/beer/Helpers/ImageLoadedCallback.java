package com.weldeto.beer.Helpers;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * Picasso callback that holds the spinner shown while an image loads; each caller says in
 * onSuccess what to show, and a failed load hides the spinner.
 */
public abstract class ImageLoadedCallback implements Callback {
    protected ProgressBar progressBar;

    public ImageLoadedCallback(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onError() {
        // The spinner may be null for callers that do not show one.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
