/*
 * Declares nothing beyond ModelBase, so it carries only what ModelBase holds.
 */
package com.hq88.celsp.model;

public class BussinessPublish extends ModelBase {
}
