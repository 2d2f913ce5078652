/*
 * Screen for topping up a mobile balance: it takes a phone number and an amount and passes them as
 * one pipe-separated command to Main.send_cmd. onCreate picks a theme from Main's font settings
 * before inflating the layout, then stores the views in static fields and applies the texts for
 * Main.my_lang and the day or night colours. The static view fields and the active flag belong to
 * the class, not to one instance, so they point at whichever instance most recently ran onCreate.
 * The send handler checks both inputs, sends, may queue a sound, and closes the screen.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class mobil_add extends Activity {

    /**
     * Static view references are null until onCreate assigns them, so load_lang and the styling
     * code must run only after the findViewById calls.
     */
    public static RelativeLayout mobil_add_Form;
    public static TextView l_mobil_number, l_mobil_summa;

    /**
     * mobil_add_title is looked up as a Button even though it is used as the screen's title.
     */
    public static Button  b_mobil_add_exit, b_mobil_add_send, b_net_save, mobil_add_title;

    /**
     * Set true in onStart and onResume and false in onStop, so it is true only while the screen is
     * visible.
     */
    static boolean active = false;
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
     * Starts the message activity and passes the title and text under the extra keys msg_title and
     * msg_text.
     */
    public void show_msg(String title, String msg_text)
    {
        Intent I = new Intent(this, message.class);
        I.putExtra("msg_title", title);
        I.putExtra("msg_text", msg_text);
        startActivity(I);
    }


    /**
     * Each font_size from 1 to 18 has its own style pair, and font_bold picks the Bold variant;
     * size 5 with bold on gives AppTheme5Bold. Size 2 maps to the plain AppTheme. Any other size
     * sets no theme, leaving the activity's default.
     */
    public void load_theme()
    {
        if (Main.font_size==1){if (!Main.font_bold) {this.setTheme(R.style.AppTheme1);}else{this.setTheme(R.style.AppTheme1Bold);}}
        if (Main.font_size==2){if (!Main.font_bold) {this.setTheme(R.style.AppTheme);}else{this.setTheme(R.style.AppThemeBold);}}
        if (Main.font_size==3){if (!Main.font_bold) {this.setTheme(R.style.AppTheme3);}else{this.setTheme(R.style.AppTheme3Bold);}}
        if (Main.font_size==4){if (!Main.font_bold) {this.setTheme(R.style.AppTheme4);}else{this.setTheme(R.style.AppTheme4Bold);}}
        if (Main.font_size==5){if (!Main.font_bold) {this.setTheme(R.style.AppTheme5);}else{this.setTheme(R.style.AppTheme5Bold);}}
        if (Main.font_size==6){if (!Main.font_bold) {this.setTheme(R.style.AppTheme6);}else{this.setTheme(R.style.AppTheme6Bold);}}
        if (Main.font_size==7){if (!Main.font_bold) {this.setTheme(R.style.AppTheme7);}else{this.setTheme(R.style.AppTheme7Bold);}}
        if (Main.font_size==8){if (!Main.font_bold) {this.setTheme(R.style.AppTheme8);}else{this.setTheme(R.style.AppTheme8Bold);}}
        if (Main.font_size == 9) {if (!Main.font_bold) {this.setTheme(R.style.AppTheme9);} else {this.setTheme(R.style.AppTheme9Bold);}}
        if (Main.font_size == 10) {if (!Main.font_bold) {this.setTheme(R.style.AppTheme10);} else {this.setTheme(R.style.AppTheme10Bold);}}
        if (Main.font_size == 11) {if (!Main.font_bold) {this.setTheme(R.style.AppTheme11);} else {this.setTheme(R.style.AppTheme11Bold);}}
        if (Main.font_size == 12) {if (!Main.font_bold) {this.setTheme(R.style.AppTheme12);} else {this.setTheme(R.style.AppTheme12Bold);}}
        if (Main.font_size == 13) {if (!Main.font_bold) {this.setTheme(R.style.AppTheme13);} else {this.setTheme(R.style.AppTheme13Bold);}}
        if (Main.font_size == 14) {if (!Main.font_bold) {this.setTheme(R.style.AppTheme14);} else {this.setTheme(R.style.AppTheme14Bold);}}
        if (Main.font_size == 15) {if (!Main.font_bold) {this.setTheme(R.style.AppTheme15);} else {this.setTheme(R.style.AppTheme15Bold);}}
        if (Main.font_size == 16) {if (!Main.font_bold) {this.setTheme(R.style.AppTheme16);} else {this.setTheme(R.style.AppTheme16Bold);}}
        if (Main.font_size == 17) {if (!Main.font_bold) {this.setTheme(R.style.AppTheme17);} else {this.setTheme(R.style.AppTheme17Bold);}}
        if (Main.font_size == 18) {if (!Main.font_bold) {this.setTheme(R.style.AppTheme18);} else {this.setTheme(R.style.AppTheme18Bold);}}
    }

    /**
     * Only language 0 (Russian) and 1 (Ukrainian) are handled; any other value keeps the texts
     * from the layout. It throws if a view field is still null, which onCreate catches.
     */
    public void load_lang()
    {
        // Language RU
        if (Main.my_lang == 0) {
            mobil_add_title.setText("Пополнить мобильный");
            l_mobil_number.setHint("Мобильный");
            l_mobil_summa.setHint("Сумма");
            b_mobil_add_exit.setText("Назад");
            b_mobil_add_send.setText("Пополнить");
        }
        // Language UA
        if (Main.my_lang == 1) {
            mobil_add_title.setText("Поповнити мобільний");
            l_mobil_number.setHint("Мобільний");
            l_mobil_summa.setHint("Сума");
            b_mobil_add_exit.setText("Назад");
            b_mobil_add_send.setText("Поповнити");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView, or the inflated views would not use it.
        load_theme();

        setContentView(R.layout.activity_mobil_add);
        // Keeps the display on while this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // screen orientation
        try {
            // screen_type 0 follows the sensor, 1 locks landscape, 2 locks portrait; other values
            // leave the orientation unchanged, and any exception here is ignored.
            if (Main.screen_type == 0) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
            if (Main.screen_type == 1) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }
            if (Main.screen_type == 2) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
        } catch (Exception e) {}

        // These lookups depend on setContentView having run just before; otherwise they return
        // null.
        mobil_add_Form = (RelativeLayout) findViewById(R.id.mobil_add_Form);



        b_mobil_add_exit = (Button) findViewById(R.id.b_mobil_add_exit);
        b_mobil_add_send = (Button) findViewById(R.id.b_mobil_add_send);
        b_net_save = (Button) findViewById(R.id.b_net_save);
        mobil_add_title = (Button) findViewById(R.id.mobil_add_title);

        l_mobil_number = (TextView) findViewById(R.id.l_mobil_number);
        l_mobil_summa = (TextView) findViewById(R.id.l_mobil_summa);

        // Exceptions are swallowed, so a failure partway through leaves some labels translated and
        // the rest at their layout defaults, but the screen still opens.
        try { load_lang(); } catch (Exception e) { }

        // Both branches style the same set of views; a view added to the layout needs matching
        // lines in the day and the night branch.
        if (Main.Theme_Day){

            mobil_add_Form.setBackgroundColor(Main.theme_fon_color_day);

            mobil_add_title.setBackgroundResource(R.drawable.title_header_day);
            mobil_add_title.setTextColor(Main.theme_text_color_day);

            b_mobil_add_exit.setBackgroundResource(R.drawable.title_header_day);
            b_mobil_add_exit.setTextColor(Main.theme_text_color_day);
            b_mobil_add_send.setBackgroundResource(R.drawable.title_header_day);
            b_mobil_add_send.setTextColor(Main.theme_text_color_day);
            b_net_save.setBackgroundResource(R.drawable.title_header_day);
            b_net_save.setTextColor(Main.theme_text_color_day);

            l_mobil_number.setBackgroundResource(R.drawable.text_bottom_day);
            l_mobil_number.setTextColor(Main.theme_text_color_day);
            l_mobil_number.setHintTextColor(Main.theme_hint_color_day);

            l_mobil_summa.setBackgroundResource(R.drawable.text_bottom_day);
            l_mobil_summa.setTextColor(Main.theme_text_color_day);
            l_mobil_summa.setHintTextColor(Main.theme_hint_color_day);
        }
        else{

            mobil_add_Form.setBackgroundColor(Main.theme_fon_color_night);

            mobil_add_title.setBackgroundResource(R.drawable.title_header);
            mobil_add_title.setTextColor(Main.theme_text_color_night);

            b_mobil_add_exit.setBackgroundResource(R.drawable.title_header);
            b_mobil_add_exit.setTextColor(Main.theme_text_color_night);
            b_mobil_add_send.setBackgroundResource(R.drawable.title_header);
            b_mobil_add_send.setTextColor(Main.theme_text_color_night);
            b_net_save.setBackgroundResource(R.drawable.title_header);
            b_net_save.setTextColor(Main.theme_text_color_night);

            l_mobil_number.setBackgroundResource(R.drawable.text_bottom);
            l_mobil_number.setTextColor(Main.theme_text_color_night);
            l_mobil_number.setHintTextColor(Main.theme_hint_color_night);

            l_mobil_summa.setBackgroundResource(R.drawable.text_bottom);
            l_mobil_summa.setTextColor(Main.theme_text_color_night);
            l_mobil_summa.setHintTextColor(Main.theme_hint_color_night);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mobil_add, menu);
        return true;
    }

    /**
     * action_settings is reported as handled but does nothing; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the screen without sending anything.
     */
    public void b_mobil_add_exit_click(View view) {
        finish();
    }

    /**
     * After both checks pass, a number 0501234567 and amount 50 produce the command
     * phone_credit|0501234567|50. The amount text is passed as typed, with no numeric check here.
     */
    public void b_mobil_add_send_click(View view) {
        // The number must be exactly 10 characters long; 0501234567 passes, while a 13-character
        // +380501234567 is rejected. For a language other than 0 or 1 no message is shown, but the
        // method still returns without sending.
        if (l_mobil_number.length()!=10){if(Main.my_lang==0){
            Main.show_message("Введите мобильный");
        }
            if(Main.my_lang==1){
                Main.show_message("Введіть мобільний");
            }
        return;}

        // Only an empty amount is rejected; its content is not checked.
        if (l_mobil_summa.length()==0){if(Main.my_lang==0){
            Main.show_message("Введите сумму");
        }
            if(Main.my_lang==1){
                Main.show_message("Введіть суму");
            }
        return;}

        // send top-up command
        Main.send_cmd("phone_credit"
                + "|" + l_mobil_number.getText().toString()
                + "|" + l_mobil_summa.getText().toString()

        );

        // The sound is queued only when Main.play_main is set; the command has already been passed
        // on either way.
        if (Main.play_main) { Main.play_list_add("play_zapros");}

        // The screen closes right after sending, so the user does not see a result on this screen.
        finish();
    }
}
