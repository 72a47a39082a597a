/*
 * Response model with no fields of its own beyond those it inherits from ModelBase.
 */
package com.hq88.celsp.model;

public class DeleteContact extends ModelBase {
}
