/*
 * Shows the cake customization screen. onCreate inflates the layout and then calls initViews,
 * which sets the title bar and wires the submit button, the back arrow and the phone icon.
 * Pressing submit only shows a toast saying a service agent will get in touch; no request is made.
 */
package com.callavo.cs.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.view.CustomTitle;

public class DanGaoActivity extends BaseActivity {
	private CustomTitle title;
	private Button btn_Dz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run after this call, because getView looks up ctitle and btn_Dz in the
		// inflated content view.
		setContentView(setLayout());
		initViews();
	}

	@Override
	public void initViews() {
		title=(CustomTitle) getView(R.id.ctitle);
		btn_Dz=(Button) getView(R.id.btn_Dz);
		title.setTitle("蛋糕定制");
		//执行定制逻辑
		btn_Dz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a toast is shown here. No order data is built or sent from this screen.
				toast("提交成功，等待客服与您联系");
			}
		});
		title.setLeftImage(R.drawable.message_back,new OnClickListener() {
			
            @Override
            public void onClick(View v) {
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
		// Three other customization screens inflate this same layout, so it must contain ctitle
		// and btn_Dz.
		return R.layout.activity_shouye_dangao;
	}
}
