package ai.welraro.android.sdk.data.api.model;

import androidx.annotation.Keep;

/**
 * The row that shows the business is typing.
 */
@Keep
public class TypingElement extends ChatElement {

    public TypingElement() {
        super(TYPE_TYPING);
    }
}
