// Stand-in for PhotoView (uk.co.senab.photoview), written for this app.
// Holds the tap listener type; the zooming itself is done by PhotoView.
package uk.co.senab.photoview;

import android.view.View;

public final class PhotoViewAttacher {
    private PhotoViewAttacher() {
    }

    public interface OnViewTapListener {
        /** A single tap on the view; x and y are in the view's own pixels. */
        void onViewTap(View view, float x, float y);
    }
}
