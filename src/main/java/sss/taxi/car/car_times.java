/*
 * Shows a list of arrival-time choices passed in by the launching intent, and when one is tapped,
 * starts the order countdown in Main, sends the choice through Main.send_cmd and closes the
 * screen. onCreate reads Main's static settings to apply the font theme, orientation, language and
 * day or night colours, then splits the "car_times_list" extra into the list's adapter. Views and
 * list data sit in public static fields, and active records whether the screen is between start
 * and stop. Back presses are ignored, so choosing a time is the way this code closes the screen.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Vector;

public class car_times extends Activity {

    /**
     * Set in onStart and onResume and cleared in onStop; being static, it can be read without an
     * instance of the screen.
     */
    public static boolean active = false;

    public static Button car_zakaz;
    public static Button car_times_title;
    public static Button car_center;
    public static RelativeLayout car_times_Form;
    public static ListView l_car_times;
    /**
     * Raw Vector that backs car_times_adapter; every entry is later parsed as a whole number of
     * minutes when tapped.
     */
    public static Vector car_times_list;
    public static ArrayAdapter<String> car_times_adapter;

	public static Handler main_handler;
	public static Message main_message;

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    // back button is disabled on this screen
    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Picks the style from font_size 1 to 18 and font_bold, for example size 3 with bold gives
     * AppTheme3Bold, while size 2 maps to the unnumbered AppTheme. Other sizes make no setTheme
     * call, so the default theme stays. It must run before setContentView for the style to reach
     * the inflated views.
     */
    public void load_theme(){
        if (Main.font_size==1) setTheme((!Main.font_bold) ? R.style.AppTheme1 : R.style.AppTheme1Bold);
        if (Main.font_size==2) setTheme((!Main.font_bold) ? R.style.AppTheme : R.style.AppThemeBold);
        if (Main.font_size==3) setTheme((!Main.font_bold) ? R.style.AppTheme3 : R.style.AppTheme3Bold);
        if (Main.font_size==4) setTheme((!Main.font_bold) ? R.style.AppTheme4 : R.style.AppTheme4Bold);
        if (Main.font_size==5) setTheme((!Main.font_bold) ? R.style.AppTheme5 : R.style.AppTheme5Bold);
        if (Main.font_size==6) setTheme((!Main.font_bold) ? R.style.AppTheme6 : R.style.AppTheme6Bold);
        if (Main.font_size==7) setTheme((!Main.font_bold) ? R.style.AppTheme7 : R.style.AppTheme7Bold);
        if (Main.font_size==8) setTheme((!Main.font_bold) ? R.style.AppTheme8 : R.style.AppTheme8Bold);
        if (Main.font_size==9) setTheme((!Main.font_bold) ? R.style.AppTheme9 : R.style.AppTheme9Bold);
        if (Main.font_size==10) setTheme((!Main.font_bold) ? R.style.AppTheme10 : R.style.AppTheme10Bold);
        if (Main.font_size==11) setTheme((!Main.font_bold) ? R.style.AppTheme11 : R.style.AppTheme11Bold);
        if (Main.font_size==12) setTheme((!Main.font_bold) ? R.style.AppTheme12 : R.style.AppTheme12Bold);
        if (Main.font_size==13) setTheme((!Main.font_bold) ? R.style.AppTheme13 : R.style.AppTheme13Bold);
        if (Main.font_size==14) setTheme((!Main.font_bold) ? R.style.AppTheme14 : R.style.AppTheme14Bold);
        if (Main.font_size==15) setTheme((!Main.font_bold) ? R.style.AppTheme15 : R.style.AppTheme15Bold);
        if (Main.font_size==16) setTheme((!Main.font_bold) ? R.style.AppTheme16 : R.style.AppTheme16Bold);
        if (Main.font_size==17) setTheme((!Main.font_bold) ? R.style.AppTheme17 : R.style.AppTheme17Bold);
        if (Main.font_size==18) setTheme((!Main.font_bold) ? R.style.AppTheme18 : R.style.AppTheme18Bold);
    }


	/**
	 * Only languages 0 and 1 get text; any other value keeps the layout's own labels. It uses the
	 * static button fields, so it has to run after they are found.
	 */
	public void load_lang(){
        if (Main.my_lang==0) { //ru
            car_times_title.setText("Буду через (мин.)");
            car_zakaz.setText("Заказ");
        }
        if (Main.my_lang==1) { //ua
            car_times_title.setText("Буду через (хв.)");
            car_zakaz.setText("Замовлення");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        load_theme();

        setContentView(R.layout.activity_car_times);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // screen_type 0 follows the sensor, 1 forces landscape, 2 forces portrait; any other value
        // leaves the default orientation.
        try {
            if (Main.screen_type == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e){

        }

        car_times_Form = (RelativeLayout) findViewById(R.id.car_times_Form);
        l_car_times = (ListView) findViewById(R.id.l_car_times);
        car_times_title = (Button) findViewById(R.id.car_times_title);
        car_center = (Button) findViewById(R.id.car_center);
        car_zakaz = (Button) findViewById(R.id.car_zakaz);

        try{ load_lang();
        } catch (Exception e){}

        // Day and night branches differ only in resources, text colours and the grey used for the
        // one-pixel list divider.
        if (Main.Theme_Day) {
            car_times_Form.setBackgroundColor(Main.theme_fon_color_day);
            car_times_title.setBackgroundResource(R.drawable.title_header_day);
            car_times_title.setTextColor(Main.theme_text_color_day);
            car_center.setBackgroundResource(R.drawable.title_header_day); car_center.setTextColor(Main.theme_text_color_day);
            car_zakaz.setBackgroundResource(R.drawable.b_button_alarm_day);
            car_zakaz.setTextColor(Main.theme_text_color_day);

            //list divider
            ColorDrawable myColorDrawable = new ColorDrawable(Color.rgb(50, 50, 50));
            l_car_times.setDivider(myColorDrawable);
            l_car_times.setDividerHeight(1);
        }
        else {
            car_times_Form.setBackgroundColor(Main.theme_fon_color_night);
            car_times_title.setBackgroundResource(R.drawable.title_header);
            car_times_title.setTextColor(Main.theme_text_color_night);
            car_center.setBackgroundResource(R.drawable.title_header); car_center.setTextColor(Main.theme_text_color_night);
            car_zakaz.setBackgroundResource(R.drawable.b_button_alarm);
            car_zakaz.setTextColor(Main.theme_text_color_night);

            //list divider
            ColorDrawable myColorDrawable = new ColorDrawable(Color.rgb(78, 78, 78));
            l_car_times.setDivider(myColorDrawable);
            l_car_times.setDividerHeight(1);
        }

        // The launching intent must carry extras; if the string itself is missing, cmd.toString()
        // throws inside the try below and the list stays empty.
        Bundle bundle = getIntent().getExtras();
        String cmd = bundle.getString("car_times_list");

        // "|"-separated list; the first field is skipped
        car_times_list = new Vector();
        try {
            String xml = cmd.toString();
            // The first field is dropped. For example "x|5|10|15" splits into 4 parts, and the
            // loop adds "5", "10" and "15".
            int xml_count = cmd.split("\\|").length;
            String[] xml_list = xml.split("\\|");
            for (int i=1; i < xml_count; i++) {
                car_times_list.add(xml_list[i]);
            }
        } catch (Exception e){}

        // Main.theme_list_color_now is passed as the row layout resource, so the theme chosen
        // elsewhere decides how rows look.
        car_times_adapter = new ArrayAdapter<String>(car_times.this, Main.theme_list_color_now, car_times_list);
        l_car_times.setAdapter(car_times_adapter);

        l_car_times.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != -1) {

                    String tm = car_times_adapter.getItem(position).toString();
                    // Converts minutes to seconds for the countdown, for example "10" gives 600. A
                    // non-numeric entry would throw here, before anything is sent.
                    Main.zakaz_timer_count = Integer.parseInt(tm)*60;
                    // The command is the prefix plus the raw entry, for example
                    // "set_car_times|10".
                    Main.send_cmd("set_car_times|" + tm);

                    //message
                    try {Main.b_zakaz_title.setVisibility(View.GONE);} catch (Exception e){}

                    try {Main.player_stop();} catch (Exception e){}

                    car_times.this.finish();
                }
            }
        });
    }

    /**
     * Opens the message screen with the title and text as intent extras; any failure to start it
     * is silently ignored.
     */
    public void show_msg(String msg_title, String msg_text){
        try {
            Intent i = new Intent(car_times.this, message.class);
            i.putExtra("msg_title", msg_title);
            i.putExtra("msg_text", msg_text);
            startActivity(i);
        } catch (Exception e){}
    }

    /**
     * Shows Main.zakaz_info under a heading in the current language; for languages other than 0
     * and 1 nothing is shown.
     */
    public void b_cars_zakaz_click(View v) {
        if (Main.my_lang==0) show_msg("Информация по заказу", Main.zakaz_info);
        if (Main.my_lang==1) show_msg("Інформація по замовленню", Main.zakaz_info);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.car_times, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The settings item is reported as handled but does nothing; other items fall through to
        // the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
