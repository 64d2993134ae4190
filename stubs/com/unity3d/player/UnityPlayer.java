/*
 * Stand-in for the Unity engine's player class (com.unity3d.player.UnityPlayer): the game's
 * current activity, and UnitySendMessage, which here records and prints each message a script
 * would receive instead of delivering it to a scene object.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The game's activity, set by the host as Unity does. */
    public static Activity currentActivity;

    /** Every message sent, as "object.method(argument)", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String methodName, String argument) {
        String message = gameObject + "." + methodName + "(" + argument + ")";
        messages.add(message);
        System.out.println("Unity receives " + message);
    }
}
