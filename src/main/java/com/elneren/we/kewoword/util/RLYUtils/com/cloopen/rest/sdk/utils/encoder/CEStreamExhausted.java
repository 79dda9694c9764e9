package com.elneren.we.kewoword.util.RLYUtils.com.cloopen.rest.sdk.utils.encoder;

import java.io.IOException;

/**
 * Signals that the input stream has ended unexpectedly
 * during decoding.
 */
public class CEStreamExhausted extends IOException {
}
