package com.tornetro.futurepay.util.permission;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TotpGenerator
{
    /**
     * Shared by every instance. The modulus in generateCode assumes 6.
     */
    private static int digits = 6;

    private final String zeroPadding;

    /**
     * The padding has exactly `digits` zeros, which caps how much padNumber can pad.
     */
    public TotpGenerator()
    {
        StringBuilder zp = new StringBuilder(digits);
        for (int i = 0; i < digits; i++) {
            zp.append('0');
        }
        this.zeroPadding = zp.toString();
    }

    /**
     * For example, 4521 with 6 digits gives "004521". The digits argument must not exceed the
     * length of zeroPadding.
     */
    String padNumber(long number, int digits) {
        String result = Long.toString(number);

        if (result.length() >= digits) {
            return result;
        }

        final StringBuilder builder = new StringBuilder(digits);
        int padSize = digits - result.length();
        builder.append(zeroPadding, 0, padSize);
        builder.append(result);
        return builder.toString();
    }


    /**
     * Generates a six-digit HMAC-SHA256 one-time code for the given
     * base32 key and a time in milliseconds, using one-second steps.
     */
    public String generateCode(final String key, long time)
            throws GeneralSecurityException {

        byte[] keyBytes = decodeBase32(key);


        byte[] valBytes = new byte[8];

        long stepSeconds = 1; // 1 sec
        // With one-second steps the counter is whole seconds: 5,500 ms gives 5.
        time = (time/1000L) / stepSeconds;


        // Converting the time step count to a big-endian byte array
        for (int i = 7; time > 0; i--) {
            valBytes[i] = (byte) (time & 0xFF);
            time >>= 8;
        }

        // HMAC over the time bytes using the Java Crypto API
        SecretKeySpec signKey =
                new SecretKeySpec(keyBytes, crypto);

        Mac hmac = Mac.getInstance(crypto);
        hmac.init(signKey);


        byte[] hashBytes = hmac.doFinal(valBytes);
        // put selected bytes into result int
        int offsetV = hashBytes[hashBytes.length - 1] & 0xF;

        long bin =
                (long)((hashBytes[offsetV] & 0xFF) << 24)
                        | (long)((hashBytes[offsetV + 1] & 0xFF) << 16)
                        | (long)((hashBytes[offsetV + 2] & 0xFF) << 8)
                        | (long)(hashBytes[offsetV + 3] & 0xFF);
        // Clears the sign bit, including any bits sign-extended from the int shift, leaving a
        // 31-bit value.
        bin = bin & 0x7FFFFFFF;
        // For example, 1234567890 gives 567890.
        long otp = bin % 1000000;
        String result = padNumber(otp, digits);
        return result;
    }

    private static String crypto = "HmacSHA256";


    /**
     * Decodes a base32 string.
     * RFC4648 - base32 ("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567")
     *
     * @param base32 base32 String (RFC4648)
     * @return decoded byte array.
     */
    byte[] decodeBase32(String base32) {
        // Each character carries 5 bits, rounded up: 16 characters give (80+4)/8 = 10 bytes.
        byte[] bytes = new byte[(base32.length() * 5 + 4) / 8];
        int buffer = 0, next = 0, bitsLeft = 0;

        // state is the position within an 8-character group, which is 40 bits or 5 bytes.
        int state = 0; // S0 = 0, S1, S2, S3, S4, S5, S6, S7

        // char to int
        // A-Z ('A') = 65-90 (0-25)
        // a-z ('a') = 97-122 (0-25)
        // 2-7 ('2') = 50-55 (26-31)
        for (int i =0; i < base32.length(); i++) {

            int c = (int) base32.charAt(i);

            // Lowercase letters decode the same as uppercase.
            if (c >= 97 && c <= 122) {
                c -= 97;
            } else if (c >= 65 && c <= 90) {
                c -= 65;
            } else if (c >= 50 && c <= 55) {
                c -= 50;
                c += 26;
            } else {
                // Decoding stops at the first '='.
                if (c == '=') {
                    // bits left over before the padding are not written
                    state = 0;
                    break;
                } else {
                    // Any other character, including whitespace, is rejected.
                    throw new IllegalArgumentException(
                            "Invalid base-32 character: " + (char) c);
                }
            }

            /** S0 **/
            if (state == 0) {
                // Each state places the new 5 bits into the byte being built and writes out each
                // byte as soon as it is complete.
                buffer = c & 31;
                buffer <<= 3;
                state++;
                continue;
            }

            /** S1 **/
            if (state == 1) {
                bytes[next++] = (byte) (buffer | (c & 28) >> 2);
                buffer = (c & 3);
                buffer <<= 6;
                state++;
                continue;
            }

            /** S2 **/
            if (state == 2) {
                buffer |= (c & 31) << 1;
                state++;
                continue;
            }

            /** S3 **/
            if (state == 3) {
                bytes[next++] = (byte) (buffer | (c & 16) >> 4);
                buffer = (c & 15);
                buffer <<= 4;
                state++;
                continue;
            }

            /** S4 **/
            if (state == 4) {
                bytes[next++] = (byte) (buffer | (c & 30) >> 1);
                buffer = (c & 1);
                buffer <<= 7;
                state++;
                continue;
            }

            /** S5 **/
            if (state == 5) {
                buffer |= (c & 31) << 2;
                state++;
                continue;
            }

            /** S6 **/
            if (state == 6) {
                bytes[next++] = (byte) (buffer | (c & 24) >> 3);
                buffer = (c & 7);
                buffer <<= 5;
                state++;
                continue;
            }

            /** S7 **/
            if (state == 7) {
                buffer |= c & 31;
                bytes[next++] = (byte) buffer;
                state = 0;
                continue;
            }
        }

        // When the input ends mid-group without padding, the leftover bits are fewer than 8 and are
        // dropped.

        // The array is trimmed when fewer bytes were written than allocated.
        return (next == bytes.length) ? bytes : Arrays.copyOf(bytes, next);
    }
}
