package ai.welraro.android.sdk.form;

/**
 * A form's presenter, which fills the view it is attached to.
 */
public interface FormPresenterContract {

    void attachView(FormView view);
}
