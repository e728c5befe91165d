/*
 * Builds the learning-and-sharing tab: a title bar and a grid whose cells, supplied by
 * XxyzGridAdapter, open one of four screens by position. Positions 0 and 1 open the same sharing
 * screen with different title extras. Position 2 opens the activity list, and any other position
 * opens the health tips list.
 */
package mui;

import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.universallist.ui.ZTBaseUi;
import com.callavo.HuodongActivity;
import com.callavo.R;
import com.callavo.ShenghuoFenxiangActivity;
import com.callavo.YangshengActivity;
import com.callavo.cs.activity.MainUi;
import com.callavo.cs.adapter.XxyzGridAdapter;
import com.callavo.cs.view.CustomTitle;

/**
 * 学习分享 四个入口
 */
public class UI_three extends BaseUi {

	private MainUi mainActivity;

	public ZTBaseUi mainUi;

	private GridView grid;

	public UI_three(MainUi context) {
		super(context);
		initP(context);
	}

	public UI_three(MainUi context, AttributeSet as) {
		super(context, as);
		initP(context);
	}

	private void initP(MainUi context) {
		mainActivity = context;
		mainUi = ZTBaseUi.get(context, R.layout.ui_three);

		title = (CustomTitle) mainUi.getView(R.id.ctitle);
		title.setTitle("学习分享");
		title.imageView_left.setVisibility(View.GONE);

		grid = (GridView) mainUi.getView(R.id.xxyz_grid);
		// The adapter takes only the context; the cells come from it, not from server data.
		grid.setAdapter(new XxyzGridAdapter(context));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent;
				// The position alone picks the screen; for example, tapping cell 1 opens
				// ShenghuoFenxiangActivity with the title 养老帮帮忙. Every position above 2 falls to
				// default.
				switch (position) {
				case 0:
					// title 决定分类 typeid
					intent = new Intent(mainActivity, ShenghuoFenxiangActivity.class);
					intent.putExtra("title", "生活分享站");
					break;
				case 1:
					intent = new Intent(mainActivity, ShenghuoFenxiangActivity.class);
					intent.putExtra("title", "养老帮帮忙");
					break;
				case 2:
					intent = new Intent(mainActivity, HuodongActivity.class);
					break;
				default:
					intent = new Intent(mainActivity, YangshengActivity.class);
					break;
				}
				startActivityByAniamtion(intent);
			}
		});
	}
}
