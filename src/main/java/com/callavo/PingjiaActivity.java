/*
 * Shows one trade's picture, text and time, all passed in as intent extras, and lets the user
 * toggle a local like button and submit a written remark for that trade. onCreate reads the extras
 * before initViews, because initViews fills the views from them. getDatas then wires the two
 * buttons. Submitting sends the trimmed remark with the logged-in user's id and ticket and the
 * trade_sn to the pingjiaBill endpoint; on success the screen closes, and on error only the
 * progress indicator is cancelled.
 */
package com.callavo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callavo.cs.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import utils.UrlUtils;
import utils.UserUtils;

public class PingjiaActivity extends BaseActivity {

    /**
     * zanBtn and zanText are changed together by the like listener, while isClick holds the
     * current like state; isClick is not put into the submitted request.
     */
    public Button   zanBtn;
    public TextView zanText;

    public boolean isClick = false;
    private EditText     et_remark;
    private Button       but_ok;
    private String       picUrl;
    private String       content;
    private String       trade_sn;
    private String       trade_time;
    /**
     * Uses a 24-hour pattern (HH) and formats in the device's default time zone.
     */
    private SimpleDateFormat    sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(baseUi.getConvertView());
        // Any extra missing from the intent comes back null, and trade_time must hold a decimal
        // number because initViews parses it with Long.parseLong.
        Intent intent = getIntent();
        picUrl = intent.getStringExtra("picUrl");
        content = intent.getStringExtra("content");
        trade_time = intent.getStringExtra("trade_time");
        trade_sn = intent.getStringExtra("trade_sn");
        initViews();
        getDatas();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_pingjia;
    }

    @Override
    public void initViews() {
        showTitle("商品评价");
        setBack();
        zanBtn = (Button) getView(R.id.pingjia_zan_btn);
        zanText = (TextView) getView(R.id.pingjia_zan_text);
        ImageView iv_pic = (ImageView) getView(R.id.bill_item_img);
        TextView tv_content = (TextView) getView(R.id.tv_content);
        TextView tv_date = (TextView) getView(R.id.tv_date);
        et_remark = (EditText) getView(R.id.et_remark);
        but_ok = (Button) getView(R.id.but_ok);
        // picUrl is treated as a path appended to UrlUtils.baseUrl, not as a full URL.
        ImageLoader.getInstance().displayImage(UrlUtils.baseUrl + picUrl, iv_pic);
        tv_content.setText(content);
        // The date line below multiplies by 1000 to get the milliseconds Date expects, so
        // 1500000000 becomes 1500000000000. A null or non-numeric trade_time makes Long.parseLong
        // throw NumberFormatException.
        System.out.println(trade_time);
        // trade_time is in seconds
        tv_date.setText("交易时间：" + sf.format(new Date(Long.parseLong(trade_time)*1000)));
    }

    @Override
    public void getDatas() {
    	zanBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips isClick, so the first tap shows the pressed drawable and the
				// thanks text, and a second tap restores the unpressed state and prompt.
				isClick = !isClick;
				if (isClick) {
					zanBtn.setBackgroundResource(R.drawable.bill_zan_press);
					zanText.setText("已经赞过了，谢谢亲！");
				} else {

					zanBtn.setBackgroundResource(R.drawable.bill_zan_unpress);

					zanText.setText("喜欢就赞一下吧！！！");
				}
			}
		});
    	
    	but_ok.setOnClickListener(new View.OnClickListener() {

    		@Override
            public void onClick(View v) {
        		
    	        // Because of the trim, a remark of only spaces counts as empty and shows the toast
    	        // instead of sending a request.
    	        String remark = et_remark.getText().toString().trim();
    	        
    	        if (TextUtils.isEmpty(remark)) {
					
    	        	toast("请输入评价的内容");
    	        	
    	        }else {
    	        	// showProcess here is matched by cancelProcess in both doSuccess and doError.
    	        	showProcess();
    	        	AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
    	        	acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.pingjiaBill);
    	        	// UserUtils.userDetail is dereferenced here, so the logged-in user's details
    	        	// must be loaded before the button is pressed.
    	        	acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
    	        	acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
    	        	acd.putStringValue("trade_sn", trade_sn);
    	        	acd.putStringValue("content", remark);
    	        	// The callback travels inside the request data under the key "iservice", not
    	        	// as a separate argument to addService.
    	        	acd.putObjectValue("iservice", new IServiceLogic() {
    					
    					@Override
    					public AbstractCommonData doSuccess(AbstractCommonData acd) {
    						cancelProcess();
    						toast("评价成功");
    						// The screen closes only after a successful submit. On error the typed
    						// remark stays in place, so the user can press again.
    						finish();
    						return null;
    					}
    					
    					@Override
    					public AbstractCommonData doError(AbstractCommonData acd) {
    						cancelProcess();
    						return null;
    					}
    				});
    	        	
    	        	ServiceController.addService(acd, PingjiaActivity.this);
    	        	
    			}

            }
        });
    }

}
