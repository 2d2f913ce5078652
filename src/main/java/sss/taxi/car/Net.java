/*
 * Lets the user edit two server addresses and a firm ID, and fetch a firm's settings by its ID.
 * onCreate applies the font theme before inflating the layout, binds the views into static fields,
 * fills the address fields from stored preferences and installs main_handler. b_net_get_click
 * sends the firm ID through Main.send_cmd_main. A matching reply that reaches main_handler opens a
 * confirmation dialog, whose Yes button stores the firm and both addresses through Main. Leaving
 * by the save button or by Back persists whatever the address fields hold.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Net extends Activity {
    /**
     * Set true in onStart and onResume and false in onStop, so it shows whether this screen was
     * last started or stopped; being static, it is one value shared by every instance.
     */
    public static boolean active=false;

    @Override
    public void onStart() {
        super.onStart();
        active=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active=true;
    }

    /**
     * Picks one of 36 styles from Main.font_size (1 to 18) and Main.font_bold; for example size 5
     * with bold gives AppTheme5Bold. Any other size calls no setTheme, so the activity's declared
     * theme stays. onCreate calls this before setContentView because setTheme only affects views
     * inflated after it.
     */
    public void load_theme()
    {
        if (Main.font_size == 1) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme1);
            }
            else {
                setTheme(R.style.AppTheme1Bold);
            }
        }
        if (Main.font_size == 2) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme);
            }
            else {
                setTheme(R.style.AppThemeBold);
            }
        }
        if (Main.font_size == 3) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme3);
            }
            else {
                setTheme(R.style.AppTheme3Bold);
            }
        }
        if (Main.font_size == 4) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme4);
            }
            else {
                setTheme(R.style.AppTheme4Bold);
            }
        }
        if (Main.font_size == 5) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme5);
            }
            else {
                setTheme(R.style.AppTheme5Bold);
            }
        }
        if (Main.font_size == 6) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme6);
            }
            else {
                setTheme(R.style.AppTheme6Bold);
            }
        }
        if (Main.font_size == 7) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme7);
            }
            else {
                setTheme(R.style.AppTheme7Bold);
            }
        }
        if (Main.font_size == 8) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme8);
            }
            else {
                setTheme(R.style.AppTheme8Bold);
            }
        }
        if (Main.font_size == 9) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme9);
            }
            else {
                setTheme(R.style.AppTheme9Bold);
            }
        }
        if (Main.font_size == 10) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme10);
            }
            else {
                setTheme(R.style.AppTheme10Bold);
            }
        }
        if (Main.font_size == 11) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme11);
            }
            else {
                setTheme(R.style.AppTheme11Bold);
            }
        }
        if (Main.font_size == 12) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme12);
            }
            else {
                setTheme(R.style.AppTheme12Bold);
            }
        }
        if (Main.font_size == 13) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme13);
            }
            else {
                setTheme(R.style.AppTheme13Bold);
            }
        }
        if (Main.font_size == 14) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme14);
            }
            else {
                setTheme(R.style.AppTheme14Bold);
            }
        }
        if (Main.font_size == 15) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme15);
            }
            else {
                setTheme(R.style.AppTheme15Bold);
            }
        }
        if (Main.font_size == 16) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme16);
            }
            else {
                setTheme(R.style.AppTheme16Bold);
            }
        }
        if (Main.font_size == 17) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme17);
            }
            else {
                setTheme(R.style.AppTheme17Bold);
            }
        }
        if (Main.font_size == 18) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme18);
            }
            else {
                setTheme(R.style.AppTheme18Bold);
            }
        }
    }

    /**
     * Sets the visible texts in Russian (my_lang 0) or Ukrainian (my_lang 1); any other value
     * leaves the layout's own texts. The title shows the stored firm name when it is non-empty,
     * otherwise the word for "connection". It needs the static views bound first, so onCreate
     * calls it after findViewById. If my_firma_name is null, length() throws and onCreate's catch
     * silently skips the remaining texts.
     */
    public void load_lang()
    {
        if (Main.my_lang == 0) {
            if (Main.my_firma_name.length() != 0) {
                net_title.setText(Main.my_firma_name);
            }
            else
            {
                net_title.setText("Связь");
            }
            l_ip1.setHint("IP-адрес сервера 1");
            l_ip2.setHint("IP-адрес сервера 2");
            f_firma_id_label.setText("ID-фирмы:");
            f_firma_id.setText(Main.my_firma_id);
            b_net_get.setText("Получить настройки");
        }
        if (Main.my_lang == 1) {
            if (Main.my_firma_name.length() != 0) {
                net_title.setText(Main.my_firma_name);
            }
            else
            {
                net_title.setText("Зв'язок");
            }
            l_ip1.setHint("IP-адреса сервера 1");
            l_ip2.setHint("IP-адреса сервера 2");
            f_firma_id_label.setText("ID-фірми:");
            f_firma_id.setText(Main.my_firma_id);
            b_net_get.setText("Отримати налаштування");
        }
    }

    /**
     * Holds the most recent reply passed to show_set_setting; being static, it outlives the
     * activity instance.
     */
    public static String setting_xml="";

    /**
     * Reads the firm name and both addresses from a settings reply, shows them in a dialog that
     * touching outside cannot dismiss, and stores them when Yes is pressed. Any exception while
     * building the dialog, for example from a null reply, is swallowed and no dialog appears.
     */
    public void show_set_setting(String xml)
    {
        try {
            String msg = "";

            // Kept in a static field as the latest reply. The Yes listener keeps its own copy of
            // this reply, so a later one cannot change what it stores.
            setting_xml = xml;
            final String dialog_xml = xml;

            Main.get_xml(setting_xml, "firma_id");
            String firma_name = Main.get_xml(setting_xml, "firma_name");
            String ip1 = Main.get_xml(setting_xml, "ip1");
            String ip2 = Main.get_xml(setting_xml, "ip2");

            String b_yes = "";
            String b_no = "";

            String f_color = "";

            // The text colour is picked to contrast with the dialog theme chosen below: black for
            // day, white for night. It is placed in an HTML font tag that Html.fromHtml turns into
            // styled text.
            if (Main.Theme_Day==true) {
                f_color = "black";
            }
            else
            {
                f_color = "white";
            }

            // Only my_lang 0 and 1 build a message; for any other value the text and both button
            // labels stay empty.
            if (Main.my_lang==0) {
                msg = "<font color="+f_color+">Доступны настройки<BR><BR>"+"Фирма: "+firma_name + "<BR>" + "IP1: " + ip1 + "<BR>" + "IP2: " + ip2 +"<BR><BR>"+"Установить настройки?<BR></font>";
                b_yes="Да";
                b_no="Нет";
            }
            if (Main.my_lang==1) {
                msg = "<font color="+f_color+">Доступні налаштування<BR><BR>"+"Фірма: "+firma_name + "<BR>" + "IP1: " + ip1 + "<BR>" + "IP2: " + ip2 +"<BR><BR>"+"Встановити налаштування?<BR></font>";
                b_yes="Так";
                b_no="Ні";
            }

            AlertDialog alertDialog;
            // The theme argument is 3 for day and 2 for night, following the same Main.Theme_Day
            // test as the text colour.
            if (Main.Theme_Day) {
                alertDialog = new AlertDialog.Builder(this, 3).create();
            } else {
                alertDialog = new AlertDialog.Builder(this, 2).create();
            }
            // A failure here is ignored so the dialog is still shown.
            try {
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            catch (Exception ex)
            {}

            alertDialog.setMessage(Html.fromHtml(msg));

            // setButton2 puts Yes in the platform's negative button slot, and setButton below puts
            // No in the positive slot. The sizing after show() treats both slots alike, so this
            // only affects where each button is placed.
            alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Values are parsed again from the reply this dialog showed.
                    String firma_id = Main.get_xml(dialog_xml, "firma_id");
                    String firma_name = Main.get_xml(dialog_xml, "firma_name");
                    String ip1 = Main.get_xml(dialog_xml, "ip1");
                    String ip2 = Main.get_xml(dialog_xml, "ip2");

                    // The firm ID and name go into Main's static fields and are persisted through
                    // save_param_my_firma, and the addresses likewise through save_param_ip. This
                    // way the running session sees them at once and they are also kept for later.
                    Main.my_firma_id=firma_id;
                    Main.my_firma_name=firma_name;
                    Main.save_param_my_firma(Main.my_firma_id,Main.my_firma_name);

                    Main.server_ip1=ip1;
                    Main.server_ip2=ip2;
                    Main.save_param_ip(ip1,ip2);

                    // The main screen title is rewritten only when it starts with "RegSat", so
                    // "RegSat" becomes "RegSat [ name ]"; any other title is left alone.
                    if (Main.main_title.getText().toString().indexOf("RegSat")==0) {
                        Main.main_title.setText("RegSat [ " + Main.my_firma_name + " ]");
                    }

                    // Both languages show the same firm name, so for any other my_lang the title
                    // keeps its previous text.
                    if (Main.my_lang == 0) {
                        net_title.setText(Main.my_firma_name);
                    }
                    if (Main.my_lang == 1) {
                        net_title.setText(Main.my_firma_name);
                    }

                    // The address fields are filled too, because leaving through save or Back
                    // persists the field texts again; without this, older typed values would
                    // overwrite the ones just stored.
                    l_ip1.setText(ip1);
                    l_ip2.setText(ip2);

                    dialog.cancel();
                    if (Main.my_lang == 0) {
                        Main.show_message("Настройки успешно сохранены.");
                    }
                    if (Main.my_lang == 1) {
                        Main.show_message("Налаштування успішно збережені.");
                    }

                }
            });

            // No only closes the dialog; nothing is stored.
            alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.show();

            // Message view and buttons exist only after show()
            alertDialog.setCanceledOnTouchOutside(false);
            // If the message view is not found, the resulting exception lands in the outer catch
            // after the dialog is already shown, so only this styling is lost.
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(20);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
        }
        catch (Exception e)
        {}
    }

    /**
     * Views are held in static fields that each onCreate binds again, so they point at the layout
     * of the most recently created instance. load_lang, the dialog's Yes listener and the click
     * handlers all reach the views this way.
     */
    public static Button b_test;
    public static EditText l_ip1;
    public static EditText l_ip2;
    public static EditText f_firma_id;

    public static Button b_net_exit;
    public static Button b_net_save;
    public static Button f_firma_id_label;
    public static Button b_net_get;
    public static Button net_title;

    public static RelativeLayout Net_Form;

    /**
     * Order matters here: theme, then layout, orientation, view binding, language texts, colours,
     * stored addresses and finally the message handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        load_theme();

        setContentView(R.layout.activity_net);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // Main.screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; any
            // other value keeps the declared orientation.
            if (Main.screen_type == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (Exception ex)
        {}

        Net_Form=(RelativeLayout) findViewById(R.id.Net_Form);
        net_title=(Button) findViewById(R.id.net_title);
        b_net_exit=(Button) findViewById(R.id.b_net_exit);
        b_net_save=(Button) findViewById(R.id.b_net_save);
        b_test=(Button) findViewById(R.id.b_test);
        b_test.setVisibility(View.GONE);
        l_ip1=(EditText) findViewById(R.id.l_ip1);
        l_ip2=(EditText) findViewById(R.id.l_ip2);
        f_firma_id_label=(Button) findViewById(R.id.f_firma_id_label);
        f_firma_id=(EditText) findViewById(R.id.f_firma_id);
        b_net_get=(Button) findViewById(R.id.b_net_get);

        // Focus starts in the firm ID field, the value b_net_get_click needs.
        try {
            f_firma_id.requestFocusFromTouch();
        }
        catch (Exception ex)
        {}

        try {
            load_lang();
        }
        catch (Exception ex)
        {}

        // The day and night branches style the same views with matching drawables and colours from
        // Main. A view added to this screen needs an entry in both branches.
        if (Main.Theme_Day) {
            Net_Form.setBackgroundColor(Main.theme_fon_color_day);

            net_title.setBackgroundResource(R.drawable.title_header_day);
            net_title.setTextColor(Main.theme_text_color_day);

            b_net_exit.setBackgroundResource(R.drawable.title_header_day);
            b_net_exit.setTextColor(Main.theme_text_color_day);

            b_net_save.setBackgroundResource(R.drawable.title_header_day);
            b_net_save.setTextColor(Main.theme_text_color_day);

            f_firma_id_label.setBackgroundResource(R.drawable.text_bottom_day);
            f_firma_id_label.setTextColor(Main.theme_text_color_day);

            f_firma_id.setBackgroundResource(R.drawable.text_bottom_day);
            f_firma_id.setTextColor(Main.theme_text_color_day);
            f_firma_id.setHintTextColor(Main.theme_hint_color_day);

            b_net_get.setBackgroundResource(R.drawable.title_header_day);
            b_net_get.setTextColor(Main.theme_text_color_day);

            l_ip1.setBackgroundResource(R.drawable.text_bottom_day);
            l_ip1.setTextColor(Main.theme_text_color_day);
            l_ip1.setHintTextColor(Main.theme_hint_color_day);

            l_ip2.setBackgroundResource(R.drawable.text_bottom_day);
            l_ip2.setTextColor(Main.theme_text_color_day);
            l_ip2.setHintTextColor(Main.theme_hint_color_day);

            // The back icon goes in the top compound slot, above the save button's text.
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_net_save.setCompoundDrawablesWithIntrinsicBounds( null, img_b_back, null, null);
        }
        else
        {
            Net_Form.setBackgroundColor(Main.theme_fon_color_night);

            net_title.setBackgroundResource(R.drawable.title_header);
            net_title.setTextColor(Main.theme_text_color_night);

            b_net_exit.setBackgroundResource(R.drawable.title_header);
            b_net_exit.setTextColor(Main.theme_text_color_night);

            b_net_save.setBackgroundResource(R.drawable.title_header);
            b_net_save.setTextColor(Main.theme_text_color_night);

            f_firma_id_label.setBackgroundResource(R.drawable.text_bottom);
            f_firma_id_label.setTextColor(Main.theme_text_color_night);

            f_firma_id.setBackgroundResource(R.drawable.text_bottom);
            f_firma_id.setTextColor(Main.theme_text_color_night);
            f_firma_id.setHintTextColor(Main.theme_hint_color_night);

            b_net_get.setBackgroundResource(R.drawable.title_header);
            b_net_get.setTextColor(Main.theme_text_color_night);

            l_ip1.setBackgroundResource(R.drawable.text_bottom);
            l_ip1.setTextColor(Main.theme_text_color_night);
            l_ip1.setHintTextColor(Main.theme_hint_color_night);

            l_ip2.setBackgroundResource(R.drawable.text_bottom);
            l_ip2.setTextColor(Main.theme_text_color_night);
            l_ip2.setHintTextColor(Main.theme_hint_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_net_save.setCompoundDrawablesWithIntrinsicBounds( null, img_b_back, null, null);
        }

        // The address fields start from the stored keys my_ip1 and my_ip2 in Main.settings, or
        // empty when a key is absent, not from Main.server_ip1 and server_ip2.
        l_ip1.setText(Main.settings.getString("my_ip1", ""));
        l_ip2.setText(Main.settings.getString("my_ip2", ""));

        // The handler is created on the UI thread in onCreate, so handleMessage runs there and may
        // change views. A message is acted on only if the text of its obj starts with
        // "get_my_firma_id" and its status value is non-empty; the whole text then goes to
        // show_set_setting. A null obj throws and is ignored. Assigning the static field replaces
        // any handler from an earlier instance.
        main_handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                try {
                    String cmd = msg.obj.toString();

                    if (cmd.length() != 0) {
                        if (cmd.indexOf("get_my_firma_id") == 0) {
                            if (Main.get_xml(cmd, "status").length() > 0) {
                                show_set_setting(cmd);
                            }
                        }
                    }
                }
                catch (Exception ex)
                {}
            }
        };
    }

    public static Handler main_handler;
    public static Message main_message;

    /**
     * Wraps cmd in a message with what = 1 and sends it to Main.main_handler, the handler held by
     * Main rather than this class's main_handler. It also overwrites the shared Main.main_message.
     * If that handler is null, the exception is swallowed and nothing is sent.
     */
    public static void send_activate_error(String cmd)
    {
        try {
            Main.main_message = Main.main_handler.obtainMessage(1, cmd);
            Main.main_handler.sendMessage(Main.main_message);
        }
        catch (Exception ex)
        {}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.net, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_settings is reported as handled without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The address texts are saved exactly as typed, with no checks, so empty fields store empty
     * strings. The values are also copied into Main.server_ip1 and server_ip2 before the screen
     * closes.
     */
    public void b_net_save_click(View v)
    {
        Main.save_param_ip(l_ip1.getText().toString(),l_ip2.getText().toString());
        Main.server_ip1=l_ip1.getText().toString();
        Main.server_ip2=l_ip2.getText().toString();

        finish();
    }

    /**
     * Back does the same as the save button, so edits are kept whichever way the user leaves.
     * finish() closes the screen instead of the default Back handling.
     */
    @Override
    public void onBackPressed() {

        Main.save_param_ip(l_ip1.getText().toString(),l_ip2.getText().toString());
        Main.server_ip1=l_ip1.getText().toString();
        Main.server_ip2=l_ip2.getText().toString();

        finish();
    }

    /**
     * Tapping the label moves focus to the firm ID field.
     */
    public void f_firma_id_label_click(View v)
    {
        try {
            f_firma_id.requestFocusFromTouch();
        }
        catch (Exception ex)
        {}
    }

    /**
     * Fills both address fields with the same fixed host; the button that calls this is hidden in
     * onCreate.
     */
    public void b_test_click(View v)
    {
        l_ip1.setText("server.example");
        l_ip2.setText("server.example");
    }

    /**
     * An empty ID shows a prompt in the current language and returns without sending anything.
     * Otherwise the keyboard is hidden and the ID is sent inside a tag; for example, ID 42 becomes
     * "transfer_firma_id<firma_id>42</firma_id>". This screen reacts only to a reply that is
     * delivered to main_handler.
     */
    public void b_net_get_click(View v)
    {
        try {
            if (f_firma_id.getText().toString().length()==0)
            {
                if (Main.my_lang == 0) {
                    Main.show_message("Введите ID-фирмы");
                }
                if (Main.my_lang == 1) {
                    Main.show_message("Введіть ID-фірми");
                }
                return;
            }

            try {
                // If hiding the keyboard fails, the error is ignored so the request is still sent.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(f_firma_id.getWindowToken(), 0);
            }
            catch (Exception ex)
            {}

            Main.send_cmd_main("transfer_firma_id<firma_id>"+f_firma_id.getText().toString()+"</firma_id>");

            if (f_firma_id.getText().toString().length() != 0) {
                if (Main.my_lang == 0) {
                    Main.show_message("Запрос отправлен");
                }
                if (Main.my_lang == 1) {
                    Main.show_message("Запит відправлено");
                }
            }
        }
        catch (Exception ex)
        {}
    }
}
