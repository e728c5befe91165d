/*
 * Posts a text comment on the article whose id came in the "articleid" extra. initViews only finds
 * the input and the button; getDatas wires the button, which checks the text, sends it with the
 * logged-in user's id and ticket, and closes the screen on success. On error the dialog is hidden
 * and the typed text stays for another try.
 */
package com.callavo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.BaseActivity;

import utils.UrlUtils;
import utils.UserUtils;

/**
 * 评论一条分享: 需要 "articleid". 返回后列表在 ShenghuoFenxiangActivity.onResume 里重新加载.
 */
public class FenxiangPinglunActivity extends BaseActivity {

	private EditText content;
	private Button send;
	private String articleid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		articleid = getIntent().getStringExtra("articleid");
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_fenxiang_pinglun;
	}

	@Override
	public void initViews() {
		showTitle("评论");
		setBack();
		content = (EditText) getView(R.id.pinglun_content);
		send = (Button) getView(R.id.pinglun_send);
	}

	@Override
	public void getDatas() {
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is what gets sent, and text made only of spaces counts as
				// empty, so it is rejected with a toast and no request is made.
				String text = content.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					toast("请输入评论内容");
					return;
				}
				showProcess();
				AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
				acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xxyzPinglun);
				acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
				acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
				acd.putStringValue("articleid", articleid);
				acd.putStringValue("content", text);
				acd.putObjectValue("iservice", new IServiceLogic() {

					@Override
					public AbstractCommonData doSuccess(AbstractCommonData acd) {
						cancelProcess();
						toast("评论成功");
						finish();
						return null;
					}

					@Override
					public AbstractCommonData doError(AbstractCommonData acd) {
						cancelProcess();
						return null;
					}
				});
				// The activity is passed explicitly, because inside the click listener this refers
				// to the listener.
				ServiceController.addService(acd, FenxiangPinglunActivity.this);
			}
		});
	}

}
