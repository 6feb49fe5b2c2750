/*
 * Holds one version record in four plain mutable fields, set through the constructor or the
 * setters with no checks on any of them. ApiManager reads the domain list through
 * Utility.getVersionInfo() when a keep-session request fails.
 */
package com.application.cricket.object;

import java.util.List;

public class VersionInfo {

    private String force;
    private String version;
    private String downloadAppUrl;
    /**
     * The list is stored as passed, not copied, so later changes to the caller's list show here;
     * its size limits how far ApiManager switches servers.
     */
    private List<String> domainsList;

    public VersionInfo(String force, String version, String downloadAppUrl, List<String> domainsList) {
        this.force = force;
        this.version = version;
        this.downloadAppUrl = downloadAppUrl;
        this.domainsList = domainsList;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadAppUrl() {
        return downloadAppUrl;
    }

    public void setDownloadAppUrl(String downloadAppUrl) {
        this.downloadAppUrl = downloadAppUrl;
    }

    public List<String> getDomainsList() {
        return domainsList;
    }

    public void setDomainsList(List<String> domainsList) {
        this.domainsList = domainsList;
    }
}
