package com.hq88.celsp.model;

import com.hq88.huanxin.applib.model.ArticleNewListInfo;

/** An article of the Learn tab: the same fields as a news list article. */
public class ArticleCourseLisfInfo extends ArticleNewListInfo {
}
