// Stand-in for the Router library (com.chenenyu.router): only what this app calls.
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Route names of an Activity; the app's route table (com.chenenyu.router.apt.AppRouteTable) lists them. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Route {
    String[] value();
}
