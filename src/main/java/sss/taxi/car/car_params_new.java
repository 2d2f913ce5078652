/*
 * Car-parameter picker that works on Main's p_car_params_name_list_new and
 * p_car_params_check_list_new with its own layout, static views and handler, following the same
 * structure as car_params. Lifecycle, theming, list filling and click toggling run in the same
 * order: theme before inflation, view lookup, day or night styling, and a list fill in onCreate
 * and again in onResume. On leaving by the back button or system back it writes a summary of the
 * ticked names into root_new_car.car_param instead of calling Main.send_cmd, then finishes. Other
 * classes can close it through the static handler.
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
 * Views, handler and adapter are static, so they refer to the latest instance created and nothing
 * here clears them on finish.
 */
public class car_params_new extends Activity{

    public static RelativeLayout activity_car_param_new;

    public static ListView params_list_new;
    public static Button car_params_new_title;
    public static Button b_car_params_new_back;
    public static Button b_car_params_new_exit;

    public static String cmd;
    /**
     * Replaced in each onCreate; a message whose text contains "close" finishes this screen.
     */
    public static Handler main_handler;
    public static Message main_message;
    /**
     * True between onStart (also set in onResume) and onStop, readable from other classes.
     */
    public static boolean active = false;

    public static int row_layout_right_now=0;

    /**
     * If building a new adapter throws, load_check_list installs whatever this held before, or
     * null on first use.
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
     * Refills on each return to the foreground so the list reflects any change to the _new lists
     * made meanwhile; failures are swallowed.
     */
    protected void onResume() {
        super.onResume();
        active=true;
        try {
            load_check_list();
        } catch (Exception ignored) {}
    }

    /**
     * Size 2 maps to the unnumbered AppTheme or AppThemeBold, sizes 1 and 3 to 18 to AppThemeN or
     * AppThemeNBold, and any other size keeps the current theme; for example font_size 12 without
     * bold selects AppTheme12. Must precede setContentView, since setTheme only affects later
     * inflation.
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
     * Adapter, click toggle and checked states are set in that order, all from the _new lists; an
     * empty name list leaves nothing checked.
     */
    public void load_check_list(){

        try {
            check_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, Main.p_car_params_name_list_new) {
                // Text colour is chosen from Theme_Day on every bind, so redrawn rows follow the
                // current theme.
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

        params_list_new.setAdapter(check_adapter);

        // A click flips only the stored flag at that position; a position with no flag throws
        // inside the try and changes nothing.
        params_list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                try {
                    if (Main.p_car_params_check_list_new.get(position)) {
                        Main.p_car_params_check_list_new.set(position, false);
                    } else {
                        Main.p_car_params_check_list_new.set(position, true);
                    }
                }catch(Exception ignored){}
            }
        });

        // Counts by the name list but reads the check list, so the two must be equal in length; a
        // shorter check list stops the loop at its end and later rows keep their old checked
        // state.
        try {
            int i, count = Main.p_car_params_name_list_new.size();
            for (i = 0; i < count; i++) {
                if (Main.p_car_params_check_list_new.get(i)) {
                    params_list_new.setItemChecked(i, true);
                } else {
                    params_list_new.setItemChecked(i, false);
                }
            }
        } catch (Exception ignored) {}

    }

    /**
     * Only language codes 0 and 1 set a title; other values leave the layout text.
     */
    public void load_lang(){
        if((Main.my_lang)==0)
            car_params_new_title.setText("Требования по авто");

        if((Main.my_lang)==1)
            car_params_new_title.setText("Вимоги по авто");
    }

    /**
     * Views are looked up before load_lang, the colour branches and load_check_list, all of which
     * use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.load_theme();
        setContentView(R.layout.activity_car_params_new);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 0 follows the sensor, 1 forces landscape, 2 forces portrait; other values change
        // nothing.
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

        activity_car_param_new = (RelativeLayout) findViewById(R.id.activity_car_params_new);
        params_list_new = (ListView) findViewById(R.id.params_list_new);
        car_params_new_title = (Button) findViewById(R.id.car_params_new_title);
        b_car_params_new_back = (Button) findViewById(R.id.b_car_params_new_back);
        b_car_params_new_exit = (Button) findViewById(R.id.b_car_params_new_exit);

        try {load_lang();}catch(Exception ignored){}

        // Day uses title_header_day, b_back_day and a divider of rgb 50,50,50; night uses
        // title_header, b_back and rgb 78,78,78, each with the matching background and text
        // colours from Main.
        if(Main.Theme_Day) {

            activity_car_param_new.setBackgroundColor(Main.theme_fon_color_day);

            car_params_new_title.setBackgroundResource(R.drawable.title_header_day);
            car_params_new_title.setTextColor(Main.theme_text_color_day);

            b_car_params_new_back.setBackgroundResource(R.drawable.title_header_day);
            b_car_params_new_back.setTextColor(Main.theme_text_color_day);

            b_car_params_new_exit.setBackgroundResource(R.drawable.title_header_day);
            b_car_params_new_exit.setTextColor(Main.theme_text_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_car_params_new_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable( Color.rgb(50,50,50));
            params_list_new.setDivider(sage);
            params_list_new.setDividerHeight(1);


        }else{

            activity_car_param_new.setBackgroundColor(Main.theme_fon_color_night);

            car_params_new_title.setBackgroundResource(R.drawable.title_header);
            car_params_new_title.setTextColor(Main.theme_text_color_night);

            b_car_params_new_back.setBackgroundResource(R.drawable.title_header);
            b_car_params_new_back.setTextColor(Main.theme_text_color_night);

            b_car_params_new_exit.setBackgroundResource(R.drawable.title_header);
            b_car_params_new_exit.setTextColor(Main.theme_text_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_car_params_new_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78,78,78));
            params_list_new.setDivider(sage);
            params_list_new.setDividerHeight(1);

        }

        try {
            load_check_list();
        } catch (Exception ignored){}

        // Bound through car_params_new.this, so a "close" message finishes the instance that
        // created it; empty text does nothing.
        main_handler = new Handler() {
            public void handleMessage(Message msg) {
                String cmd = msg.obj.toString();
                if (cmd.length() != 0) {
                    try {
                        if (cmd.indexOf("close") != -1) {
                            car_params_new.this.finish();
                            return;
                        }
                    } catch (Exception ignored) {}
                }
            }
        };

    }

    // Shows the checked parameters on the new car screen
    public void car_params_new_save(){
        int i = 0, count;
        boolean find = false;
        String id, res = "", res_params = "";
        try{
            res = "<param_count>" + Integer.toString(Main.p_car_params_name_list_new.size()) + "</param_count>";
            count = Main.p_car_params_name_list_new.size();
            // Also gathers the ticked names in order. If the check list is shorter than the name
            // list, get throws and the catch ends the loop, so the summary holds only names ticked
            // before that point.
            for(i = 0; i < (count); i++) {
                id = Integer.toString(i + 1);
                res = res + "<p" + id + ">" + Main.p_car_params_name_list_new.get(i) + "</p" + id + ">";
                if (Main.p_car_params_check_list_new.get(i)) {
                    res = res + "<c" + id + ">1</c" + id + ">";
                    find = true;
                    // The first ticked name goes in bare and later ones get a leading comma, so
                    // the result never starts or ends with a separator.
                    if(res_params.length()==0)
                        res_params = res_params + Main.p_car_params_name_list_new.get(i);
                    else
                        res_params = res_params + "," + Main.p_car_params_name_list_new.get(i);
                } else {
                    res = res + "<c" + id + ">0</c" + id + ">";
                }
            }
        }catch(Exception ignored){}

        try{
            // Brackets are added even when nothing is ticked, but then find is false and only the
            // bare label is shown. Example: names [A, B, C] with flags [true, false, true] give
            // find true and [A,C], so the label becomes the language's word followed by a space
            // and [A,C].
            res_params = "[" + res_params + "]";
            // Language codes other than 0 and 1 leave car_param's text unchanged; a failure in
            // setText, for example when root_new_car.car_param is null, is swallowed.
            if ((Main.my_lang) == 0) {
                if (find)
                    root_new_car.car_param.setText("Требования " + res_params);
                else
                    root_new_car.car_param.setText("Требования");
            }
            if ((Main.my_lang) == 1) {
                if (find)
                    root_new_car.car_param.setText("Вимоги " + res_params);
                else
                    root_new_car.car_param.setText("Вимоги");
            }
        } catch (Exception ignored) {}
    }

    /**
     * Writes the summary before finishing, so the new-car screen shows the choices as they stood
     * when this screen closed.
     */
    public void b_car_params_new_back_click(View v){
        this.car_params_new_save();
        this.finish();
    }

    /**
     * System back runs the same summary-then-finish steps as the back button instead of only
     * closing.
     */
    @Override
    public void onBackPressed() {
        this.car_params_new_save();
        this.finish();
    }
}
