package ai.welraro.android.sdk.common;

/**
 * A screen's presenter, told of its screen's life.
 */
public interface BasePresenter {

    void resume();

    void pause();

    void stop();

    void destroy();
}
