/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.dorvebex.android.widget;

class PlaceholderMarker {
}
