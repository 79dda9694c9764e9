package com.elneren.we.kewoword.util.RLYUtils.com.cloopen.rest.sdk.utils.encoder;

import java.io.IOException;

/**
 * Signals that an error has been reached unexpectedly
 * while decoding.
 */
public class CEFormatException extends IOException {
    /**
     * Extends IOException, so code handling read errors also catches decoding format errors.
     */
    public CEFormatException(String message) {
        super(message);
    }
}
