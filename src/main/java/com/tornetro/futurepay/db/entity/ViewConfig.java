/*
 * Holds a fixed set of display settings for one view, all nine set by the constructor and read
 * back through getters, with no setters. Nothing relates startValue to endValue, so callers cannot
 * assume the start is the smaller value.
 */
package com.tornetro.futurepay.db.entity;

public class ViewConfig {

    private String label;
    private String description;
    private float startValue;
    private float endValue;
    private boolean showHint;
    private boolean showBadge;

    private String iconLink;
    private String actionLink;
    private boolean enabled;

    /**
     * Stores every argument as given without checks, so any String value may be null.
     */
    public ViewConfig(String label, String description, float startValue, float endValue, boolean showHint, boolean showBadge, String iconLink, String actionLink, boolean enabled) {

        this.label = label;
        this.description = description;
        this.startValue = startValue;
        this.endValue = endValue;
        this.showHint = showHint;
        this.showBadge = showBadge;

        this.iconLink = iconLink;
        this.actionLink = actionLink;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public float getStartValue() {
        return startValue;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public String getIconLink() {
        return iconLink;
    }

    public float getEndValue() {
        return endValue;
    }

    public String getActionLink() {
        return actionLink;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
