package com.tornetro.futurepay.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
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
            return ENCRYPTED + seal(storedKey(context), data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For values sent out of the app (analytics attributes, partner ids): sealed with the app's
     * own key, the same on every install, derived from the package name.
     */
    public static String encryptWithDefaultKeys(String value) {
        return encryptWithKey("com.tornetro.futurepay", value);
    }

    public static String encryptWithDefaultKeys(int value) {
        return encryptWithDefaultKeys(String.valueOf(value));
    }

    /** Seals the value with an AES key made from the SHA-256 of the given key text. */
    public static String encryptWithKey(String key, String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return seal(new SecretKeySpec(digest, 0, 16, "AES"), value.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of a fresh IV followed by the AES/GCM sealed data. */
    private static String seal(SecretKey key, byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
        return Base64.encodeToString(out, Base64.NO_WRAP);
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
        String stored = CustomerPrefs.getString(context, "app_details", KEY_PREF);
        if (TextUtils.isEmpty(stored)) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            CustomerPrefs.putString(context, "app_details", KEY_PREF, stored);
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
