/*
 * Inbox list entries report through getElementType whether they are a banner (0) or a channel (1).
 */
package ai.welraro.android.sdk.inbox;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
interface InboxElement {
  int BANNER_TYPE = 0;
  int CHANNEL_TYPE = 1;

  int getElementType();

  @Retention(RetentionPolicy.SOURCE)
  @Keep
  @interface ElementType {}
}
