/*
 * Shows a yes/no question that arrives as an intent extra and sends the answer back through
 * Main.send_cmd. onCreate sets a font theme from Main settings before inflating the layout. It
 * then styles the views for day or night, parses the "vopros" extra into a query id and an HTML
 * question, and displays the question. Each button click sends a "set_car_otvet" command built
 * from the stored query id, then closes the activity. The views, query id and active flag are
 * static, so each onCreate overwrites the values left by an earlier instance.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class vopros extends Activity {
    public static Handler main_handler;
    public static Message main_message;

    /**
     * True from onStart or onResume until onStop, so it tracks whether this question screen is
     * currently started.
     */
    public static boolean active = false;

    /**
     * Stays empty until onCreate parses the extra; both click handlers append it to the reply, so
     * the reply carries whatever id was parsed last.
     */
    public static String main_query_id = "";

    public static RelativeLayout vopros_Form;
    public static Button vopros_title;

    public static Button b_vopros_yes;
    public static Button b_vopros_no;
    public static Button vopros_header;

    public static TextView l_vopros;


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


    // The back button is ignored; the question must be answered.
    @Override
    public void onBackPressed() {
    }


    /**
     * Chooses one of 36 styles from Main.font_size (1 to 18) and Main.font_bold; for example, size
     * 3 with bold gives AppTheme3Bold, while size 2 maps to the unnumbered AppTheme. A size
     * outside 1..18 matches no branch, so the activity keeps its default theme. It must run before
     * setContentView, because setTheme only affects views inflated after it.
     */
    public void load_theme()
    {
        if (Main.font_size == 1)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme1);
            }
            else setTheme(R.style.AppTheme1Bold);

        }

        if (Main.font_size == 2)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme);
            }
            else setTheme(R.style.AppThemeBold);
        }

        if (Main.font_size == 3)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme3);
            }
            else setTheme(R.style.AppTheme3Bold);
        }

        if (Main.font_size == 4)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme4);
            }
            else setTheme(R.style.AppTheme4Bold);
        }

        if (Main.font_size == 5)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme5);
            }
            else setTheme(R.style.AppTheme5Bold);
        }

        if (Main.font_size == 6)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme6);
            }
            else setTheme(R.style.AppTheme6Bold);
        }

        if (Main.font_size == 7)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme7);
            }
            else setTheme(R.style.AppTheme7Bold);
        }

        if (Main.font_size == 8)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme8);
            }
            else setTheme(R.style.AppTheme8Bold);
        }

        if (Main.font_size == 9)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme9);
            }
            else setTheme(R.style.AppTheme9Bold);
        }

        if (Main.font_size == 10)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme10);
            }
            else setTheme(R.style.AppTheme10Bold);
        }

        if (Main.font_size == 11)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme11);
            }
            else setTheme(R.style.AppTheme11Bold);
        }

        if (Main.font_size == 12)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme12);
            }
            else setTheme(R.style.AppTheme12Bold);
        }

        if (Main.font_size == 13)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme13);
            }
            else setTheme(R.style.AppTheme13Bold);
        }

        if (Main.font_size == 14)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme14);
            }
            else setTheme(R.style.AppTheme14Bold);
        }

        if (Main.font_size == 15)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme15);
            }
            else setTheme(R.style.AppTheme15Bold);
        }

        if (Main.font_size == 16)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme16);
            }
            else setTheme(R.style.AppTheme16Bold);
        }

        if (Main.font_size == 17)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme17);
            }
            else setTheme(R.style.AppTheme17Bold);
        }

        if (Main.font_size == 18)
        {
            if (!Main.font_bold)
            {
                setTheme(R.style.AppTheme18);
            }
            else setTheme(R.style.AppTheme18Bold);
        }
    }

    /**
     * Sets the title and button labels for my_lang 0 (Russian) or 1 (Ukrainian); any other value
     * leaves the text from the layout. It needs the static view fields to be assigned first, so
     * onCreate calls it after findViewById.
     */
    public void load_lang()
    {
        if (Main.my_lang == 0)
        {
            vopros_title.setText("Опрос?");
            b_vopros_yes.setText("Да");
            b_vopros_no.setText("Нет");
        }

        if (Main.my_lang == 1)
        {
            vopros_title.setText("Опитування?");
            b_vopros_yes.setText("Так");
            b_vopros_no.setText("Ні");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_theme();
        setContentView(R.layout.activity_vopros);

        // Keeps the display awake while the question is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; any
            // other value keeps the default orientation, and any exception is ignored.
            if (Main.screen_type == 0)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            if (Main.screen_type == 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            if (Main.screen_type == 2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (Exception err)
        {

        }

        vopros_Form = (RelativeLayout) findViewById(R.id.vopros_Form);
        b_vopros_no = (Button) findViewById(R.id.b_vopros_no);
        b_vopros_yes = (Button) findViewById(R.id.b_vopros_yes);
        vopros_header = (Button) findViewById(R.id.button);
        vopros_title = (Button) findViewById(R.id.vopros_title);
        l_vopros = (TextView) findViewById(R.id.l_vopros);
        // This scrolling method is later replaced by LinkMovementMethod, which extends it, so the
        // question text still scrolls and its links also become clickable.
        l_vopros.setMovementMethod(new ScrollingMovementMethod());

        try {
            // Label errors are swallowed so the screen still opens with the layout's default text.
            load_lang();
        } catch (Exception err) {
        }

        // Day mode uses the day drawable and text colour on every button and on the question text;
        // otherwise the night variants apply, and the form background follows the same choice.
        if (Main.Theme_Day)
        {
            vopros_Form.setBackgroundColor(Main.theme_fon_color_day);
            vopros_title.setBackgroundResource(R.drawable.title_header_day);
            vopros_title.setTextColor(Main.theme_text_color_day);

            b_vopros_no.setBackgroundResource(R.drawable.title_header_day);
            b_vopros_no.setTextColor(Main.theme_text_color_day);

            b_vopros_yes.setBackgroundResource(R.drawable.title_header_day);
            b_vopros_yes.setTextColor(Main.theme_text_color_day);

            vopros_header.setBackgroundResource(R.drawable.title_header_day);
            vopros_header.setTextColor(Main.theme_text_color_day);

            l_vopros.setTextColor(Main.theme_text_color_day);

        } else {
            vopros_Form.setBackgroundColor(Main.theme_fon_color_night);
            vopros_title.setBackgroundResource(R.drawable.title_header);
            vopros_title.setTextColor(Main.theme_text_color_night);

            b_vopros_no.setBackgroundResource(R.drawable.title_header);
            b_vopros_no.setTextColor(Main.theme_text_color_night);

            b_vopros_yes.setBackgroundResource(R.drawable.title_header);
            b_vopros_yes.setTextColor(Main.theme_text_color_night);

            vopros_header.setBackgroundResource(R.drawable.title_header);
            vopros_header.setTextColor(Main.theme_text_color_night);

            l_vopros.setTextColor(Main.theme_text_color_night);

        }

        // Extra format: "<command>|<query id>|<question html>"
        Bundle extras = getIntent().getExtras();
        // getExtras is used without a null check, so starting this activity without extras fails
        // here.
        String cmd = extras.getString("vopros");

        // Drops everything up to the first '|'. For "vopros|42|<b>Ready?</b>", z_cmd becomes
        // "42|<b>Ready?</b>", main_query_id becomes "42" and z_query becomes "<b>Ready?</b>".
        // Because only the first two separators are used, the question itself may contain '|'. If
        // there is no second '|', indexOf returns -1 and substring throws an exception that is not
        // caught.
        String z_cmd = cmd.toString().substring(cmd.indexOf("|") + 1, cmd.length());
        main_query_id = z_cmd.substring(0, z_cmd.indexOf("|"));
        String z_query = z_cmd.substring(z_cmd.indexOf("|") + 1, z_cmd.length());

        try {
            l_vopros.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception err) {
        }

        // The question is rendered as HTML, so markup in the extra shows as formatted text, and
        // links are tappable through the movement method set just above.
        l_vopros.setText(Html.fromHtml(z_query.toString()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vopros, menu);
        // Inflates R.menu.vopros and returns true so the menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the reply for the current query id, for example "set_car_otvet|42|no", then finishes
     * the activity. Because back presses are ignored, the answer buttons are the intended way to
     * leave.
     */
    public void b_vopros_no_click(View v)
    {
        Main.send_cmd("set_car_otvet|" + main_query_id + "|no");
        finish();
    }

    /**
     * Same as the no handler, but ends the command with "yes", for example "set_car_otvet|42|yes".
     */
    public void b_vopros_yes_click(View v)
    {
        Main.send_cmd("set_car_otvet|" + main_query_id + "|yes");
        finish();
    }
}
