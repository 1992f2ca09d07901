package net.welbevio.ratp.tourisme.model;

/**
 * One entry of the fares list: {"id": 3, "amount": 1.9}. id is the price row to update and
 * amount the price in euros.
 */
public class Fare {

    private int id;
    private double amount;

    public int getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }
}
