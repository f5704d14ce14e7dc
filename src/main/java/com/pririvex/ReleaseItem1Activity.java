/*
 * Collects the settings for a release: a validity span in days and hours, a start date and time
 * picked from dialogs, a location prefilled from saved city and district values, participant
 * counts, a sex choice and an optional age range. Picking a date or time calls initendTime, which
 * adds the span to the start and shows the resulting end time. The confirm text calls
 * loadLocalData, which repeats that arithmetic in seconds and validates every field. Only then
 * does it write the values through setters on ReleaseActivity.rb and return RESULT_OK.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.dao.XmlDao;
import com.pririvex.util.Utils;

import java.util.Calendar;

import mirko.android.datetimepicker.date.DatePickerDialog;
import mirko.android.datetimepicker.time.RadialPickerLayout;
import mirko.android.datetimepicker.time.TimePickerDialog;

public class ReleaseItem1Activity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = ReleaseItem1Activity.class.getSimpleName();


    EditText et_youxiaotianshu,et_youxiaoxiaoshi,et_didian,et_renshufrom,et_renshuto,et_agefrom,et_ageto;
    LinearLayout linearlayout_kaishiriqi,linearlayout_kaishishijian,linearlayout_jieshushijian,linearlayout_nianlingduan;
    TextView  text_kaishiriqi,text_kaishishijian,text_jieshushijian;
    CheckBox check_top;
    RadioGroup rg_nianling,rg_sex;

    TextView title, back, right_text;

    /**
     * Captured once when the activity object is built, so both pickers open on the date and time
     * of that moment, not of the moment a row is tapped.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
    private int minute = mCalendar.get(Calendar.MINUTE);
    private int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
    private int mMonth = mCalendar.get(Calendar.MONTH);
    private int mYear = mCalendar.get(Calendar.YEAR);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_item1);

        // Views must be bound before initView sets text and listeners on them; calling initView
        // first would dereference null fields.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        right_text = (TextView) findViewById(R.id.right_text);

        et_youxiaotianshu = (EditText) findViewById(R.id.et_youxiaotianshu);
        et_youxiaoxiaoshi = (EditText) findViewById(R.id.et_youxiaoxiaoshi);
        linearlayout_kaishiriqi = (LinearLayout) findViewById(R.id.linearlayout_kaishiriqi);
        linearlayout_kaishishijian = (LinearLayout) findViewById(R.id.linearlayout_kaishishijian);
        linearlayout_nianlingduan = (LinearLayout) findViewById(R.id.linearlayout_nianlingduan);
        linearlayout_jieshushijian = (LinearLayout) findViewById(R.id.linearlayout_jieshushijian);
        check_top = (CheckBox) findViewById(R.id.check_top);
        rg_nianling = (RadioGroup) findViewById(R.id.rg_nianling);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        et_didian = (EditText) findViewById(R.id.et_didian);
        et_renshufrom = (EditText) findViewById(R.id.et_renshufrom);
        et_renshuto = (EditText) findViewById(R.id.et_renshuto);

        et_agefrom = (EditText) findViewById(R.id.et_agefrom);
        et_ageto = (EditText) findViewById(R.id.et_ageto);
        text_kaishiriqi = (TextView) findViewById(R.id.text_kaishiriqi);
        text_kaishishijian = (TextView) findViewById(R.id.text_kaishishijian);
        text_jieshushijian = (TextView) findViewById(R.id.text_jieshushijian);

    }

    @Override
    protected void initView() {
        title.setText("发布");
        back.setOnClickListener(this);
        right_text.setText("确定");
        right_text.setVisibility(View.VISIBLE);
        right_text.setOnClickListener(this);
        linearlayout_kaishiriqi.setOnClickListener(this);
        linearlayout_kaishishijian.setOnClickListener(this);
        linearlayout_jieshushijian.setOnClickListener(this);
        right_text.setOnClickListener(this);


        // Shows the age-range row only while rb_nianlingxiannianling is checked; loadLocalData
        // tests the same id to decide whether to require and read the two age fields.
        rg_nianling.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if( R.id.rb_nianlingxiannianling == checkedId ){
                    linearlayout_nianlingduan.setVisibility(View.VISIBLE);
                }else {
                    linearlayout_nianlingduan.setVisibility(View.GONE);
                }
            }
        });

        // Saved city and district strings are read through XmlDao and joined with no separator
        // into et_didian; a value Utils.isNull flags becomes "", so with only a city saved the
        // field holds just the city.
        String location_city = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getApplication(), XmlDao.KEY_CITY);
        String location_district = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getApplication(), XmlDao.KEY_DISTRICT);

        et_didian.setText(( Utils.isNull(location_city)?"":location_city)+ (Utils.isNull(location_district)?"":location_district));
    }

    @Override
    public void onClick(View v) {

        // Only back, right_text and the two start rows have cases; any other view id falls through
        // the switch and does nothing.
        switch( v.getId() ){
            case R.id.back:
                finish();
                break;
            case R.id.right_text:
                loadLocalData();
                break;
            case R.id.linearlayout_kaishiriqi:
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        // pad keeps each part at two digits, so day 5 becomes "05" and the text
                        // matches the yyyy-MM-dd part of the pattern parsed later.
                        text_kaishiriqi.setText(new StringBuilder()
                                // Month is 0 based, just add 1
                                .append(pad(year)).append("-").append(pad(monthOfYear + 1))
                                .append("-").append(pad(dayOfMonth)));

                        // The end is recomputed as soon as either start part changes; while
                        // another input is still blank this only shows a toast and leaves
                        // text_jieshushijian unchanged.
                        initendTime();
                    }
                },mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show(getFragmentManager(), "");
                break;
            case R.id.linearlayout_kaishishijian:

                // The final true opens the picker in 24-hour mode, so hourOfDay runs 0 to 23 and
                // fits the HH in the parse pattern.
                TimePickerDialog timePickerDialog24h = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        text_kaishishijian.setText(new StringBuilder().append(pad(hourOfDay)).append(":")
                                .append(pad(minute)));

                        initendTime();
                    }
                },mCalendar.get(Calendar.HOUR_OF_DAY),mCalendar.get(Calendar.MINUTE),true);

                timePickerDialog24h.show(getFragmentManager(),"");
                break;
        }

    }

    /**
     * Checks days, hours, start date and start time in that order, returning with a toast at the
     * first gap. Both span fields must hold integer text, since Integer.parseInt throws on
     * anything else.
     */
    public void initendTime(){
        String youxiaotianshu = et_youxiaotianshu.getText().toString().trim();
        if( Utils.isNull(youxiaotianshu) ){
            Utils.showShortToast( getApplication(),"请输入有效天数" );
            return;
        }

        String youxiaoxiaoshi = et_youxiaoxiaoshi.getText().toString().trim();
        if( Utils.isNull(youxiaoxiaoshi) ){
            Utils.showShortToast( getApplication(),"请输入有效小时" );
            return;
        }

        int iyouxiaotianshu = Integer.parseInt(youxiaotianshu);
        int iyouxiaoxiaoshi = Integer.parseInt(youxiaoxiaoshi);

        String kaishiriqi = text_kaishiriqi.getText().toString().trim();
        // A lone "-" counts as not yet picked, the same as an empty value.
        if( Utils.isNull(kaishiriqi) || "-".equals(kaishiriqi) ){
            Utils.showShortToast( getApplication(),"请选择开始日期" );
            return;
        }

        String kaishishijian = text_kaishishijian.getText().toString().trim();

        if( Utils.isNull(kaishishijian) || "-".equals(kaishishijian) ){
            Utils.showShortToast( getApplication(),"请选择开始日期" );
            return;
        }

        // Appending ":00" supplies the seconds that the yyyy-MM-dd HH:mm:ss pattern expects.
        String kaishi = kaishiriqi+" "+kaishishijian+":00";
        long kaishimil = Utils.formatDateMills(kaishi,"yyyy-MM-dd HH:mm:ss");

        // The L on the last factor makes the final multiply long: 2 days give 2*24*60*60*1000 =
        // 172800000 ms, and 3 hours add 10800000 ms.
        long youxiaotianshumil = iyouxiaotianshu*24*60*60*1000L;
        long youxiaoshimil = iyouxiaoxiaoshi*60*60*1000L;

        // The millisecond sum is divided by 1000 because Utils.parseToString is given seconds
        // here; 2 days and 3 hours move the end 183600 seconds past the start.
        long jieshu = (kaishimil+youxiaotianshumil+youxiaoshimil)/1000;

        String jieshuriqi = Utils.parseToString( jieshu, "yyyy-MM-dd HH:mm:ss");
        text_jieshushijian.setText(jieshuriqi);



    }

    /**
     * Runs on confirm. It checks the span, the start date and time, the location, both participant
     * counts and then the age range if one is required, returning with a toast at the first gap.
     * No setter on ReleaseActivity.rb runs unless every check passes.
     */
    public void loadLocalData(){


        String youxiaotianshu = et_youxiaotianshu.getText().toString().trim();
        if( Utils.isNull(youxiaotianshu) ){
            Utils.showShortToast( getApplication(),"请输入有效天数" );
            return;
        }

        String youxiaoxiaoshi = et_youxiaoxiaoshi.getText().toString().trim();
        if( Utils.isNull(youxiaoxiaoshi) ){
            Utils.showShortToast( getApplication(),"请输入有效小时" );
            return;
        }

        int iyouxiaotianshu = Integer.parseInt(youxiaotianshu);
        int iyouxiaoxiaoshi = Integer.parseInt(youxiaoxiaoshi);

        String kaishiriqi = text_kaishiriqi.getText().toString().trim();
        if( Utils.isNull(kaishiriqi) || "-".equals(kaishiriqi) ){
            Utils.showShortToast( getApplication(),"请选择开始日期" );
            return;
        }

        String kaishishijian = text_kaishishijian.getText().toString().trim();

        if( Utils.isNull(kaishishijian) || "-".equals(kaishishijian) ){
            Utils.showShortToast( getApplication(),"请选择开始日期" );
            return;
        }

        String kaishi = kaishiriqi+" "+kaishishijian+":00";
        long kaishimil = Utils.formatDateMills(kaishi,"yyyy-MM-dd HH:mm:ss");

        // Same span as initendTime, but in seconds: 2 days and 3 hours give 172800 + 10800 =
        // 183600.
        long youxiaotianshumil = iyouxiaotianshu*24*60*60;
        long youxiaoshimil = iyouxiaoxiaoshi*60*60;

        // The start is converted to seconds before the span is added, so the begin and end values
        // share one unit.
        long jieshu = kaishimil/1000 + youxiaotianshumil+youxiaoshimil;

        String didian = et_didian.getText().toString().trim();
        if( Utils.isNull(didian) ){
            Utils.showShortToast( getApplication(),"请输入地点" );
            return;
        }

        // An empty count stops with a toast; a non-numeric count reaches Integer.parseInt and
        // throws.
        String renshufromstr = et_renshufrom.getText().toString();
        int renshufrom = 0;
        if( Utils.isNull(renshufromstr)) {
            Utils.showShortToast( getApplication(),"请输入人数" );
            return;
        }else {
            renshufrom = Integer.parseInt(renshufromstr);
        }

        String renshutostr = et_renshuto.getText().toString();
        int renshuto = 0;
        if( Utils.isNull(renshutostr)) {
            Utils.showShortToast( getApplication(),"请输入人数" );
            return;
        }else {
            renshuto = Integer.parseInt(renshutostr);
        }

        // getCheckedRadioButtonId returns -1 when nothing is checked. That case, and any id other
        // than the two tested, maps to 3.
        int id = rg_sex.getCheckedRadioButtonId();
        int gender = 1;
        if( id == R.id.radiobutton4 ){
            gender = 1;
        }else if( id == R.id.cb_sex_item2 ){
            gender = 2;
        }else {
            gender = 3;
        }

        // Without the age-limit choice all three values stay 0 and are stored as 0; with it, both
        // ages are required and isagelimit becomes 1.
        int isagelimit = 0;
        int agefrom = 0;
        int ageto = 0;
        int nianlingid = rg_nianling.getCheckedRadioButtonId();
        if( R.id.rb_nianlingxiannianling == nianlingid ){
            isagelimit = 1;

            String agefromstr = et_agefrom.getText().toString().trim();
            if( Utils.isNull(agefromstr)) {
                Utils.showShortToast( getApplication(),"请输入年龄段" );
                return;
            }

            agefrom = Integer.parseInt(agefromstr);

            String agetostr = et_ageto.getText().toString().trim();
            if( Utils.isNull(agetostr)) {
                Utils.showShortToast( getApplication(),"请输入年龄段" );
                return;
            }
            ageto = Integer.parseInt(agetostr);

        }

        // times are stored in seconds
        ReleaseActivity.rb.setAvailabletimebegin( kaishimil/1000 );
        ReleaseActivity.rb.setAvailabletimeend(jieshu);
        ReleaseActivity.rb.setSave2his(check_top.isChecked()?1:0);
        ReleaseActivity.rb.setAddress(didian);
        ReleaseActivity.rb.setPartipeomin(renshufrom);
        ReleaseActivity.rb.setPartipeomax(renshuto);
        ReleaseActivity.rb.setPartipeosex(gender);//性别要求
        ReleaseActivity.rb.setIsagelimit(isagelimit);//年龄限制
        ReleaseActivity.rb.setAgerangemin(agefrom);
        ReleaseActivity.rb.setAgerangemax(ageto);
        // The launching Intent is returned unchanged, so the result carries no extras; the values
        // are passed only through the setters above.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Left-pads a single digit with one zero: 7 gives "07", while 12 stays "12".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

}
