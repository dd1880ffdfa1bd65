/*
 * Opens Home on screen 25 and submits the feedback form twice. Submitted empty, it must set the
 * required-field error on the comment box. Submitted with text, it must clear that error and, once
 * the send completes, empty the box.
 */
package com.tornetro.futurepay.ui.view.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.tornetro.futurepay.AppRun;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feedback (screen 25): an empty comment is refused; a comment is sent and the form cleared. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void anEmptyCommentIsRefusedAndACommentIsSent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(run.logInToHome(), HomeActivity.class)
                .putExtra("screen_id", "25")).setup().get();
        Fragment feedback = run.awaitShown(home, R.id.home_nav_host_fragment, FeedbackFragment.class);
        EditText comment = feedback.requireView().findViewById(R.id.et_comment_fragment_feedback);

        feedback.requireView().findViewById(R.id.btn_submit_fragment_feedback).performClick();
        // The error is read straight after the click, so the empty-field check has to happen
        // synchronously, before any request.
        assertEquals(home.getString(R.string.this_is_req_field), comment.getError().toString());

        comment.setText("The store at Lower Parel had no bags.");
        feedback.requireView().findViewById(R.id.btn_submit_fragment_feedback).performClick();
        // A null error right after the click shows that validation passed and the send went ahead.
        assertNull(comment.getError());
        // The box is emptied only after the send returns, so its length is polled for up to about
        // ten seconds.
        for (int i = 0; i < 100 && comment.length() > 0; i++) {
            run.settle(100);
        }
        assertEquals("", comment.getText().toString());
    }
}
