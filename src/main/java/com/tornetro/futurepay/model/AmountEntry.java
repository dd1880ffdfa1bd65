package com.tornetro.futurepay.model;

/**
 * An amount shown in a list: its value, the label beside it and the code it is kept under.
 */
public interface AmountEntry {
    float getValue();

    String getLabel();

    String getCode();
}
