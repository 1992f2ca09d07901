package net.welbevio.ratp.tourisme.model;

/**
 * A line direction (its terminus name) and the id of the direction going the other way.
 */
public class Direction {

    private int id;
    private String name;
    private int oppositeId;

    public Direction() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOppositeId(int oppositeId) {
        this.oppositeId = oppositeId;
    }
}
