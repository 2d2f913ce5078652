/*
 * Collects the user's own position as city, street and house through three autocomplete fields and
 * sends it onward as text commands via Main.send_cmd. onCreate picks a theme before inflating the
 * layout, copies the widgets into static fields, sets labels and day or night colours, and fills
 * city suggestions from the "p_city" string array extra. Typing the first street character sends
 * an address request, and picking a street sends a house request. The start button checks that all
 * three fields are filled, stores and sends the composed address with Main.lat_pos and
 * Main.lon_pos, then finishes. The static active flag tracks whether the screen is started or
 * resumed, or stopped.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

public class my_gps extends Activity {
    /**
     * Widget references are static so they outlive the instance; onCreate assigns them after
     * setContentView and onDestroy clears them, so they are null before the layout is bound and
     * after the owning instance is gone.
     */
    public static RelativeLayout my_gps_Form;
    public static Button address_title;
    public static Button b_address_exit;
    public static Button b_address_start;
    public static Button b_address_center;

    public static AutoCompleteTextView address_city;
    public static AutoCompleteTextView address_street;
    public static AutoCompleteTextView address_house;

    /**
     * Set to true in onStart and onResume and to false in onStop, so it reads true only while this
     * screen is between those callbacks.
     */
    public static boolean active = false;

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop()  {
        super.onStop();
        active = false;
    }

    @Override
    protected void onDestroy() {
        // Clears the statics only when the stored layout belongs to this instance, so destroying
        // an older instance does not wipe references that a newer instance already replaced.
        if (my_gps_Form != null && my_gps_Form.getContext() == this) {
            my_gps_Form = null;
            address_title = null;
            b_address_exit = null;
            b_address_start = null;
            b_address_center = null;
            address_city = null;
            address_street = null;
            address_house = null;
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    /**
     * Because super is not called, the back key is swallowed and the screen closes only through
     * one of its three buttons.
     */
    @Override
    public void onBackPressed() {
        ///нельзя - закрыть через кнопку выход
    }


    /**
     * Opens the message activity and passes the title and text as the extras "msg_title" and
     * "msg_text".
     */
    public void show_msg(String title, String msg) {
        Intent intent = new Intent(my_gps.this, message.class);
        intent.putExtra("msg_title",title);
        intent.putExtra("msg_text",msg);
        startActivity(intent);
    }

    /**
     * Maps Main.font_size 1 to 18 and Main.font_bold to a style; size 2 uses the plain AppTheme
     * pair, and a size outside 1 to 18 calls no setTheme, so the manifest theme stays. It must run
     * before setContentView to affect the inflated views.
     */
    public void load_theme() {
        if (Main.font_size==1) { setTheme((Main.font_bold == false)? R.style.AppTheme1 : R.style.AppTheme1Bold);}
        if (Main.font_size==2) { setTheme((Main.font_bold == false)? R.style.AppTheme : R.style.AppThemeBold);}
        if (Main.font_size==3) { setTheme((Main.font_bold == false)? R.style.AppTheme3 : R.style.AppTheme3Bold);}
        if (Main.font_size==4) { setTheme((Main.font_bold == false)? R.style.AppTheme4 : R.style.AppTheme4Bold);}
        if (Main.font_size==5) { setTheme((Main.font_bold == false)? R.style.AppTheme5 : R.style.AppTheme5Bold);}
        if (Main.font_size==6) { setTheme((Main.font_bold == false)? R.style.AppTheme6 : R.style.AppTheme6Bold);}
        if (Main.font_size==7) { setTheme((Main.font_bold == false)? R.style.AppTheme7 : R.style.AppTheme7Bold);}
        if (Main.font_size==8) { setTheme((Main.font_bold == false)? R.style.AppTheme8 : R.style.AppTheme8Bold);}
        if (Main.font_size==9) { setTheme((Main.font_bold == false)? R.style.AppTheme9 : R.style.AppTheme9Bold);}
        if (Main.font_size==10) { setTheme((Main.font_bold == false)? R.style.AppTheme10 : R.style.AppTheme10Bold);}
        if (Main.font_size==11) { setTheme((Main.font_bold == false)? R.style.AppTheme11 : R.style.AppTheme11Bold);}
        if (Main.font_size==12) { setTheme((Main.font_bold == false)? R.style.AppTheme12 : R.style.AppTheme12Bold);}
        if (Main.font_size==13) { setTheme((Main.font_bold == false)? R.style.AppTheme13 : R.style.AppTheme13Bold);}
        if (Main.font_size==14) { setTheme((Main.font_bold == false)? R.style.AppTheme14 : R.style.AppTheme14Bold);}
        if (Main.font_size==15) { setTheme((Main.font_bold == false)? R.style.AppTheme15 : R.style.AppTheme15Bold);}
        if (Main.font_size==16) { setTheme((Main.font_bold == false)? R.style.AppTheme16 : R.style.AppTheme16Bold);}
        if (Main.font_size==17) { setTheme((Main.font_bold == false)? R.style.AppTheme17 : R.style.AppTheme17Bold);}
        if (Main.font_size==18) { setTheme((Main.font_bold == false)? R.style.AppTheme18 : R.style.AppTheme18Bold);}
    }

    /**
     * Sets Russian texts for my_lang 0 and Ukrainian for 1, and leaves the layout's own texts for
     * any other value; b_address_center is never relabelled here. It needs the static widgets, so
     * it runs only after the findViewById calls.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {
            address_title.setText("Где Вы?");
            b_address_exit.setText("Назад");
            b_address_start.setText("Отправить");

            address_city.setHint("Город");
            address_street.setHint("Улица");
            address_house.setHint("Дом");

        }

        if (Main.my_lang == 1) {
            address_title.setText("Де Ви?");
            b_address_exit.setText("Назад");
            b_address_start.setText("Відправити");

            address_city.setHint("Місто");
            address_street.setHint("Вулиця");
            address_house.setHint("Будинок");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme goes before setContentView because setTheme only affects views inflated after
        // it.
        load_theme();
        setContentView(R.layout.activity_my_gps);

        // не гасить экран
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; any other
        // value keeps the default, and any exception is ignored so layout setup still runs.
        try {
            if (Main.screen_type==0) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); }
            if (Main.screen_type==1) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }
            if (Main.screen_type==2) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
        } catch (Exception e) { }


        my_gps_Form=(RelativeLayout) findViewById(R.id.my_gps_Form);


        address_title=(Button) findViewById(R.id.address_title);
        b_address_exit=(Button) findViewById(R.id.b_address_exit);
        b_address_start=(Button) findViewById(R.id.b_address_start);
        b_address_center=(Button) findViewById(R.id.b_address_center);

        address_city=(AutoCompleteTextView) findViewById(R.id.address_city);
        address_street=(AutoCompleteTextView) findViewById(R.id.address_street);
        address_house=(AutoCompleteTextView) findViewById(R.id.address_house);

        // A failure while labelling is swallowed so onCreate still applies colours and listeners.
        try { load_lang(); } catch (Exception e) {}


        // Main.Theme_Day picks the day or night palette; both branches style the same nine views
        // with matching resources and colours.
        if (Main.Theme_Day == true) {
            my_gps_Form.setBackgroundColor(Main.theme_fon_color_day);

            address_title.setBackgroundResource(R.drawable.title_header_day);
            address_title.setTextColor(Main.theme_text_color_day);

            b_address_exit.setBackgroundResource(R.drawable.title_header_day);
            b_address_exit.setTextColor(Main.theme_text_color_day);
            b_address_start.setBackgroundResource(R.drawable.title_header_day);
            b_address_start.setTextColor(Main.theme_text_color_day);
            b_address_center.setBackgroundResource(R.drawable.title_header_day);
            b_address_center.setTextColor(Main.theme_text_color_day);

            address_city.setBackgroundResource(R.drawable.text_bottom_day);
            address_city.setTextColor(Main.theme_text_color_day);
            address_city.setHintTextColor(Main.theme_hint_color_day);

            address_street.setBackgroundResource(R.drawable.text_bottom_day);
            address_street.setTextColor(Main.theme_text_color_day);
            address_street.setHintTextColor(Main.theme_hint_color_day);

            address_house.setBackgroundResource(R.drawable.text_bottom_day);
            address_house.setTextColor(Main.theme_text_color_day);
            address_house.setHintTextColor(Main.theme_hint_color_day);
        } else {
            my_gps_Form.setBackgroundColor(Main.theme_fon_color_night);

            address_title.setBackgroundResource(R.drawable.title_header);
            address_title.setTextColor(Main.theme_text_color_night);

            b_address_exit.setBackgroundResource(R.drawable.title_header);
            b_address_exit.setTextColor(Main.theme_text_color_night);
            b_address_start.setBackgroundResource(R.drawable.title_header);
            b_address_start.setTextColor(Main.theme_text_color_night);
            b_address_center.setBackgroundResource(R.drawable.title_header);
            b_address_center.setTextColor(Main.theme_text_color_night);

            address_city.setBackgroundResource(R.drawable.text_bottom);
            address_city.setTextColor(Main.theme_text_color_night);
            address_city.setHintTextColor(Main.theme_hint_color_night);

            address_street.setBackgroundResource(R.drawable.text_bottom);
            address_street.setTextColor(Main.theme_text_color_night);
            address_street.setHintTextColor(Main.theme_hint_color_night);

            address_house.setBackgroundResource(R.drawable.text_bottom);
            address_house.setTextColor(Main.theme_text_color_night);
            address_house.setHintTextColor(Main.theme_hint_color_night);
        }

        //////////////CITY

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,Main.theme_list_color_now,this.getIntent().getExtras().getStringArray("p_city"));
        // The adapter above needs the launching intent to carry extras with a "p_city" array; a
        // threshold of 1 starts filtering suggestions after a single typed character.
        address_city.setThreshold(1);
        address_city.setAdapter(adapter3);

        address_city.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Touching the field opens the full suggestion list; returning false lets the
                // normal focus and cursor handling still run.
                address_city.showDropDown();
                return false;
            }
        });

        address_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            String selected;
            boolean click = false;
            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Choosing a city only hides the soft keyboard and sends nothing.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(address_city.getWindowToken(), 0);
            }
        });

        ////////////STREET

        final TextWatcher address_street_textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the street also clears the house, so a house number never stays without
                // a street.
                if (address_street.getText().length() == 0) {
                    address_house.setText("");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While Main.gps_street_lock is set, no lookup is sent. Otherwise a request goes
                // out only when the text length is exactly 1: typing "Le" sends once at "L", and
                // deleting back to one character sends again.
                if (!Main.gps_street_lock) {
                    if (address_street.getText().length()==1) {
                        // The command is "get_my_gps_address|" followed by city and street joined
                        // with "|", for example "get_my_gps_address|Kyiv|L".
                        Main.send_cmd("get_my_gps_address|" + address_city.getText().toString() + "|" + address_street.getText().toString());
                    }
                }
            }
        };
        address_street.addTextChangedListener(address_street_textWatcher);

        address_street.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            String selected;
            boolean click = false;
            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // An empty street sends nothing. The house request is built before any "*" is
                // stripped, so the street in it still carries that character.
                if (address_street.getText().length()!=0) {
                    Main.send_cmd("get_my_gps_house|" + address_city.getText().toString() + "|" + address_street.getText().toString()+ "|" + address_house.getText().toString());
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(address_street.getWindowToken(), 0);
                    // Moves the cursor to the start of the chosen street text.
                    address_street.setSelection(0);
                    // If the street contains "*", the last character is dropped and the house
                    // becomes "0"; for example "Main St*" becomes "Main St" with house "0". The
                    // setText fires the text watcher, but the length is rarely 1, so normally no
                    // new address request follows.
                    if ((address_street.getText().toString().indexOf("*"))!= -1) {
                        String s=address_street.getText().toString().substring(0,address_street.getText().toString().length()-1);
                        address_street.setText(s);
                        address_house.setText("0");
                        InputMethodManager imm2 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(address_street.getWindowToken(), 0);
                    }
                }
            }
        });

        ////////////HOUSE

        address_house.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Like the city field, a touch opens the house suggestions and still lets the
                // default touch handling run.
                address_house.showDropDown();
                return false;
            }
        });

        address_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            String selected;
            boolean click = false;
            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Choosing a house only hides the keyboard; nothing is sent until the start
                // button.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(address_house.getWindowToken(), 0);
            }
        });


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.address, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action, and other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



    public void b_address_start_click(View v) {
        // Checks city, street, then house, and stops at the first empty one with a message in the
        // current language; if my_lang is neither 0 nor 1, it returns without any message.
        if (address_city.getText().toString().length()==0) {
            if (Main.my_lang == 0) { Main.show_message("Выберите город");}
            if (Main.my_lang == 1) { Main.show_message("Виберіть місто"); }
            return;
        }

        if (address_street.getText().toString().length()==0) {
            if (Main.my_lang == 0) { Main.show_message("Выберите улицу");}
            if (Main.my_lang == 1) { Main.show_message("Виберіть вулицю"); }
            return;
        }

        if (address_house.getText().toString().length()==0) {
            if (Main.my_lang == 0) { Main.show_message("Выберите дом");}
            if (Main.my_lang == 1) { Main.show_message("Виберіть будинок"); }
            return;
        }

        // Street "Lenina", house "5" and city "Kyiv" give "Lenina, 5 [Kyiv]", which is saved in
        // Main.my_pos_address and sent after the current latitude and longitude.
        String s_address = address_street.getText().toString() +", " + address_house.getText().toString() + " ["+address_city.getText().toString()+"]";
        Main.my_pos_address = s_address;
        ///запросить точку
        Main.send_cmd("get_my_gps_point|"+ Double.toString(Main.lat_pos)+"|"+Double.toString(Main.lon_pos)+"|"+s_address);



        // Closes at once after sending and does not wait for any reply.
        finish();
    }

    public void b_address_exit_click(View v) {
        // Leaves without sending anything or changing Main.my_pos_address.
        finish();
    }

    public void b_address_center_click(View v) {
        // Behaves the same as the exit button; it only closes the screen.
        finish();
    }

}
