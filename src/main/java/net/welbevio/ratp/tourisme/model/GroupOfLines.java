package net.welbevio.ratp.tourisme.model;

/**
 * A network: Metro, RER, SNCF or Tramway. The name also builds drawable names, lowercased (e.g.
 * "ic_metro_all").
 */
public class GroupOfLines {

    private int id;
    private String name;

    public GroupOfLines() {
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
}
