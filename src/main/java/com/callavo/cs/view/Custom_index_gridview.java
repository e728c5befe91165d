/*
 * Section block inflated from index_gridview, holding a left name label, a right text and a
 * GridView. Only the name is set through this class. Callers fetch the right text and the grid
 * through the getters to attach click listeners and an adapter themselves.
 */
package com.callavo.cs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.R;

public class Custom_index_gridview extends RelativeLayout {

	private TextView left_name,right_more;
	private GridView gridView1;
	public Custom_index_gridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi(context);
	}

	public Custom_index_gridview(Context context) {
		super(context);
		initUi(context);
	}

	private void initUi(Context context) {
		LayoutInflater.from(context).inflate(R.layout.index_gridview, this, true);
		left_name = (TextView) findViewById(R.id.left_name);
		right_more = (TextView) findViewById(R.id.right_more);
		gridView1 = (GridView) findViewById(R.id.gridView1);
	}
	public void setLeftName(String name){
		left_name.setText(name);
	}
	public TextView getRightMore(){
		return right_more;
	}
	
	public GridView getGridView(){
		return gridView1;
	}
}
