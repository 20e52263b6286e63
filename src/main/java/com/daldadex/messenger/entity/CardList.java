/*
 * Holds a list of cards, each a string-to-string map, along with paging state for showing them a
 * few at a time. visibleCardsCount starts at 4 and grows in steps of 4 until reset, and showAll is
 * a separate flag that nothing here ties to the count. getCardsForDialog builds a new CardList
 * with every card after the first four.
 */
package com.daldadex.messenger.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardList implements Serializable {

    private List<Map<String, String>> cards = new ArrayList<>();

    /**
     * The count runs 4, 8, 12 and so on after each increment. Nothing caps it at size(), so
     * callers must clamp it themselves.
     */
    private int visibleCardsCount = 4;
    private boolean showAll;

    public int getVisibleCardsCount() {
        return visibleCardsCount;
    }

    public void incrementVisibleCardsCount() {
        visibleCardsCount += 4;
    }

    public void resetVisibleCardsCount() {
        visibleCardsCount = 4;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void add(Map<String, String> card) {
        cards.add(card);
    }

    public void remove(int location) {
        cards.remove(location);
    }

    public List<Map<String, String>> getCards() {
        return cards;
    }

    public void setCards(List<Map<String, String>> cards) {
        // Replaces the backing list with the caller's own list, so later add and remove calls
        // change that list.
        this.cards = cards;
    }

    public int size() {
        return cards.size();
    }

    public Map<String, String> get(int location) {
        return cards.get(location);
    }

    @Override
    public String toString() {
        return "CardList{" + "cards=" + cards + '}';
    }

    public CardList getCardsForDialog() {
        CardList cardList = new CardList();
        // Starts at index 4. With 6 cards the new list holds cards 4 and 5, and with 4 or fewer it
        // is empty. The maps themselves are shared, not copied.
        for (int i = 4; i < cards.size(); i++) {
            cardList.add(cards.get(i));
        }
        return cardList;
    }
}
