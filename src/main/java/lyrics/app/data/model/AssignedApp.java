package lyrics.app.data.model;

/**
 * A promoted app from the server's "more apps" list. The screens read its fields under several
 * accessor names.
 */
public class AssignedApp {

    public int assignAppId;
    /**
     * assignAppPackage is a separate field from appPackage. The package getters below return only
     * appPackage.
     */
    public String assignAppPackage, appName, appPackage, appLink, appIcon, priorityId, description, entryDate;

    public String getName() {
        return appName;
    }

    public String getAppName() {
        return appName;
    }

    // file name of the icon, on the server and in the local icon folder
    public String getIcon() {
        return appIcon;
    }

    public String getIconFileName() {
        return appIcon;
    }

    // the promoted app's package, appended to the store link
    public String getPackageName() {
        return appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getPackageId() {
        return appPackage;
    }
}
