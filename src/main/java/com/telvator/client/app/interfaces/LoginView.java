/*
 * Login view callbacks for a successful login or a connection failure.
 */
package com.telvator.client.app.interfaces;

public interface LoginView {
    void loginSuccess();

    void connentError();
}
