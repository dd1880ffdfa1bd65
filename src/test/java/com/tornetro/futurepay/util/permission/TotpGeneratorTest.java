package com.tornetro.futurepay.util.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one-time code that Instant Pay shows: RFC 6238's HMAC-SHA256 vectors, on one-second steps. */
@RunWith(RobolectricTestRunner.class)
public class TotpGeneratorTest {
    // Base32 of the RFC's 32-byte SHA-256 seed "12345678901234567890123456789012".
    private static final String KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA====";

    @Test
    public void codesFollowTheRfcVectorsOnOneSecondSteps() throws Exception {
        TotpGenerator totp = new TotpGenerator();
        // Step 1 (RFC: 46119246) keeps its last six digits for the whole second.
        assertEquals("119246", totp.generateCode(KEY, 1000L));
        assertEquals("119246", totp.generateCode(KEY, 1999L));
        // Step 37037036 (RFC: 68084774): the code keeps its leading zero.
        assertEquals("084774", totp.generateCode(KEY, 37037036000L));
        // Lower-case keys decode the same.
        assertEquals("084774", totp.generateCode(KEY.toLowerCase(), 37037036000L));
    }

    @Test
    public void anUnpaddedKeyGivesTheCodesOfItsPaddedForm() throws Exception {
        // Base32 of the 16-byte seed "1234567890123456": 26 characters, then 6 padding signs.
        String unpadded = "GEZDGNBVGY3TQOJQGEZDGNBVGY";
        TotpGenerator totp = new TotpGenerator();
        assertEquals(totp.generateCode(unpadded + "======", 1000L), totp.generateCode(unpadded, 1000L));
    }

    @Test
    public void aKeyWithAnInvalidCharacterIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new TotpGenerator().generateCode("GEZD 1", 1000L));
    }
}
