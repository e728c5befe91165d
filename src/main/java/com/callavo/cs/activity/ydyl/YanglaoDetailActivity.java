/*
 * Shows the detail screen for one item identified by ntourismid: it loads the item from a remote
 * service and fills a picture carousel, texts, a web view and a praise counter. The user picks a
 * start date, a room type, a stay length, an adult count and a child option, gets a price quote,
 * and moves on to PersonInfoActivity. Room type and stay length are chosen in FanxingActivity and
 * DateNumActivity and come back through the static fields UserUtils.fangxing, fangxingId and
 * tianshu. onResume reads those fields, and getData and onDestroy clear them. Each server call
 * packs url, user id, ticket and parameters into an AbstractCommonData with an IServiceLogic
 * callback and passes it to ServiceController.addService. mHandler moves the carousel on by
 * posting MSG_CHANGE_PHOTO to itself.
 */
package com.callavo.cs.activity.ydyl;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.DateNumActivity;
import com.callavo.FanxingActivity;
import com.callavo.PersonInfoActivity;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.CustomPagerAdapter;
import com.callavo.cs.adapter.PopWindowAdapter;
import com.callavo.cs.view.MyWebView;
import com.callavo.cs.view.NoScrollListview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.UrlUtils;
import utils.UserUtils;

public class YanglaoDetailActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Shows total_insurance_price from the latest price response.
	 */
	public TextView baoxianText;
	public float baoxianC;
	private SimpleDateFormat dateFormat;
	private static final int MSG_CHANGE_PHOTO = 1;
	private static final int PHOTO_CHANGE_TIME = 2 * 1500; // 轮播间隔3000ms即3秒
	/**
	 * Static, so all instances share it. doSuccess overwrites it with the picture count, and the
	 * page listener uses it to wrap positions.
	 */
	private static int POINT_LENGTH = 4; // 轮播图数量
	public TextView name;
	private int flag = 1;
	private boolean mIsChanged = false; // 防止滑动过程中，图片自动切换
	private int mCurrentPagePosition = 1; // 图片从第一页开始，即数据:1,2,3，4的第一页
	public ViewPager mViewPager;
	public Handler mHandler;
	/**
	 * Pictures from the comma-separated ntourism_pics. It stays null until the first load
	 * succeeds, and the carousel handler reads its length.
	 */
	public String[] imgList;
	public Spinner spinner1;
	public ImageView plusBtn;
	public ImageView minusBtn;
	public ImageView zanImg;
	public TextView zanNum;
	public TextView num;
	public Button count;
	public int adultNum=1;
	public float baoxian=1.5f;
	/**
	 * Total from the latest quote. It is reset to 0 whenever the selection is incomplete, and
	 * submit sends it as "money".
	 */
	public double money = 0;
	public Button submit;
	public Button kefu;
	public TextView jieshu_date;
	public TextView jieshao;
	public TextView shuoming;
	public TextView liyou;
	public PopWindowAdapter popAdapter;
	public TextView jieshaoDetail;
	public TextView shuomingDetail;
	public MyWebView liyouDetail;
	/**
	 * Parses the riqi label. The pattern matches the text the date picker writes ("%d.%02d.%02d").
	 */
	public SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
	public TextView datenum;
	public TextView riqi;
	public TextView fangxing;
	/**
	 * These three hold each detail view's collapsed height, saved on expand and restored on
	 * collapse.
	 */
	public int liyouHeight;
	public int jieshaoHeight;
	public int shuomingHeight;
	public RelativeLayout dateNumLayout;
	public RelativeLayout riqiLayout;
	public RelativeLayout fangxingLayout;
	/**
	 * Shared by the share popup and the title-list popup, so only the most recently opened one is
	 * tracked. Dismiss handlers set it back to null.
	 */
	public  PopupWindow popWindow ;
	/**
	 * The "data" object of the detail response. It is null until the first load succeeds, and
	 * submit and praise read it.
	 */
	public AbstractCommonData data;
	public ArrayAdapter<String> adapter;
	/**
	 * Starts from the intent extra and is replaced when an entry is picked from the title list.
	 */
	public String ntourismid=null;
	public int tianshu=1;
	/**
	 * Child height options. The selected index is sent as childtype, so 0 is the first entry.
	 */
	public String[] s = new String[] { "无", "1m以下", "1m-1.2m", "1.2m-1.4m",
			"1.4m以上的" };
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		ntourismid=getIntent().getStringExtra("ntourismid");
		mHandler = new Handler(getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					// Wraps the carousel to the start. With 4 pictures and current item 3, index
					// becomes -1 and the pager goes to 0. The handler then reposts itself, so it
					// cycles until the message is removed.
					int index = mViewPager.getCurrentItem();
					if (index == imgList.length - 1) {
						index = -1;
					}
					mViewPager.setCurrentItem(index + 1);
					mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
							PHOTO_CHANGE_TIME);
					break;
				}
			}
		};
		// initViews must come first, because getDatas attaches listeners to views that initViews
		// binds.
		initViews();
		getDatas();
	}

	private DatePickerDialog dialog;
	private String sTime, eTime;
	/**
	 * Called from doSuccess after data exists. Changing the child option asks for a new quote.
	 * setOnItemSelectedListener replaces the earlier listener, so repeated loads do not stack
	 * listeners.
	 */
	private void initLiserner() {
		spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				numChange();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	@Override
	public int setLayout() {
		return R.layout.activity_yanglao_detail;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared selections so that the next opening of this screen starts without
		// them.
		UserUtils.fangxing=null;
		UserUtils.tianshu=null;
		// The picture timer stops with the screen.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
	}
	@Override
	protected void onResume() {
		super.onResume();
		fangxing.setText(UserUtils.fangxing==null?"选择房型":UserUtils.fangxing);
		datenum.setText(UserUtils.tianshu==null?"选择天数":UserUtils.tianshu+"天");
		if(UserUtils.tianshu!=null&&UserUtils.fangxing!=null){
			numChange();
		}else{
			money = 0;
			count.setText("合计：0元");
		}
	}
    /**
     * Adds tianshu days to the parsed riqi date and shows the day of the month. For a start on the
     * 30th of a 31-day month plus 3 days, the label shows 2号. If riqi still holds its placeholder
     * or tianshu is null, the call throws and the label stays unchanged. end refers to the same
     * Date object as begin.
     */
    public void changeEndDate(){
    	try {
			Date begin = sf.parse(riqi.getText().toString());
			Date end = begin;
			// The 1000L keeps the millisecond product in long arithmetic.
			end.setTime(begin.getTime()+Integer.parseInt(UserUtils.tianshu.replace("天", ""))*24*3600*1000L);
			jieshu_date.setText("离开日期："+end.getDate()+"号");
    	} catch (Exception e) {
		}
    }
	@Override
	public void initViews() {
		mViewPager = (ViewPager) getView(R.id.yanglao_detail_viewpager);
		spinner1 = (Spinner) getView(R.id.spinner1);
		plusBtn = (ImageView) getView(R.id.ydyl_adult_plus);
		minusBtn = (ImageView) getView(R.id.ydyl_adult_minus);
		num = (TextView) getView(R.id.ydyl_person_num);
		count = (Button) getView(R.id.btn_SrdzDetileJrgwc);
		baoxianText=(TextView) getView(R.id.yanglao_detail_baoxian);
		jieshu_date=(TextView) getView(R.id.jieshu_date);
		plusBtn.setOnClickListener(this);
		minusBtn.setOnClickListener(this);
		kefu = (Button) getView(R.id.btn_SrdzDetileLxkf);
		adapter = new ArrayAdapter<String>(this,R.layout.spinner_text, s);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter);
		kefu.setOnClickListener(new OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with UserUtils.phone filled in. It does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ UserUtils.phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mIsChanged = true;
				if (position > POINT_LENGTH) {
					mCurrentPagePosition = 1;
				} else if (position < 1) {
					mCurrentPagePosition = POINT_LENGTH;
				} else {
					mCurrentPagePosition = position;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// mIsChanged keeps this jump to one per page change, so it does not run on
					// every idle state.
					if (mIsChanged) {
						mIsChanged = false;
						mViewPager.setCurrentItem(mCurrentPagePosition, false); // 取消动画效果
					}
					break;
				}
			}
		});
		jieshao = (TextView) getView(R.id.yanglao_detail_jieshao);
		shuoming = (TextView) getView(R.id.yanglao_detail_shuoming);
		liyou = (TextView) getView(R.id.yanglao_detail_liyou);
		jieshaoDetail = (TextView) getView(R.id.yanglao_detail_jieshao_detail);
		shuomingDetail = (TextView) getView(R.id.yanglao_detail_shuoming_detail);
		liyouDetail = (MyWebView) getView(R.id.yanglao_detail_liyou_detail);
		datenum = (TextView) getView(R.id.yanglao_detail_datenum);
		riqi = (TextView) getView(R.id.yanglao_detail_riqi);
		fangxing = (TextView) getView(R.id.yanglao_detail_fanxing);
		dateNumLayout = (RelativeLayout) getView(R.id.yanglao_detail_datenum_layout);
		riqiLayout = (RelativeLayout) getView(R.id.yanglao_detail_riqi_layout);
		fangxingLayout = (RelativeLayout) getView(R.id.yanglao_detail_fanxing_layout);
		name = (TextView) getView(R.id.ydyl_detail_name);
		zanNum = (TextView) getView(R.id.ydyl_detail_zan_num);
		zanImg = (ImageView) getView(R.id.ydyl_detail_zan);
		showTitle("成都市");
		setBack();
        setRightImage(R.drawable.ydxx_share, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View popWindowView = getLayoutInflater().inflate(
						R.layout.fenxiang_pop_window, null, false);
				// The focusable popup takes key and touch events away from the activity while it
				// is showing.
				popWindow = new PopupWindow(popWindowView, 
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true); 
					popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 需要指定Gravity，默认情况是center.
					// Back closes the popup by itself, past the key listener below, so the dimming is
					// removed whenever the popup closes.
					popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams params = getWindow().getAttributes();
							params.alpha = 1f;
							getWindow().setAttributes(params);
						}
					});
					// Dims the activity window to half opacity. It takes effect at setAttributes
					// below.
					final WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 0.5f;//设置透明度
					LinearLayout pengyouquan = (LinearLayout) popWindowView.findViewById(R.id.fenxiang_pengyouquan);
					LinearLayout weixin = (LinearLayout) popWindowView.findViewById(R.id.fenxiang_weixin);
					LinearLayout weibo = (LinearLayout) popWindowView.findViewById(R.id.fenxiang_weibo);
					LinearLayout qq = (LinearLayout) popWindowView.findViewById(R.id.fenxiang_qq);
					pengyouquan.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showShareFriend();
						}
					});
					weibo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showShareWeibo();
						}
					});
					weixin.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showShareWeixin();
						}
					});
					qq.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showShare();
						}
					});
					popWindowView.setFocusable(true);
					popWindowView.setFocusableInTouchMode(true);
					getWindow().setAttributes(params);
					popWindowView.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Back dismisses the popup and restores full opacity. It returns
							// false, so the event is not consumed.
							if (keyCode == KeyEvent.KEYCODE_BACK && popWindow != null  
			                        && popWindow.isShowing()) {
								popWindow.dismiss();
								popWindow = null;
								final WindowManager.LayoutParams params = getWindow().getAttributes();
								params.alpha = 1f;//设置透明度
								getWindow().setAttributes(params);
								
							}
							return false;
						}
					});
					popWindowView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Any touch on the popup content closes it and restores the window
							// opacity.
							if (popWindow != null  
			                        && popWindow.isShowing()) {
								popWindow.dismiss();
								popWindow = null;
								final WindowManager.LayoutParams params = getWindow().getAttributes();
								params.alpha = 1f;//设置透明度
								getWindow().setAttributes(params);
							}
							return false;
						}
					});
			}
		});
        title.textView_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lists the other entries from ntourism_list so the user can switch to one of
				// them.
				View popWindowView = getLayoutInflater().inflate(
						R.layout.ydyl_pop_window, null, false);
			NoScrollListview listView= (NoScrollListview) popWindowView.findViewById(R.id.pop_window_list);
			   listView.setAdapter(popAdapter);
				   // Shows no popup when the list is empty. Before the first load popAdapter is
				   // null, getCount throws, and the catch also returns.
				   try {
					    if(popAdapter.getCount()==0){
						return ;
					   }
				} catch (Exception e) {
					return ;
				}
			   listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					  // Switches the screen to the chosen entry. getData reloads it and clears the
					  // old selections.
					  YanglaoDetailActivity.this.title.textView_title.setText(popAdapter.list.get(position).getStringValue("ntourism_name"));
                      YanglaoDetailActivity.this.ntourismid=popAdapter.list.get(position).getStringValue("ntourismid");
                      getData();
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss(); // 隐藏窗口
							popWindow=null;
					
						} 
				   
				}
			});
			  // Width is a fixed 200 px, and the popup opens below the title view.
			  popWindow = new PopupWindow(popWindowView, 
						200, LayoutParams.WRAP_CONTENT, true); 
					popWindow.showAsDropDown(v);//弹出从那个控件弹出框
					popWindowView.setFocusable(true);
					popWindowView.setFocusableInTouchMode(true);
					popWindowView.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && popWindow != null  
			                        && popWindow.isShowing()) {
								popWindow.dismiss();
								popWindow = null;
							}
							return false;
						}
					});
					popWindowView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (popWindow != null  
			                        && popWindow.isShowing()) {
								popWindow.dismiss();
								popWindow = null;
							}
							return false;
						}
					});
			}
		});
		
	}
	/**
	 * Binds the submit button, attaches the shared click listener, starts the first load, and
	 * builds the date picker that the riqi row needs.
	 */
	public void getDatas() {
		submit=(Button) getView(R.id.ydyl_submit_btn);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit requires a room type, a stay length and a valid date, in that order.
				if(UserUtils.fangxingId==null){
					toast("请选择入住房型");
					return;
				}
				// The placeholder "选择天数" has 4 characters, while a chosen value such as "3天" has
				// 2. A label longer than 3 characters therefore means no stay length was picked.
				if(datenum.getText().toString().length()>3){
					toast("请选择入住天数");
					return;
				}
				try {
					AbstractCommonData acd = DataConvertFactory
							.getInstanceEmpty();
					acd.putStringValue("ntourismid", data.getStringValue("ntourismid"));
					acd.putStringValue("homeshapeid", UserUtils.fangxingId);
					// Throws ParseException while riqi still shows its placeholder. The catch
					// below asks for a date.
					Date begin = sf.parse(riqi.getText().toString());
					int time = Integer.parseInt(datenum.getText().toString()
							.replace("天", ""));
					// For example, 3 days adds 259,200,000 ms to the start date.
					Date end = new Date(begin.getTime() + time * 3600 * 24
							* 1000L);
					acd.putStringValue("date", time + "");
					acd.putStringValue("childtype", spinner1.getSelectedItemPosition()+"");
					// Start and end are sent as whole seconds since the epoch, cast to int.
					acd.putStringValue("starttime", (int) (begin.getTime() / 1000)+"");
					acd.putStringValue("endtime", (int) (end.getTime() / 1000) + "");
					acd.putDateValue("begin", begin);
					acd.putDateValue("end", end);
					acd.putStringValue("adultnum",
							Integer.parseInt(num.getText().toString()) + "");
					acd.putStringValue("city_name", data.getStringValue("city_name"));
					acd.putStringValue("tianshu", datenum.getText().toString());
					acd.putStringValue("money", money+"");
					acd.putStringValue("fangxing", UserUtils.fangxing);
					Intent intent = new Intent(YanglaoDetailActivity.this,
							PersonInfoActivity.class);
					intent.putExtra("data", DataConvertFactory
							.praseNormJson(acd));
					startActivityByAniamtion(intent);
				} catch (ParseException e) {
					toast("请选择入住日期");
				}
			}
		});
		jieshao.setOnClickListener(this);
		liyou.setOnClickListener(this);
		shuoming.setOnClickListener(this);
		riqiLayout.setOnClickListener(this);
		dateNumLayout.setOnClickListener(this);
		fangxingLayout.setOnClickListener(this);
		zanImg.setOnClickListener(this);
		getData();
		initPicker();
	}

	@SuppressLint("NewApi")
	public void getData() {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.ydylDetial);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putStringValue("ntourismid", ntourismid);
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				data=acd.getDataValue("data");
				initLiserner();
				// Splits the picture list on commas. POINT_LENGTH follows the new count so the
				// page wrapping matches.
				imgList=data.getStringValue("ntourism_pics").split(",");
		        mViewPager.setAdapter(new CustomPagerAdapter(addImageView(imgList)));
		        POINT_LENGTH=imgList.length;
		        // One picture timer runs: an earlier load's is dropped.
		        mHandler.removeMessages(MSG_CHANGE_PHOTO);
		        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);
		        showTitle(data.getStringValue("city_name"));
		        name.setText(data.getStringValue("ntourism_name"));
		        zanNum.setText(data.getStringValue("ntourism_praise_num"));
		        // A positive is_praise shows the filled praise icon.
		        if(data.getIntValue("is_praise")>0){
		        	zanImg.setBackgroundResource(R.drawable.ydyl_dianzan1);
		        }else{
		        	zanImg.setBackgroundResource(R.drawable.ydyl_dianzan);
		        }
		        shuomingDetail.setText(data.getStringValue("ntourism_server_content"));
		        jieshaoDetail.setText(data.getStringValue("ntourism_recommend_content"));
				// ntourism_content_url is relative and is joined to UrlUtils.baseUrl.
				liyouDetail.loadUrl(UrlUtils.baseUrl
						+ data.getStringValue("ntourism_content_url"));
				liyouDetail.getSettings().setJavaScriptEnabled(true);
				liyouDetail.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
				liyouDetail.getSettings().setUseWideViewPort(false);
				liyouDetail.getSettings().setLoadWithOverviewMode(false);
				liyouDetail.getSettings().setSupportZoom(false);
				liyouDetail.setWebChromeClient(new WebChromeClient());
				// A new ntourismid (also reachable from the title list) makes earlier room type
				// and stay-length choices meaningless, so the shared selections and their labels
				// and total are cleared.
				UserUtils.fangxing=null;
				UserUtils.fangxingId=null;
				UserUtils.tianshu=null;
				fangxing.setText("选择房型");
				datenum.setText("选择天数");
				money = 0;
				count.setText("合计：0元");
				popAdapter=new PopWindowAdapter(YanglaoDetailActivity.this, data.getArrayValue("ntourism_list"));
				title.textView_title.setText(data.getStringValue("city_name"));
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				return null;
			}
		});
		ServiceController.addService(acd, this);
		// Runs right after the request is queued, not when it completes.
		title.imageView_down_arrow.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ydyl_detail_zan:
			showProcess();
			AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
			acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.ydylZan);
			acd.putStringValue("ntourismid", ntourismid);
			acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
			acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
			acd.putObjectValue("iservice", new IServiceLogic() {

				@Override
				public AbstractCommonData doSuccess(AbstractCommonData acd) {
					cancelProcess();
					// Keeps the returned is_praise and moves the shown count by one locally
					// instead of reloading. For example, "12" becomes "13" on praise and "11" on
					// unpraise.
					data.putIntValue("is_praise", acd.getDataValue("data").getIntValue("is_praise"));
	        if(data.getIntValue("is_praise")>0){
	        	toast("收藏成功");
	        	zanNum.setText(Integer.parseInt(zanNum.getText().toString())+1+"");
	        	zanImg.setBackgroundResource(R.drawable.ydyl_dianzan1);
	        }else{
	        	toast("取消收藏");
	        	zanNum.setText(Integer.parseInt(zanNum.getText().toString())-1+"");
	        	zanImg.setBackgroundResource(R.drawable.ydyl_dianzan);
	        }
					return null;
				}

				@Override
				public AbstractCommonData doError(AbstractCommonData acd) {
					cancelProcess();
					return null;
				}
			});
			ServiceController.addService(acd, this);
			break;
		case R.id.yanglao_detail_liyou:
			// Expanding saves the fixed layout height and switches to WRAP_CONTENT. Collapsing
			// puts the saved height back. The label text tells which state the view is in.
			if(liyou.getText().toString().equals("详情")){
				liyou.setText("收起");
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) liyouDetail.getLayoutParams();
				liyouHeight=param.height;
				param.height=LayoutParams.WRAP_CONTENT;
				liyouDetail.setLayoutParams(param);
			}else{
				liyou.setText("详情");
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) liyouDetail.getLayoutParams();
				param.height=liyouHeight;
				liyouDetail.setLayoutParams(param);
			}
			break;
		case R.id.yanglao_detail_jieshao:
			if(jieshao.getText().toString().equals("详情")){
				jieshao.setText("收起");
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) jieshaoDetail.getLayoutParams();
				jieshaoHeight=param.height;
				param.height=LayoutParams.WRAP_CONTENT;
				jieshaoDetail.setLayoutParams(param);
				tag=false;
				isScroll=false;
			}else{
				isScroll=true;
				tag=true;
				jieshao.setText("详情");
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) jieshaoDetail.getLayoutParams();
				param.height=jieshaoHeight;
				jieshaoDetail.setLayoutParams(param);
			}
			break;
		case R.id.yanglao_detail_shuoming:
			if(shuoming.getText().toString().equals("详情")){
				shuoming.setText("收起");
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) shuomingDetail.getLayoutParams();
				shuomingHeight=param.height;
				param.height=LayoutParams.WRAP_CONTENT;
				shuomingDetail.setLayoutParams(param);
			}else{
				shuoming.setText("详情");
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) shuomingDetail.getLayoutParams();
				param.height=shuomingHeight;
				shuomingDetail.setLayoutParams(param);
			}
			break;
		case R.id.yanglao_detail_datenum_layout:
			// The chosen stay length comes back through UserUtils.tianshu and is shown in
			// onResume.
			Intent intent = new Intent(this,DateNumActivity.class);
			intent.putExtra("ntourismid", ntourismid);
			startActivityByAniamtion(intent);
		
			break;
		case R.id.yanglao_detail_riqi_layout:
			System.out.println("日期");
			// dialog is built by initPicker, which getDatas calls during onCreate.
			dialog.setTitle("入住时间");
			dialog.show();
			break;
		case R.id.yanglao_detail_fanxing_layout:
			// The chosen room type comes back through UserUtils.fangxing and fangxingId.
			Intent intent2 = new Intent(this,FanxingActivity.class);
			intent2.putExtra("ntourismid", ntourismid);
			startActivityByAniamtion(intent2);
			break;
		case R.id.ydyl_adult_minus:
			// The adult count never goes below 1. Pressing minus at 1 does nothing and requests no
			// quote.
			if (Integer.parseInt(num.getText().toString()) != 1) {
				num.setText(Integer.parseInt(num.getText().toString()) - 1
						+ "");
				numChange();
			}
			break;
		case R.id.ydyl_adult_plus:
			num.setText(Integer.parseInt(num.getText().toString()) + 1 + "");
			numChange();
			break;
		default:
			break;
		}
	};

	private void initPicker() {
		// Opens the picker on today's date. Time.month is zero-based, like DatePickerDialog's
		// month argument.
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		dialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so 1 is added. Month 4, day 7 becomes
						// ".05.07", which sf can parse back.
						sTime = String.format("%d.%02d.%02d", year,
								monthOfYear + 1, dayOfMonth);
						riqi.setText(sTime);
						// Updates the leaving-date label first, then asks for a new quote.
						changeEndDate();
						numChange();
					}
				}, year, month, date); // 初试化日期
		dialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * Asks the service for a price from room type, stay length, adult count and child option.
	 * Without a room type or stay length it shows a total of 0 and sends no request.
	 */
	public void numChange(){
		if(UserUtils.fangxing == null|| UserUtils.tianshu == null || riqi.getText().toString().equals("选择天数")){
			money = 0;
			count.setText("合计：0元");
			return ;
		}
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.getPrice);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putStringValue("ntourismid", ntourismid);
		acd.putStringValue("homeshapeid", UserUtils.fangxingId);
		acd.putStringValue("date", UserUtils.tianshu.replace("天", ""));
		acd.putStringValue("adultnum", num.getText().toString());
		acd.putStringValue("childtype", spinner1.getSelectedItemPosition()+"");
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				AbstractCommonData data = acd.getDataValue("data");
				System.out.println(data);
				try {
					// The value may arrive as a double or an int. When reading it as a double
					// throws, it is read again as an int.
					baoxianText.setText(""+data.getDoubleValue("total_insurance_price"));
				} catch (Exception e) {
					e.printStackTrace();
					baoxianText.setText(""+data.getIntValue("total_insurance_price"));
				}
				try {
					// money is kept in step with the label so that submit sends the total the user
					// saw.
					money = data.getDoubleValue("total_price");
					count.setText("合计：" + data.getDoubleValue("total_price") + "元");
				} catch (Exception e) {
					e.printStackTrace();
					money = data.getIntValue("total_price");
					count.setText("合计：" + data.getIntValue("total_price") + "元");
				}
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
}
