package ai.welraro.android.sdk.common;

/**
 * A screen a presenter drives.
 */
public interface BaseView {
}
