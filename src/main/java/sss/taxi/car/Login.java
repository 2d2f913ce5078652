/*
 * Edits the saved login and password and writes them back to Main's settings and static fields.
 * onCreate applies the shared font theme, orientation, language and day or night styling, then
 * fills both fields from Main.settings with empty strings as defaults. The save button and the
 * back key both persist the two values through Main.save_param_login, copy them into Main.my_login
 * and Main.my_pass, and then close the screen. The views are held in static fields, and onDestroy
 * clears them only if they still belong to the instance being destroyed.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class Login extends Activity {

    /**
     * Static view references are shared across instances; onCreate rebinds them and onDestroy may
     * clear them to null.
     */
    public static RelativeLayout Login_Form;
    public static Button login_title;
    public static EditText l_login;
    public static EditText l_pass;
    public static Button b_login_save;
    public static Button b_login_exit;

    /**
     * Uses the same size-to-theme mapping as the call screen: sizes 1 to 18, plain or bold, with
     * size 2 using the unnumbered AppTheme. Other sizes leave the default theme.
     */
    public void load_theme() {

        if (Main.font_size == 1) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme1);
            else
                setTheme(R.style.AppTheme1Bold);
        }
        if (Main.font_size == 2) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme);
            else setTheme(R.style.AppThemeBold);
        }
        if (Main.font_size == 3) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme3);
            else
                setTheme(R.style.AppTheme3Bold);
        }
        if (Main.font_size == 4) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme4);
            else
                setTheme(R.style.AppTheme4Bold);
        }
        if (Main.font_size == 5) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme5);
            else
                setTheme(R.style.AppTheme5Bold);
        }
        if (Main.font_size == 6) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme6);
            else
                setTheme(R.style.AppTheme6Bold);
        }
        if (Main.font_size == 7) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme7);
            else
                setTheme(R.style.AppTheme7Bold);
        }
        if (Main.font_size == 8) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme8);
            else
                setTheme(R.style.AppTheme8Bold);
        }
        if (Main.font_size == 9) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme9);
            else
                setTheme(R.style.AppTheme9Bold);
        }
        if (Main.font_size == 10) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme10);
            else
                setTheme(R.style.AppTheme10Bold);
        }
        if (Main.font_size == 11) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme11);
            else
                setTheme(R.style.AppTheme11Bold);
        }
        if (Main.font_size == 12) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme12);
            else
                setTheme(R.style.AppTheme12Bold);
        }
        if (Main.font_size == 13) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme13);
            else
                setTheme(R.style.AppTheme13Bold);
        }
        if (Main.font_size == 14) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme14);
            else
                setTheme(R.style.AppTheme14Bold);
        }
        if (Main.font_size == 15) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme15);
            else
                setTheme(R.style.AppTheme15Bold);
        }
        if (Main.font_size == 16) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme16);
            else
                setTheme(R.style.AppTheme16Bold);
        }
        if (Main.font_size == 17) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme17);
            else
                setTheme(R.style.AppTheme17Bold);
        }
        if (Main.font_size == 18) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme18);
            else
                setTheme(R.style.AppTheme18Bold);
        }

    }

    /**
     * Language 0 gives the Russian title and hints, 1 gives Ukrainian, and any other value keeps
     * the layout's text. Exceptions are swallowed here, so a missing view does not stop onCreate.
     */
    public void load_lang() {
        try {
            if (Main.my_lang == 0) {
                //Rus
                login_title.setText("Позывной");
                l_login.setHint("Логин");
                l_pass.setHint("Пароль");

            }
            if (Main.my_lang == 1) {
                //Ukr
                login_title.setText("Позивний");
                l_login.setHint("Логін");
                l_pass.setHint("Пароль");


            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView so that the inflated views pick up the chosen font size
        // and weight.
        load_theme();
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Orientation codes are the same as on the call screen: 0 sensor, 1 landscape, 2 portrait.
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

        } catch (Exception e) {
        }

        Login_Form = (RelativeLayout) findViewById(R.id.Login_Form);
        login_title = (Button) findViewById(R.id.login_title);

        b_login_exit = (Button) findViewById(R.id.b_login_exit);
        b_login_save = (Button) findViewById(R.id.b_login_save);

        l_login = (EditText) findViewById(R.id.l_login);
        l_pass = (EditText) findViewById(R.id.l_pass);

        // Both fields are prefilled from the "my_login" and "my_pass" settings keys, with an empty
        // string when no value has been saved.
        l_login.setText(Main.settings.getString("my_login", ""));
        l_pass.setText(Main.settings.getString("my_pass", ""));
        // Only hints are set here, so they show only while a field is still empty after the
        // prefill above.
        try {
            load_lang();
        } catch (Exception e) {
        }


        // Day and night branches style the same set of views, including hint colours for the two
        // text fields, so any view added to one branch needs the other.
        if (Main.Theme_Day == true) {
            Login_Form.setBackgroundColor(Main.theme_fon_color_day);
            login_title.setBackgroundResource(R.drawable.title_header_day);
            login_title.setTextColor(Main.theme_text_color_day);
            b_login_exit.setBackgroundResource(R.drawable.title_header_day);
            b_login_exit.setTextColor(Main.theme_text_color_day);
            b_login_save.setBackgroundResource(R.drawable.title_header_day);
            b_login_save.setTextColor(Main.theme_text_color_day);



            l_login.setBackgroundResource(R.drawable.text_bottom_day);
            l_login.setTextColor(Main.theme_text_color_day);
            l_login.setHintTextColor(Main.theme_hint_color_day);

            l_pass.setBackgroundResource(R.drawable.text_bottom_day);
            l_pass.setTextColor(Main.theme_text_color_day);
            l_pass.setHintTextColor(Main.theme_hint_color_day);


            // The drawable is placed above the save button's text; the day and night branches use
            // different icon resources.
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_login_save.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);


        } else {
            Login_Form.setBackgroundColor(Main.theme_fon_color_night);
            login_title.setBackgroundResource(R.drawable.title_header);
            login_title.setTextColor(Main.theme_text_color_night);
            b_login_exit.setBackgroundResource(R.drawable.title_header);
            b_login_exit.setTextColor(Main.theme_text_color_night);
            b_login_save.setBackgroundResource(R.drawable.title_header);
            b_login_save.setTextColor(Main.theme_text_color_night);



            l_login.setBackgroundResource(R.drawable.text_bottom);
            l_login.setTextColor(Main.theme_text_color_night);
            l_login.setHintTextColor(Main.theme_hint_color_night);

            l_pass.setBackgroundResource(R.drawable.text_bottom);
            l_pass.setTextColor(Main.theme_text_color_night);
            l_pass.setHintTextColor(Main.theme_hint_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_login_save.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
        }


    }

    public void b_login_exit_click(View v) {
    }

    /**
     * The values are saved through Main before being copied into Main's static fields, and the
     * text is read again for each step, so all three calls see the same unchanged input.
     */
    public void b_login_save_click(View v) {

        Main.save_param_login(l_login.getText().toString(), l_pass.getText().toString());
        Main.my_login = l_login.getText().toString();
        Main.my_pass = l_pass.getText().toString();
        finish();

    }

    /**
     * Does the same save as the save button, so leaving with the back key also keeps edits. super
     * is not called, so finish() is what closes the screen.
     */
    @Override
    public void onBackPressed() {
        Main.save_param_login(l_login.getText().toString(), l_pass.getText().toString());
        Main.my_login = l_login.getText().toString();
        Main.my_pass = l_pass.getText().toString();
        finish();

    }

    public void b_login_start_click(View v) {
    }

    /**
     * Clears the static references only when Login_Form is still this instance's root layout. A
     * newer instance that has already rebound them keeps its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Login_Form == findViewById(R.id.Login_Form)) {
            Login_Form = null;
            login_title = null;
            l_login = null;
            l_pass = null;
            b_login_save = null;
            b_login_exit = null;
        }
    }


    /**
     * Unlike the call screen, this one inflates a menu resource before returning true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_login, menu);
        return true;
    }
}
