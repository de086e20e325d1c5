package lyrics.app.data.model;

/**
 * A song item of the device's library as the song pages hand it on (despite the name, a model).
 */
public class ResponseListener {

    /**
     * Any of the three may be null. The getters return the fields as set.
     */
    public String title, name, altName;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getAltName() {
        return altName;
    }
}
