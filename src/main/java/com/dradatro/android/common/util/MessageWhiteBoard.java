package com.dradatro.android.common.util;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages for the user that arrive with the server's answers (notifications, a promotion's
 * welcome): kept here in order until a screen shows them.
 */
public class MessageWhiteBoard {

    private static MessageWhiteBoard instance;

    private final List<Message> messages = new ArrayList<Message>();

    public static synchronized MessageWhiteBoard getInstance() {
        if (instance == null) {
            instance = new MessageWhiteBoard();
        }
        return instance;
    }

    /**
     * A message whose text is an HTML page.
     */
    public synchronized void addHtmlMessage(String title, String html) {
        messages.add(new Message(title, html, true, null, null, null));
    }

    /**
     * A notification with an action link and an image.
     */
    public synchronized void addNotification(String title, String text, String linkName, String link, Drawable image) {
        messages.add(new Message(title, text, false, linkName, link, image));
    }

    public synchronized void addMessage(String title, String text) {
        messages.add(new Message(title, text, false, null, null, null));
    }

    /**
     * The messages not yet shown, oldest first.
     */
    public synchronized List<Message> getMessages() {
        List<Message> pending = new ArrayList<Message>(messages);
        messages.clear();
        return pending;
    }

    /**
     * One message on the board.
     */
    public static class Message {
        public final String title;
        public final String text;
        public final boolean html;
        public final String linkName;
        public final String link;
        public final Drawable image;

        Message(String title, String text, boolean html, String linkName, String link, Drawable image) {
            this.title = title;
            this.text = text;
            this.html = html;
            this.linkName = linkName;
            this.link = link;
            this.image = image;
        }
    }
}
