package com.tornetro.futurepay.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the customer fields that CustomerPrefs stores, with an AES key kept in the app's own
 * preferences. An encrypted value carries the ENCRYPTED prefix, so a value stored in plain text
 * reads back unchanged.
 */
public final class CryptoUtils {
    static final String ENCRYPTED = "enc1:";
    private static final String KEY_PREF = "stored_key";
    private static final int IV_LENGTH = 12;

    private CryptoUtils() {
    }

    public static String encryptWithStoredKeys(byte[] data, Context context) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, storedKey(context), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
            return ENCRYPTED + Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A value written by encryptWithStoredKeys is decrypted; any other value, null included, is
     * returned as it is. A value that no longer decrypts (its key was cleared) gives null.
     */
    public static String decryptIfRequired(String value, Context context) {
        if (value == null || !value.startsWith(ENCRYPTED)) {
            return value;
        }
        try {
            byte[] in = Base64.decode(value.substring(ENCRYPTED.length()), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, storedKey(context), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The install's key, made on first use and kept under app_details. */
    private static synchronized SecretKey storedKey(Context context) throws GeneralSecurityException {
        String stored = CustomerPrefs.getString2(context, "app_details", KEY_PREF);
        if (TextUtils.isEmpty(stored)) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            CustomerPrefs.putString(context, "app_details", KEY_PREF, stored);
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
