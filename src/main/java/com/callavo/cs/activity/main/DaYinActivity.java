/*
 * Shows the 3D-print customization screen. onCreate inflates the layout from setLayout and then
 * calls initViews, which sets the title bar and wires the customize button, the back arrow and the
 * phone icon. Each button only shows a toast, so nothing is sent or stored, and getDatas is empty.
 */
package com.callavo.cs.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.view.CustomTitle;

public class DaYinActivity extends BaseActivity {
	private CustomTitle title;
	private Button btn_Dz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view must be inflated before initViews, because getView looks up ctitle and btn_Dz
		// in this content view.
		setContentView(setLayout());
		initViews();
	}

	@Override
	public void initViews() {
		
		title=(CustomTitle) getView(R.id.ctitle);
		title.setTitle("3D打印定制");
		btn_Dz = (Button) getView(R.id.btn_Dz);
		btn_Dz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toast("定制成功，请到个人中心的孝心订单付款");
			}
		});
		title.setLeftImage(R.drawable.message_back,new OnClickListener() {
			
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen through the base class's animated finish rather
                // than plain finish().
                finishActivityByAniamtion();
                
            }
        });
		title.setRightImage(R.drawable.telphone, new OnClickListener() {
			
            @Override
            public void onClick(View v) {
                toast("点击了");
            }
        });

	}

	@Override
	public void getDatas() {

	}

	@Override
	public int setLayout() {
		// DanGaoActivity, XianHuaActivity and XiangCeActivity inflate the same layout and differ
		// only in title and toast text.
		return R.layout.activity_shouye_dangao;
	}
}
