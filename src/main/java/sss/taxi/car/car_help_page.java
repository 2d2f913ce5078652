/*
 * Displays a help page whose title, HTML text and image resource come from the launching intent's
 * extras, styled for the current font size and day or night theme. onCreate applies the theme
 * before inflating, colours the views, creates main_handler on the UI thread and then fills the
 * page from the extras. The static send_cmd queues a string on that handler, so it only reaches it
 * after onCreate has run. The system back key and the back button both just finish the activity.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class car_help_page extends Activity {

    /**
     * Set in onStart and onResume and cleared in onStop; static, so other code can check whether
     * this page is on screen.
     */
    public static boolean active = false;

    public static RelativeLayout Page_Form;
    public static Button page_title;
    public static Button page_info;
    public static Button b_page_back;
    public static Button b_page_log;
    public static ImageView img_page;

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

    /**
     * Finishes directly, so the system back key acts exactly like the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView so the font style reaches the inflated views.
        load_theme();

        setContentView(R.layout.activity_car_help_page);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // screen_type 0 follows the sensor, 1 locks landscape, 2 locks portrait; other values
            // leave the orientation unchanged.
            if (Main.screen_type == 0)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ex) {
        }

        Page_Form = (RelativeLayout) findViewById(R.id.Page_Form);
        page_title = (Button) findViewById(R.id.page_title);
        page_info = (Button) findViewById(R.id.page_info);
        b_page_back = (Button) findViewById(R.id.b_page_back);
        b_page_log = (Button) findViewById(R.id.b_page_log);
        img_page = (ImageView) findViewById(R.id.img_page);

        if (Main.Theme_Day) {
            Page_Form.setBackgroundColor(Main.theme_fon_color_day);

            page_title.setBackgroundResource(R.drawable.title_header_day);
            page_title.setTextColor(Main.theme_text_color_day);
            // page_info takes the page background colour instead of a header drawable, so the text
            // block blends with the form while the title and buttons look like headers.
            page_info.setBackgroundColor(Main.theme_fon_color_day);
            page_info.setTextColor(Main.theme_text_color_day);

            b_page_back.setBackgroundResource(R.drawable.title_header_day);
            b_page_back.setTextColor(Main.theme_text_color_day);
            b_page_log.setBackgroundResource(R.drawable.title_header_day);
            b_page_log.setTextColor(Main.theme_text_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_page_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

        } else {
            Page_Form.setBackgroundColor(Main.theme_fon_color_night);

            page_title.setBackgroundResource(R.drawable.title_header);
            page_title.setTextColor(Main.theme_text_color_night);
            page_info.setBackgroundColor(Main.theme_fon_color_night);
            page_info.setTextColor(Main.theme_text_color_night);

            b_page_back.setBackgroundResource(R.drawable.title_header);
            b_page_back.setTextColor(Main.theme_text_color_night);
            b_page_log.setBackgroundResource(R.drawable.title_header);
            b_page_log.setTextColor(Main.theme_text_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_page_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
        }


        // Created on the UI thread, so the no-argument Handler binds to the main looper and
        // messages from send_cmd are handled there; msg.obj carries the command string.
        main_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String cmd = msg.obj.toString();
                // Empty commands are dropped at once.
                if (cmd.length() == 0) return;
            }
        };


        try {
            // A failure here, such as missing extras, skips the rest of the block and leaves the
            // layout's own texts and image; steps run in order, so a title already set stays.
            String title = getIntent().getExtras().getString("title");
            // Read as a drawable resource id and passed straight to setImageResource.
            int image = getIntent().getExtras().getInt("image");
            String info = getIntent().getExtras().getString("info");

            page_title.setText(title);
            // Parsed as HTML, so tags in the text render as formatting.
            page_info.setText(Html.fromHtml(info));
            img_page.setImageResource(image);
        } catch (Exception ex) {
        }


    }


    public void b_page_back_click(View v) {
        finish();
    }


    /**
     * Wraps cmd in a message with what = 1 and posts it to main_handler; while main_handler is
     * still null the exception is caught and the command is lost.
     */
    public static void send_cmd(String cmd) {
        try {
            main_message = main_handler.obtainMessage(1, cmd);
            main_handler.sendMessage(main_message);
        } catch (Exception ex) {
        }
    }


    /**
     * Maps Main.font_size 1 to 18 onto a style, bold when Main.font_bold is set; 2 uses the base
     * AppTheme styles and other values call no setTheme.
     */
    public void load_theme() {
        if (Main.font_size == 1) setTheme(Main.font_bold ? R.style.AppTheme1Bold : R.style.AppTheme1);
        if (Main.font_size == 2) setTheme(Main.font_bold ? R.style.AppThemeBold : R.style.AppTheme);
        if (Main.font_size == 3) setTheme(Main.font_bold ? R.style.AppTheme3Bold : R.style.AppTheme3);
        if (Main.font_size == 4) setTheme(Main.font_bold ? R.style.AppTheme4Bold : R.style.AppTheme4);
        if (Main.font_size == 5) setTheme(Main.font_bold ? R.style.AppTheme5Bold : R.style.AppTheme5);
        if (Main.font_size == 6) setTheme(Main.font_bold ? R.style.AppTheme6Bold : R.style.AppTheme6);
        if (Main.font_size == 7) setTheme(Main.font_bold ? R.style.AppTheme7Bold : R.style.AppTheme7);
        if (Main.font_size == 8) setTheme(Main.font_bold ? R.style.AppTheme8Bold : R.style.AppTheme8);
        if (Main.font_size == 9) setTheme(Main.font_bold ? R.style.AppTheme9Bold : R.style.AppTheme9);
        if (Main.font_size == 10) setTheme(Main.font_bold ? R.style.AppTheme10Bold : R.style.AppTheme10);
        if (Main.font_size == 11) setTheme(Main.font_bold ? R.style.AppTheme11Bold : R.style.AppTheme11);
        if (Main.font_size == 12) setTheme(Main.font_bold ? R.style.AppTheme12Bold : R.style.AppTheme12);
        if (Main.font_size == 13) setTheme(Main.font_bold ? R.style.AppTheme13Bold : R.style.AppTheme13);
        if (Main.font_size == 14) setTheme(Main.font_bold ? R.style.AppTheme14Bold : R.style.AppTheme14);
        if (Main.font_size == 15) setTheme(Main.font_bold ? R.style.AppTheme15Bold : R.style.AppTheme15);
        if (Main.font_size == 16) setTheme(Main.font_bold ? R.style.AppTheme16Bold : R.style.AppTheme16);
        if (Main.font_size == 17) setTheme(Main.font_bold ? R.style.AppTheme17Bold : R.style.AppTheme17);
        if (Main.font_size == 18) setTheme(Main.font_bold ? R.style.AppTheme18Bold : R.style.AppTheme18);
    }

}
