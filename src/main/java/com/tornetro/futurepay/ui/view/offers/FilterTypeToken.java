package com.tornetro.futurepay.ui.view.offers;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/** The type of the filter screen's stored checks: a filter's name to whether it is checked. */
final class FilterTypeToken extends TypeToken<HashMap<String, Boolean>> {
    FilterTypeToken(OffersFilterFragment fragment) {
    }
}
