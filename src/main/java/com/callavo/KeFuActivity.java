/*
 * Runs a chat with customer service. On open it fetches the stored conversation for the logged-in
 * user, and the send button posts new text and appends the returned message. Both replies become
 * ChatMsgEntity rows by the same rule and are added to mAdapter.coll. The user's id and ticket are
 * read from UserUtils.userDetail, which must already be filled when this screen opens. After each
 * reply the input box is cleared and the list scrolls to the last row.
 */
package com.callavo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.ChatMsgViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utils.ChatMsgEntity;
import utils.UrlUtils;
import utils.UserUtils;

/**
 * 客服对话
 * 
 * 
 */
public class KeFuActivity extends BaseActivity {

	private Button mBtnSend;
	private EditText mEditTextContent;
	private ChatMsgViewAdapter mAdapter;
	private ListView mListView;

	/**
	 * Handed to ChatMsgViewAdapter at creation; the callbacks add rows through mAdapter.coll.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	/**
	 * create_time is in seconds, as on the message screens, so it is multiplied by 1000.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		mBtnSend = (Button) getView(R.id.btn_send);
		mEditTextContent = (EditText) getView(R.id.et_sendmessage);
		mListView = (ListView) getView(R.id.listview);
		showTitle("客服对话");
		setBack();
		// The adapter must exist before initViews, because the history reply adds rows to it.
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		// initViews starts the history load; getDatas only wires the send button.
		initViews();
		getDatas();
		setRightImage(R.drawable.telphone, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + UserUtils.phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	@Override
	public int setLayout() {
		return R.layout.activity_ke_fu;
	}

	@Override
	public void initViews() {
		// Here initViews does network work rather than view setup.
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.getChar);
		acd.putStringValue("user_id", UserUtils.userDetail
				.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail
				.getStringValue("ticket"));
		acd.putObjectValue("iservice", new IServiceLogic() {
			
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				List<AbstractCommonData> list= acd.getArrayValue("data");
				for(AbstractCommonData data : list){
					ChatMsgEntity chat=new ChatMsgEntity();
					// A message addressed to the current user is marked true and shown with the
					// user's own name and avatar. Any other message is marked false and shown with
					// userto_id_name. The own avatar is used as stored, while the other party's
					// avatar path gets UrlUtils.baseUrl in front.
					if(data.getStringValue("userto_id").equals(UserUtils.userDetail.getStringValue("id"))){
						chat.setMsgType(true);
						chat.setDate(sf.format(new Date(data.getLongValue("create_time")*1000L)));
						chat.setMessage(data.getStringValue("content"));
						chat.setName(UserUtils.userDetail.getStringValue("username"));
						chat.setUrl(UserUtils.userDetail.getStringValue("headimg"));
					}else{
						chat.setMsgType(false);
						chat.setDate(sf.format(new Date(data.getLongValue("create_time")*1000L)));
						chat.setMessage(data.getStringValue("content"));
						chat.setName(data.getStringValue("userto_id_name"));
						chat.setUrl(UrlUtils.baseUrl+data.getStringValue("userto_id_headimg"));
					}
					mAdapter.coll.add(chat);
				}
				mAdapter.notifyDataSetChanged();
				// The input is also cleared after the history load, which drops any text typed
				// while that load ran.
				mEditTextContent.setText("");
				// Shows the newest message, which is the last row.
				mListView.setSelection(mListView.getCount() - 1);
				return null;
			}
			
			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				return null;
			}
		});
		ServiceController.addService(acd, this);
	}

	@Override
	public void getDatas() {
		mBtnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is not trimmed, so input made only of spaces is still sent.
				if (mEditTextContent.getText().toString().length() >= 1) {
					showProcess();
					AbstractCommonData acd = DataConvertFactory
							.getInstanceEmpty();
					acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.addChar);
					acd.putStringValue("user_id", UserUtils.userDetail
							.getStringValue("id"));
					acd.putStringValue("ticket", UserUtils.userDetail
							.getStringValue("ticket"));
					acd.putStringValue("content", mEditTextContent.getText()
							.toString());
					acd.putObjectValue("iservice", new IServiceLogic() {
						
						@Override
						public AbstractCommonData doSuccess(AbstractCommonData acd) {
							cancelProcess();
							// The reply holds the stored message as one object under "data",
							// turned into a row by the same rule as the history list.
							AbstractCommonData data= acd.getDataValue("data");
								ChatMsgEntity chat=new ChatMsgEntity();
								if(data.getStringValue("userto_id").equals(UserUtils.userDetail.getStringValue("id"))){
									chat.setMsgType(true);
									chat.setDate(sf.format(new Date(data.getLongValue("create_time")*1000L)));
									chat.setMessage(data.getStringValue("content"));
									chat.setName(UserUtils.userDetail.getStringValue("username"));
									chat.setUrl(UserUtils.userDetail.getStringValue("headimg"));
								}else{
									chat.setMsgType(false);
									chat.setDate(sf.format(new Date(data.getLongValue("create_time")*1000L)));
									chat.setMessage(data.getStringValue("content"));
									chat.setName(data.getStringValue("userto_id_name"));
									chat.setUrl(UrlUtils.baseUrl+data.getStringValue("userto_id_headimg"));
								}
								mAdapter.coll.add(chat);
							mAdapter.notifyDataSetChanged();
							mEditTextContent.setText("");
							mListView.setSelection(mListView.getCount() - 1);
							return null;
						}
						
						@Override
						public AbstractCommonData doError(AbstractCommonData acd) {
							cancelProcess();
							return null;
						}
					});
					// KeFuActivity.this is needed because inside the listener, this refers to the
					// listener.
					ServiceController.addService(acd, KeFuActivity.this);
				}
			}
		});
	}

}
