/*
 * Declares no fields of its own, so it carries only what ModelBase holds.
 */
package com.hq88.celsp.model;

public class WelfareListModel extends ModelBase {
}
