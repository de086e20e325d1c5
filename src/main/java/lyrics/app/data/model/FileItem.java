/*
 * A file list entry: its name and whether it is a directory.
 */
package lyrics.app.data.model;

public class FileItem {

    public String name;
    public boolean directory;

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }
}
