/*
 * Reuses HuodongListAdapter's row binding, picture loading and null-list handling. It supplies the
 * article_title and article_pic keys, so only the fields looked up in each item differ.
 */
package com.callavo.cs.adapter;

import com.bravinex.commondata.AbstractCommonData;
import com.callavo.cs.activity.BaseActivity;

import java.util.List;

/**
 * 养生小贴士列表. Each row shows the picture, the title and the time string.
 */
public class YangshengListAdapter extends HuodongListAdapter {

	public YangshengListAdapter(BaseActivity context, List<AbstractCommonData> list) {
		super(context, list, "article_title", "article_pic");
	}
}
