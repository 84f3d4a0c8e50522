package app.message;

/** Status 4: carries the completed message, which processQueue unwraps and dispatches again. */
public final class TaskMessageWrapper extends TaskMessage {
    public final TaskMessage inner;

    public TaskMessageWrapper(TaskMessage inner) {
        super(inner.id, 4, inner.soFar, inner.total, null);
        this.inner = inner;
    }
}
