package com.tornetro.futurepay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stored customer fields: sealed with the install's key, read back through CustomerPrefs. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void sealedFieldsReadBackAndPlainOnesStayAsTheyAre() {
        Context context = RuntimeEnvironment.getApplication();
        String sealed = CryptoUtils.encryptWithStoredKeys("tok-42".getBytes(StandardCharsets.UTF_8), context);
        CustomerPrefs.putString(context, "customer_details", "customer_token", sealed);
        CustomerPrefs.putString(context, "customer_details", "first_name", "Asha");

        assertNotEquals("tok-42", sealed);
        assertEquals("tok-42", CustomerPrefs.getCustomerToken(context));
        assertEquals("Asha", CustomerPrefs.getFirstName(context));

        // With the install's key gone (app data cleared) a sealed value no longer opens.
        CustomerPrefs.putString(context, "app_details", "stored_key", "");
        assertNull(CustomerPrefs.getCustomerToken(context));
    }
}
