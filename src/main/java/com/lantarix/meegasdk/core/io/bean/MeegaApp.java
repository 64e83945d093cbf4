package com.lantarix.meegasdk.core.io.bean;

import lombok.Getter;

/**
 * One entry of the apps service's list. The installed flag is local: it is set on the device
 * after the list is read and never comes from or goes into the JSON.
 */
@Getter
public class MeegaApp {
    private String name;
    private String description;
    private String iconUrl;
    private String packageName;
    /**
     * Gson skips transient fields, so this flag always starts false after parsing.
     */
    private transient boolean installed;

    public final void markInstalled() {
        installed = true;
    }
}
