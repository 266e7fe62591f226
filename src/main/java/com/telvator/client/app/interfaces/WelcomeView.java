/*
 * Marker view type for the welcome screen. It declares no callbacks.
 */
package com.telvator.client.app.interfaces;

public interface WelcomeView {
}
