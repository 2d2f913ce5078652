/*
 * Shows a list of city names for the user to pick from and sends the chosen city once the screen
 * is left. onCreate applies the stored font theme before inflating the layout, then caches the
 * views in static fields, colours them for day or night mode, sets the title language and fills
 * the list. load_list_main builds the rows from a "~"-separated value and marks the rows that
 * match the current city. A tap only records the name in select_city. Leaving through the back
 * button or the system back key sends it with save_city and closes the screen.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking a city. Fields are static, so they hold the views and state of the most
 * recently created instance. The views are released when that instance is destroyed.
 */
public class my_city extends Activity {
    public static RelativeLayout activity_my_city;
    public static Button my_city_title;
    public static Button b_my_city_back;
    public static Button b_my_city_save;
    public static ListView city_list;
    public static boolean active = false;
    public static Handler main_handler;
    public static Message main_message;
    /**
     * City names in list row order, so a row position indexes straight into this list; rebuilt
     * from scratch on each load_list_main call.
     */
    public static List<String> main_param_name = null;
    public static List<String> main_param_value = null;
    public static ArrayAdapter<String> main_adapter;
    /**
     * Name of the last tapped row; an empty string means nothing has been picked since the last
     * send.
     */
    public static String select_city = "";


    @Override
    public void onStart() {
        super.onStart();
        // Set while the screen is visible: true from onStart or onResume, false after onStop.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static views only if they still belong to this instance, so destroying an
        // older instance does not wipe the views a newer one has already stored.
        if (activity_my_city == findViewById(R.id.activity_my_city)) {
            activity_my_city = null;
            my_city_title = null;
            b_my_city_back = null;
            b_my_city_save = null;
            city_list = null;
            main_adapter = null;
        }
    }

    /**
     * Maps Main.font_size 1 to 18 onto a style, with a bold variant when Main.font_bold is set;
     * size 2 uses the base AppTheme pair. Any other value leaves the theme unchanged. It must run
     * before setContentView, because a theme set afterwards does not restyle views that are
     * already inflated.
     */
    public void load_theme() {
        if (Main.font_size == 1) {
            setTheme(!Main.font_bold ? R.style.AppTheme1 : R.style.AppTheme1Bold);
        }
        if (Main.font_size == 2) {
            setTheme(!Main.font_bold ? R.style.AppTheme : R.style.AppThemeBold);
        }
        if (Main.font_size == 3) {
            setTheme(!Main.font_bold ? R.style.AppTheme3 : R.style.AppTheme3Bold);
        }
        if (Main.font_size == 4) {
            setTheme(!Main.font_bold ? R.style.AppTheme4 : R.style.AppTheme4Bold);
        }
        if (Main.font_size == 5) {
            setTheme(!Main.font_bold ? R.style.AppTheme5 : R.style.AppTheme5Bold);
        }
        if (Main.font_size == 6) {
            setTheme(!Main.font_bold ? R.style.AppTheme6 : R.style.AppTheme6Bold);
        }
        if (Main.font_size == 7) {
            setTheme(!Main.font_bold ? R.style.AppTheme7 : R.style.AppTheme7Bold);
        }
        if (Main.font_size == 8) {
            setTheme(!Main.font_bold ? R.style.AppTheme8 : R.style.AppTheme8Bold);
        }
        if (Main.font_size == 9) {
            setTheme(!Main.font_bold ? R.style.AppTheme9 : R.style.AppTheme9Bold);
        }
        if (Main.font_size == 10) {
            setTheme(!Main.font_bold ? R.style.AppTheme10 : R.style.AppTheme10Bold);
        }
        if (Main.font_size == 11) {
            setTheme(!Main.font_bold ? R.style.AppTheme11 : R.style.AppTheme11Bold);
        }
        if (Main.font_size == 12) {
            setTheme(!Main.font_bold ? R.style.AppTheme12 : R.style.AppTheme12Bold);
        }
        if (Main.font_size == 13) {
            setTheme(!Main.font_bold ? R.style.AppTheme13 : R.style.AppTheme13Bold);
        }
        if (Main.font_size == 14) {
            setTheme(!Main.font_bold ? R.style.AppTheme14 : R.style.AppTheme14Bold);
        }
        if (Main.font_size == 15) {
            setTheme(!Main.font_bold ? R.style.AppTheme15 : R.style.AppTheme15Bold);
        }
        if (Main.font_size == 16) {
            setTheme(!Main.font_bold ? R.style.AppTheme16 : R.style.AppTheme16Bold);
        }
        if (Main.font_size == 17) {
            setTheme(!Main.font_bold ? R.style.AppTheme17 : R.style.AppTheme17Bold);
        }
        if (Main.font_size == 18) {
            setTheme(!Main.font_bold ? R.style.AppTheme18 : R.style.AppTheme18Bold);
        }
    }

    /**
     * Sets the title to Russian when Main.my_lang is 0 and to Ukrainian when it is 1; other values
     * keep the layout's text. my_city_title must be assigned first, which onCreate does.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {
            my_city_title.setText("Сменить город");
        }
        if (Main.my_lang == 1) {
            my_city_title.setText("Змінити місто");
        }
    }


    public void load_list_main() {
        try {
            main_param_name = null;
            main_param_name = new ArrayList<>();
        } catch (Exception ignored) {
        }
        try {
            // The stored value holds all names joined by "~", so "Kyiv~Lviv~Odesa" gives three
            // rows. String.split drops trailing empty strings, so "Kyiv~Lviv~" gives two rows.
            String sEneterdText = Main.get_xml(Main.my_city_list, "city_list");
            String[] c_list = sEneterdText.split("\\~");
            for (int i = 0; i < c_list.length; i++) {
                main_param_name.add(c_list[i]);
            }
        } catch (Exception ignored) {
        }
        try {
            // The row layout comes from Main.theme_checklist_color_now. getView then recolours
            // every row's text on each bind, so recycled rows also follow the day or night
            // setting.
            main_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, main_param_name) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    if (Main.Theme_Day) {
                        textView.setTextColor(Main.theme_text_color_day);
                    } else {
                        textView.setTextColor(Main.theme_text_color_night);
                    }
                    return textView;
                }
            };
        } catch (Exception ignored) {
        }
        city_list.setAdapter(main_adapter);
        city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The bounds check keeps a tap from reading past the name list.
                    if (position < main_param_name.size()) {
                        select_city = main_param_name.get(position).toString();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        main_adapter.notifyDataSetChanged();

        String get_city_now = Main.get_xml(Main.my_city_list, "city_now");
        try {
            for (int ch = 0; ch < main_param_name.size(); ch++) {
                // The match is by substring, not equality, so every row whose name contains the
                // current city value is checked. For example, a current city of "Kyiv" would also
                // check a row named "Kyiv region".
                if (main_param_name.get(ch).indexOf(get_city_now) != -1) {
                    city_list.setItemChecked(ch, true);
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Passes the title and text as the "msg_title" and "msg_text" extras to the message activity;
     * a failure to start it is ignored.
     */
    public void show_msg(String title, String msg) {
        try {
            Intent iMainActivity = new Intent(this, message.class);
            iMainActivity.putExtra("msg_title", title);
            iMainActivity.putExtra("msg_text", msg);
            startActivity(iMainActivity);
        } catch (Exception ignored) {
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme first, then layout; reversing these two calls would inflate the views with the
        // default theme.
        load_theme();
        setContentView(R.layout.activity_my_city);
        // Keeps the screen on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; any other
            // value keeps the default orientation.
            if (Main.screen_type == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type == 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type == 2) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ignored) {
        }
        // These static assignments are what onDestroy later compares against to decide whether to
        // clear them.
        activity_my_city = (RelativeLayout) findViewById(R.id.activity_my_city);
        my_city_title = (Button) findViewById(R.id.my_city_title);

        b_my_city_back = (Button) findViewById(R.id.b_my_city_back);
        b_my_city_save = (Button) findViewById(R.id.b_my_city_save);

        city_list = (ListView) findViewById(R.id.city_list);

        // Day and night differ only in the background colour, the header drawables, the text
        // colour and the back icon. Both draw the same dark-gray divider, 1 pixel high.
        if (Main.Theme_Day) {
            activity_my_city.setBackgroundColor(Main.theme_fon_color_day);
            my_city_title.setBackgroundResource(R.drawable.title_header_day);
            my_city_title.setTextColor(Main.theme_text_color_day);


            b_my_city_back.setBackgroundResource(R.drawable.title_header_day);
            b_my_city_back.setTextColor(Main.theme_text_color_day);

            b_my_city_save.setBackgroundResource(R.drawable.title_header_day);
            b_my_city_save.setTextColor(Main.theme_text_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_my_city_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            city_list.setDivider(sage);
            city_list.setDividerHeight(1);

        } else {
            activity_my_city.setBackgroundColor(Main.theme_fon_color_night);
            my_city_title.setBackgroundResource(R.drawable.title_header);
            my_city_title.setTextColor(Main.theme_text_color_night);

            b_my_city_back.setBackgroundResource(R.drawable.title_header);
            b_my_city_back.setTextColor(Main.theme_text_color_night);

            b_my_city_save.setBackgroundResource(R.drawable.title_header);
            b_my_city_save.setTextColor(Main.theme_text_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_my_city_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            city_list.setDivider(sage);
            city_list.setDividerHeight(1);
        }
        try {
            // Each of these steps has its own try block, so a failure in the title does not stop
            // the list from loading.
            load_lang();
        } catch (Exception ignored) {
        }
        try {
            load_list_main();
        } catch (Exception ignored) {
        }

    }


    /**
     * Nothing is sent until a city has been tapped. select_city is static and is cleared once
     * sent, so a value picked on an earlier visit does not count again. For example, "Kyiv" gives
     * "_set_car_change_city_|<city_new>Kyiv</city_new>".
     */
    public void save_city() {
        try {
            if (select_city.length() > 0) {
                String xml = "_set_car_change_city_|<city_new>" + select_city + "</city_new>";
                Main.send_cmd(xml);
                select_city = "";
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving by the system back key sends any picked city, the same as the on-screen back
        // button.
        save_city();
        finish();
    }

    /**
     * Click handler for the back button, bound by name from the layout; it needs the public (View)
     * signature.
     */
    public void b_my_city_back_click(View v) {
        save_city();
        finish();
    }
}
