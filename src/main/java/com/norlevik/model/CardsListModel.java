package com.norlevik.model;

/**
 * class to receive and organize card information
 * from xml
 */
public class CardsListModel {
    private String cardName;
    private String cardFinalNumber;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cartaoFullName) {
        this.cardName = cartaoFullName;
    }

    public String getCardFinalNumber() {
        return cardFinalNumber;
    }

    public void setCardFinalNumber(String finalCardNumber) {
        this.cardFinalNumber = finalCardNumber;
    }
}
