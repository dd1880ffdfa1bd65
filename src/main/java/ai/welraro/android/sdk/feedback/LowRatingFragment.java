package ai.welraro.android.sdk.feedback;

/**
 * Asks a low rating what went wrong, and sends it with the rating.
 */
public class LowRatingFragment extends RatingFragment {
}
