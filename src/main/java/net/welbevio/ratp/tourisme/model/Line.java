package net.welbevio.ratp.tourisme.model;

import java.io.Serializable;

/**
 * A transport line ("1", "A", "T3a"...) and the group of lines it belongs to. Kept in the
 * serialized Transports, hence Serializable.
 */
public class Line implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * 0 until a group is set: no group of lines has that id.
     */
    private int groupOfLinesId;

    public Line() {
    }

    public int getId() {
        return id;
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

    public int getGroupOfLinesId() {
        return groupOfLinesId;
    }

    public void setGroupOfLinesId(int groupOfLinesId) {
        this.groupOfLinesId = groupOfLinesId;
    }
}
