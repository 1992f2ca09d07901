package net.welbevio.ratp.tourisme.model;

import java.util.List;

/**
 * Body of GetFaresList, read by Gson with the plain field names like MapAndFaresData:
 * {"date": "2024-01-01 00:00:00", "fares": [{"id": 3, "amount": 1.9}, ...]}. date is the fares'
 * update date, in the same "yyyy-MM-dd HH:mm:ss" form as GetDataDates' "fare".
 */
public class FaresResult {

    private String date;
    private List<Fare> fares;

    public String getDate() {
        return date;
    }

    /**
     * Stored as is; a body without "fares" gives null.
     */
    public List<Fare> getFares() {
        return fares;
    }
}
