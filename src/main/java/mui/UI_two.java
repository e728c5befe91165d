/*
 * Shows a pull-to-refresh grid of entries fetched page by page from the ydylHome endpoint. Both
 * constructors run initP, which inflates the ui_two layout and sets up the title bar, whose right
 * button dials UserUtils.phone. initP then calls initViews, which attaches the adapter and
 * listeners and requests the first page. getData posts a request through ServiceController, and
 * its callback appends the returned items to the adapter and advances page.
 */
package mui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.universallist.ui.ZTBaseUi;
import com.callavo.R;
import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.ydyl.YanglaoDetailActivity;
import com.callavo.cs.adapter.YdylGridAdapter;
import com.callavo.cs.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

@SuppressLint("Recycle")
public class UI_two extends BaseUi {

	private static final String TAG = "UI_two";

	private MainUi mainActivity;

	public UI_two(MainUi context) {
		super(context);
		// initP runs after super returns, and by then Java has already run this class's field
		// initializers, so list is empty and page is 1 when initViews first uses them.
		initP(context);
	}

	public UI_two(MainUi context, AttributeSet as) {
		super(context, as);
		initP(context);
	}

	/** 数据请求地址Or其他 **/
	public void initRequest() {

	}

	private PullToRefreshGridView grid;

	/**
	 * Needs grid to be bound first, which initP does before calling this.
	 */
	private void initViews() {
		adapter = new YdylGridAdapter(mainActivity, list);
		grid.setAdapter(adapter);
		grid.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<GridView>() {

			@Override
			public void onPullEvent(
					PullToRefreshBase<GridView> refreshView,
					PullToRefreshBase.State state,
					com.handmark.pulltorefresh.library.PullToRefreshBase.Mode direction) {
				// Each return to the RESET state fetches the page held in page, which only grows
				// on success, so a pull loads the next page rather than reloading page 1.
				if (state.name().equals("RESET")) {
					getData();
				}
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println(position);
				Intent intent = new Intent(mainActivity,
						YanglaoDetailActivity.class);
				// position indexes adapter.list directly, and the item's ntourismid is the only
				// value handed to the detail screen.
				intent.putExtra("ntourismid", adapter.list.get(position)
						.getStringValue("ntourismid"));
				startActivityByAniamtion(intent);
			}
		});
		getData();
	}

	public ZTBaseUi mainUi;

	private void initP(final MainUi context) {
		mainActivity = context;
		mainUi = ZTBaseUi.get(context, R.layout.ui_two);

		grid = (PullToRefreshGridView) mainUi.getView(R.id.ydyl_grid);
		title = (CustomTitle) mainUi.getView(R.id.ctitle);
		title.setTitle("异地养老");
		title.imageView_left.setVisibility(View.GONE);
		title.imageView_right.setVisibility(View.VISIBLE);
		title.setRightImage(R.drawable.grzx29, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + UserUtils.phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		initViews();
		initRequest();
	}

	public YdylGridAdapter adapter;

	public int page = 1;
	public List<AbstractCommonData> list = new ArrayList<AbstractCommonData>();

	public static final String noNetwork = "网络连接失败";

	private static boolean isSuccess = false;;

	/** 数据请求地址Or其他 **/
	public void getData() {
		mainActivity.showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.ydylHome);
		acd.putStringValue("page", page + "");
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {

				mainActivity.cancelProcess();

				// Example: the first call sends page 1, clears old items, appends the result and
				// leaves page at 2; the next RESET sends page 2 and only appends.
				if (page == 1) {
					adapter.list.clear();
				}

				adapter.list.addAll(acd.getArrayValue("data"));
				adapter.notifyDataSetChanged();
				// 代表请求数据成功
				page++;
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				// 当请求失败时调用
				mainActivity.cancelProcess();
				// page is left unchanged on error, so the next request retries the same page.
				return null;
			}
		});

		ServiceController.addService(acd, mainActivity);

	}
}
