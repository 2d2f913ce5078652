/*
 * Lets the user choose which weekdays and what time window a filter applies to, editing values
 * kept in static fields on Main. onCreate sets the theme before inflating the layout, stores the
 * views in static fields, colours them by Main.Theme_Day, labels them by Main.my_lang, then builds
 * the seven-day checklist and fills the two time boxes from Main. Days travel as a string of day
 * numbers each followed by "~" (Monday, Wednesday and Friday give "1~3~5~"); times travel as ints
 * where 0 means no limit. Both the back button and the system back key run save_filter_time, which
 * writes the values to Main and finishes.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view and list is held in a static field, so each new instance of the screen overwrites the
 * references left by the previous one.
 */
public class filter_time extends Activity {
    /**
     * Root layout; it takes the day or night background colour in onCreate.
     */
    public static RelativeLayout activity_filter_time;

    /**
     * Free-text time entry; on save, text of length 1, 2 or 5 is padded to a full
     * hour-minute-second form before conversion.
     */
    public static EditText t_filter_time_from;
    public static EditText t_filter_time_to;

    /**
     * Seven-row checklist of weekdays whose state mirrors main_param_check by position.
     */
    public static ListView day_list;
    public static Button filter_time_title;
    public static Button filter_day_title;
    public static Button b_filter_time_log;
    public static Button b_filter_time_back;
    public static Button b_filter_time_from;
    public static Button b_filter_time_to;

    /**
     * Three parallel lists indexed by weekday position 0..6: display label, day number "1".."7",
     * and checked flag; load_check_list rebuilds all three.
     */
    public static List<String> main_param_name = null;
    public static List<String> main_param_value = null;
    public static List<Boolean> main_param_check = null;
    /**
     * Adapter over main_param_name that recolours each row's text for the current day or night
     * theme.
     */
    public static ArrayAdapter<String> main_adapter;

    /**
     * True between onStart and onStop (onResume sets it again), so other code can tell whether
     * this screen is in the foreground.
     */
    public static boolean active=false;

    /**
     * Marks the screen visible; onStop clears the flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        active=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active=true;

    }
    /**
     * Chooses one of 36 styles from Main.font_size (1..18) and Main.font_bold; it must run before
     * setContentView so the inflated views use that style.
     */
    public void load_theme() {
        // A font_size outside 1..18 matches no branch, so no setTheme call is made and the
        // activity keeps the theme it already had.
        if (Main.font_size==1) if (Main.font_bold==false) setTheme(R.style.AppTheme1);else setTheme(R.style.AppTheme1Bold);
        if (Main.font_size==2) if (Main.font_bold==false) setTheme(R.style.AppTheme);else setTheme(R.style.AppThemeBold);
        if (Main.font_size==3) if (Main.font_bold==false) setTheme(R.style.AppTheme3);else setTheme(R.style.AppTheme3Bold);
        if (Main.font_size==4) if (Main.font_bold==false) setTheme(R.style.AppTheme4);else setTheme(R.style.AppTheme4Bold);
        if (Main.font_size==5) if (Main.font_bold==false) setTheme(R.style.AppTheme5);else setTheme(R.style.AppTheme5Bold);
        if (Main.font_size==6) if (Main.font_bold==false) setTheme(R.style.AppTheme6);else setTheme(R.style.AppTheme6Bold);
        if (Main.font_size==7) if (Main.font_bold==false) setTheme(R.style.AppTheme7);else setTheme(R.style.AppTheme7Bold);
        if (Main.font_size==8) if (Main.font_bold==false) setTheme(R.style.AppTheme8);else setTheme(R.style.AppTheme8Bold);
        if (Main.font_size==9) if (Main.font_bold==false) setTheme(R.style.AppTheme9);else setTheme(R.style.AppTheme9Bold);
        if (Main.font_size==10) if (Main.font_bold==false) setTheme(R.style.AppTheme10);else setTheme(R.style.AppTheme10Bold);
        if (Main.font_size==11) if (Main.font_bold==false) setTheme(R.style.AppTheme11);else setTheme(R.style.AppTheme11Bold);
        if (Main.font_size==12) if (Main.font_bold==false) setTheme(R.style.AppTheme12);else setTheme(R.style.AppTheme12Bold);
        if (Main.font_size==13) if (Main.font_bold==false) setTheme(R.style.AppTheme13);else setTheme(R.style.AppTheme13Bold);
        if (Main.font_size==14) if (Main.font_bold==false) setTheme(R.style.AppTheme14);else setTheme(R.style.AppTheme14Bold);
        if (Main.font_size==15) if (Main.font_bold==false) setTheme(R.style.AppTheme15);else setTheme(R.style.AppTheme15Bold);
        if (Main.font_size==16) if (Main.font_bold==false) setTheme(R.style.AppTheme16);else setTheme(R.style.AppTheme16Bold);
        if (Main.font_size==17) if (Main.font_bold==false) setTheme(R.style.AppTheme17);else setTheme(R.style.AppTheme17Bold);
        if (Main.font_size==18) if (Main.font_bold==false) setTheme(R.style.AppTheme18);else setTheme(R.style.AppTheme18Bold);
    }
    //*****************************************************************************************************
    public void load_lang()  {
        // Only my_lang 0 and 1 set texts; any other value leaves the labels from the layout. The
        // back button gets an empty label because it shows an icon set in onCreate.
        if (Main.my_lang==0) {
            filter_time_title.setText("Время фильтра");
            filter_day_title.setText("Дни недели");
            b_filter_time_from.setText("Время С:");
            b_filter_time_to.setText("Время По:");
            b_filter_time_back.setText("");
        }
        if (Main.my_lang==1) {
            filter_time_title.setText("Час фільтра");
            filter_day_title.setText("Дні тижня");
            b_filter_time_from.setText("Години З:");
            b_filter_time_to.setText("Години По:");
            b_filter_time_back.setText("");
        }
    }
    //*****************************************************************************************************
    public static Handler main_handler;
    public static Message main_message;
    //***************************************************************************************************************************************
    public void show_msg(String title,String msg) {
        // Opens the message activity with the title and text passed as extras.
        Intent m = new Intent(this, message.class);
        m.putExtra("msg_title",title);
        m.putExtra("msg_text",msg);
        startActivity(m);
    }
    //***************************************************************************************************************************************
    public  void load_check_list() {
        // Recreates the three parallel lists so a second call does not append another seven
        // entries to old ones.
        try{
            main_param_name=null; main_param_name = new ArrayList<String>();
            main_param_value=null; main_param_value = new ArrayList<String>();
            main_param_check=null; main_param_check = new ArrayList<Boolean>();

            // Day numbers "1".."7" by position; save_filter_time derives the same numbers as
            // index+1 rather than reading this list.
            main_param_value.add("1");main_param_value.add("2");main_param_value.add("3");main_param_value.add("4");main_param_value.add("5");main_param_value.add("6");main_param_value.add("7");

            // Every day starts unchecked; the loop at the end of this method then applies the
            // saved selection.
            main_param_check.add(false); main_param_check.add(false); main_param_check.add(false); main_param_check.add(false); main_param_check.add(false); main_param_check.add(false); main_param_check.add(false);

            //---------------------------------русский
            if (Main.my_lang==0) {
                // Labels run Monday to Sunday in position order. If my_lang is neither 0 nor 1 the
                // name list stays empty and the checklist shows no rows.
                main_param_name.add("Пн."); main_param_name.add("Вт."); main_param_name.add("Ср."); main_param_name.add("Чт."); main_param_name.add("Пт."); main_param_name.add("Сб."); main_param_name.add("Вс.");
            }
            //---------------------------------украинский
            if (Main.my_lang==1) {
                main_param_name.add("Пн."); main_param_name.add("Вт."); main_param_name.add("Ср."); main_param_name.add("Чт."); main_param_name.add("Пт."); main_param_name.add("Сб."); main_param_name.add("Нд.");
            }
        }catch (Exception e){};

        try {
            // Main.theme_checklist_color_now is the row layout. getView lets the base adapter
            // inflate and bind the row, then overrides only its text colour, so a recycled row
            // also gets the current theme's colour.
            main_adapter = new ArrayAdapter<String>(this,Main.theme_checklist_color_now,main_param_name){@Override public View getView(int position, View convertView, ViewGroup parent) {TextView tv = (TextView) super.getView(position, convertView, parent); if (Main.Theme_Day) {tv.setTextColor(Main.theme_text_color_day);}else{tv.setTextColor(Main.theme_text_color_night);};  return tv;}};
        }catch (Exception e) {}

        // Adapter and click listener must be set before the checked states are applied below.
        day_list.setAdapter(main_adapter);
        // A tap toggles main_param_check at the tapped position; the ListView keeps its own
        // checked state, and this list is what save_filter_time reads.
        day_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {try{if (position <=main_param_value.size()) {if (main_param_check.get(position)==true){main_param_check.set(position,false);}else{main_param_check.set(position,true);}}}catch (Exception e){};}});
        // Refreshes the list so the rows are redrawn from the adapter's data.
        main_adapter.notifyDataSetChanged();

        // Day n counts as selected when its text n followed by "~" occurs in
        // Main.main_filter_time_day; with "2~6~", positions 1 and 5 (Tuesday and Saturday) are
        // checked and all others cleared. Day numbers are single digits, so the search cannot
        // match part of a longer number.
        try {for (int i=0;i < main_param_check.size();i++) {if (Main.main_filter_time_day.indexOf(String.valueOf(i+1)+"~")!=-1){day_list.setItemChecked(i,true);main_param_check.set(i,true);}else{day_list.setItemChecked(i,false);main_param_check.set(i,false);}}} catch (Exception e) {}

    }
    //***************************************************************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // load_theme comes before setContentView because a theme set after inflation does not
        // restyle views that already exist.
        super.onCreate(savedInstanceState);
        load_theme();
        setContentView(R.layout.activity_filter_time);
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // screen_type 0 follows the sensor, 1 locks landscape, 2 locks portrait; any other value
        // leaves the orientation unchanged.
        try {  if (Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}

        // Binds each layout view into the static fields that the other methods use.
        activity_filter_time = (RelativeLayout) findViewById(R.id.activity_filter_time);
        day_list = (ListView) findViewById(R.id.day_list);
        filter_time_title = (Button) findViewById(R.id.filter_time_title);
        filter_day_title = (Button) findViewById(R.id.filter_day_title);
        b_filter_time_log = (Button) findViewById(R.id.b_filter_time_log);
        b_filter_time_back = (Button) findViewById(R.id.b_filter_time_back);
        b_filter_time_from = (Button) findViewById(R.id.b_filter_time_from);
        b_filter_time_to = (Button) findViewById(R.id.b_filter_time_to);

        t_filter_time_from = (EditText) findViewById(R.id.t_filter_time_from);
        t_filter_time_to = (EditText) findViewById(R.id.t_filter_time_to);


        // Init Colors -----------------------------------------------------------------------------
        int color_text_day = Color.argb(255,212,74,74);

        // The same red text colour is used for the time boxes in both themes; only hint colours
        // and backgrounds differ.
        int color_text = Color.argb(255,212,74,74);
        // Init Colors -----------------------------------------------------------------------------
        if (Main.Theme_Day) {
            // Init Themes -------------------------------------------------------------------------

            // --- Init Back gorund
            activity_filter_time.setBackgroundColor(Main.theme_fon_color_day);

            // --- Init HEADER
            filter_time_title.setBackgroundResource(R.drawable.title_header_day);filter_time_title.setTextColor(Main.theme_text_color_day);
            filter_day_title.setBackgroundResource(R.drawable.title_header_day);filter_day_title.setTextColor(Main.theme_text_color_day);
            b_filter_time_back.setBackgroundResource(R.drawable.title_header_day);b_filter_time_back.setTextColor(Main.theme_text_color_day);
            b_filter_time_log.setBackgroundResource(R.drawable.title_header_day);b_filter_time_log.setTextColor(Main.theme_text_color_day);

            b_filter_time_from.setBackgroundResource(R.drawable.text_bottom_day);b_filter_time_from.setTextColor(Main.theme_text_color_day);
            b_filter_time_to.setBackgroundResource(R.drawable.text_bottom_day);b_filter_time_to.setTextColor(Main.theme_text_color_day);
            t_filter_time_from.setBackgroundResource(R.drawable.text_bottom_day);t_filter_time_from.setTextColor(color_text_day);t_filter_time_from.setHintTextColor(Main.theme_hint_color_day);
            t_filter_time_to.setBackgroundResource(R.drawable.text_bottom_day);t_filter_time_to.setTextColor(color_text_day);t_filter_time_to.setHintTextColor(Main.theme_hint_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);b_filter_time_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            // Day theme uses a darker 1-pixel row divider than the night theme's grey.
            ColorDrawable sage = new ColorDrawable(Color.rgb(50,50,50));day_list.setDivider(sage);day_list.setDividerHeight(1);
            // Init Themes -------------------------------------------------------------------------
        }else{
            // Init Themes -------------------------------------------------------------------------

            // --- Init Back gorund
            activity_filter_time.setBackgroundColor(Main.theme_fon_color_night);

            // --- Init HEADER
            filter_time_title.setBackgroundResource(R.drawable.title_header);filter_time_title.setTextColor(Main.theme_text_color_night);
            filter_day_title.setBackgroundResource(R.drawable.title_header);filter_day_title.setTextColor(Main.theme_text_color_night);
            b_filter_time_log.setBackgroundResource(R.drawable.title_header);b_filter_time_log.setTextColor(Main.theme_text_color_night);
            b_filter_time_back.setBackgroundResource(R.drawable.title_header);b_filter_time_back.setTextColor(Main.theme_text_color_night);

            b_filter_time_from.setBackgroundResource(R.drawable.text_bottom);b_filter_time_from.setTextColor(Main.theme_text_color_night);
            b_filter_time_to.setBackgroundResource(R.drawable.text_bottom);b_filter_time_to.setTextColor(Main.theme_text_color_night);
            t_filter_time_from.setBackgroundResource(R.drawable.text_bottom);t_filter_time_from.setTextColor(color_text);t_filter_time_from.setHintTextColor(Main.theme_hint_color_night);
            t_filter_time_to.setBackgroundResource(R.drawable.text_bottom);t_filter_time_to.setTextColor(color_text);t_filter_time_to.setHintTextColor(Main.theme_hint_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);b_filter_time_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78,78,78));day_list.setDivider(sage);day_list.setDividerHeight(1);
        }

        // Labels are set after colouring; any exception here is swallowed and the layout texts
        // remain.
        try{load_lang();}catch (Exception e){}

        // The checklist is built after the views are bound, since it needs day_list.
        try{load_check_list();}catch (Exception e){}

        try{
            // A stored 0 shows an empty box, which save_filter_time turns back into 0; any other
            // value is shown as text produced by Main.inttotime2.
            if (Main.main_filter_time_from == 0) {t_filter_time_from.setText("");} else  {t_filter_time_from.setText(Main.inttotime2(Main.main_filter_time_from));}
            if (Main.main_filter_time_to == 0)   {t_filter_time_to.setText("");} else  {t_filter_time_to.setText(Main.inttotime2(Main.main_filter_time_to));}
        }catch (Exception e){}


        // Lets other code close this screen by posting a message to main_handler whose obj text
        // contains "close"; other commands are ignored.
        main_handler = new Handler() {public void handleMessage(Message msg) {
            String cmd = msg.obj.toString();
            if (cmd.length() != 0) {
                try {
                    // finish runs without saving, so a close sent this way leaves Main's filter
                    // fields unchanged.
                    if (cmd.indexOf("close") != -1) {finish();}
                } catch (Exception e) {}

            }
        }};

        // Watches the start-time box; each callback body only reads the text and keeps no result.
        t_filter_time_from.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String find=t_filter_time_from.getText().toString();
                find.length();
            }
        });


    } // -----------------------------------------------------------------------------------------------
    //***************************************************************************************************************************************
    // Button кнопка нажата
    public void b_filter_time_from_click(View v) {
        // The button next to each time box moves focus into that box.
        try{t_filter_time_from.requestFocusFromTouch();}catch (Exception e){}
    }
    public void b_filter_time_to_click(View v) {
        try{t_filter_time_to.requestFocusFromTouch();}catch (Exception e){}
    }
    //*****************************************************************************************************
    public void save_filter_time()  {
        // ---------------------    выбранные дни недели -----------------------------------------------
        try{
            // The day string is rebuilt from scratch: checked positions 0, 2 and 4 give "1~3~5~",
            // and nothing checked gives an empty string.
            Main.main_filter_time_day="";
            // main_param_check holds the source of truth here, since the click listener keeps it
            // in step with taps.
            for (int i=0;i < main_param_check.size();i++) {if (main_param_check.get(i)==true) {Main.main_filter_time_day=Main.main_filter_time_day+String.valueOf(i+1)+"~";}}
        }catch (Exception e) {};
        // ---------------------    выбранные дни недели -----------------------------------------------

        try{
                // Padding by length: "9" becomes "09:00:00", "14" becomes "14:00:00", "14:30"
                // becomes "14:30:00"; other lengths go to Main.timetoint unchanged. An empty box
                // stores 0. If an exception is thrown, this catch ends the block, so any later
                // field keeps its old value.
                if (t_filter_time_from.getText().toString().length()>0) {String t_from=t_filter_time_from.getText().toString(); if (t_from.length()==1) t_from="0"+t_from+":00:00";if (t_from.length()==2) t_from=t_from+":00:00";if (t_from.length()==5) t_from=t_from+":00";Main.main_filter_time_from = Main.timetoint(t_from);} else Main.main_filter_time_from=0;
                if (t_filter_time_to.getText().toString().length()>0) {
                    // Same padding rules as the start time, applied to the end-time box.
                    String t_to=t_filter_time_to.getText().toString(); if (t_to.length()==1) t_to="0"+t_to+":00:00";if (t_to.length()==2) t_to=t_to+":00:00";if (t_to.length()==5) t_to=t_to+":00";Main.main_filter_time_to = Main.timetoint(t_to);} else Main.main_filter_time_to=0;
            }catch (Exception e){}

        try{
            // Hides the soft keyboard before closing, using the start box's window token for the
            // whole window.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);imm.hideSoftInputFromWindow(t_filter_time_from.getWindowToken(), 0);
        }catch (Exception e){}

        // finish is the only step on both back paths that closes the screen, so it runs after
        // saving.
        finish();
    }
    //*****************************************************************************************************
    public void b_filter_time_back_click (View v) {
        try{
            // Saves days and times to Main and closes the screen.
            save_filter_time();
        }catch (Exception e) {}
    }
    //*****************************************************************************************************
    @Override
    public void onBackPressed() {
        try{
            // Back is routed through save_filter_time instead of the default handling, so edits
            // are kept, and that method's finish call closes the screen.
            save_filter_time();
        }catch (Exception e) {}
    }
    //------------------------------------------------------------------------------------------------------------------
}
