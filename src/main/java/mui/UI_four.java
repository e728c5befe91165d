/*
 * Shopping cart screen: it loads the user's cart from a remote service, shows it in a list, keeps
 * a running total of the selected rows, and sends the selected rows to checkout or deletes them.
 * getData fills the adapter and resets the shared selection state (checks, checkBoxs, money). The
 * select-all, checkout and delete handlers all read that state, and the adapter is handed this
 * instance. initView must run first to bind the views. getData must succeed once before any click
 * handler runs, because adapter and checks are set only there.
 */
package mui;

import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.universallist.ui.ZTBaseUi;
import com.callavo.BillQuerenActivity;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.GouwucheAdapter;
import com.callavo.cs.view.CustomTitle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

public class UI_four extends BaseUi {
	private static final String TAG = "UI_my";
	public Button gouwucheBtn;
	public TextView sumMoney;
	public CheckBox selectAll;
	public ListView list;
	public GouwucheAdapter adapter;
	/**
	 * Selection keyed by list position. An absent key counts as unselected, so a fresh empty map
	 * means nothing is selected.
	 */
	public HashMap<Integer, Boolean> checks;
	public DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Total of the selected rows, each row's goods_favorable_price times num. It is set to 0 on
	 * each reload and each successful delete.
	 */
	public float money = 0;
	public CheckBox[] checkBoxs;
	public UI_four(BaseActivity context) {
		super(context);
		initView(context);
	}

	public UI_four(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private Button login_btn;
	public ZTBaseUi mainUi;
	public static final String noNetwork = "网络连接失败";
	private BaseActivity context;

	/**
	 * Inflates the layout through ZTBaseUi and binds the views. Any exception from initTitle is
	 * dropped, so a missing view leaves the later fields null.
	 */
	private void initView(BaseActivity context) {
		this.context = context;
		mainUi = ZTBaseUi.get(context, R.layout.ui_four);
		try {
			initTitle();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts a getShopCar request with the user's id and ticket. The progress dialog stays up until
	 * doSuccess or doError closes it.
	 */
	public void getData() {
		context.showProcess();
		AbstractCommonData acd=DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url",UrlUtils.baseUrl+UrlUtils.getShopCar);
		acd.putStringValue("user_id",UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket",UserUtils.userDetail.getStringValue("ticket"));
		acd.putObjectValue("iservice", new IServiceLogic(){

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				System.out.println(acd);
				selectAll.setChecked(false);
					// The first load creates and binds the adapter. Later loads swap its list and
					// notify, so the ListView keeps the same adapter.
					if (adapter == null) {
						adapter = new GouwucheAdapter(context, acd.getArrayValue("data"), UI_four.this);
						list.setAdapter(adapter);
					}else {
						adapter.list=acd.getArrayValue("data");
						adapter.notifyDataSetChanged();
					}
					// The old positions no longer match the new rows, so the total and the
					// selection both start again from zero.
					money=0;
					sumMoney.setText("合计："+df.format(money) + "元");
				checks=new HashMap<Integer, Boolean>();
				// checkBoxs is indexed by list position, so its length must match the
				// freshly loaded list.
				checkBoxs=new CheckBox[adapter.list.size()];
				context.cancelProcess();
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				context.cancelProcess();
				return null;
			}
			
		});
		ServiceController.addService(acd, context);
	}

	/**
	 * Sends the whole current adapter.list as "shoping" to addShopCar. Both callbacks ignore the
	 * reply and exceptions are dropped, so the caller never learns the outcome.
	 */
	public void upData() {
		try {
			AbstractCommonData acd=DataConvertFactory.getInstanceEmpty();
			acd.putStringValue("url",UrlUtils.baseUrl+UrlUtils.addShopCar);
			acd.putStringValue("user_id",UserUtils.userDetail.getStringValue("id"));
			acd.putStringValue("ticket",UserUtils.userDetail.getStringValue("ticket"));
			acd.putArrayValue("shoping",adapter.list);
			acd.putObjectValue("iservice", new IServiceLogic(){

				@Override
				public AbstractCommonData doSuccess(AbstractCommonData acd) {
					return null;
				}
				@Override
				public AbstractCommonData doError(AbstractCommonData acd) {
					return null;
				}
				
			});
			ServiceController.addService(acd, context);
		} catch (Exception e) {
		}
	}

	private void initTitle() {
		title = (CustomTitle) mainUi.getView(R.id.ctitle);
		list = (ListView) mainUi.getView(R.id.gouwuche_list);
		gouwucheBtn = (Button) mainUi.getView(R.id.gouwuche_btn);
		sumMoney = (TextView) mainUi.getView(R.id.gouwuche_num);
		selectAll = (CheckBox) mainUi.getView(R.id.gouwuche_selectall);
		title.setTitle("购物车");
		title.imageView_left.setVisibility(View.INVISIBLE);
		title.imageView_right.setVisibility(View.VISIBLE);
		selectAll.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				System.out.println(selectAll.isChecked());
				boolean isChecked = selectAll.isChecked();
				// Example: rows of 12.5 × 2 and 3.0 × 1 give money = 28.0, shown as 28.00.
				if (isChecked) {
					money = 0;
					for (int i = 0; i < adapter.list.size(); i++) {
						money += adapter.list.get(i)
								.getFloatValue("goods_favorable_price")
								* adapter.list.get(i).getIntValue("num");
						checks.put(i, true);
					}
				} else {
					money = 0;
					for (int i = 0; i < adapter.list.size(); i++) {
						checks.put(i, false);
					}
				}
				sumMoney.setText("合计："+df.format(money) + "元");
				// Rows redraw their boxes from checks, also rows not shown yet.
				adapter.notifyDataSetChanged();
			}
		});

		gouwucheBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<AbstractCommonData> list = new ArrayList<AbstractCommonData>();
				AbstractCommonData sendData = DataConvertFactory
						.getInstanceEmpty();
				// Keeps only rows whose entry is present and true, in list order.
				for (int i = 0; i < adapter.list.size(); i++) {
					if (checks.get(i) != null && checks.get(i)) {
						list.add(adapter.list.get(i));
					}
				}

				if (list.size() == 0) {
					toast("请选择至少一个商品");
				} else {
					sendData.putArrayValue("data", list);
					// The selected rows travel to BillQuerenActivity as one JSON string under
					// "data".
					String json = DataConvertFactory.praseNormJson(sendData);
					System.out.println(json);
					Intent intent = new Intent(context,
							BillQuerenActivity.class);
					// The total is passed as text rounded to the cent, not in the two-decimal form
					// that select-all shows, so 25.00 arrives as "25.0".
					intent.putExtra("allMoney", Math.round(money * 100) / 100f + "");
					intent.putExtra("json", json);
					startActivityByAniamtion(intent);
				}

			}
		});
		// Gathers the goodsid of each checked row into a comma-separated string and records their
		// positions in ascending order.
		title.setRightImage(R.drawable.gouwuche_delete, new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.showProcess();
				String goodIds="";
				List<Integer> l=new ArrayList<Integer>();
				for (int i = 0; i < adapter.list.size(); i++) {
					if (checks.get(i) != null && checks.get(i)) {
						goodIds+=adapter.list.get(i).getStringValue("goodsid")+",";
						l.add(i);
					}
				}
				// each removal shifts the later indices down by one
				int j=0;
				// Rows leave the local list before the request is sent. doError puts them back.
				final List<AbstractCommonData> before=new ArrayList<AbstractCommonData>(adapter.list);
				// Example: checked positions [1, 3] remove index 1, then index 3 − 1 = 2.
				for (int i:l) {
					adapter.list.remove(i-j);
					j++;
				}
				// Drops the trailing comma, so ids 7 and 9 become "7,9". With nothing checked the
				// string stays empty and the request is still sent.
				if (goodIds.length()>0) {
					goodIds=goodIds.substring(0, goodIds.length()-1);
				}
				goodIds.split(",");
				AbstractCommonData acd=DataConvertFactory.getInstanceEmpty();
				acd.putStringValue("url",UrlUtils.baseUrl+UrlUtils.deleteShopCar);
				acd.putStringValue("user_id",UserUtils.userDetail.getStringValue("id"));
				acd.putStringValue("ticket",UserUtils.userDetail.getStringValue("ticket"));
				acd.putStringValue("goodsids",goodIds);
				System.out.println(acd);
				acd.putObjectValue("iservice", new IServiceLogic(){

					@Override
					public AbstractCommonData doSuccess(AbstractCommonData acd) {
						// The list is already shortened, so the selection and the total start from
						// zero and checkBoxs is resized to the new length.
						toast("删除成功");
						money = 0;
						sumMoney.setText("合计："+0 + "元");
						checks=new HashMap<Integer, Boolean>();
						checkBoxs=new CheckBox[adapter.list.size()];
						adapter.notifyDataSetChanged();
						context.cancelProcess();
						return null;
					}

					@Override
					public AbstractCommonData doError(AbstractCommonData acd) {
						// The restored snapshot has the same positions as before the click, so the
						// unchanged checks still mark the same rows.
						adapter.list=before;
						adapter.notifyDataSetChanged();
						context.cancelProcess();
						return null;
					}
					
				});
				ServiceController.addService(acd, context);
			}
		});
	}
}
