package app.dialog;

// Marks the scanner screen that PageMessageHandler mode 1 reports the picked image's result to.
public interface HostCallback {
}
