/*
 * One shared instance holds a plain list of subscribers; BrowserActivity adds itself in onCreate
 * and removes itself in onDestroy, and post calls onEvent on each listed BrowserActivity, skipping
 * objects of other types.
 */
package app.dispatch;

import java.util.ArrayList;

import app.boot.BrowserActivity;
import app.dialog.AnalyticsEvent;

// Delivers events to the registered browser activities, on the caller's thread, in register order.
public final class Analytics {
    public static final Analytics instance = new Analytics();

    public final ArrayList<Object> subscribers = new ArrayList<>();

    public static Analytics getInstance() {
        return instance;
    }

    public final void register(Object subscriber) {
        // No duplicate check: an object added twice gets each event twice.
        subscribers.add(subscriber);
    }

    public final void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public final void post(AnalyticsEvent event) {
        for (Object subscriber : subscribers) {
            if (subscriber instanceof BrowserActivity) {
                ((BrowserActivity) subscriber).onEvent(event);
            }
        }
    }
}
