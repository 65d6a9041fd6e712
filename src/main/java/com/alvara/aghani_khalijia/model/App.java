/*
 * Holds one other-app entry as plain properties: a title, a url, an icon url, a package name and
 * two boolean flags. Getters and setters copy values straight through with no checks, so unset
 * strings read as null.
 */
package com.alvara.aghani_khalijia.model;

public class App {
    private String title;
    private String url;
    private String urlIcon;
    private String packageApp;
    /**
     * Both flags default to false until their setters are called, so an entry built without them
     * reads as not useInBanner and not goDirect.
     */
    private boolean useInBanner;
    private boolean goDirect;

    public String getPackageApp() {
        return packageApp;
    }

    public void setPackageApp(String packageApp) {
        this.packageApp = packageApp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public void setUrlIcon(String urlIcon) {
        this.urlIcon = urlIcon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUseInBanner() {
        return useInBanner;
    }

    public void setUseInBanner(boolean useInBanner) {
        this.useInBanner = useInBanner;
    }

    public boolean isGoDirect() {
        return goDirect;
    }

    public void setGoDirect(boolean goDirect) {
        this.goDirect = goDirect;
    }
}
