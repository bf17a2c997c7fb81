// Stand-in for the Glide image loader (com.bumptech.glide): only what this app calls.
package com.bumptech.glide.load.engine;

public class GlideException extends Exception {
    public GlideException(String message) {
        super(message);
    }
}
