// Stand-in for the Glide image loader (com.bumptech.glide): only what this app calls.
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL,
    REMOTE
}
