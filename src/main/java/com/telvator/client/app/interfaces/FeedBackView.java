/*
 * View callback for feedback, told when a submission succeeds.
 */
package com.telvator.client.app.interfaces;

public interface FeedBackView {
    void submitSuccess();
}
