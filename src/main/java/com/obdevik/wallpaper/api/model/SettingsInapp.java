/*
 * Serializable grouping of the dialog settings, the SubsLocalization texts and a list of
 * SubsPackage entries, each read and set as a whole.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;
import java.util.List;

public class SettingsInapp implements Serializable {
    private DialogSettings settings;
    private SubsLocalization localizations;
    /**
     * setPackages keeps the caller's list reference as is, so later changes to that list show
     * through getPackages.
     */
    private List<SubsPackage> packages;

    public SubsLocalization getLocalizations() {
        return localizations;
    }

    public void setLocalizations(SubsLocalization localizations) {
        this.localizations = localizations;
    }

    public DialogSettings getSettings() {
        return settings;
    }

    public void setSettings(DialogSettings settings) {
        this.settings = settings;
    }

    public List<SubsPackage> getPackages() {
        return packages;
    }

    public void setPackages(List<SubsPackage> packages) {
        this.packages = packages;
    }
}
