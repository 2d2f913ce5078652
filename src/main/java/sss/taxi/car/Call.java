/*
 * Shows the phone numbers carried in the "info" extra and lets the user dial one of them or
 * request a callback. onCreate applies font theme, orientation, language and day or night colours,
 * all read from static fields of Main, then pulls three numbers out of the extra with Main.get_xml
 * and writes them onto the first three buttons. Each number button dials through call_phone_show,
 * which first asks for the CALL_PHONE permission if needed. The fourth button sends a command
 * through Main instead of dialling, and the static active flag tracks whether this screen is
 * between onStart and onStop.
 */
package sss.taxi.car;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Call extends Activity {

    /**
     * Static view references are shared by every instance and point at the views bound by the most
     * recent onCreate.
     */
    public static RelativeLayout Call_Form;
    public static Button call_title;
    public static Button b_Сall1;
    public static Button b_Сall2;
    public static Button b_Сall3;
    public static Button b_Сall4;
    public static Button b_call_exit;
    /**
     * True from onStart or onResume until onStop; it is static, so it can be read without an
     * instance.
     */
    public static boolean active = false;

    /**
     * Each number stays empty until onCreate fills it from the "info" extra; the click handlers
     * dial only when the value is non-empty.
     */
    String mobil_kyivstar = "";
    String mobil_mts = "";
    String mobil_life = "";


    /**
     * Picks a theme from Main.font_size (1 to 18) and Main.font_bold; any other size sets nothing
     * and leaves the activity's default theme. It must run before setContentView, or the views are
     * inflated without the chosen text style.
     */
    public void load_theme() {

        if (Main.font_size == 1) {
            if (Main.font_bold == false) setTheme(R.style.AppTheme1);
            else
                setTheme(R.style.AppTheme1Bold);
        }
        if (Main.font_size == 2) {
            // Size 2 maps to the unnumbered AppTheme pair, not to an AppTheme2.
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

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared only here; onResume sets it again, so the flag stays true while the screen is in
        // the foreground.
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }


    /**
     * Opens the message activity with the title and text as extras; any failure to start it is
     * ignored.
     */
    public void show_msg(String msg_title, String msg_text) {
        try {
            Intent iLogin = new Intent(this, message.class);
            iLogin.putExtra("msg_title", msg_title);
            iLogin.putExtra("msg_text", msg_text);
            startActivity(iLogin);
        } catch (Exception e) {
        }
    }

    /**
     * Dials only when CALL_PHONE is already granted. Otherwise it asks for the permission and
     * places no call, so the user taps the number again after granting it.
     */
    public void call_phone_show(String mobil_tel) {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is passed to the permission request; this class does not override
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                Log.d(">>>>>>>ERROR", "Permission IMEI Not Granted");
            } else

            {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mobil_tel));
                startActivity(callIntent);
                // Closing this screen after starting the call means the user does not come back to
                // it when the call ends.
                finish();
            }
        } catch (Exception e) {
            // Any exception raised while building or starting the call intent shows the "dialling
            // error" toast instead of crashing.
            Toast.makeText(getApplicationContext(), "Ошибка набора.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats a 10-character number; for example, "0123456789" becomes "(012) 345-67-89" from
     * substrings 0–3, 3–6, 6–8 and 8–10. A string of any other length is returned unchanged, and a
     * null argument throws at length().
     */
    public static String correct_mobil(String mobil) {
        String res = "";
        if (mobil.length() == 10) {
            res += "(" + mobil.substring(0, 3) + ") ";
            res += mobil.substring(3, 6) + "-";
            res += mobil.substring(6, 8) + "-";
            res += mobil.substring(8, 10);
        } else return mobil;

        return res;

    }


    /**
     * Main.my_lang 0 selects Russian and 1 selects Ukrainian for the title and the callback
     * button. Any other value leaves the text from the layout.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {
            //Rus
            call_title.setText("Номера вашей ДС");
            b_Сall4.setText("Перезвонить Вам");
        }
        if (Main.my_lang == 1) {
            //Ukr
            call_title.setText("Номери вашої ДС");
            b_Сall4.setText("Передзвонити Вам");
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that inflation uses it.
        load_theme();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call);

        try {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; any
            // other value keeps the manifest's orientation.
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

        // These lookups need the layout set above; the layout ids use a Latin "C", while the field
        // names use a Cyrillic "С".
        Call_Form = (RelativeLayout) findViewById(R.id.Call_Form);
        b_call_exit = (Button) findViewById(R.id.b_call_exit);
        call_title = (Button) findViewById(R.id.call_title);
        b_Сall1 = (Button) findViewById(R.id.b_Call1);
        b_Сall2= (Button) findViewById(R.id.b_Call2);
        b_Сall3= (Button) findViewById(R.id.b_Call3);
        b_Сall4= (Button) findViewById(R.id.b_Call4);

        // Runs after the buttons are bound, because load_lang writes to them.
        try {
            load_lang();
        } catch (Exception e) {
        }


        // Every view gets the day or night drawable and text colour from Main, so a new view added
        // here needs both branches.
        if (Main.Theme_Day == true) {
            Call_Form.setBackgroundColor(Main.theme_fon_color_day);
            call_title.setBackgroundResource(R.drawable.title_header_day);
            call_title.setTextColor(Main.theme_text_color_day);

            b_Сall1.setBackgroundResource(R.drawable.title_header_day);
            b_Сall1.setTextColor(Main.theme_text_color_day);
            b_Сall2.setBackgroundResource(R.drawable.title_header_day);
            b_Сall2.setTextColor(Main.theme_text_color_day);
            b_Сall3.setBackgroundResource(R.drawable.title_header_day);
            b_Сall3.setTextColor(Main.theme_text_color_day);

            b_Сall4.setBackgroundResource(R.drawable.title_header_day);
            b_Сall4.setTextColor(Main.theme_text_color_day);



            b_call_exit.setBackgroundResource(R.drawable.title_header_day);
            b_call_exit.setTextColor(Main.theme_text_color_day);
        } else {
            Call_Form.setBackgroundColor(Main.theme_fon_color_night);
            call_title.setBackgroundResource(R.drawable.title_header);
            call_title.setTextColor(Main.theme_text_color_night);

            b_Сall1.setBackgroundResource(R.drawable.title_header);
            b_Сall1.setTextColor(Main.theme_text_color_night);
            b_Сall2.setBackgroundResource(R.drawable.title_header);
            b_Сall2.setTextColor(Main.theme_text_color_night);
            b_Сall3.setBackgroundResource(R.drawable.title_header);
            b_Сall3.setTextColor(Main.theme_text_color_night);

            b_Сall4.setBackgroundResource(R.drawable.title_header);
            b_Сall4.setTextColor(Main.theme_text_color_night);


            b_call_exit.setBackgroundResource(R.drawable.title_header);
            b_call_exit.setTextColor(Main.theme_text_color_night);
        }

        // The activity must be started with extras that contain "info"; without any extras,
        // getExtras returns null and the next line throws.
        Bundle extras = getIntent().getExtras();
        String car_info = extras.getString("info");

        // The same info string is searched three times, once for each tag name.
        mobil_kyivstar = Main.get_xml(car_info,"kyivstar");
        mobil_mts = Main.get_xml(car_info,"mts");
        mobil_life = Main.get_xml(car_info,"life");


        // A number is formatted only when it has exactly 10 characters; otherwise the button shows
        // "not determined" with the network label.
        if(mobil_kyivstar.length()==10) b_Сall1.setText(correct_mobil(mobil_kyivstar) + " KyivStar");
        else b_Сall1.setText("Не определен KyivStar");

        if(mobil_mts.length()==10)  b_Сall2.setText(correct_mobil(mobil_mts) + " Vodafone");
        else b_Сall2.setText("Не определен Vodafone");
        if(mobil_life.length()==10)  b_Сall3.setText(correct_mobil(mobil_life) + " LifeCell");
        else b_Сall3.setText("Не определен LifeCell");

    }

    /**
     * Returns true without inflating anything, so the menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void b_call_exit_click(View v) {
        finish();
    }

    /**
     * Only checks that the number is non-empty, not the 10-character rule used for the label, so
     * such a number is still dialled as stored.
     */
    public void b_Call1_click(View v) {
        if (mobil_kyivstar .length() > 0) {
            try {
                call_phone_show(mobil_kyivstar);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Ошибка набора.", Toast.LENGTH_LONG).show();
            }
        }
    }
    public void b_Call2_click(View v) {
        if (mobil_mts .length() > 0) {
            try {
                call_phone_show(mobil_mts);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Ошибка набора.", Toast.LENGTH_LONG).show();
            }
        }
    }
    public void b_Call3_click  (View v) {
        if (mobil_life .length() > 0) {
            try {
                call_phone_show(mobil_life);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Ошибка набора.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the "get_car_callback" command through Main and closes the screen whether or not the
     * sound is queued.
     */
    public void b_Call4_click(View v) {
        Main.send_cmd("get_car_callback");

        // Queues the "play_zapros" sound only when Main.play_main is set.
        if (Main.play_main) Main.play_list_add("play_zapros");
        finish();
    }



}
