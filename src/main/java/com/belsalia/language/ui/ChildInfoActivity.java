/*
 * Collects a child's name, gender and birthday, sends them to the server and moves on to
 * RecordActivity. findViews wires the name field, birthday text, gender buttons and go button to
 * onClick. Tapping the birthday hides the keyboard and shows a panel of year, month and day wheels
 * built in initWheelDate. Changing the year or month rebuilds the day wheel through updateDays so
 * it has the right number of days, and confirming the panel writes both the display text and mBir.
 * The go button checks the inputs, calls uploadUserInfo and finishes.
 */
package com.belsalia.language.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.data.UpdateUserInfoParam;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.widgets.wheel.ArrayWheelAdapter;
import com.belsalia.language.widgets.wheel.NumericWheelAdapter;
import com.belsalia.language.widgets.wheel.OnWheelChangedListener;
import com.belsalia.language.widgets.wheel.WheelView;
import com.belsalia.parent.R;

import java.util.Calendar;

public class ChildInfoActivity extends BaseActivity {
    /**
     * The year is always MIN_YEAR plus the year wheel's position, so position 0 is the first year
     * of R.array.year.
     */
    public static final int MIN_YEAR = 2008;

    private EditText mEditTextName;
    private TextView mTextBirthday;
    private ImageButton mButtonBoy;
    private ImageButton mButtonGirl;
    private ImageButton mButtonGo;
    private View mWheelDate;

    /**
     * Birthday as year-month-day, set only by the wheel panel's confirm button; it stays null
     * until then, and while it is null no birthday is sent.
     */
    private String mBir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mButtonBoy is assigned only in findViews, so this relies on findViews having run inside
        // super.onCreate; boy is the default gender.
        mButtonBoy.setSelected(true);
        initWheelDate();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.info_birthday:
                hideSoftInput(v);
                if (mWheelDate != null) {
                    mWheelDate.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.info_boy:
                // The two gender buttons act as a pair: selecting one clears the other, and
                // uploadUserInfo reads only the boy button.
                mButtonBoy.setSelected(true);
                mButtonGirl.setSelected(false);
                break;

            case R.id.info_girl:
                mButtonGirl.setSelected(true);
                mButtonBoy.setSelected(false);
                break;

            case R.id.info_go:
                submitChildInfo();
                break;

            default:
                break;
        }
    }

    private void submitChildInfo() {
        String name = mEditTextName.getText().toString();
        // Names made only of whitespace are rejected; each check shows a toast and returns without
        // uploading or leaving the screen.
        if (name == null || name.trim().length() == 0) {
            Toast.makeText(this, R.string.info_no_name, Toast.LENGTH_SHORT).show();
            return;
        }

        String birthday = mTextBirthday.getText().toString();
        if (birthday == null || birthday.trim().length() == 0) {
            Toast.makeText(this, R.string.info_no_birthday, Toast.LENGTH_SHORT).show();
            return;
        }

        uploadUserInfo();

        // The screen is left as soon as updateUserInfo returns, whatever the server replies.
        finish();
        RecordActivity.launch(this, 0);
    }

    private void uploadUserInfo() {

        String name = mEditTextName.getText().toString();
        // Gender is sent as 1 when the boy button is selected and 2 otherwise.
        int gender = mButtonBoy.isSelected() ? 1 : 2;

        UpdateUserInfoParam param = new UpdateUserInfoParam();
        param.setUid(PreferenceUtils.getsInstance(this).getLoginUid());
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());

        if ((name != null) && (name.length() != 0)) {
            param.setName(name);
            // The name is saved locally before the request is made, so it is stored whatever the
            // request's outcome.
            PreferenceUtils.getsInstance(this).setChildName(this, name);
        }

        param.setGender(gender);

        if ((mBir != null) && (mBir.length() != 0)) {
            param.setBirthday(mBir);
        }
        // A null listener is passed, so nothing here reacts to the server's reply.
        RPCClient.getInstance().updateUserInfo(param, null);
    }

    private void initWheelDate() {
        final WheelView year = (WheelView) findViewById(R.id.wheel_year);
        final WheelView month = (WheelView) findViewById(R.id.wheel_month);
        final WheelView day = (WheelView) findViewById(R.id.wheel_day);
        TextView cancel = (TextView) findViewById(R.id.wheel_cancel);
        TextView confirm = (TextView) findViewById(R.id.wheel_confirm);
        // Cancel only hides the panel; the birthday text and mBir keep their previous values.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWheelDate != null) {
                    mWheelDate.setVisibility(View.GONE);
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWheelDate != null) {
                    mWheelDate.setVisibility(View.GONE);
                }
                // Wheel positions are zero-based. For example, year item 3, month item 5 and day
                // item 13 give 2011, 6 and 14.
                int yearI = year.getCurrentItem() + MIN_YEAR;
                int monthI = month.getCurrentItem() + 1;
                int dayI = day.getCurrentItem() + 1;
                // The display text joins the numbers with localized year, month and day suffixes
                // from string resources.
                String text = yearI + getString(R.string.year) + monthI
                        + getString(R.string.month) + dayI
                        + getString(R.string.date);
                mTextBirthday.setText(text);
                // The parts are not zero-padded, so that example is stored as "2011-6-14".
                mBir = yearI + "-" + monthI + "-" + dayI;
            }
        });

        // date
        OnWheelChangedListener wheelListenerDate = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Shared by the year and month wheels, since either change can alter the month's
                // length, for example February in a leap year.
                updateDays(year, month, day);
            }
        };
        // Month position 5 is June, the starting month; the year starts at position 0, which is
        // MIN_YEAR.
        int curMonth = 5;
        String[] months_big = getResources().getStringArray(R.array.date);
        ArrayWheelAdapter<String> adapter = new DateArrayAdapter(this,
                months_big, curMonth);
        month.setAdapter(adapter);
        month.setCurrentItem(curMonth);
        month.addChangingListener(wheelListenerDate);

        String[] years = getResources().getStringArray(R.array.year);
        ArrayWheelAdapter<String> yearAdapter = new DateArrayAdapter(this,
                years, 0);
        year.setAdapter(yearAdapter);
        year.setCurrentItem(0);
        year.addChangingListener(wheelListenerDate);

        // updateDays reads the year and month positions, so it runs after both wheels are set up;
        // day position 13 then preselects the 14th.
        updateDays(year, month, day);
        day.setCurrentItem(13);
    }

    /**
     * Rebuilds the day wheel for the month shown on the year and month wheels and keeps the chosen
     * day in range. For example, year position 4 gives 2012 and month position 1 gives
     * Calendar.MONTH 1, which is February, so maxDays is 29. If the day wheel was at position 30
     * (the 31st), curDay is min(29, 31) = 29 and the wheel moves to position 28. Month positions
     * map directly to Calendar.MONTH because both count from 0.
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // Today's day of the month is read before the calendar is changed, and it is passed to the
        // adapter as its zero-based current value.
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // start from the first day so that changing the month cannot roll over
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, MIN_YEAR
                + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        NumericWheelAdapter adapter = new DateNumericAdapter(this, 1,
                maxDays, today - 1);
        day.setAdapter(adapter);
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Adapter for the day numbers that shows items as 16-point sans-serif text; getItem records
     * the last index requested in currentItem.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        int currentItem;
        int currentValue;

        public DateNumericAdapter(Context context, int minValue, int maxValue,
                                  int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Gives the month and year string arrays the same styling as DateNumericAdapter.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter {
        int currentItem;
        int currentValue;

        public DateArrayAdapter(Context context, String[] arr, int current) {
            super(context, arr);
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Hides the soft keyboard from the view's window when the input method is active, then moves
     * focus to the view.
     */
    private void hideSoftInput(View view) {
        InputMethodManager imm = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.requestFocus();
        view.setFocusable(true);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_child_info2;
    }

    @Override
    protected void findViews() {
        mEditTextName = (EditText) findViewById(R.id.info_name);
        mTextBirthday = (TextView) findViewById(R.id.info_birthday);
        mButtonBoy = (ImageButton) findViewById(R.id.info_boy);
        mButtonGirl = (ImageButton) findViewById(R.id.info_girl);
        mButtonGo = (ImageButton) findViewById(R.id.info_go);
        mWheelDate = findViewById(R.id.wheel_date);

        mButtonBoy.setOnClickListener(this);
        mButtonGirl.setOnClickListener(this);
        mButtonGo.setOnClickListener(this);
        // Tapping the birthday text opens the date wheel panel in onClick.
        mTextBirthday.setOnClickListener(this);
    }

}
