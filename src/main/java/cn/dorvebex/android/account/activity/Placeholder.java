/*
 * Declares an empty package-private class with no members.
 */
package cn.dorvebex.android.account.activity;

class Placeholder {
}
