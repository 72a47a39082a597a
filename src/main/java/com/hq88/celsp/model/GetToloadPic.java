package com.hq88.celsp.model;

public class GetToloadPic extends ModelBase {
}
