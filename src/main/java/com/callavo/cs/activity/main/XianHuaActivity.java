/*
 * Shows the flower customization screen. onCreate inflates the layout and then calls initViews,
 * which sets the title and wires the customize button, the back arrow and the phone icon. Each
 * button only shows a toast or closes the screen; getDatas is empty and nothing is sent.
 */
package com.callavo.cs.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.view.CustomTitle;

public class XianHuaActivity extends BaseActivity {
	private CustomTitle title;
	private Button btn_Dz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getView in initViews looks up ctitle and btn_Dz in this content view, so the view must
		// be inflated first.
		setContentView(setLayout());
		initViews();
	}

	@Override
	public void initViews() {
		title = (CustomTitle) getView(R.id.ctitle);
		title.setTitle("鲜花定制");
		btn_Dz = (Button) getView(R.id.btn_Dz);
		btn_Dz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast tells the user to pay under the orders section of the personal center;
				// no order is created here.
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
		// This is the same layout as the cake, 3D-print and album screens, so it must contain
		// ctitle and btn_Dz.
		return R.layout.activity_shouye_dangao;
	}
}
