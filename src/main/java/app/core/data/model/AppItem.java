package app.core.data.model;

/**
 * A stored date by id; id 1 holds when the album list was last loaded from the server.
 */
public class AppItem {

    public int id;
    /**
     * Kept as the text the caller passed; nothing here parses it as a date.
     */
    public String date;

    public String getDate() {
        return date;
    }
}
