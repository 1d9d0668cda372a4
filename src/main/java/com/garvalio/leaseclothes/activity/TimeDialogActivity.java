/*
 * Shows a wheel-based date and time picker and returns the picked values to the calling activity.
 * onCreate reads the "type", "date" and "birth" extras to choose the layout, the year range and
 * the starting date, then initWheelView wires five wheels. The year and month listeners keep a
 * leap-year state and the day list in step, then post to a Handler that applies the day list and
 * clamps the chosen day to it. The confirm button formats the shared selected* fields through
 * DateSelect and finishes with result code 10010.
 */
package com.garvalio.leaseclothes.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.untils.DateSelect;
import com.garvalio.leaseclothes.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeDialogActivity extends BaseActivity{
        private Dialog dialog;
        private List<String> mYear = null,
                mMonth = null,
                mDay = null;
        private List<String> mHour = null,//时
                mMunite = null;//分
        /**
         * Day wheel, kept as a field because the handler replaces its items after a year or month
         * change.
         */
        private WheelView wv3;
        /**
         * Month and day are 1-based here (March is 3). Hour and minute stay 0 until their wheels
         * report a selection.
         */
        private int selectedYear,/**获取选中年*/
                selectedMonth,/**获取选中月*/
                selectedDay,/**获取选中天*/
                selectedHour,/**获取选中小时*/
                selectedMinute;/**获取选中分钟*/
        private String str_hour,/**获取选中小时的值*/
                str_minute;/**获取选中分钟的值*/
        /**
         * Leap state of the year wheel: "run" for a leap year, "ping" otherwise. It starts as
         * "ping" and changes only when the year wheel reports a selection. The month listener
         * reads it to choose February's list.
         */
        private String year = "ping";
        /**
         * Day position in listener-index form (day + 1). -10 marks that no day has been tracked
         * yet, so the handler derives it from selectedDay.
         */
        private int selectDay = -10;
        /**
         * Set by the month listener when February is chosen, so that a later year change swaps in
         * the leap or common February list.
         */
        private boolean isFeberay = false;//判断是否为2月
        private String date = "2016-01-02";
        /**
         * First year on the year wheel. Listener indexes are turned back into years relative to
         * it, so birth mode must set it before the year list is built.
         */
        private int beginYear = Calendar.getInstance().get(Calendar.YEAR);
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Any non-null "type" extra selects wheel_view2. Both layouts need every id that
            // initWheelView looks up.
            String type = getIntent().getStringExtra("type");
            if (type != null)
            setContentView(R.layout.wheel_view2);
            else
                setContentView(R.layout.wheel_view);
            date = getIntent().getStringExtra("date");
            // The date is parsed into [year, month, day] below, so today's date sets the initial
            // wheel positions when no "date" extra is passed.
            if (date == null)
                date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String birthValue = getIntent().getStringExtra("birth");
            if (birthValue != null) {
                // Birth mode lists the years from 1940 to the current year; otherwise six years
                // from the current one.
                beginYear = 1940;
                mYear = DateSelect.getYear(beginYear,Calendar.getInstance().get(Calendar.YEAR)+1-beginYear);
            }else
                mYear = DateSelect.getYear(beginYear,6);
            // getDateByString yields year, month and day in that order. Month and day are 1-based,
            // matching the setSeletion offsets below.
            List<Integer> list = DateSelect.getDateByString(date);
            selectedYear = list.get(0);
            selectedMonth = list.get(1);
            selectedDay = list.get(2);
            mMonth = DateSelect.getMonth();
            // The day list starts from getMaxMonthDay whatever the starting month is. It changes
            // only when the month or year wheel reports a selection.
            mDay = DateSelect.getMaxMonthDay();
            mHour = DateSelect.getHour();
            mMunite = DateSelect.getMinute();
            initWheelView();
        }

    /**
     * Created on the thread that builds the activity, so messages run on its queue after the
     * posting listener returns. It clamps the day when the new list is shorter. For example, with
     * day 31 tracked (selectDay 32) and a 30-entry list, 30 + 1 < 32, so selectDay becomes 31 and
     * selectedDay becomes 30.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // No day-wheel selection yet, so the 1-based day is converted to listener-index form.
            if (selectDay == -10)
                selectDay = selectedDay+1;
            if (mDay.size()+1<selectDay){
                selectDay = mDay.size()+1;
                selectedDay = mDay.size();
            }
            wv3.setSelectItem(selectDay);
            wv3.setItems(mDay);
        }
    };

        public  void  initWheelView() {
            Button bt_cancle = (Button) findViewById(R.id.cancel);//取消
            Button bt_positive = (Button) findViewById(R.id.positive);//确认
            LinearLayout ll_cancle = (LinearLayout) findViewById(R.id.ll_cancle);//取消
            final WheelView wv = (WheelView) findViewById(R.id.wheel_view_wv);
            final WheelView wv2 = (WheelView) findViewById(R.id.wheel_view_wv2);
            wv3 = (WheelView) findViewById(R.id.wheel_view_wv3);
            final WheelView wv4 = (WheelView) findViewById(R.id.wheel_view_wv4);
            final WheelView wv5 = (WheelView) findViewById(R.id.wheel_view_wv5);
            wv.setOffset(2);
            wv.setItems(mYear);
            // The selection is 0-based, but listeners get the index shifted by the offset of 2.
            // The first listed year is selection 0 and index 2.
            wv.setSeletion(selectedYear - beginYear);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // For example, with beginYear 2024, index 2 gives 2024 and index 4 gives 2026.
                    selectedYear = selectedIndex - 2 + beginYear;
                    // Leap rule on the same year: divisible by 400, or divisible by 4 but not by
                    // 100. So 2000 is leap and 1900 is not. The day list is swapped only while
                    // February is selected.
                    if((selectedIndex + beginYear-2) % 400 == 0 || ((selectedIndex + beginYear -2) % 4 == 0 && (selectedIndex + beginYear -2) % 100 != 0)){
                        year = "run";
                        if (isFeberay)
                            mDay = DateSelect.getRmonthDay();
                    }else {
                        year = "ping";
                        if (isFeberay)
                            mDay = DateSelect.getPmonthDay();
                    }
                    // The day wheel update is deferred to the handler, which also clamps the day.
                    handler.sendEmptyMessage(0);
                }
            });

            wv2.setOffset(2);
            wv2.setItems(mMonth);
            // March (3) is selection 2. Its listener index is 4, and 4 - 1 gives back 3.
            wv2.setSeletion(selectedMonth - 1);
            wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    selectedMonth = selectedIndex - 1;
                    // February gets the leap or common list according to the year state. Months 1,
                    // 3, 5, 7, 8, 10 and 12 get getMaxMonthDay, and the rest get getMonthDay.
                    if(year.equals("run")){
                        if(selectedIndex - 1 == 2){
                            isFeberay = true;
                            mDay = DateSelect.getRmonthDay();
                        }else if(selectedIndex - 1 == 1||selectedIndex - 1 == 3||selectedIndex - 1 == 5||
                                selectedIndex - 1 == 7||selectedIndex - 1 == 8||selectedIndex - 1 == 10||selectedIndex - 1 == 12){
                            isFeberay = false;
                            mDay = DateSelect.getMaxMonthDay();
                        }else{
                            isFeberay = false;
                            mDay = DateSelect.getMonthDay();
                        }
                    }else {
                        if(selectedIndex - 1 == 2){
                            isFeberay = true;
                            mDay = DateSelect.getPmonthDay();
                        }else if(selectedIndex - 1 == 1||selectedIndex - 1 == 3||selectedIndex - 1 == 5||
                                selectedIndex - 1 == 7||selectedIndex - 1 == 8||selectedIndex - 1 == 10||selectedIndex - 1 == 12){
                            isFeberay = false;
                            mDay = DateSelect.getMaxMonthDay();
                        }else{
                            isFeberay = false;
                            mDay = DateSelect.getMonthDay();
                        }
                    }
                    handler.sendEmptyMessage(0);
                }
            });

            wv3.setOffset(2);
            wv3.setItems(mDay);
            // Day 1 is selection 0 and listener index 2, the same scheme as months.
            wv3.setSeletion(selectedDay - 1);
            wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Both forms are kept: selectedDay for the result and selectDay for the
                    // handler's clamp.
                    selectedDay = selectedIndex - 1;
                    selectDay = selectedIndex;
                }

            });

            // Hour and minute wheels get no offset or starting selection, so selectedHour and
            // selectedMinute stay 0 until their listeners run.
            wv4.setItems(mHour);
            wv4.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                @Override
                public void onSelected(int selectedIndex, String item) {
                    // selectedIndex - 1 is what confirm passes to getHourByInteger.
                    selectedHour = selectedIndex - 1;
                    str_hour =  item;
                }

            });

            wv5.setItems(mMunite);
            wv5.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                @Override
                public void onSelected(int selectedIndex, String item) {
                    selectedMinute = selectedIndex - 1;
                    str_minute =  item;
                }

            });

                bt_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                bt_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Sends the tracked fields, not positions re-read from the wheels. An
                        // untouched start of 2016-03-05 sends 2016, 3 and 5.
                        intent.putExtra("date", DateSelect.getDateByInteger(selectedYear,selectedMonth,selectedDay));//日期
                        intent.putExtra("hour", DateSelect.getHourByInteger(selectedHour,selectedMinute));//时间
                        // The cancel paths finish without setResult, so the caller gets the
                        // default canceled result instead of 10010.
                        setResult(10010, intent);
                        finish();
                    }
                });
            // The ll_cancle container closes the picker the same way the cancel button does.
            ll_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
}
