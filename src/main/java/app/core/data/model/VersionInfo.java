/*
 * Plain holder for a version code, its details and an app link.
 */
package app.core.data.model;

public class VersionInfo {

    public String versionCode, versionDetails, appLink;
}
