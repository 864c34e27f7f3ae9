/*
 * Holds the localization texts, the list of packages and an InAppSettings object carrying a
 * can_close flag; all three fields are null until set.
 */
package com.obdevik.wallpaper.api.model;

import java.util.List;

public class SubsResponseData {
    private SubsLocalization localizations;
    private List<SubsPackage> packages;
    /**
     * InAppSettings is a non-static inner class, so no instance of it can be created without an
     * enclosing SubsResponseData.
     */
    private InAppSettings settings;

    public SubsLocalization getLocalizations() {
        return localizations;
    }

    public void setLocalizations(SubsLocalization localizations) {
        this.localizations = localizations;
    }

    public List<SubsPackage> getPackages() {
        return packages;
    }

    public void setPackages(List<SubsPackage> packages) {
        this.packages = packages;
    }

    public InAppSettings getSettings() {
        return settings;
    }

    public void setSettings(InAppSettings settings) {
        this.settings = settings;
    }

    /**
     * Holds the same single can_close flag as DialogSettings, but as a separate type that does not
     * implement Serializable.
     */
    public class InAppSettings {
        private boolean can_close;

        public boolean isCan_close() {
            return can_close;
        }

        public void setCan_close(boolean can_close) {
            this.can_close = can_close;
        }
    }
}
