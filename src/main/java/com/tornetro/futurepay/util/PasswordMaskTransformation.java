package com.tornetro.futurepay.util;

import android.text.method.PasswordTransformationMethod;

/**
 * Shows a password field's characters masked, as the change-password screen's three fields and the
 * Payback PIN's four boxes do.
 */
public class PasswordMaskTransformation extends PasswordTransformationMethod {
}
