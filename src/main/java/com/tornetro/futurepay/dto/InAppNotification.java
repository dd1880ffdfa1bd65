/*
 * Immutable holder for one stored message. Its seven values are all strings, set once in the
 * constructor and never checked.
 */
package com.tornetro.futurepay.dto;

/**
 * The in-app message stored from the last push: title, text, image and where tapping it leads.
 */
public final class InAppNotification {
    private final String title;
    private final String message;
    private final String imageUrl;
    private final String category;
    private final String screenId;
    private final String indexId;
    private final String appData;

    /**
     * The seven parameters share one type, so the compiler cannot catch swapped arguments. Callers
     * must pass title, message, image URL, category, screen id, index id, then app data.
     */
    public InAppNotification(String title, String message, String imageUrl, String category,
                             String screenId, String indexId, String appData) {
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.category = category;
        this.screenId = screenId;
        this.indexId = indexId;
        this.appData = appData;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getScreenId() {
        return screenId;
    }

    public String getIndexId() {
        return indexId;
    }

    public String getAppData() {
        return appData;
    }
}
