// Stand-in for TakePhoto's TException: a picture that could not be read, cropped or written.
package com.jph.takephoto.model;

public class TException extends Exception {

    public TException(String message) {
        super(message);
    }
}
