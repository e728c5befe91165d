/*
 * Fetches one list from the server for the "ntourismid" extra and shows it as plain text rows;
 * tapping a row stores the choice in static fields on UserUtils and closes the screen. titleText
 * and listKey choose the title and which array under "data" is read, and label and choose shape
 * each row and what is stored, so a subclass changes these four to reuse the screen. The choice
 * reaches the caller only through those shared fields.
 */
package com.callavo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

/**
 * 选择房型: 选中后写入 UserUtils.fangxing / fangxingId, 返回后由 YanglaoDetailActivity 的 onResume 读取.
 * DateNumActivity 用同一界面选择天数.
 */
public class FanxingActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Starts empty and is replaced wholesale by the server's array; until that arrives no adapter
	 * is set, so no row can be tapped.
	 */
	private List<AbstractCommonData> list = new ArrayList<AbstractCommonData>();

	/** 标题和返回数据里列表的键 */
	protected String titleText = "选择房型";
	/**
	 * Subclass constructors overwrite these before onCreate runs, because these initializers run
	 * first and the subclass constructor body after; initViews and getDatas then read the subclass
	 * values.
	 */
	protected String listKey = "homeshape_list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_fanxing;
	}

	@Override
	public void initViews() {
		showTitle(titleText);
		setBack();
		listView = (ListView) getView(R.id.fanxing_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(list.get(position));
				finish();
			}
		});
	}

	// 获取房型和天数
	@Override
	public void getDatas() {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.dateAndFang);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putStringValue("ntourismid", getIntent().getStringExtra("ntourismid"));
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				list = acd.getDataValue("data").getArrayValue(listKey);
				// Names are built in the same order as list, so a tapped position maps back to the
				// matching record in onItemClick.
				List<String> names = new ArrayList<String>();
				for (AbstractCommonData h : list) {
					names.add(label(h));
				}
				listView.setAdapter(new ArrayAdapter<String>(FanxingActivity.this, android.R.layout.simple_list_item_1, names));
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				// On error the list stays as it was and the screen stays open with no rows.
				cancelProcess();
				return null;
			}
		});
		ServiceController.addService(acd, this);
	}

	/** 列表每行的文字 */
	protected String label(AbstractCommonData h) {
		return h.getStringValue("homeshape_name") + "  ￥" + h.getStringValue("homeshape_price");
	}

	/** 选中一行 */
	protected void choose(AbstractCommonData h) {
		UserUtils.fangxing = h.getStringValue("homeshape_name");
		UserUtils.fangxingId = h.getStringValue("homeshapeid");
	}
}
