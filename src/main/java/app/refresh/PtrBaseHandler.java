package app.refresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh handler that hands the frame's questions to two simpler methods: whether the
 * content may be pulled, and what to do once the refresh begins.
 */
public abstract class PtrBaseHandler implements PtrHandler {

    public abstract boolean canRefresh(View content);

    public abstract void onRefresh(PtrFrameLayout frame);

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canRefresh(content);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }
}
