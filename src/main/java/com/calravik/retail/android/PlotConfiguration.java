package com.calravik.retail.android;

import java.io.Serializable;

/** The settings the host app gives the library: the public token it is known by. */
public final class PlotConfiguration implements Serializable {
    private final String publicToken;

    public PlotConfiguration(String publicToken) {
        this.publicToken = publicToken;
    }

    public String getPublicToken() {
        return publicToken;
    }
}
