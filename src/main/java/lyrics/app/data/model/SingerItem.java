/*
 * A singer entry holding the numeric id and the singer's name.
 */
package lyrics.app.data.model;

public class SingerItem {

    public int id;
    public String name;

    public String getName() {
        return name;
    }
}
