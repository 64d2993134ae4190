/*
 * Stand-in for the event bus library the SDK links: hands every call on to greenrobot's
 * EventBus (org.greenrobot:eventbus), its default instance.
 */
package lib.event.bus;

import org.greenrobot.eventbus.EventBus;

public final class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
