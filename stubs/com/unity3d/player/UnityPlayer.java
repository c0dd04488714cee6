package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the Unity engine's player (com.unity3d.player.UnityPlayer, shipped only inside a
 * Unity Android export). Here the player's view is a plain FrameLayout with no engine behind it,
 * and UnitySendMessage keeps and prints each message the game would receive, for tests and the
 * example to read with takeMessages().
 */
public class UnityPlayer extends FrameLayout {

    private static final List<String[]> sMessages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sMessages) {
            sMessages.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }

    /**
     * The messages sent since the last call, oldest first, each {gameObject, method, message}.
     */
    public static List<String[]> takeMessages() {
        synchronized (sMessages) {
            List<String[]> messages = new ArrayList<>(sMessages);
            sMessages.clear();
            return messages;
        }
    }
}
