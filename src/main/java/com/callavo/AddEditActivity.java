/*
 * Form screen for adding or editing an address, with province and city picked from lists loaded
 * from the server. onCreate reads an optional "addressid" and an "address_obj" JSON from the
 * intent, and when the JSON is present it prefills the form and provinceId/cityId. Tapping quyu
 * opens a dialog of provinces; tapping chengshi opens a dialog of the cities under provinceId.
 * Both dialogs fill the shared lv field and their adapters from asynchronous ServiceController
 * callbacks. Save checks the fields and posts them to the addAddr URL, adding addressid only when
 * editing.
 */
package com.callavo;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.exception.InstanceDataException;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.BaseActivity;

import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

public class AddEditActivity extends BaseActivity {

	private EditText name;
	private EditText mobile;
	private TextView quyu;
	private TextView chengshi;
	private EditText xiangxidizhi;
	private String addressid;
	private AbstractCommonData acd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		// addressid is null when the screen is opened to add a new address.
		addressid = getIntent().getStringExtra("addressid");
		String json = getIntent().getStringExtra("address_obj");
		// address_obj is passed only when editing; if it fails to parse, acd stays null and the
		// form opens blank.
		if (json != null) {
			try {
				acd = DataConvertFactory.getInstanceByJson(json);
				cityId = acd.getStringValue("address_city_id");
				provinceId = acd.getStringValue("address_province_id");
				province = acd;
			} catch (InstanceDataException e) {
				e.printStackTrace();
			}
		}

		// initViews must run after acd is parsed, because it fills the fields from acd.
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_add_edit;
	}

	@Override
	public void initViews() {
		name = (EditText) getView(R.id.name);
		mobile = (EditText) getView(R.id.mobile);
		quyu = (TextView) getView(R.id.quyu);
		chengshi = (TextView) getView(R.id.chengshi);
		xiangxidizhi = (EditText) getView(R.id.xiangxidizhi);
		showTitle("编辑地址");
		setBack();

		if (acd != null) {
			name.setText(acd.getStringValue("address_name"));
			mobile.setText(acd.getStringValue("address_mobile"));
			quyu.setText(acd.getStringValue("address_province_name"));
			chengshi.setText(acd.getStringValue("address_city_name"));
			xiangxidizhi.setText(acd.getStringValue("address_detail"));
		}

		// 区域的点击事件
		quyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog and repoints lv at that dialog's list, so the later
				// callback sets the adapter on the list that is showing.
				final Dialog dialog = new Dialog(AddEditActivity.this,
						R.style.dialog);
				dialog.setContentView(R.layout.dialog_address);
				dialog.show();

				lv = (ListView) dialog.findViewById(R.id.lv);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dialog.dismiss();
						// Indexes provinceList directly by position, because getItem returns null.
						// Another province's city no longer fits, so it is chosen again.
						if (!provinceList.get(position).getStringValue("linkageid").equals(provinceId)) {
							cityId = null;
							chengshi.setText("");
						}
						province = provinceList.get(position);
						quyu.setText(provinceList.get(position).getStringValue(
								"name"));
						provinceId = provinceList.get(position)
								.getStringValue("linkageid");
						System.out.println(provinceId);
					}
				});
				// The list stays empty until doSuccess stores provinceList and attaches the
				// adapter.
				getData();
			}

			// Sends only the url; getCity sends the same URL with a linkageid to get the cities of
			// one province.
			private void getData() {
				AbstractCommonData acd = DataConvertFactory
						.getInstanceEmpty();
				acd.putStringValue("url", UrlUtils.cityAddressList);
				acd.putObjectValue("iservice", new IServiceLogic() {
					@Override
					public AbstractCommonData doSuccess(AbstractCommonData acd) {
						System.out.println(acd);
						// The adapter already exists here, because a click can only happen after
						// initViews has built it.
						provinceList = acd.getArrayValue("data");
						lv.setAdapter(adapter);
						return null;
					}

					@Override
					public AbstractCommonData doError(AbstractCommonData acd) {
						return null;
					}
				});
				ServiceController.addService(acd, AddEditActivity.this);
			}
		});

		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				// Returns 0 while the list is still loading, so the adapter can be attached before
				// any data arrives.
				return provinceList == null ? 0 : provinceList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertview, ViewGroup parent) {
				if (convertview == null) {
					convertview = View.inflate(AddEditActivity.this,
							R.layout.item_address, null);
				}
				TextView tv_province = (TextView) convertview
						.findViewById(R.id.tv_province);
				tv_province.setText(provinceList.get(position).getStringValue(
						"name"));
				return convertview;
			}
		};

		// 设置城市的点击事件
		chengshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address_province_name = quyu.getText().toString();
				// This checks the province text shown on screen, while the city request itself
				// uses provinceId.
				if (TextUtils.isEmpty(address_province_name)) {
					toast("请输入省份...");
				} else {
					final Dialog dialog = new Dialog(AddEditActivity.this,
							R.style.dialog);
					dialog.setContentView(R.layout.dialog_address);
					dialog.show();

					lv = (ListView) dialog.findViewById(R.id.lv);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							dialog.dismiss();
							chengshi.setText(cityList.get(position)
									.getStringValue("name"));
							cityId = cityList.get(position).getStringValue(
									"linkageid");
						}
					});
					getCity();
				}
			}

			private void getCity() {
				AbstractCommonData acd = DataConvertFactory
						.getInstanceEmpty();
				acd.putStringValue("url", UrlUtils.cityAddressList);
				// The chosen province's linkageid selects which children the server returns, and
				// those become the cities picked below.
				acd.putStringValue("linkageid", provinceId);
				acd.putObjectValue("iservice", new IServiceLogic() {
					@Override
					public AbstractCommonData doSuccess(AbstractCommonData acd) {
						cityList = acd.getArrayValue("data");
						lv.setAdapter(adapterCity);
						return null;
					}

					@Override
					public AbstractCommonData doError(AbstractCommonData acd) {
						return null;
					}
				});
				ServiceController.addService(acd, AddEditActivity.this);
			}
		});

		adapterCity = new BaseAdapter() {

			@Override
			public View getView(int position, View convertview, ViewGroup parent) {
				if (convertview == null) {
					convertview = View.inflate(AddEditActivity.this,
							R.layout.item_address, null);
				}
				TextView tv_city = (TextView) convertview
						.findViewById(R.id.tv_province);
				tv_city.setText(cityList.get(position).getStringValue("name"));
				return convertview;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return cityList == null ? 0 : cityList.size();
			}
		};

		// 保存的点击事件
		setRightText("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are checked in order and the first empty one gets a toast; nothing is
				// sent until all five pass.
				String address_name = name.getText().toString();
				String address_mobile = mobile.getText().toString();
				String address_detail = xiangxidizhi.getText().toString();
				if (TextUtils.isEmpty(address_name)) {
					toast("请输入名字...");
				} else if (TextUtils.isEmpty(address_mobile)) {
					toast("请输入手机号...");
				} else if (TextUtils.isEmpty(provinceId)) {
					toast("请输入省份...");
				} else if (TextUtils.isEmpty(cityId)) {
					toast("请输入城市...");
				} else if (TextUtils.isEmpty(address_detail)) {
					toast("请输入详细地址...");
				} else {
					AbstractCommonData data = DataConvertFactory
							.getInstanceEmpty();
					// Adding and editing use the same endpoint; a non-empty addressid tells the
					// two apart.
					data.putStringValue("url", UrlUtils.baseUrl + UrlUtils.addAddr);
					data.putStringValue("user_id",
							UserUtils.userDetail.getStringValue("id"));
					data.putStringValue("ticket",
							UserUtils.userDetail.getStringValue("ticket"));
					data.putStringValue("address_name", address_name);
					data.putStringValue("address_mobile", address_mobile);
					data.putStringValue("address_province_id", provinceId);
					data.putStringValue("address_city_id", cityId);
					data.putStringValue("address_detail", address_detail);
					if (!TextUtils.isEmpty(addressid)) {
						data.putStringValue("addressid", addressid);
					}
					data.putObjectValue("iservice", new IServiceLogic() {
						@Override
						public AbstractCommonData doSuccess(AbstractCommonData acd) {
							toast("添加成功..");
							// Finishing returns to the address list, which reloads in onRestart.
							finish();
							return null;
						}

						@Override
						public AbstractCommonData doError(AbstractCommonData acd) {
							// On error the form stays open with its input kept.
							return null;
						}
					});
					ServiceController.addService(data, AddEditActivity.this);
				}
			}
		});
	}

	/**
	 * Nothing to load at start; province and city data are fetched only when their dialogs open.
	 */
	@Override
	public void getDatas() {
	}

	private List<AbstractCommonData> provinceList;
	private ListAdapter adapter;
	private List<AbstractCommonData> cityList;
	private ListAdapter adapterCity;
	private ListView lv;
	/**
	 * cityId is set to null whenever a different province is chosen, so save cannot pair a city
	 * with the wrong province.
	 */
	public String provinceId = null;
	public String cityId = null;
	private AbstractCommonData province;
}
