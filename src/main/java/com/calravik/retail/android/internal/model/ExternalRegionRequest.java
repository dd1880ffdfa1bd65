package com.calravik.retail.android.internal.model;

import com.calravik.retail.android.TriggerType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** The host's own regions the user entered or left, each given by the data it matches. */
public final class ExternalRegionRequest implements Serializable {
    public final List<HashMap<String, String>> regions;
    public final TriggerType source;

    public ExternalRegionRequest(List<HashMap<String, String>> regions, TriggerType source) {
        this.regions = regions;
        this.source = source;
    }
}
