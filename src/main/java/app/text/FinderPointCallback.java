package app.text;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import finder.view.ScanFinderView;

// Passes the points the decoder finds to the finder view, which marks them on its next draw.
public final class FinderPointCallback implements ResultPointCallback {
    public final ScanFinderView view;

    public FinderPointCallback(ScanFinderView view) {
        this.view = view;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        this.view.points.add(point);
    }
}
