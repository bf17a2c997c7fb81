// Stand-in for the Glide image loader (com.bumptech.glide): only what this app calls.
package com.bumptech.glide.load;

public interface Transformation<T> {
    T transform(T resource);
}
