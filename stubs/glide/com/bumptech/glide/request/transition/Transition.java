// Stand-in for the Glide image loader (com.bumptech.glide): only what this app calls.
package com.bumptech.glide.request.transition;

/** No transitions are animated here. */
public interface Transition<R> {
}
