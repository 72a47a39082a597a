/*
 * An empty class with no fields or methods of its own.
 */
package com.hq88.huanxin.applib.model;

public class LearnTypeInfo {
}
