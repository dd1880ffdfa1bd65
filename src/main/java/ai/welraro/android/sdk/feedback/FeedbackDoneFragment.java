package ai.welraro.android.sdk.feedback;

/**
 * Thanks the user for the rating and the feedback sent with it.
 */
public class FeedbackDoneFragment extends ThankYouFragment {
}
