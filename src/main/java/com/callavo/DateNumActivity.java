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
 * 选择天数: 选中后写入 UserUtils.tianshu (只存数字, 显示时由 YanglaoDetailActivity 加 "天").
 */
public class DateNumActivity extends BaseActivity {

	private ListView listView;
	private List<AbstractCommonData> list = new ArrayList<AbstractCommonData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_date_num;
	}

	@Override
	public void initViews() {
		showTitle("选择天数");
		setBack();
		listView = (ListView) getView(R.id.date_num_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserUtils.tianshu = list.get(position).getStringValue("date_num");
				finish();
			}
		});
	}

	// 获取可选天数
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
				list = acd.getDataValue("data").getArrayValue("date_list");
				List<String> names = new ArrayList<String>();
				for (AbstractCommonData d : list) {
					names.add(d.getStringValue("date_num") + "天");
				}
				listView.setAdapter(new ArrayAdapter<String>(DateNumActivity.this, android.R.layout.simple_list_item_1, names));
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				return null;
			}
		});
		ServiceController.addService(acd, this);
	}

}
