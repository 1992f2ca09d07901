package net.welbevio.ratp.tourisme.model;

/**
 * The current detail message: a translated text and the name of the map image it opens.
 */
public class Detail {

    private int id;
    private String text;
    private String map;

    public Detail() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }
}
