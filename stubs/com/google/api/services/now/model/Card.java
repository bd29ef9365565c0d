package com.google.api.services.now.model;

/**
 * Stand-in for the card model of the Google Now cards API client, which no registry serves: a
 * card's id and the title and text it shows.
 */
public class Card {

    private String cardId;
    private String title;
    private String text;

    public String getCardId() {
        return cardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
