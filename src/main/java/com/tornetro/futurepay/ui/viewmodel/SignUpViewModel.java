/*
 * Declares a ViewModel subclass with no fields, methods or behaviour of its own.
 */
package com.tornetro.futurepay.ui.viewmodel;

import androidx.lifecycle.ViewModel;

public class SignUpViewModel extends ViewModel {
}
