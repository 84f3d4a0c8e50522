package app.dialog;

// Shared holder kept by AppUtil.holder.
public final class SharedState {
}
