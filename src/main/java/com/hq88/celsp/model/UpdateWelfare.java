package com.hq88.celsp.model;

public class UpdateWelfare extends ModelBase {
}
