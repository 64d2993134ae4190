package com.pelverix.android.event;

/**
 * Posted on the event dispatcher when the user's sign-in state changes.
 */
public final class UserChangedEvent {
}
