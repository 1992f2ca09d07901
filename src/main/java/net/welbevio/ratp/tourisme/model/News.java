package net.welbevio.ratp.tourisme.model;

/**
 * A news item as read from the database, with its texts in the requested language. icon is a file
 * name in the messages' asset folder.
 */
public class News {

    private int id;
    private String title;
    private String description;
    private String icon;
    private int priority;

    public News() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
