// Stand-in for the Hyphenate chat SDK: an in-memory chat on this machine.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
