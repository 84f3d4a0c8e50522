package web;

import app.browser.main.R;

// The finder view's attributes (res/values/attrs.xml), in the index order that ScanFinderView reads them.
public final class Styleable {
    public static final int[] finderView = R.styleable.ScanFinderView;
}
