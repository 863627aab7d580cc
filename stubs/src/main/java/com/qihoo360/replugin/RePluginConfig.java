package com.qihoo360.replugin;

/**
 * Replacement for the RePlugin plugin framework (not served by the registries): its settings.
 */
public class RePluginConfig {

    // Archives are installed where they lie, so this replacement reads no other setting.
    boolean moveFileWhenInstalling = true;
    boolean useHostClassIfNotFound;

    public void setMoveFileWhenInstalling(boolean moveFileWhenInstalling) {
        this.moveFileWhenInstalling = moveFileWhenInstalling;
    }

    public void setUseHostClassIfNotFound(boolean useHostClassIfNotFound) {
        this.useHostClassIfNotFound = useHostClassIfNotFound;
    }
}
