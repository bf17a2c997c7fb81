// Stand-in for the Glide image loader (com.bumptech.glide, and its obfuscated copies b.a.a, f7, w6): only what this app calls.
package com.bumptech.glide.request.transition;

/** No transitions are animated here. */
public interface Transition<R> {
}
