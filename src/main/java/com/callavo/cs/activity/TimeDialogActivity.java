/*
 * Dialog-styled screen for choosing a start and an end date, with the start defaulting to today.
 * One shared DatePickerDialog edits either field, and flag, set by timeClick, picks which.
 * onDateSet formats the pick as yyyy.MM.dd so isBefore can parse it with the same pattern. It
 * rejects a start before today or after the end, and an end before the start. Confirm returns both
 * strings with result code 2 once an end date exists.
 */
package com.callavo.cs.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.callavo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import utils.ToastUtil;

public class TimeDialogActivity extends Activity {
    private static final String TAG = "TimeDialogActivity";
    private TimeDialogActivity activity=this;
    private TextView startTime;
    private TextView  endTime;
    private Button btn_confirm;
    private DatePickerDialog dialog;
    private SimpleDateFormat dateFormat;
    private Date now;
    private int flag = 1;
    private String sTime;
    private String eTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_time);
        initView();
    }

    private void initView() {
        startTime = (TextView) findViewById(R.id.tv_dialog_startTime);
        endTime = (TextView) findViewById(R.id.tv_dialog_endTime);
        now = new Date();
        // This pattern must match the "%d.%02d.%02d" text built in onDateSet, or isBefore could
        // not parse the picks it compares.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        sTime = dateFormat.format(now);
        startTime.setText(sTime);

        initPicker();
    }

    private void initPicker() {
        // Time.month is zero-based, as DatePickerDialog expects, so the picker opens on today
        // without adjustment.
        Time t=new Time();
        t.setToNow();
        int year=t.year;
        int month=t.month;
        int date=t.monthDay;

        dialog = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, so month index 0 is written as "01".
                String time = String.format("%d.%02d.%02d", year, month + 1, day);
                // flag 1 edits the start date, flag 2 the end date
                if(flag == 1){
                    if(isBefore(time,dateFormat.format(now))||!TextUtils.isEmpty(eTime)&&isBefore(eTime,time)){
                        ToastUtil.toast(activity, "请选择正确的时间");
                    }else {
                        sTime=time;
                        startTime.setText(sTime);
                    }
                }else if(flag == 2){
                    // Equal dates pass because isBefore is strict; sTime always holds a value
                    // since initView set it to today.
                    if(isBefore(time,sTime)){
                        ToastUtil.toast(activity, "请选择正确的时间");
                    }else {
                        eTime=time;
                        endTime.setText(eTime);
                    }
                }
            }
        }, year, month, date);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Compares two yyyy.MM.dd strings as instants and is true only when s1 is strictly earlier. A
     * string that fails to parse is logged and yields false, so callers treat it as not earlier.
     */
    public boolean isBefore(String s1,String s2){
        Date dt1;
        Date dt2;
        try {
            dt1 = dateFormat.parse(s1);
            dt2 = dateFormat.parse(s2);
            if (dt1.getTime() < dt2.getTime()) {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Both date fields share one dialog, so flag is set before show to tell onDateSet which field
     * the pick belongs to, and the title is reset each time.
     */
    public void timeClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_startTime:
                flag = 1;
                dialog.setTitle("开始时间");
                dialog.show();
                break;
            case R.id.tv_dialog_endTime:
                flag = 2;
                dialog.setTitle("截止时间");
                dialog.show();
                break;
            case R.id.btn_dialog_confirm:
                if(TextUtils.isEmpty(eTime)){
                    ToastUtil.toast(activity,"请选择截止时间");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("sTime", sTime);
                    intent.putExtra("eTime", eTime);
                    // Extras sTime and eTime go back with result code 2; sTime always has a value
                    // here because it defaults to today.
                    setResult(2, intent);
                    finish();
                }
                break;
        }
    }
}
