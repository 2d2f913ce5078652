/*
 * Screen for adding or editing one car order filter, whose settings live as same-index entries in
 * many parallel lists on Main. onCreate applies font theme, orientation, day or night colors and
 * language, then fills the form either from Main's suggested tariff strings (Main.filters_action
 * 0) or from the entries at Main.filters_id (action 1). Leaving by the back key or back button
 * runs filter_edit_save, which checks the form, may ask for confirmation when prices exceed the
 * suggested ones, and reaches save_filter_XML. That method writes every list, sends the filter's
 * XML through Main.send_cmd and finishes the activity.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The handlers below read the static view fields with no null checks, so onCreate must have run
 * and found every view before any click handler or save path is used.
 */
public class filter_edit extends Activity
{

    /**
     * Public flag that is true from onStart (set again in onResume) until onStop; being static, it
     * reflects whichever instance last passed through those callbacks.
     */
    public static boolean active = false;

    /**
     * Root layout of the screen; onCreate paints its background with Main's day or night
     * background color.
     */
    public static RelativeLayout activity_filter_edit;

    /**
     * Text inputs for the name and the numbers. When saving, numeric ones are read with commas
     * turned into dots and an empty value counted as 0, so "12,5" becomes 12.5 and "" becomes 0.0.
     */
    public static EditText            t_filter_name;
    public static EditText            t_filter_minimalka;
    public static EditText            t_filter_km;
    public static EditText            t_filter_one;
    public static EditText            t_filter_podacha_city;
    public static EditText            t_filter_podacha_free;

    /**
     * Footer buttons looked up inside a try and made INVISIBLE in onCreate, so they still take up
     * their space in the layout; the theme code still styles them.
     */
    public static Button              b_f_test;
    public static Button              b_f_center;
    public static Button              b_f_back;
    public static Button              b_f_save;

    /**
     * Header row: title text, help button and back button; the back button shows only an arrow
     * icon because load_lang clears its text.
     */
    public static Button              filter_edit_title;
    public static Button              b_filter_edit_help;
    public static Button              b_filter_edit_back;

    /**
     * Label buttons next to each input; tapping a label, or the unit label after an input (the
     * _grn and _km buttons), moves focus into that input.
     */
    public static Button              b_filter_name;
    public static Button              b_filter_minimalka;
    public static Button              b_filter_minimalka_grn;

    public static Button              b_filter_km;
    public static Button              b_filter_km_km;

    public static Button              b_filter_one;
    public static Button              b_filter_one_grn;

    public static Button              b_filter_podacha_city;
    public static Button              b_filter_podacha_city_km;

    public static Button              b_filter_podacha_free;
    public static Button              b_filter_podacha_free_km;


    /**
     * Labels for origin sector, time and extra parameters; onCreate hides these rows with GONE,
     * and only the destination sector row stays on screen.
     */
    public static Button              b_filter_sector_from;
    public static Button              b_filter_sector_to;
    public static Button              b_filter_time;
    public static Button              b_filter_param;

    /**
     * Buttons used as value displays: tapping one starts the matching sector lookup, parameter
     * lookup or time screen. Of these only sector_to's text is saved; origin sector and parameters
     * are always saved as empty strings.
     */
    public static Button              t_filter_sector_from;
    public static Button              t_filter_sector_to;
    public static Button              t_filter_time;
    public static CheckBox            t_filter_time_checkbox;
    public static Button              t_filter_param;


    /**
     * Filter option boxes. The type box is hidden and forced checked and the autobery box hidden
     * and forced unchecked; at least one of autorun and free must be checked to save, and nal and
     * beznal exclude each other.
     */
    public static CheckBox            t_filter_type_checkbox;
    public static CheckBox            t_filter_autobery_checkbox;
    public static CheckBox            t_filter_partner_zakaz_checkbox;
    public static CheckBox            t_filter_beznal_zakaz_checkbox;
    public static CheckBox            t_filter_nal_zakaz_checkbox;
    public static CheckBox            t_filter_autorun_checkbox;
    public static CheckBox            t_filter_free_checkbox;
    public static CheckBox            t_filter_class_min_zakaz_checkbox;


    public static Handler      main_handler;
    public static Message      main_message;


    /**
     * Colors set in onCreate: the active color is the same red by day and night, the inactive grey
     * is lighter by day and darker at night. They tint the pickup inputs and labels when their
     * checkbox is on or off.
     */
    public static int color_text_active_day;
    public static int color_text_active_night;
    public static int color_text_deactive_day;
    public static int color_text_deactive_night;



    @Override
    public void onStart()
    {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        active = false;
    }

    /**
     * Refreshes the time display from Main's shared time values each time the screen comes back,
     * for example after the filter_time screen closes. Each step has its own try, so a failing
     * conversion does not skip the checkbox reset.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        active = true;

        try
        {
            t_filter_time.setText(Main.time_convert(Main.main_filter_time_from, Main.main_filter_time_to, Main.main_filter_time_day));
        }
        catch(Exception ex)
        {
        }
        try
        {
            // All three values at their empty state (0, 0 and "") means no time window, so the
            // time box is cleared; a null day string throws here, is swallowed, and leaves the box
            // as it was.
            if(Main.main_filter_time_from==0 && Main.main_filter_time_to==0 && Main.main_filter_time_day.length()==0)
            {
                t_filter_time_checkbox.setChecked(false);
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Maps an empty string to "0" so Double.parseDouble gets a number: "" gives "0" and "7.5"
     * stays "7.5". A null argument throws inside the try and comes back as null; text such as
     * "abc" passes through unchanged and fails later in parseDouble.
     */
    public String check_string(String tmp_s)
    {
        String result=tmp_s;

        try
        {
            if(tmp_s.length()==0) result="0";
        }
        catch(Exception ex)
        {
        }

        return result;
    }

    /**
     * Asks, in the active language, whether to close without saving because the filter has no
     * name. Yes closes the activity with no list changes; No keeps the form open with the cursor
     * in the name field. A my_lang other than 0 or 1 leaves the message and both labels empty.
     */
    public void exit_query()
    {
        String my_text="";
        String b_yes="";
        String b_no="";

        String f_color="black";

        // The color is wrapped around the message as an HTML font tag so the text stays readable
        // on the light or dark dialog chosen below.
        if(Main.Theme_Day) f_color="black"; else f_color="white";

        if(Main.my_lang==0)
        {
            my_text="<font color="+f_color+"><br>Вы не ввели название фильтра, поэтому фильтр не будет сохранен.<br>Закрыть?</font>";

            b_yes="Да";
            b_no="Нет";
        }

        if(Main.my_lang==1)
        {
            my_text="<font color="+f_color+"><br>Ви не ввели назву фільтра, тому фільтр не буде збережений.<br>Закрити?<br></font>";

            b_yes="Так";
            b_no="Ні";
        }

        AlertDialog alertDialog;

        // Holo light dialog for the day theme, Holo dark for the night theme.
        if(Main.Theme_Day)
        {
            alertDialog = new AlertDialog.Builder(filter_edit.this,AlertDialog.THEME_HOLO_LIGHT).create();
        }
        else
        {
            alertDialog = new AlertDialog.Builder(filter_edit.this,AlertDialog.THEME_HOLO_DARK).create();
        }
        // Title removal must be requested before the dialog shows its content; it sits in a try
        // because the window rejects feature requests once content exists.
        try
        {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch(Exception ex)
        {

        }

        alertDialog.setMessage(Html.fromHtml(my_text));

        // setButton2 fills the negative slot and setButton the positive one, so here Yes is
        // BUTTON_NEGATIVE and No is BUTTON_POSITIVE; the sizing code after show looks up both
        // slots.
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                // Closes the screen without touching Main's filter lists, so a nameless filter is
                // simply dropped.
                finish(); // close Activity
            }
        });

        alertDialog.setButton(b_no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    // Puts the cursor back in the empty name field so the user can type a name and
                    // leave again.
                    t_filter_name.requestFocusFromTouch();
                }
                catch(Exception ex)
                {
                }

                dialog.cancel();
            }
        });


        // The message view and buttons only exist after show, so the sizing below must stay after
        // this call; turning off cancel on outside touch keeps a stray tap from dismissing the
        // question.
        alertDialog.show();


        alertDialog.setCanceledOnTouchOutside(false);

        // Настраиваем шрифт сообщения
        try
        {
            // Looks up the platform message view to center and enlarge the text to 24; if any
            // lookup returns null, the exception ends the block and the dialog keeps its default
            // look.
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(24);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(22);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(22);
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Shown when neither the autorun nor the free box is checked. Its single OK button only closes
     * the dialog, leaving the form open so the user can pick a filter kind.
     */
    public void type_query()
    {


        String my_text="";
        String b_yes="";

        String f_color="black";

        if(Main.Theme_Day) f_color="black"; else f_color="white";

        // Both languages label the button "OK"; only the message text differs between them.
        if(Main.my_lang==0)
        {
            my_text="<font color="+f_color+"><br>Выберите тип фильтра для автопредложений или свободного эфира.<br></font>";

            b_yes="OK";
        }

        if(Main.my_lang==1)
        {
            my_text="<font color="+f_color+"><br>Виберіть тип фільтра для автопропозицій або вільного ефіра.<br></font>";

            b_yes="OK";
        }

        AlertDialog alertDialog;

        if(Main.Theme_Day)
        {
            alertDialog = new AlertDialog.Builder(filter_edit.this,AlertDialog.THEME_HOLO_LIGHT).create();
        }
        else
        {
            alertDialog = new AlertDialog.Builder(filter_edit.this,AlertDialog.THEME_HOLO_DARK).create();
        }
        try
        {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch(Exception ex)
        {

        }

        alertDialog.setMessage(Html.fromHtml(my_text));

        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        // Shown before sizing for the same reason as in exit_query: the views being resized are
        // created by show.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);

        // Настраиваем шрифт сообщения
        try
        {
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(24);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(22);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(22);
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Chooses one of 36 styles from Main.font_size (1 to 18) and Main.font_bold; size 2 maps to
     * the base AppTheme and AppThemeBold. Any other size sets nothing and the activity keeps its
     * declared theme. onCreate calls this before setContentView because setTheme only affects
     * views inflated afterwards.
     */
    public void load_theme()
    {

        if (Main.font_size == 1)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme1Bold); else setTheme(R.style.AppTheme1);
        }

        if (Main.font_size == 2)
        {
            if (Main.font_bold) setTheme(R.style.AppThemeBold); else setTheme(R.style.AppTheme);
        }

        if (Main.font_size == 3)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme3Bold); else setTheme(R.style.AppTheme3);
        }

        if (Main.font_size == 4)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme4Bold); else setTheme(R.style.AppTheme4);
        }

        if (Main.font_size == 5)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme5Bold); else setTheme(R.style.AppTheme5);
        }

        if (Main.font_size == 6)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme6Bold); else setTheme(R.style.AppTheme6);
        }

        if (Main.font_size == 7)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme7Bold); else setTheme(R.style.AppTheme7);
        }

        if (Main.font_size == 8)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme8Bold); else setTheme(R.style.AppTheme8);
        }

        if (Main.font_size == 9)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme9Bold); else setTheme(R.style.AppTheme9);
        }

        if (Main.font_size == 10)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme10Bold); else setTheme(R.style.AppTheme10);
        }

        if (Main.font_size == 11)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme11Bold); else setTheme(R.style.AppTheme11);
        }

        if (Main.font_size == 12)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme12Bold); else setTheme(R.style.AppTheme12);
        }

        if (Main.font_size == 13)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme13Bold); else setTheme(R.style.AppTheme13);
        }

        if (Main.font_size == 14)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme14Bold); else setTheme(R.style.AppTheme14);
        }

        if (Main.font_size == 15)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme15Bold); else setTheme(R.style.AppTheme15);
        }

        if (Main.font_size == 16)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme16Bold); else setTheme(R.style.AppTheme16);
        }

        if (Main.font_size == 17)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme17Bold); else setTheme(R.style.AppTheme17);
        }

        if (Main.font_size == 18)
        {
            if (Main.font_bold) setTheme(R.style.AppTheme18Bold); else setTheme(R.style.AppTheme18);
        }

    }

    /**
     * Sets labels in Russian (my_lang 0) or Ukrainian (my_lang 1); other values keep the layout's
     * own texts. The title set here is replaced later in onCreate by the add or edit branch.
     */
    public void load_lang()
    {
        if(Main.my_lang==0)
        {
            filter_edit_title.setText("Добавить");

            b_filter_name.setText("Название:");

            b_filter_minimalka.setText("Мин. стоимость:");
            b_filter_one.setText("Стоимость 1 км:");
            b_filter_podacha_city.setText("Подача:");
            b_filter_podacha_free.setText("Свободный эфир:");

            t_filter_autobery_checkbox.setText("Авто-Беру");
            t_filter_type_checkbox.setText("Расширенный фильтр");

            b_filter_sector_to.setText("Сектор назначения:");
            t_filter_partner_zakaz_checkbox.setText("Отключить партнерские");
            t_filter_beznal_zakaz_checkbox.setText("Отключить безналичные");
            t_filter_nal_zakaz_checkbox.setText("Отключить наличные");
            t_filter_free_checkbox.setText("Фильтр для свободного эфира");
            t_filter_autorun_checkbox.setText("Фильтр для автопредложений");
            t_filter_class_min_zakaz_checkbox.setText("Отключить классом ниже");

            // Empties the back button's text so only the arrow icon, attached in onCreate as a top
            // drawable, is visible.
            b_filter_edit_back.setText("");

        }

        if(Main.my_lang==1)
        {
            filter_edit_title.setText("Добавити");

            b_filter_name.setText("Назва:");

            b_filter_minimalka.setText("Мін. вартість:");
            b_filter_one.setText("Вартість 1 км:");
            b_filter_podacha_city.setText("Подача:");
            b_filter_podacha_free.setText("Вільний ефір:");

            t_filter_autobery_checkbox.setText("Авто-Беру");
            t_filter_type_checkbox.setText("Розширений фільтр");

            b_filter_sector_to.setText("Сектор призначення:");
            t_filter_partner_zakaz_checkbox.setText("Відключити партнерські");
            t_filter_beznal_zakaz_checkbox.setText("Відключити безготівкові");
            t_filter_nal_zakaz_checkbox.setText("Відключити готівкові");
            t_filter_free_checkbox.setText("Фільтр для вільного ефіра");
            t_filter_autorun_checkbox.setText("Фільтр для автопропозицій");
            t_filter_class_min_zakaz_checkbox.setText("Відключити класом нижче");

            b_filter_edit_back.setText("");

        }
    }

    /**
     * Opens the message activity, passing the title and text under the extras "msg_title" and
     * "msg_text".
     */
    public void show_msg(String tmp_title, String tmp_msg)
    {

        Intent myIntent = new Intent(this, message.class);

        myIntent.putExtra("msg_title", tmp_title);
        myIntent.putExtra("msg_text", tmp_msg);
        startActivity(myIntent);
    }

    /**
     * Formats a stored number for an input field: 45.0 gives "45", 12.5 gives "12.5", and 0 or any
     * negative value gives "", so an empty stored value shows as an empty field.
     */
    public static String check_double(double summa)
    {
        String result="";
        double tmp_int;
        double tmp_double;
        double tmp;

        if(summa>0)
        {
            tmp=summa;
            // The fractional part is the value minus its int part: 12.5 - 12 = 0.5 keeps the
            // decimal form, while 45.0 - 45 = 0.0 selects the integer form.
            tmp_int=(int)tmp;

            tmp_double=(tmp-tmp_int);

            try
            {
                if(tmp_double>0)
                {
                    result=String.valueOf(summa);
                }
                else
                {
                    result=String.valueOf((int)summa);
                }
            }
            catch(Exception ex)
            {
                // Fallback to the plain double text if the formatting step throws.
                result=String.valueOf(summa);
            }

        }
        return result;
    }

    /**
     * Order matters: theme before inflation, then view lookups, then hiding, coloring and
     * language, then filling from Main, and finally the pickup fields' enabled state based on the
     * just-loaded checkboxes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // setTheme has to run before setContentView, otherwise the font size and weight would not
        // apply to this screen's views.
        load_theme();

        setContentView(R.layout.activity_filter_edit);

        // Keeps the display on while this screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Ориентация экрана
        try
        {

            // Main.screen_type 0 follows the sensor, 1 locks landscape, 2 locks portrait; any
            // other value leaves the orientation unchanged.
            if(Main.screen_type==0)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            if(Main.screen_type==1)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            if(Main.screen_type==2)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
        catch(Exception ex)
        {
        }


        // Clears the shared time window so onResume does not show times left from an earlier
        // filter; the same reset runs again after the language step.
        Main.main_filter_time_from=0;
        Main.main_filter_time_to=0;
        Main.main_filter_time_day="";

        activity_filter_edit    =  (RelativeLayout) findViewById(R.id.activity_filter_edit);

        try
        {
            b_f_test      = (Button)findViewById(R.id.b_f_test);
            b_f_center    = (Button)findViewById(R.id.b_f_center);
            b_f_back      = (Button)findViewById(R.id.b_f_back);
            b_f_save      = (Button)findViewById(R.id.b_f_save);

            // Не используется

            b_f_test.setVisibility(View.INVISIBLE);
            b_f_center.setVisibility(View.INVISIBLE);
            b_f_back.setVisibility(View.INVISIBLE);
            b_f_save.setVisibility(View.INVISIBLE);

        }
        catch(Exception ex)
        {
        }

        // These ids must exist in activity_filter_edit, because the styling below calls methods on
        // each field with no null check.
        filter_edit_title       = (Button)findViewById(R.id.filter_edit_title);
        b_filter_edit_help      = (Button)findViewById(R.id.b_filter_edit_help);
        b_filter_edit_back      = (Button)findViewById(R.id.b_filter_edit_back);

        b_filter_name           = (Button)findViewById(R.id.b_filter_name);
        t_filter_name           = (EditText) findViewById(R.id.t_filter_name);

        b_filter_minimalka      = (Button)findViewById(R.id.b_filter_minimalka);
        t_filter_minimalka      = (EditText) findViewById(R.id.t_filter_minimalka);

        b_filter_minimalka_grn  = (Button)findViewById(R.id.b_filter_minimalka_grn);

        b_filter_one            = (Button)findViewById(R.id.b_filter_one);
        t_filter_one            = (EditText) findViewById(R.id.t_filter_one);

        b_filter_one_grn        = (Button)findViewById(R.id.b_filter_one_grn);

        b_filter_podacha_city   = (Button)findViewById(R.id.b_filter_podacha_city);
        t_filter_podacha_city   = (EditText) findViewById(R.id.t_filter_podacha_city);

        b_filter_podacha_city_km= (Button)findViewById(R.id.b_filter_podacha_city_km);

        b_filter_podacha_free   = (Button)findViewById(R.id.b_filter_podacha_free);
        t_filter_podacha_free   = (EditText) findViewById(R.id.t_filter_podacha_free);

        b_filter_podacha_free_km= (Button)findViewById(R.id.b_filter_podacha_free_km);

        b_filter_sector_to      = (Button)findViewById(R.id.b_filter_sector_to);
        t_filter_sector_to      = (Button)findViewById(R.id.t_filter_sector_to);


        t_filter_autobery_checkbox      = (CheckBox) findViewById(R.id.t_filter_autobery_checkbox);
        t_filter_type_checkbox          = (CheckBox) findViewById(R.id.t_filter_type_checkbox);
        t_filter_partner_zakaz_checkbox = (CheckBox) findViewById(R.id.t_filter_partner_zakaz_checkbox);
        t_filter_beznal_zakaz_checkbox  = (CheckBox) findViewById(R.id.t_filter_beznal_zakaz_checkbox);
        t_filter_nal_zakaz_checkbox     = (CheckBox) findViewById(R.id.t_filter_nal_zakaz_checkbox);
        b_filter_km                     = (Button)findViewById(R.id.b_filter_km);
        t_filter_km                     = (EditText) findViewById(R.id.t_filter_km);

        b_filter_km_km                  = (Button)findViewById(R.id.b_filter_km_km);

        b_filter_sector_from            = (Button)findViewById(R.id.b_filter_sector_from);
        t_filter_sector_from            = (Button)findViewById(R.id.t_filter_sector_from);

        b_filter_param                  = (Button)findViewById(R.id.b_filter_param);
        t_filter_param                  = (Button)findViewById(R.id.t_filter_param);

        t_filter_time_checkbox          = (CheckBox) findViewById(R.id.t_filter_time_checkbox);
        b_filter_time                   = (Button)findViewById(R.id.b_filter_time);
        t_filter_time                   = (Button)findViewById(R.id.t_filter_time);

        // Не используется
        try
        {
            // GONE collapses the unused rows entirely. The hidden type box is forced checked and
            // the autobery box forced unchecked because their states are still read by
            // filter_edit_save and save_filter_XML.
            b_filter_km.setVisibility(View.GONE);
            t_filter_km.setVisibility(View.GONE);
            b_filter_km_km.setVisibility(View.GONE);

            t_filter_time_checkbox.setVisibility(View.GONE);
            b_filter_time.setVisibility(View.GONE);
            t_filter_time.setVisibility(View.GONE);

            b_filter_sector_from.setVisibility(View.GONE);
            t_filter_sector_from.setVisibility(View.GONE);

            b_filter_param.setVisibility(View.GONE);
            t_filter_param.setVisibility(View.GONE);

            t_filter_type_checkbox.setVisibility(View.GONE);
            t_filter_type_checkbox.setChecked(true);

            t_filter_autobery_checkbox.setVisibility(View.GONE);
            t_filter_autobery_checkbox.setChecked(false);

        }
        catch(Exception ex)
        {
        }

        // Looked up after the hiding block; these three boxes stay visible and are styled below.
        t_filter_class_min_zakaz_checkbox=      (CheckBox) findViewById(R.id.t_filter_class_min_zakaz_checkbox);

        t_filter_autorun_checkbox=      (CheckBox) findViewById(R.id.t_filter_autorun_checkbox);
        t_filter_free_checkbox=         (CheckBox) findViewById(R.id.t_filter_free_checkbox);

        // The inactive day grey (158) is lighter than the night grey (99) so disabled text stays
        // dim against either background.
        color_text_active_day      =Color.argb(255,212,74,74);
        color_text_active_night    =Color.argb(255,212,74,74);
        color_text_deactive_day    =Color.argb(255,158,158,158);
        color_text_deactive_night  =Color.argb(255,99,99,99);


        if(Main.Theme_Day)
        {
            // Дневная тема

            activity_filter_edit.setBackgroundColor(Main.theme_fon_color_day);
            // Day and night branches style the same views in the same order with different
            // drawables and colors, so a view added to one branch also needs adding to the other.
            filter_edit_title.setBackgroundResource(R.drawable.title_header_day);
            filter_edit_title.setTextColor(Main.theme_text_color_day);

            b_filter_edit_help.setBackgroundResource(R.drawable.title_header_day);
            b_filter_edit_help.setTextColor(Main.theme_text_color_day);

            b_filter_edit_back.setBackgroundResource(R.drawable.title_header_day);
            b_filter_edit_back.setTextColor(Main.theme_text_color_day);

            b_f_back.setBackgroundResource(R.drawable.title_header_day);
            b_f_back.setTextColor(Main.theme_text_color_day);

            b_f_center.setBackgroundResource(R.drawable.title_header_day);
            b_f_center.setTextColor(Main.theme_text_color_day);

            b_f_save.setBackgroundResource(R.drawable.title_header_day);
            b_f_save.setTextColor(Main.theme_text_color_day);

            b_f_test.setBackgroundResource(R.drawable.title_header_day);
            b_f_test.setTextColor(Main.theme_text_color_day);

            b_filter_name.setBackgroundResource(R.drawable.text_bottom_day);
            b_filter_name.setTextColor(Main.theme_text_color_day);

            t_filter_name.setBackgroundResource(R.drawable.text_bottom_day);
            // The name input uses plain black (white at night), while the numeric inputs use the
            // red active color.
            t_filter_name.setTextColor(Color.BLACK);
            t_filter_name.setHintTextColor(Color.BLACK);

            b_filter_minimalka.setBackgroundResource(R.drawable.text_bottom_day);
            b_filter_minimalka.setTextColor(Main.theme_text_color_day);

            t_filter_minimalka.setBackgroundResource(R.drawable.text_bottom_day);
            t_filter_minimalka.setTextColor(color_text_active_day);
            t_filter_minimalka.setHintTextColor(color_text_active_day);

            b_filter_minimalka_grn.setBackgroundResource(R.drawable.text_bottom_day);
            b_filter_minimalka_grn.setTextColor(Main.theme_text_color_day);

            b_filter_one.setBackgroundResource(R.drawable.text_bottom_day);
            b_filter_one.setTextColor(Main.theme_text_color_day);

            t_filter_one.setBackgroundResource(R.drawable.text_bottom_day);
            t_filter_one.setTextColor(color_text_active_day);
            t_filter_one.setHintTextColor(color_text_active_day);

            b_filter_one_grn.setBackgroundResource(R.drawable.text_bottom_day);
            b_filter_one_grn.setTextColor(Main.theme_text_color_day);

            b_filter_podacha_city.setBackgroundResource(R.drawable.text_bottom_day);
            b_filter_podacha_city.setTextColor(Main.theme_text_color_day);

            t_filter_podacha_city.setBackgroundResource(R.drawable.text_bottom_day);
            t_filter_podacha_city.setTextColor(color_text_active_day);
            t_filter_podacha_city.setHintTextColor(color_text_active_day);

            b_filter_podacha_city_km.setBackgroundResource(R.drawable.text_bottom_day);
            b_filter_podacha_city_km.setTextColor(Main.theme_text_color_day);

            b_filter_podacha_free.setBackgroundResource(R.drawable.text_bottom_day);
            b_filter_podacha_free.setTextColor(Main.theme_text_color_day);

            t_filter_podacha_free.setBackgroundResource(R.drawable.text_bottom_day);
            t_filter_podacha_free.setTextColor(color_text_active_day);
            t_filter_podacha_free.setHintTextColor(color_text_active_day);

            b_filter_podacha_free_km.setBackgroundResource(R.drawable.text_bottom_day);
            b_filter_podacha_free_km.setTextColor(Main.theme_text_color_day);

            t_filter_autobery_checkbox.setBackgroundColor(Main.theme_fon_color_day);
            t_filter_autobery_checkbox.setTextColor(Main.theme_text_color_day);

            t_filter_type_checkbox.setBackgroundColor(Main.theme_fon_color_day);
            t_filter_type_checkbox.setTextColor(Main.theme_text_color_day);

            b_filter_sector_to.setBackgroundResource(R.drawable.text_bottom_day);
            b_filter_sector_to.setTextColor(Main.theme_text_color_day);

            t_filter_sector_to.setBackgroundResource(R.drawable.text_bottom_day);
            t_filter_sector_to.setTextColor(color_text_active_day);
            t_filter_sector_to.setHintTextColor(color_text_active_day);

            t_filter_partner_zakaz_checkbox.setBackgroundColor(Main.theme_fon_color_day);
            t_filter_partner_zakaz_checkbox.setTextColor(Main.theme_text_color_day);

            t_filter_beznal_zakaz_checkbox.setBackgroundColor(Main.theme_fon_color_day);
            t_filter_beznal_zakaz_checkbox.setTextColor(Main.theme_text_color_day);

            t_filter_nal_zakaz_checkbox.setBackgroundColor(Main.theme_fon_color_day);
            t_filter_nal_zakaz_checkbox.setTextColor(Main.theme_text_color_day);

            // The back arrow drawable is placed above the button's text through a top compound
            // drawable; the night branch uses the other arrow image.
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_filter_edit_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            t_filter_free_checkbox.setBackgroundColor(Main.theme_fon_color_day);
            t_filter_free_checkbox.setTextColor(Main.theme_text_color_day);

            t_filter_autorun_checkbox.setBackgroundColor(Main.theme_fon_color_day);
            t_filter_autorun_checkbox.setTextColor(Main.theme_text_color_day);

            t_filter_class_min_zakaz_checkbox.setBackgroundColor(Main.theme_fon_color_day);
            t_filter_class_min_zakaz_checkbox.setTextColor(Main.theme_text_color_day);


        }
        else
        {
            // Ночная тема

            activity_filter_edit.setBackgroundColor(Main.theme_fon_color_night);
            filter_edit_title.setBackgroundResource(R.drawable.title_header);
            filter_edit_title.setTextColor(Main.theme_text_color_night);

            b_filter_edit_help.setBackgroundResource(R.drawable.title_header);
            b_filter_edit_help.setTextColor(Main.theme_text_color_night);

            b_filter_edit_back.setBackgroundResource(R.drawable.title_header);
            b_filter_edit_back.setTextColor(Main.theme_text_color_night);

            b_f_back.setBackgroundResource(R.drawable.title_header);
            b_f_back.setTextColor(Main.theme_text_color_night);

            b_f_center.setBackgroundResource(R.drawable.title_header);
            b_f_center.setTextColor(Main.theme_text_color_night);

            b_f_save.setBackgroundResource(R.drawable.title_header);
            b_f_save.setTextColor(Main.theme_text_color_night);

            b_f_test.setBackgroundResource(R.drawable.title_header);
            b_f_test.setTextColor(Main.theme_text_color_night);

            b_filter_name.setBackgroundResource(R.drawable.text_bottom);
            b_filter_name.setTextColor(Main.theme_text_color_night);

            t_filter_name.setBackgroundResource(R.drawable.text_bottom);
            t_filter_name.setTextColor(Color.WHITE);
            t_filter_name.setHintTextColor(Color.WHITE);

            b_filter_minimalka.setBackgroundResource(R.drawable.text_bottom);
            b_filter_minimalka.setTextColor(Main.theme_text_color_night);

            t_filter_minimalka.setBackgroundResource(R.drawable.text_bottom);
            t_filter_minimalka.setTextColor(color_text_active_night);
            t_filter_minimalka.setHintTextColor(color_text_active_night);

            b_filter_minimalka_grn.setBackgroundResource(R.drawable.text_bottom);
            b_filter_minimalka_grn.setTextColor(Main.theme_text_color_night);

            b_filter_one.setBackgroundResource(R.drawable.text_bottom);
            b_filter_one.setTextColor(Main.theme_text_color_night);

            t_filter_one.setBackgroundResource(R.drawable.text_bottom);
            t_filter_one.setTextColor(color_text_active_night);
            t_filter_one.setHintTextColor(color_text_active_night);

            b_filter_one_grn.setBackgroundResource(R.drawable.text_bottom);
            b_filter_one_grn.setTextColor(Main.theme_text_color_night);

            b_filter_podacha_city.setBackgroundResource(R.drawable.text_bottom);
            b_filter_podacha_city.setTextColor(Main.theme_text_color_night);

            t_filter_podacha_city.setBackgroundResource(R.drawable.text_bottom);
            t_filter_podacha_city.setTextColor(color_text_active_night);
            t_filter_podacha_city.setHintTextColor(color_text_active_night);

            b_filter_podacha_city_km.setBackgroundResource(R.drawable.text_bottom);
            b_filter_podacha_city_km.setTextColor(Main.theme_text_color_night);

            b_filter_podacha_free.setBackgroundResource(R.drawable.text_bottom);
            b_filter_podacha_free.setTextColor(Main.theme_text_color_night);

            t_filter_podacha_free.setBackgroundResource(R.drawable.text_bottom);
            t_filter_podacha_free.setTextColor(color_text_active_night);
            t_filter_podacha_free.setHintTextColor(color_text_active_night);

            b_filter_podacha_free_km.setBackgroundResource(R.drawable.text_bottom);
            b_filter_podacha_free_km.setTextColor(Main.theme_text_color_night);

            t_filter_autobery_checkbox.setBackgroundColor(Main.theme_fon_color_night);
            t_filter_autobery_checkbox.setTextColor(Main.theme_text_color_night);

            t_filter_type_checkbox.setBackgroundColor(Main.theme_fon_color_night);
            t_filter_type_checkbox.setTextColor(Main.theme_text_color_night);

            b_filter_sector_to.setBackgroundResource(R.drawable.text_bottom);
            b_filter_sector_to.setTextColor(Main.theme_text_color_night);

            t_filter_sector_to.setBackgroundResource(R.drawable.text_bottom);
            t_filter_sector_to.setTextColor(color_text_active_night);
            t_filter_sector_to.setHintTextColor(color_text_active_night);

            t_filter_partner_zakaz_checkbox.setBackgroundColor(Main.theme_fon_color_night);
            t_filter_partner_zakaz_checkbox.setTextColor(Main.theme_text_color_night);

            t_filter_beznal_zakaz_checkbox.setBackgroundColor(Main.theme_fon_color_night);
            t_filter_beznal_zakaz_checkbox.setTextColor(Main.theme_text_color_night);

            t_filter_nal_zakaz_checkbox.setBackgroundColor(Main.theme_fon_color_night);
            t_filter_nal_zakaz_checkbox.setTextColor(Main.theme_text_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_filter_edit_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            t_filter_free_checkbox.setBackgroundColor(Main.theme_fon_color_night);
            t_filter_free_checkbox.setTextColor(Main.theme_text_color_night);

            t_filter_autorun_checkbox.setBackgroundColor(Main.theme_fon_color_night);
            t_filter_autorun_checkbox.setTextColor(Main.theme_text_color_night);

            t_filter_class_min_zakaz_checkbox.setBackgroundColor(Main.theme_fon_color_night);
            t_filter_class_min_zakaz_checkbox.setTextColor(Main.theme_text_color_night);
        }

        // Загружаем язык
        try
        {
            // Run inside a try so a failing label does not stop the rest of onCreate.
            load_lang();
        }
        catch(Exception ex)
        {
        }


        Main.main_filter_time_from=0;
        Main.main_filter_time_to=0;
        Main.main_filter_time_day="";

        if(Main.filters_action==0)
        {
            // Добавление фильтра

            if(Main.my_lang==0) filter_edit_title.setText("Добавить");
            // Adding: the price and pickup inputs are prefilled from Main's suggested strings
            // f_summa, f_km and f_podacha, autorun is checked and free unchecked, so the pickup
            // input starts enabled and the free air input starts greyed.
            if(Main.my_lang==1) filter_edit_title.setText("Добавити");

            t_filter_sector_from.setText("");
            t_filter_param.setText("");
            t_filter_time.setText("");
            t_filter_minimalka.setText(Main.f_summa);
            t_filter_km.setText("");

            t_filter_one.setText(Main.f_km);
            t_filter_podacha_city.setText(Main.f_podacha);
            t_filter_podacha_free.setText("");

            t_filter_autorun_checkbox.setChecked(true);
            t_filter_free_checkbox.setChecked(false);
            t_filter_autobery_checkbox.setChecked(false);
            t_filter_type_checkbox.setChecked(true);

            t_filter_sector_to.setText("");

        }

        // Editing: each value is read from the lists at index Main.filters_id; an id of -1 skips
        // loading and leaves the layout's defaults. The whole block is one try, so an index past a
        // list's end stops filling at that field.
        if(Main.filters_action==1)
        {
            // Редактирование фильтра

            if(Main.my_lang==0) filter_edit_title.setText("Изменить");
            if(Main.my_lang==1) filter_edit_title.setText("Редагувати");

            try
            {
                if(Main.filters_id!=-1)
                {
                    t_filter_km.setText("");
                    t_filter_sector_from.setText("");
                    t_filter_param.setText("");

                    t_filter_name.setText(
                            Main.p_filters_name_list.get(Main.filters_id));

                    // check_double turns stored numbers back into text, so 45.0 shows as "45" and
                    // 0.0 as an empty field.
                    t_filter_minimalka.setText(
                            check_double(Main.p_filters_minimalka_list.get(Main.filters_id)));

                    t_filter_one.setText(
                            check_double(Main.p_filters_one_list.get(Main.filters_id)));

                    t_filter_podacha_city.setText(
                            check_double(Main.p_filters_podacha_city_list.get(Main.filters_id)));

                    t_filter_podacha_free.setText(
                            check_double(Main.p_filters_podacha_free_list.get(Main.filters_id)));

                    t_filter_autobery_checkbox.setChecked(false);

                    t_filter_type_checkbox.setChecked(true);

                    // The destination sector row and the order-type boxes are made visible for
                    // editing.
                    b_filter_sector_to.setVisibility(View.VISIBLE);
                    t_filter_sector_to.setVisibility(View.VISIBLE);


                    t_filter_partner_zakaz_checkbox.setVisibility(View.VISIBLE);
                    t_filter_beznal_zakaz_checkbox.setVisibility(View.VISIBLE);
                    t_filter_nal_zakaz_checkbox.setVisibility(View.VISIBLE);

                    // Each stored Boolean is copied to its checkbox at the same index, so the
                    // boxes reflect the saved filter before the enable logic below runs.
                    if(Main.p_filters_autorun_list.get(Main.filters_id))
                    {
                        t_filter_autorun_checkbox.setChecked(true);
                    }
                    else
                    {
                        t_filter_autorun_checkbox.setChecked(false);
                    }

                    if(Main.p_filters_free_list.get(Main.filters_id))
                    {
                        t_filter_free_checkbox.setChecked(true);
                    }
                    else
                    {
                        t_filter_free_checkbox.setChecked(false);
                    }

                    // Only the destination sector text is restored; the origin sector and
                    // parameter displays were cleared above.
                    t_filter_sector_to.setText(Main.p_filters_sector_to_list.get(Main.filters_id));


                    if(Main.p_filters_partner_zakaz_list.get(Main.filters_id))
                    {
                        t_filter_partner_zakaz_checkbox.setChecked(true);
                    }
                    else
                    {
                        t_filter_partner_zakaz_checkbox.setChecked(false);
                    }

                    if(Main.p_filters_beznal_list.get(Main.filters_id))
                    {
                        t_filter_beznal_zakaz_checkbox.setChecked(true);
                    }
                    else
                    {
                        t_filter_beznal_zakaz_checkbox.setChecked(false);
                    }

                    if(Main.p_filters_nal_list.get(Main.filters_id))
                    {
                        t_filter_nal_zakaz_checkbox.setChecked(true);
                    }
                    else
                    {
                        t_filter_nal_zakaz_checkbox.setChecked(false);
                    }

                    if(Main.p_filters_class_min_list.get(Main.filters_id))
                    {
                        t_filter_class_min_zakaz_checkbox.setChecked(true);
                    }
                    else
                    {
                        t_filter_class_min_zakaz_checkbox.setChecked(false);
                    }


                }
            }
            catch(Exception e)
            {

            }

        }

        // Меняем цвет полей подачи
        try
        {


            // Mirrors t_filter_autorun_checkbox_click and t_filter_free_checkbox_click so the
            // pickup inputs start enabled or greyed to match the loaded boxes; color changes must
            // be kept in step in both places.
            if(t_filter_autorun_checkbox.isChecked())
            {
                t_filter_podacha_city.setEnabled(true);

                if(Main.Theme_Day)
                {
                    t_filter_podacha_city.setTextColor(color_text_active_day);
                    t_filter_podacha_city.setHintTextColor(color_text_active_day);

                    b_filter_podacha_city.setTextColor(Main.theme_text_color_day);
                    b_filter_podacha_city_km.setTextColor(Main.theme_text_color_day);

                }
                else
                {
                    t_filter_podacha_city.setTextColor(color_text_active_night);
                    t_filter_podacha_city.setHintTextColor(color_text_active_night);

                    b_filter_podacha_city.setTextColor(Main.theme_text_color_night);
                    b_filter_podacha_city_km.setTextColor(Main.theme_text_color_night);
                }
            }
            else
            {
                // A disabled input keeps its text, and save_filter_XML reads it anyway: with
                // autorun off and "3" in the field, 3.0 is still stored.
                t_filter_podacha_city.setEnabled(false);


                if(Main.Theme_Day)
                {
                    t_filter_podacha_city.setTextColor(color_text_deactive_day);
                    t_filter_podacha_city.setHintTextColor(color_text_deactive_day);

                    b_filter_podacha_city.setTextColor(color_text_deactive_day);
                    b_filter_podacha_city_km.setTextColor(color_text_deactive_day);
                }
                else
                {
                    t_filter_podacha_city.setTextColor(color_text_deactive_night);
                    t_filter_podacha_city.setHintTextColor(color_text_deactive_night);

                    b_filter_podacha_city.setTextColor(color_text_deactive_night);
                    b_filter_podacha_city_km.setTextColor(color_text_deactive_night);
                }


            }


            if(t_filter_free_checkbox.isChecked())
            {

                t_filter_podacha_free.setEnabled(true);


                if(Main.Theme_Day)
                {


                    t_filter_podacha_free.setTextColor(color_text_active_day);
                    t_filter_podacha_free.setHintTextColor(color_text_active_day);


                    b_filter_podacha_free.setTextColor(Main.theme_text_color_day);
                    b_filter_podacha_free_km.setTextColor(Main.theme_text_color_day);


                }
                else
                {


                    t_filter_podacha_free.setTextColor(color_text_active_night);
                    t_filter_podacha_free.setHintTextColor(color_text_active_night);


                    b_filter_podacha_free.setTextColor(Main.theme_text_color_night);
                    b_filter_podacha_free_km.setTextColor(Main.theme_text_color_night);

                }
            }
            else
            {
                t_filter_podacha_free.setEnabled(false);


                if(Main.Theme_Day)
                {


                    t_filter_podacha_free.setTextColor(color_text_deactive_day);
                    t_filter_podacha_free.setHintTextColor(color_text_deactive_day);


                    b_filter_podacha_free.setTextColor(color_text_deactive_day);
                    b_filter_podacha_free_km.setTextColor(color_text_deactive_day);


                }
                else
                {


                    t_filter_podacha_free.setTextColor(color_text_deactive_night);
                    t_filter_podacha_free.setHintTextColor(color_text_deactive_night);


                    b_filter_podacha_free.setTextColor(color_text_deactive_night);
                    b_filter_podacha_free_km.setTextColor(color_text_deactive_night);

                }
            }
        }
        catch(Exception ex)
        {

        }
    }



    /**
     * Marks the origin field (0) as the one that started the sector lookup, passes its current
     * text as the search term in Main.filters_find_sectors, and sends the fixed command through
     * Main.send_cmd; send errors are ignored.
     */
    public void t_filter_sector_from_click(View v)
    {

            Main.filters_sectors_select=0;
            Main.filters_find_sectors=t_filter_sector_from.getText().toString();
            try
            {
                Main.send_cmd("_sys_filter_sectors_|13");
            }
            catch(Exception ex)
            {
            }
    }


    /**
     * Same as tapping the origin sector display, for its label.
     */
    public void b_filter_sector_from_click(View v)
    {
        Main.filters_sectors_select=0;
        Main.filters_find_sectors=t_filter_sector_from.getText().toString();
        try
        {
            Main.send_cmd("_sys_filter_sectors_|13");
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Same lookup as for the origin, but marked 1 so the destination field is the target.
     */
    public void t_filter_sector_to_click(View v)
    {
        Main.filters_sectors_select=1;
        Main.filters_find_sectors=t_filter_sector_to.getText().toString();

        try
        {
            Main.send_cmd("_sys_filter_sectors_|13");
        }
        catch(Exception ex)
        {
        }

    }

    /**
     * Same as tapping the destination sector display, for its label.
     */
    public void b_filter_sector_to_click(View v)
    {
        Main.filters_sectors_select=1;

        Main.filters_find_sectors=t_filter_sector_to.getText().toString();

        try
        {
            Main.send_cmd("_sys_filter_sectors_|13");
        }
        catch(Exception ex)
        {
        }
    }


    /**
     * Stores the current parameter text in Main.filters_find_params and sends the parameter lookup
     * command; any failure is ignored.
     */
    public void t_filter_param_click(View v)
    {

        try
        {
            Main.filters_find_params=t_filter_param.getText().toString();

            Main.send_cmd("_sys_filter_params_|13");
        }
        catch(Exception ex)
        {
        }

    }


    /**
     * Same as tapping the parameter display, for its label.
     */
    public void b_filter_param_click(View v)
    {

        try
        {
            Main.filters_find_params=t_filter_param.getText().toString();

            Main.send_cmd("_sys_filter_params_|13");
        }
        catch(Exception ex)
        {
        }

    }


    /**
     * Does nothing; the box's state is only read when saving.
     */
    public void t_filter_autobery_checkbox_click(View v)
    {

    }

    public void t_filter_type_checkbox_click(View v)
    {

    }

    /**
     * Opens the filter_time screen; when it closes, onResume redraws the time text from Main's
     * shared time values.
     */
    public void show_filter_time()
    {
        try
        {
            Intent myIntent = new Intent(this, filter_time.class);

            startActivity(myIntent);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Checking the box opens the time screen; unchecking only clears the shown text and leaves
     * Main's time values as they are.
     */
    public void t_filter_time_checkbox_click(View v)
    {
        if(t_filter_time_checkbox.isChecked())
        {
            show_filter_time();
        }
        else
        {
            t_filter_time.setText("");
        }
    }

    /**
     * Tapping the time display forces the box on first, so the checkbox and the opened time screen
     * stay consistent.
     */
    public void t_filter_time_click(View v)
    {

        if(!t_filter_time_checkbox.isChecked())
        {
            t_filter_time_checkbox.setChecked(true);
        }
        show_filter_time();
    }


    public void b_filter_time_click(View v)
    {
        if(!t_filter_time_checkbox.isChecked())
        {
            t_filter_time_checkbox.setChecked(true);
        }
        show_filter_time();
    }


    /**
     * Enables the pickup input for autorun filters and recolors it with its labels: active colors
     * when checked, the grey inactive ones when not.
     */
    public void t_filter_autorun_checkbox_click(View v)
    {
        if(t_filter_autorun_checkbox.isChecked())
        {

            t_filter_podacha_city.setEnabled(true);


            if(Main.Theme_Day)
            {

                t_filter_podacha_city.setTextColor(color_text_active_day);
                t_filter_podacha_city.setHintTextColor(color_text_active_day);


                b_filter_podacha_city.setTextColor(Main.theme_text_color_day);
                b_filter_podacha_city_km.setTextColor(Main.theme_text_color_day);


            }
            else
            {


                t_filter_podacha_city.setTextColor(color_text_active_night);
                t_filter_podacha_city.setHintTextColor(color_text_active_night);


                b_filter_podacha_city.setTextColor(Main.theme_text_color_night);
                b_filter_podacha_city_km.setTextColor(Main.theme_text_color_night);


            }
        }
        else
        {

            // Disables the input but keeps its value, which is still saved.
            t_filter_podacha_city.setEnabled(false);


            if(Main.Theme_Day)
            {

                t_filter_podacha_city.setTextColor(color_text_deactive_day);
                t_filter_podacha_city.setHintTextColor(color_text_deactive_day);


                b_filter_podacha_city.setTextColor(color_text_deactive_day);
                b_filter_podacha_city_km.setTextColor(color_text_deactive_day);


            }
            else
            {

                t_filter_podacha_city.setTextColor(color_text_deactive_night);
                t_filter_podacha_city.setHintTextColor(color_text_deactive_night);

                b_filter_podacha_city.setTextColor(color_text_deactive_night);
                b_filter_podacha_city_km.setTextColor(color_text_deactive_night);

            }


        }
    }

    /**
     * Same enable and recolor logic as the autorun handler, applied to the free air pickup input
     * and its labels.
     */
    public void t_filter_free_checkbox_click(View v)
    {
        if(t_filter_free_checkbox.isChecked())
        {

            t_filter_podacha_free.setEnabled(true);


            if(Main.Theme_Day)
            {

                t_filter_podacha_free.setTextColor(color_text_active_day);
                t_filter_podacha_free.setHintTextColor(color_text_active_day);


                b_filter_podacha_free.setTextColor(Main.theme_text_color_day);
                b_filter_podacha_free_km.setTextColor(Main.theme_text_color_day);

            }
            else
            {

                t_filter_podacha_free.setTextColor(color_text_active_night);
                t_filter_podacha_free.setHintTextColor(color_text_active_night);


                b_filter_podacha_free.setTextColor(Main.theme_text_color_night);
                b_filter_podacha_free_km.setTextColor(Main.theme_text_color_night);

            }
        }
        else
        {

            t_filter_podacha_free.setEnabled(false);


            if(Main.Theme_Day)
            {

                t_filter_podacha_free.setTextColor(color_text_deactive_day);
                t_filter_podacha_free.setHintTextColor(color_text_deactive_day);


                b_filter_podacha_free.setTextColor(color_text_deactive_day);
                b_filter_podacha_free_km.setTextColor(color_text_deactive_day);

            }
            else
            {


                t_filter_podacha_free.setTextColor(color_text_deactive_night);
                t_filter_podacha_free.setHintTextColor(color_text_deactive_night);


                b_filter_podacha_free.setTextColor(color_text_deactive_night);
                b_filter_podacha_free_km.setTextColor(color_text_deactive_night);

            }
        }

    }

    public void t_filter_pred_checkbox_click(View v)
    {

    }


    public void t_filter_partner_zakaz_checkbox_click(View v)
    {

    }


    public void t_filter_firma_zakaz_checkbox_click(View v)
    {

    }


    /**
     * Makes cash and cashless exclusion exclusive: checking beznal while nal is on clears nal, so
     * at most one can be checked, and both may be off.
     */
    public void t_filter_beznal_zakaz_checkbox_click(View v)
    {

        if(t_filter_beznal_zakaz_checkbox.isChecked() && t_filter_nal_zakaz_checkbox.isChecked())
        {
            t_filter_nal_zakaz_checkbox.setChecked(false);
        }


    }

    /**
     * Counterpart of the beznal handler: checking nal clears beznal.
     */
    public void t_filter_nal_zakaz_checkbox_click(View v)
    {

        if(t_filter_nal_zakaz_checkbox.isChecked() && t_filter_beznal_zakaz_checkbox.isChecked())
        {
            t_filter_beznal_zakaz_checkbox.setChecked(false);
        }

    }




    /**
     * Label taps focus their input; requestFocusFromTouch also works when the device is in touch
     * mode.
     */
    public void b_filter_name_click(View v)
    {

        try
        {
            t_filter_name.requestFocusFromTouch();
        }
        catch(Exception ex)
        {
        }
    }


    public void b_filter_minimalka_click(View v)
    {

        try
        {
            t_filter_minimalka.requestFocusFromTouch();
        }
        catch(Exception ex)
        {
        }
    }


    public void b_filter_minimalka_grn_click(View v)
    {

        try
        {
            t_filter_minimalka.requestFocusFromTouch();
        }
        catch(Exception ex)
        {
        }
    }


    /**
     * Does nothing; b_filter_km_km_click below focuses the km input instead.
     */
    public void b_filter_km_click(View v)
    {
    }


    public void b_filter_one_click(View v)
    {

        try
        {
            t_filter_one.requestFocusFromTouch();
        }
        catch(Exception ex)
        {
        }
    }


    public void b_filter_one_grn_click(View v)
    {

        try
        {
            t_filter_one.requestFocusFromTouch();
        }
        catch(Exception ex)
        {
        }
    }


    public void b_filter_one_city_click(View v)
    {

    }


    /**
     * Focuses the km input, which onCreate hides, so this only has an effect if that row is shown
     * again.
     */
    public void b_filter_km_km_click(View v)
    {

        try
        {
            t_filter_km.requestFocusFromTouch();
        }
        catch(Exception ex)
        {
        }
    }


    public void b_filter_podacha_city_click(View v)
    {

        try
        {
            t_filter_podacha_city.requestFocusFromTouch();
        }
        catch(Exception ex)
        {
        }
    }

    public void b_filter_podacha_free_click(View v)
    {

        try
        {
            t_filter_podacha_free.requestFocusFromTouch();
        }
        catch(Exception ex)
        {
        }
    }


    public void b_filter_podacha_city_km_click(View v)
    {

        try
        {
            t_filter_podacha_city.requestFocusFromTouch();
        }
        catch(Exception ex)
        {
        }
    }


    public void b_filter_podacha_center_click(View v)
    {

    }


    /**
     * Writes the form into Main's parallel filter lists, appending when Main.filters_action is 0
     * or overwriting index Main.filters_id when it is 1, sends the filter to the server via
     * Main.send_cmd, hides the keyboard and finishes.
     */
    public void save_filter_XML()
    {
        if(Main.filters_action==0)
        {
            // Добавление

            try
            {
                // All four numbers are parsed before any list is touched, so text like "abc"
                // throws here and leaves every list unchanged; "12,5" becomes 12.5 and "" becomes
                // 0.0 via check_string.
                double tmp_minimalka=Double.parseDouble(check_string(t_filter_minimalka.getText().toString().replace(",", ".")));
                double tmp_one=Double.parseDouble(check_string(t_filter_one.getText().toString().replace(",", ".")));
                double tmp_podacha_city=Double.parseDouble(check_string(t_filter_podacha_city.getText().toString().replace(",", ".")));
                double tmp_podacha_free=Double.parseDouble(check_string(t_filter_podacha_free.getText().toString().replace(",", ".")));

                // Each of the 24 lists receives exactly one entry in this block, which keeps every
                // list the same length so one index addresses one whole filter.
                Main.p_filters_name_list.add(t_filter_name.getText().toString());
                // A newly added filter is stored inactive.
                Main.p_filters_active_list.add(false);



                Main.p_filters_minimalka_list.add(tmp_minimalka);

                Main.p_filters_one_list.add(tmp_one);
                Main.p_filters_podacha_city_list.add(tmp_podacha_city);
                Main.p_filters_podacha_free_list.add(tmp_podacha_free);

                if(t_filter_autobery_checkbox.isChecked())
                {
                    Main.p_filters_autobery_list.add(true);
                }
                else
                {
                    Main.p_filters_autobery_list.add(false);
                }

                if(t_filter_autorun_checkbox.isChecked())
                {
                    Main.p_filters_autorun_list.add(true);
                }
                else
                {
                    Main.p_filters_autorun_list.add(false);
                }

                if(t_filter_free_checkbox.isChecked())
                {
                    Main.p_filters_free_list.add(true);
                }
                else
                {
                    Main.p_filters_free_list.add(false);
                }

                Main.p_filters_type_list.add(true);


                Main.p_filters_sector_to_list.add(t_filter_sector_to.getText().toString());

                if(t_filter_partner_zakaz_checkbox.isChecked())
                {
                    Main.p_filters_partner_zakaz_list.add(true);
                }
                else
                {
                    Main.p_filters_partner_zakaz_list.add(false);
                }

                if(t_filter_beznal_zakaz_checkbox.isChecked())
                {
                    Main.p_filters_beznal_list.add(true);
                }
                else
                {
                    Main.p_filters_beznal_list.add(false);
                }

                if(t_filter_nal_zakaz_checkbox.isChecked())
                {
                    Main.p_filters_nal_list.add(true);
                }
                else
                {
                    Main.p_filters_nal_list.add(false);
                }

                if(t_filter_class_min_zakaz_checkbox.isChecked())
                {
                    Main.p_filters_class_min_list.add(true);
                }
                else
                {
                    Main.p_filters_class_min_list.add(false);
                }


                // Дополнительные настройки поиска не используются


                Main.p_filters_km_list.add(0.0);
                // Hidden settings get fixed defaults: no km count, pred on, no economy class, no
                // origin sector, no parameters and no time window.
                Main.p_filters_pred_list.add(true);
                Main.p_filters_class_eco_list.add(false);
                Main.p_filters_sector_from_list.add("");
                Main.p_filters_params_list.add("");

                Main.p_filters_time_active_list.add(false);
                Main.p_filters_time_from_list.add(0);
                Main.p_filters_time_to_list.add(0);
                Main.p_filters_time_day_list.add("");

                // Отправляем фильтр (Добавление), только если он добавлен без ошибок
                try
                {
                    // size()-1 of the name list is the index of the entry just appended; a send
                    // failure is ignored while the entry stays in the lists.
                    Main.send_cmd("_set_car_filter_|<cmd>filter_add</cmd>|"+Main.get_filter_xml(Main.p_filters_name_list.size()-1));
                }
                catch(Exception ex)
                {
                }

            }
            catch(Exception e)
            {
                // Any parse or list error is reported with an "add=" prefix; finish still runs
                // below.
                Main.show_message_zakaz("add="+e.getMessage());
            }
        }


        if(Main.filters_action==1)
        {
            // Редактирование

            try
            {
                // Writes go one list at a time, so a parse failure at the minimum price leaves the
                // name and active flag already changed while later lists keep their old values.
                // Saving an edit also marks the filter inactive.
                Main.p_filters_name_list.set(Main.filters_id, t_filter_name.getText().toString());
                Main.p_filters_active_list.set(Main.filters_id,false);

                Main.p_filters_minimalka_list.set(Main.filters_id, Double.parseDouble(check_string(t_filter_minimalka.getText().toString().replace(",", "."))));

                Main.p_filters_one_list.set(Main.filters_id, Double.parseDouble(check_string(t_filter_one.getText().toString().replace(",", "."))));

                Main.p_filters_podacha_city_list.set(Main.filters_id, Double.parseDouble(check_string(t_filter_podacha_city.getText().toString().replace(",", "."))));
                Main.p_filters_podacha_free_list.set(Main.filters_id, Double.parseDouble(check_string(t_filter_podacha_free.getText().toString().replace(",", "."))));

                if(t_filter_autobery_checkbox.isChecked())
                {
                    Main.p_filters_autobery_list.set(Main.filters_id,true);
                }
                else
                {
                    Main.p_filters_autobery_list.set(Main.filters_id,false);
                }

                if(t_filter_autorun_checkbox.isChecked())
                {
                    Main.p_filters_autorun_list.set(Main.filters_id,true);
                }
                else
                {
                    Main.p_filters_autorun_list.set(Main.filters_id,false);
                }

                if(t_filter_free_checkbox.isChecked())
                {
                    Main.p_filters_free_list.set(Main.filters_id,true);
                }
                else
                {
                    Main.p_filters_free_list.set(Main.filters_id,false);
                }

                Main.p_filters_type_list.set(Main.filters_id, true);

                Main.p_filters_sector_to_list.set(Main.filters_id, t_filter_sector_to.getText().toString());

                if(t_filter_partner_zakaz_checkbox.isChecked())
                {
                    Main.p_filters_partner_zakaz_list.set(Main.filters_id, true);
                }
                else
                {
                    Main.p_filters_partner_zakaz_list.set(Main.filters_id, false);
                }

                if(t_filter_beznal_zakaz_checkbox.isChecked())
                {
                    Main.p_filters_beznal_list.set(Main.filters_id, true);
                }
                else
                {
                    Main.p_filters_beznal_list.set(Main.filters_id, false);
                }

                if(t_filter_nal_zakaz_checkbox.isChecked())
                {
                    Main.p_filters_nal_list.set(Main.filters_id, true);
                }
                else
                {
                    Main.p_filters_nal_list.set(Main.filters_id, false);
                }

                if(t_filter_class_min_zakaz_checkbox.isChecked())
                {
                    Main.p_filters_class_min_list.set(Main.filters_id, true);
                }
                else
                {
                    Main.p_filters_class_min_list.set(Main.filters_id, false);
                }



                // Дополнительные настройки поиска не используются

                Main.p_filters_km_list.set(Main.filters_id, 0.0);


                // Hidden settings are reset to the same defaults used when adding.
                Main.p_filters_pred_list.set(Main.filters_id, true);
                Main.p_filters_class_eco_list.set(Main.filters_id, false);

                Main.p_filters_time_active_list.set(Main.filters_id, false);
                Main.p_filters_time_from_list.set(Main.filters_id, 0);
                Main.p_filters_time_to_list.set(Main.filters_id, 0);
                Main.p_filters_time_day_list.set(Main.filters_id, "");

                Main.p_filters_sector_from_list.set(Main.filters_id, "");
                Main.p_filters_params_list.set(Main.filters_id, "");

                // Отправляем фильтр (Редактирование), только если он изменен без ошибок
                try
                {
                    // Sends the edited entry's XML for the same index under the filter_edit
                    // command.
                    Main.send_cmd("_set_car_filter_|<cmd>filter_edit</cmd>|"+Main.get_filter_xml(Main.filters_id));
                }
                catch(Exception ex)
                {
                }

            }
            catch(Exception e)
            {
                // Errors are reported with an "edit=" prefix, then the screen closes as in the add
                // case.
                Main.show_message_zakaz("edit="+e.getMessage());
            }
        }


        try
        {
            // Hides the soft keyboard using the name field's window token before closing.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(t_filter_name.getWindowToken(), 0);
        }
        catch(Exception ex)
        {

        }

        // Runs after either branch, even after a caught error, and also when filters_action is
        // neither 0 nor 1, in which case nothing was written.
        finish(); // close

    }

    /**
     * Confirmation shown when entered prices exceed the suggested ones. Yes saves the form, which
     * finishes the screen, then calls Main.filter_save; No only closes the dialog so the user can
     * fix the values. Everything is in one try, so a failure skips the dialog silently.
     */
    public void check_filter(String tmp_msg)
    {

        String f_color="";

        f_color="black";
        String b_no="";
        String b_yes="";

        try
        {

            if(Main.Theme_Day) f_color="black"; else f_color="white";


            if(Main.my_lang==0)
            {
                b_yes="Да";
                b_no="Нет";

            }

            if(Main.my_lang==1)
            {
                b_yes="Так";
                b_no="Ні";

            }

            AlertDialog alertDialog;

            if(Main.Theme_Day)
            {
                alertDialog = new AlertDialog.Builder(filter_edit.this,AlertDialog.THEME_HOLO_LIGHT).create();
            }
            else
            {
                alertDialog = new AlertDialog.Builder(filter_edit.this,AlertDialog.THEME_HOLO_DARK).create();
            }

            try
            {
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            catch(Exception ex)
            {

            }

            // tmp_msg already carries its own bold and line break tags, so only the color wrapper
            // is added here.
            alertDialog.setMessage(Html.fromHtml("<font color="+f_color+">"+tmp_msg+"</font>"));

            alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // save_filter_XML finishes the activity; Main.filter_save then runs once the
                    // lists hold the new values.
                    save_filter_XML();
                    try
                    {
                        Main.filter_save();
                    }
                    catch(Exception ex)
                    {
                    }
                    dialog.cancel();

                }
            });

            alertDialog.setButton(b_no, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });


            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);

            // Настраиваем шрифт сообщения
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            // This dialog uses text size 20, smaller than the 24 of the other dialogs, since its
            // message is longer.
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(20);

            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(22);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(22);

        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Validates and checks the form before saving: first the filter kind, then the name, then
     * blank numbers become "0". It then compares the entered prices with Main's suggested ones and
     * either saves directly or asks via check_filter.
     */
    public void filter_edit_save()
    {
        try
        {


            // At least one of autorun and free must be checked; otherwise type_query explains and
            // nothing is saved.
            if (t_filter_free_checkbox.isChecked() || t_filter_autorun_checkbox.isChecked() )
            {
                // Хоть одна опция выбрана - продолжаем

            }
            else
            {
                type_query();
                return;
            }

            // Checked after the kind test, so a form with neither box checked and no name shows
            // the kind dialog first.
            if(t_filter_name.getText().length()==0)
            {
                exit_query();
                return;
            }

            // Blank numeric inputs are filled with "0" on screen, so the comparison and the save
            // both read a number.
            if(t_filter_minimalka.getText().length()==0)
            {
                t_filter_minimalka.setText("0");
            }

            if(t_filter_km.getText().length()==0)
            {
                t_filter_km.setText("0");
            }

            if(t_filter_one.getText().length()==0)
            {
                t_filter_one.setText("0");
            }

            if(t_filter_podacha_city.getText().length()==0)
            {
                t_filter_podacha_city.setText("0");
            }

            if(t_filter_podacha_free.getText().length()==0)
            {
                t_filter_podacha_free.setText("0");
            }

        }
        catch(Exception ex)
        {

        }

        // Boxed values start at 0.0 and stay there when Main's strings are empty or parsing fails;
        // one catch covers all parses, so an early failure leaves the later values at 0.0.
        Double filter_summa=0.0;
        Double filter_summa_new=0.0;

        Double filter_km=0.0;
        Double filter_km_new=0.0;

        Double filter_km_count=0.0;
        Double filter_km_count_new=0.0;


        try
        {
            // Заполняем данными
            if(Main.f_summa.length()>0)
            {
                // Main's suggested strings are parsed as given, without the comma replacement used
                // for the form inputs.
                filter_summa=Double.parseDouble(check_string(Main.f_summa));
            }

            if(Main.f_km.length()>0)
            {
                filter_km=Double.parseDouble(check_string(Main.f_km));
            }

            if(Main.f_count.length()>0)
            {
                filter_km_count=Double.parseDouble(check_string(Main.f_count));
            }

            if(t_filter_minimalka.getText().toString().length()>0)
            {
                filter_summa_new=Double.parseDouble(check_string(t_filter_minimalka.getText().toString().replace(",", ".")));
            }

            if(t_filter_one.getText().toString().length()>0)
            {
                filter_km_new=Double.parseDouble(check_string(t_filter_one.getText().toString().replace(",", ".")));
            }

            if(t_filter_km.getText().toString().length()>0)
            {
                filter_km_count_new=Double.parseDouble(check_string(t_filter_km.getText().toString().replace(",", ".")));
            }

        }
        catch(Exception ex)
        {

        }


        // Comparison only runs when a suggested price exists. Example: suggestions "50" and "8",
        // entries 60 and 8 produce only the minimum-price line; entries 40 and 8 produce none and
        // save straight away.
        if(filter_summa>0 || filter_km>0)
        {
            // Сверяем введенный тариф с рекомендуемым

            String msg = "";
            boolean find = false;

            // Only a higher entry is flagged; a minimum at or below the suggestion passes without
            // a warning.
            if (filter_summa_new > filter_summa)
            {
                // Проверка минималки

                if (Main.my_lang == 0)
                {
                    // Double.toString shows values with a decimal part, so an entry of 60 appears
                    // as 60.0.
                    msg = msg + "Вы указали стоимость от <b>" + filter_summa_new.toString() + "</b> грн. Рекомендуется <b>"+filter_summa.toString()+"</b> грн. согласно вашего класса авто.<br><br>";
                }
                if (Main.my_lang == 1)
                {
                    msg = msg + "Ви вказали вартість від <b>" + filter_summa_new.toString() + "</b> грн. Рекомендується <b>"+filter_summa.toString()+"</b> грн. відповідно до вашого класу авто.<br><br>";
                }

                find = true;
            }


            // Flags any nonzero included-km count that differs from the suggestion, above or
            // below. The type box is forced checked in onCreate, and with the hidden km input left
            // at "0" this check stays off.
            if(t_filter_type_checkbox.isChecked() && filter_km_count_new != 0 && (filter_km_count_new > filter_km_count || filter_km_count_new < filter_km_count) )
            {
                // Проверка км, включенных в минималку

                if (Main.my_lang == 0)
                {
                    msg = msg + "Вы указали вкл. в минималку <b>" + filter_km_count_new.toString() + "</b> км. Рекомендуется <b>"+filter_km_count.toString()+"</b> или <b>0</b> км. <br>";
                }
                if (Main.my_lang == 1)
                {
                    msg = msg + "Ви вказали вкл. в мінімалці <b>" + filter_km_count_new.toString() + "</b> км. Рекомендується <b>"+filter_km_count.toString()+"</b> або <b>0</b> км. <br>";
                }

                find = true;
            }


            // Flags a per-km price above the suggested one, e.g. 9 against 8.
            if(filter_km_new>filter_km)
            {
                // Проверка стоимости 1 км

                if(Main.my_lang==0)
                {
                    msg = msg + "Вы указали стоимость 1км. <b>" + filter_km_new.toString() + "</b> грн. Рекомендуется <b>"+filter_km.toString()+"</b> грн. согласно вашего класса авто.<br><br>";
                }
                if(Main.my_lang==1)
                {
                    msg = msg + "Ви вказали вартість 1км. <b>" + filter_km_new.toString() + "</b> грн. Рекомендується <b>"+filter_km.toString()+"</b> грн. відповідно до вашого класу авто.<br><br>";
                }

                find = true;
            }


            // With any warning, the messages are wrapped in a heading and a save question and
            // passed to check_filter; without one, the filter is saved at once.
            if(find)
            {
                if(Main.my_lang==0)
                {
                    msg = "Вы изменили тарифный план, из-за этого Вы можете не получать заказы. Будьте внимательны, когда изменяете тариф.<br><br>"+msg+"<br>Сохранить фильтр?";
                }

                if(Main.my_lang==1)
                {
                    msg = "Ви змінили тарифний план, через це Ви можете не отримувати замовлення. Будьте уважні, коли змінюєте тарифний план.<br><br>"+msg+"<br>Зберегти фільтр?";
                }

                check_filter(msg);
            }
            else
            {
                save_filter_XML();
            }

        }
        else
        {
            save_filter_XML();
        }
    }

    /**
     * super is not called, so the back key never closes the screen by itself; it closes only
     * through save_filter_XML's finish or exit_query's Yes. Main.filter_save runs as soon as
     * filter_edit_save returns, which is before any dialog it opened has been answered.
     */
    @Override
    public void onBackPressed()
    {
        filter_edit_save();

        try
        {
            Main.filter_save();
        }
        catch(Exception ex)
        {
        }
    }


    /**
     * The header back button follows exactly the same path as the back key.
     */
    public void b_filter_edit_back_click(View v)
    {
        filter_edit_save();
        try
        {
            Main.filter_save();
        }
        catch(Exception ex)
        {
        }

    }

}
