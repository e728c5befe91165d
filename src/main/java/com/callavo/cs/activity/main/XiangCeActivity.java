/*
 * Shows the family photo album customization screen. onCreate inflates the layout and then calls
 * initViews, which sets the title and wires the customize button, the back arrow and the phone
 * icon. The customize button only shows a toast pointing to the orders section for payment, and
 * getDatas is empty.
 */
package com.callavo.cs.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.view.CustomTitle;

public class XiangCeActivity extends BaseActivity {
	private CustomTitle title;
	private Button btn_Dz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view must be inflated before initViews so that getView finds ctitle and btn_Dz.
		setContentView(setLayout());
		initViews();
	}

	@Override
	public void initViews() {
		title = (CustomTitle) getView(R.id.ctitle);
		title.setTitle("家庭相册定制");
		btn_Dz = (Button) getView(R.id.btn_Dz);
		btn_Dz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a toast is shown. No order data is built or sent.
				toast("定制成功，请到个人中心的孝心订单付款");
			}
		});
		title.setLeftImage(R.drawable.message_back,new OnClickListener() {
			
            @Override
            public void onClick(View v) {
                // Closes the screen with the base class's animated finish.
                finishActivityByAniamtion();       
            }
        });
		title.setRightImage(R.drawable.telphone, new OnClickListener() {
			
            @Override
            public void onClick(View v) {
                toast("点击\ufffd?");
            }
        });

	}

	@Override
	public void getDatas() {

	}

	@Override
	public int setLayout() {
		// This is the same layout as the other customization screens; only the title and toast
		// text set in initViews differ.
		return R.layout.activity_shouye_dangao;
	}
}
