/*
 * Screen that shows car parameters as a checkable list backed by two parallel lists held in Main:
 * p_car_params_name_list supplies the row labels and p_car_params_check_list holds one boolean per
 * row. onCreate applies the font theme before inflating, stores the views in static fields, styles
 * them for day or night, then fills the list; onResume fills it again so the rows follow Main's
 * current lists. Row clicks flip the matching boolean. Leaving by the back button or system back
 * first encodes every name and flag into one tagged string passed to Main.send_cmd, then finishes.
 * A static Handler lets other classes close the screen.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views, handler and adapter are static, so they refer to the most recently created instance and
 * nothing here clears them when it finishes.
 */
public class car_params extends Activity{

    public static RelativeLayout activity_car_param;

    public static ListView params_list;
    public static Button car_params_title;
    public static Button b_car_params_back;
    public static Button b_car_params_exit;

    public static String cmd;
    /**
     * Replaced in each onCreate; any message whose text contains "close" finishes this screen.
     */
    public static Handler main_handler;
    public static Message main_message;
    /**
     * True from onStart (and again in onResume) until onStop, and readable from other classes
     * through the static field.
     */
    public static boolean active = false;

    public static int row_layout_right_now=0;

    /**
     * Replaced on each load_check_list call; if building a new adapter throws, the list is given
     * whatever this field held before, or null on first use.
     */
    public static ArrayAdapter<String> check_adapter;


    @Override
    public void onStart() {
        super.onStart();
        active=true;
    }

    public void onStop() {
        super.onStop();
        active=false;
    }

    /**
     * Refills the list each time the screen returns to the foreground so rows and ticks match
     * Main's lists as they stand now; errors are swallowed so a failed refill never blocks
     * resuming.
     */
    protected void onResume() {
        super.onResume();
        active=true;
        try {
            load_check_list();
        } catch (Exception ignored) {}
    }

    /**
     * Picks one style from font_size and font_bold: sizes 1 and 3 to 18 map to the numbered
     * AppThemeN or AppThemeNBold, size 2 maps to the unnumbered AppTheme or AppThemeBold, and any
     * other size leaves the theme unchanged. For example font_size 5 with font_bold true selects
     * AppTheme5Bold. It must run before setContentView, because setTheme only affects views
     * inflated afterwards.
     */
    public void load_theme() {

        if (Main.font_size == 1)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme1);
            else
                setTheme(R.style.AppTheme1Bold);

        if (Main.font_size == 2)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme);
            else
                setTheme(R.style.AppThemeBold);

        if (Main.font_size == 3)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme3);
            else
                setTheme(R.style.AppTheme3Bold);

        if (Main.font_size == 4)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme4);
            else
                setTheme(R.style.AppTheme4Bold);

        if (Main.font_size == 5)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme5);
            else
                setTheme(R.style.AppTheme5Bold);

        if (Main.font_size == 6)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme6);
            else
                setTheme(R.style.AppTheme6Bold);

        if (Main.font_size == 7)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme7);
            else
                setTheme(R.style.AppTheme7Bold);

        if (Main.font_size == 8)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme8);
            else
                setTheme(R.style.AppTheme8Bold);

        if (Main.font_size == 9)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme9);
            else
                setTheme(R.style.AppTheme9Bold);

        if (Main.font_size == 10)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme10);
            else
                setTheme(R.style.AppTheme10Bold);

        if (Main.font_size == 11)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme11);
            else
                setTheme(R.style.AppTheme11Bold);

        if (Main.font_size == 12)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme12);
            else
                setTheme(R.style.AppTheme12Bold);

        if (Main.font_size == 13)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme13);
            else
                setTheme(R.style.AppTheme13Bold);

        if (Main.font_size == 14)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme14);
            else
                setTheme(R.style.AppTheme14Bold);

        if (Main.font_size == 15)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme15);
            else
                setTheme(R.style.AppTheme15Bold);

        if (Main.font_size == 16)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme16);
            else
                setTheme(R.style.AppTheme16Bold);

        if (Main.font_size == 17)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme17);
            else
                setTheme(R.style.AppTheme17Bold);

        if (Main.font_size == 18)
            if(!Main.font_bold)
                setTheme(R.style.AppTheme18);
            else
                setTheme(R.style.AppTheme18Bold);

    }

    /**
     * Rebuilds the adapter over the name list, installs the click toggle, then copies each stored
     * flag onto its row's checked state; an empty name list gives an empty list with no ticks.
     */
    public void load_check_list(){

        try {
            check_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, Main.p_car_params_name_list) {
                // Reads Theme_Day each time a row is bound, so rows take the current day or night
                // text colour whenever they are redrawn.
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
        } catch (Exception ignored){}

        params_list.setAdapter(check_adapter);

        // Only the stored boolean at the clicked position is flipped; if the check list has no
        // entry at that position, get throws, the catch ignores it and no stored state changes.
        params_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                try {
                    if (Main.p_car_params_check_list.get(position)) {
                        Main.p_car_params_check_list.set(position, false);
                    } else {
                        Main.p_car_params_check_list.set(position, true);
                    }
                }catch(Exception ignored){}
            }
        });

        // The loop runs over the name list's length but reads the check list, so both must be the
        // same size. If the check list is shorter, get throws, the catch ends the loop and later
        // rows keep their previous checked state. Example: three names with flags [true, false]
        // check row 0, uncheck row 1 and leave row 2 as it was.
        try {
            int i, count = Main.p_car_params_name_list.size();
            for (i = 0; i < count; i++) {
                if (Main.p_car_params_check_list.get(i)) {
                    params_list.setItemChecked(i, true);
                } else {
                    params_list.setItemChecked(i, false);
                }
            }
        } catch (Exception ignored) {}

    }

    /**
     * Sets the title only for language codes 0 and 1; any other value keeps the layout's own text.
     */
    public void load_lang(){
        if((Main.my_lang)==0)
            car_params_title.setText("Требования по авто");

        if((Main.my_lang)==1)
            car_params_title.setText("Вимоги по авто");
    }

    /**
     * Order matters: theme, then layout, then view lookup, then language, colours and list fill,
     * since each later step uses views found in the step before.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.load_theme();
        setContentView(R.layout.activity_car_params);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

        // screen_type 0 follows the sensor, 1 locks landscape, 2 locks portrait; other values keep
        // the default orientation.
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
        } catch (Exception ignored) {}

        activity_car_param = (RelativeLayout) findViewById(R.id.activity_car_params);
        params_list = (ListView) findViewById(R.id.params_list);
        car_params_title = (Button) findViewById(R.id.car_params_title);
        b_car_params_back = (Button) findViewById(R.id.b_car_params_back);
        b_car_params_exit = (Button) findViewById(R.id.b_car_params_exit);

        try {load_lang();}catch(Exception ignored){}

        // The day and night branches differ only in background and text colours, header drawable,
        // back icon and divider shade (rgb 50,50,50 by day, 78,78,78 by night).
        if(Main.Theme_Day) {

            activity_car_param.setBackgroundColor(Main.theme_fon_color_day);

            car_params_title.setBackgroundResource(R.drawable.title_header_day);
            car_params_title.setTextColor(Main.theme_text_color_day);

            b_car_params_back.setBackgroundResource(R.drawable.title_header_day);
            b_car_params_back.setTextColor(Main.theme_text_color_day);

            b_car_params_exit.setBackgroundResource(R.drawable.title_header_day);
            b_car_params_exit.setTextColor(Main.theme_text_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_car_params_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable( Color.rgb(50,50,50));
            params_list.setDivider(sage);
            params_list.setDividerHeight(1);


        }else{

            activity_car_param.setBackgroundColor(Main.theme_fon_color_night);

            car_params_title.setBackgroundResource(R.drawable.title_header);
            car_params_title.setTextColor(Main.theme_text_color_night);

            b_car_params_back.setBackgroundResource(R.drawable.title_header);
            b_car_params_back.setTextColor(Main.theme_text_color_night);

            b_car_params_exit.setBackgroundResource(R.drawable.title_header);
            b_car_params_exit.setTextColor(Main.theme_text_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_car_params_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78,78,78));
            params_list.setDivider(sage);
            params_list.setDividerHeight(1);

        }

        try {
            load_check_list();
        } catch (Exception ignored){}

        // The handler is bound to this instance through car_params.this, so it finishes the screen
        // that created it; an empty message text is ignored.
        main_handler = new Handler() {
            public void handleMessage(Message msg) {
                String cmd = msg.obj.toString();
                if (cmd.length() != 0) {
                    try {
                        if (cmd.indexOf("close") != -1) {
                            car_params.this.finish();
                            return;
                        }
                    } catch (Exception ignored) {}
                }
            }
        };

    }

    // Builds the parameter list with check states and sends it to the server
    public void car_params_save(){
        // Tags are numbered from 1 and each name is followed by its 0/1 flag. Example: names [A,
        // B] with flags [true, false] give
        // <param_count>2</param_count><p1>A</p1><c1>1</c1><p2>B</p2><c2>0</c2>, passed on as
        // _set_car_params_| followed by that string.
        int i = 0, count;
        String id, res = "";
        try{
            res = "<param_count>" + Integer.toString(Main.p_car_params_name_list.size()) + "</param_count>";
            count = Main.p_car_params_name_list.size();
            // If the check list is shorter than the name list, get throws; the catch ends the
            // loop, but res keeps what was built so far and that partial string is still passed to
            // send_cmd.
            for(i = 0; i < (count); i++) {
                id = Integer.toString(i + 1);
                res = res + "<p" + id + ">" + Main.p_car_params_name_list.get(i) + "</p" + id + ">";
                if (Main.p_car_params_check_list.get(i)) {
                    res = res + "<c" + id + ">1</c" + id + ">";
                } else {
                    res = res + "<c" + id + ">0</c" + id + ">";
                }
            }
        }catch(Exception ignored){}

        try{
            Main.send_cmd("_set_car_params_|" + res);
        }catch (Exception ignored){}
    }

    /**
     * Saves before finishing, so the command is built from the lists while they still hold the
     * user's choices.
     */
    public void b_car_params_back_click(View v){
        this.car_params_save();
        this.finish();
    }

    /**
     * Replaces the default back behaviour so system back runs the same save-then-finish steps as
     * the back button instead of just closing.
     */
    @Override
    public void onBackPressed() {
        this.car_params_save();
        this.finish();
    }
}
