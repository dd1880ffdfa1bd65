package com.tornetro.futurepay.util;

import android.text.method.PasswordTransformationMethod;

/**
 * Shows a password field's characters masked, as the change-password screen's three fields do.
 */
public class PasswordMaskTransformation extends PasswordTransformationMethod {
}
