/*
 * Shows a referral list screen: onCreate applies a font theme from Main's settings before
 * inflating the layout, then sets the orientation, the title language, day or night colors, and
 * renders the HTML passed in the "list" intent extra. The views, the running flag and the message
 * handler are static fields, so other code can read active and post to main_handler, which closes
 * the screen when a message's text contains "close". The log button asks the server for the
 * referral log through Main.send_cmd and shows a confirmation, while the back button only finishes
 * the activity.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class referal extends Activity {
    /**
     * True from onStart or onResume until onStop, so other code can tell whether this screen is on
     * display; being static, it reflects only the last instance to change it.
     */
    public static boolean active = false;
    public static RelativeLayout activity_referal;
    public static Button referal_title;
    public static TextView l_referal;
    public static Button b_referals_back;
    public static Button b_referals_log;
    public static String cmd;

    /**
     * Static so other code can post to this screen; each onCreate replaces it with a handler bound
     * to the newest instance.
     */
    public static Handler main_handler;
    public static Message main_message;

    @Override
    public void onStart() {
        super.onStart();
        active=true;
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

    /**
     * Maps Main.font_size 1 to 18 onto a style, picking the Bold variant when Main.font_bold is
     * set; size 2 uses the unnumbered AppTheme, and any value outside 1 to 18 leaves the manifest
     * theme. onCreate calls it before setContentView because a theme set after inflation does not
     * restyle views that already exist.
     */
    public void load_theme(){
        if (Main.font_size == 1) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme1);
            else
                setTheme(R.style.AppTheme1Bold);
        }
        if (Main.font_size == 2) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme);
            else
                setTheme(R.style.AppThemeBold);
        }
        if (Main.font_size == 3) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme3);
            else
                setTheme(R.style.AppTheme3Bold);
        }
        if (Main.font_size == 4) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme4);
            else
                setTheme(R.style.AppTheme4Bold);
        }
        if (Main.font_size == 5) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme5);
            else
                setTheme(R.style.AppTheme5Bold);
        }
        if (Main.font_size == 6) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme6);
            else
                setTheme(R.style.AppTheme6Bold);
        }
        if (Main.font_size == 7) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme7);
            else
                setTheme(R.style.AppTheme7Bold);
        }
        if (Main.font_size == 8) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme8);
            else
                setTheme(R.style.AppTheme8Bold);
        }
        if (Main.font_size == 9) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme9);
            else
                setTheme(R.style.AppTheme9Bold);
        }
        if (Main.font_size == 10) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme10);
            else
                setTheme(R.style.AppTheme10Bold);
        }
        if (Main.font_size == 11) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme11);
            else
                setTheme(R.style.AppTheme11Bold);
        }
        if (Main.font_size == 12) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme12);
            else
                setTheme(R.style.AppTheme12Bold);
        }
        if (Main.font_size == 13) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme13);
            else
                setTheme(R.style.AppTheme13Bold);
        }
        if (Main.font_size == 14) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme14);
            else
                setTheme(R.style.AppTheme14Bold);
        }
        if (Main.font_size == 15) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme15);
            else
                setTheme(R.style.AppTheme15Bold);
        }
        if (Main.font_size == 16) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme16);
            else
                setTheme(R.style.AppTheme16Bold);
        }
        if (Main.font_size == 17) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme17);
            else
                setTheme(R.style.AppTheme17Bold);
        }
        if (Main.font_size == 18) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme18);
            else
                setTheme(R.style.AppTheme18Bold);
        }
    }

    /**
     * Only languages 0 and 1 are handled; any other value keeps the title text defined in the
     * layout. referal_title must already be bound by findViewById, or the call throws, which
     * onCreate catches and ignores.
     */
    public void load_lang(){
        if (Main.my_lang == 0) referal_title.setText("Рефералы");
        if (Main.my_lang == 1) referal_title.setText("Реферали");//||Українська||
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_theme();
        setContentView(R.layout.activity_referal);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Screen type 0 follows the sensor, 1 locks landscape, 2 locks portrait, and any other
            // value leaves the default orientation.
            if (Main.screen_type==0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type==1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type==2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e) {}


        activity_referal = (RelativeLayout) findViewById(R.id.activity_referal);
        referal_title = (Button)findViewById(R.id.referal_title);
        l_referal = (TextView)findViewById(R.id.l_referal);
        // Makes the list text view scroll on its own, since long referral lists are not placed
        // inside a ScrollView here.
        l_referal.setMovementMethod(new ScrollingMovementMethod());
        b_referals_back = (Button)findViewById(R.id.b_referals_back);
        b_referals_log = (Button)findViewById(R.id.b_referals_log);

        try {
            load_lang();
        }catch (Exception e) {}

        try {
            // The day branch and the night branch set the same views, differing only in the Main
            // color fields and the drawables, so a view added to one branch must be added to the
            // other.
            if (Main.Theme_Day) {
                activity_referal.setBackgroundColor(Main.theme_fon_color_day);
                referal_title.setBackgroundResource(R.drawable.title_header_day);
                referal_title.setTextColor(Main.theme_text_color_day);
                l_referal.setBackgroundColor(Main.theme_fon_color_day);
                l_referal.setTextColor(Main.theme_text_color_day);
                b_referals_back.setBackgroundResource(R.drawable.title_header_day);
                b_referals_back.setTextColor(Main.theme_text_color_day);
                b_referals_log.setBackgroundResource(R.drawable.title_header_day);
                b_referals_log.setTextColor(Main.theme_text_color_day);
                Drawable image = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
                b_referals_back.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
                Drawable image_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log_day);
                b_referals_log.setCompoundDrawablesWithIntrinsicBounds(null, image_log, null, null);
            }else{
                activity_referal.setBackgroundColor(Main.theme_fon_color_night);
                referal_title.setBackgroundResource(R.drawable.title_header);
                referal_title.setTextColor(Main.theme_text_color_night);
                l_referal.setBackgroundColor(Main.theme_fon_color_night);
                l_referal.setTextColor(Main.theme_text_color_night);
                b_referals_back.setBackgroundResource(R.drawable.title_header);
                b_referals_back.setTextColor(Main.theme_text_color_night);
                b_referals_log.setBackgroundResource(R.drawable.title_header);
                b_referals_log.setTextColor(Main.theme_text_color_night);
                Drawable image = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
                b_referals_back.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
                Drawable image_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log);
                b_referals_log.setCompoundDrawablesWithIntrinsicBounds(null, image_log, null, null);
            }
        }catch (Exception e) {}

        try {
            // If the intent carries no extras, getExtras returns null and the resulting exception
            // is swallowed, leaving the layout's text; an empty "list" string is also skipped, so
            // the view is never blanked.
            String referal_list =getIntent().getExtras().getString("list");
            if (referal_list.length()!=0) l_referal.setText(Html.fromHtml(referal_list.toString()));
        }catch (Exception e) {}


        // HANDLER !!!
        main_handler = new Handler() {
            // Posting a message whose obj is null throws here, outside the try; any non-empty text
            // containing "close", such as "close_all", finishes the screen.
            public void handleMessage(Message msg) {
                String cmd = msg.obj.toString();
                if (cmd.length() != 0) {
                    try {
                        if (cmd.indexOf("close") != -1)
                        {
                            finish();
                            return;
                        }
                    }catch (Exception e) {}
                }
            }
        };
    }


    /**
     * Opens the message activity with the title and text passed as the "msg_title" and "msg_text"
     * extras; a failure to start it is ignored.
     */
    public void show_msg(String title,String msg){
        try {
            Intent myIntent = new Intent(this, message.class);
            myIntent.putExtra("msg_title", title);
            myIntent.putExtra("msg_text", msg);
            startActivity(myIntent);
        }catch (Exception e) {}
    }

    public void b_referals_back_click(View view) {
        finish();
    }


    public void b_referals_log_click(View view) {
        // The reply to this request arrives through Main's own handling, not through this screen's
        // handler, which reacts only to "close".
        Main.send_cmd("_get_referal_log_|13");
        if (Main.my_lang==0) Main.show_message("Запрос отправлен");
        if (Main.my_lang==1) Main.show_message("Запит відправлено");
    }

}
