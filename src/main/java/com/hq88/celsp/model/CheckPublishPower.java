/*
 * Carries only the code and message it inherits from ModelBase.
 */
package com.hq88.celsp.model;

public class CheckPublishPower extends ModelBase {
}
