/*
 * Provides a form for adjusting a rating tied to a call sign: the user types a five-character call
 * sign and a value, picks one of three modes with check boxes, and the click handlers send tagged
 * text commands through Main.send_cmd. Replies come back as Message objects on the static
 * main_handler, which scans the text for a close word or a cmd tag and shows the info part in a
 * themed dialog. The views, the handler and the active flag are static, so they are shared with
 * the rest of the program and always point at the most recently created instance. onCreate has to
 * run before any handler or click method, because it fills every view field and builds
 * main_handler.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class root_rating extends Activity {

    /**
     * Set true in onStart and again in onResume, and false in onStop, so it tracks whether the
     * screen is visible rather than whether it exists; being static, one flag covers every
     * instance.
     */
    public static boolean active=false;

    /**
     * All view references stay null until onCreate runs findViewById, and they are overwritten
     * each time the screen is recreated.
     */
    public static RelativeLayout activity_root_rating;
    public static Button root_rating_title;
    public static Button b_root_rating_back;
    public static Button b_root_rating_center;
    public static Button b_root_rating_ok;
    public static Button b_root_rating_check;
    public static Button b_root_rating_log;
    public static EditText root_rating_car;
    public static EditText root_rating_value;
    public static CheckBox root_rating_plus;
    public static CheckBox root_rating_minus;
    public static CheckBox root_rating_all;

    /**
     * Built anew in each onCreate; every message it receives must carry a non-null obj, since its
     * text is read before any error handling.
     */
    public static  Handler main_handler;
    public static  Message main_message;

    @Override
    public void onStart(){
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
     * Opens the message activity, passing the title and text under the extras msg_title and
     * msg_text.
     */
    public void show_msg(String title,String msg){
        Intent intent=new Intent(this, message.class);
        intent.putExtra("msg_title",title);
        intent.putExtra("msg_text",msg);
        startActivity(intent);
    }

    /**
     * Shows reply text in a modal dialog whose theme and font colour follow Main.Theme_Day. The
     * text goes through Html.fromHtml, so markup inside it is rendered rather than shown
     * literally. Any failure while building or styling the dialog is swallowed, leaving the screen
     * unchanged.
     */
    public void show_info(String xml){
        String f_color="black";
        try{
            if (!Main.Theme_Day) {f_color="white";}
            AlertDialog alertDialog;
            if (Main.Theme_Day) {
                alertDialog=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
            }
            else {
                alertDialog=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();
            }
            // The no-title request has to come before show(); if it throws, the dialog is still
            // shown.
            try{alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);}catch(Exception e){}
            alertDialog.setMessage(Html.fromHtml("<font color="+f_color+">"+xml+"</font>"));
            // setButton2 fills the negative button slot of the dialog, and its only action is to
            // close the dialog.
            alertDialog.setButton2("OK", new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }});
            alertDialog.show();
            // Applied after show(), so the dialog closes only through its button or the back key.
            alertDialog.setCanceledOnTouchOutside(false);
            // The message view and buttons exist only after show() has built the dialog, which is
            // why all size and gravity changes follow it.
            TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize((float)20);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize((float)20);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize((float)20);
        } catch(Exception e) {}
    }

    /**
     * Asks for confirmation before a value is applied to every call sign. Texts are set only for
     * my_lang 0 or 1; any other value leaves the message and both button labels empty. The rating
     * is read when the yes button is pressed, so with a value of 10 the command sent is
     * set_root_rating<cmd>all</cmd><car></car><rating>10</rating>.
     */
    public void set_rating_all_query(){
        String msg="";
        String b_yes="";
        String b_no="";
        String f_color;
        if (Main.Theme_Day) {
            f_color = "black";
        }
        else {
            f_color = "white";
        }
        if (Main.my_lang==0) {msg="<font color="+f_color+"><br><br>Вы уверены?<br><br></font>"; b_yes="Да"; b_no="Нет";}
        if (Main.my_lang==1) {msg="<font color="+f_color+"><br><br>Ви впевнені\n?<br><br></font>"; b_yes="Так"; b_no="Ні";}
        AlertDialog alertDialog;
        if (Main.Theme_Day) {
            alertDialog=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
        }
        else {
            alertDialog=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();
        }
        try{alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);}catch(Exception e){}
        alertDialog.setMessage(Html.fromHtml(msg));
        // The confirming action is attached through setButton2, the negative slot, and the cancel
        // action through setButton, the positive slot; the sizing below touches both slots.
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {
            Main.send_cmd("set_root_rating<cmd>all</cmd><car></car><rating>"+root_rating_value.getText().toString()+"</rating>");
            if (Main.my_lang==0) {Main.show_message("Запрос отправлен");}
            if (Main.my_lang==1) {Main.show_message("Запит відправлено");}
            dialog.cancel();
        }});
        alertDialog.setButton(b_no, new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }});
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // Styling errors are caught separately, so a failure here cannot stop the dialog, which
        // has already been shown.
        try{
            TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize((float)24);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize((float)22);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize((float)22);
        }catch(Exception e){}
    }

    /**
     * Picks one of 36 styles from Main.font_size (1 to 18) and Main.font_bold; for example size 3
     * with bold set gives AppTheme3Bold. A size outside 1 to 18 sets nothing, and the activity's
     * default theme stays. Must run before setContentView, because setTheme only affects views
     * inflated after it.
     */
    public void load_theme(){
        if (Main.font_size==1) { setTheme(Main.font_bold ? R.style.AppTheme1Bold : R.style.AppTheme1);}
        if (Main.font_size==2) { setTheme(Main.font_bold ? R.style.AppThemeBold : R.style.AppTheme);}
        if (Main.font_size==3) { setTheme(Main.font_bold ? R.style.AppTheme3Bold : R.style.AppTheme3);}
        if (Main.font_size==4) { setTheme(Main.font_bold ? R.style.AppTheme4Bold : R.style.AppTheme4);}
        if (Main.font_size==5) { setTheme(Main.font_bold ? R.style.AppTheme5Bold : R.style.AppTheme5);}
        if (Main.font_size==6) { setTheme(Main.font_bold ? R.style.AppTheme6Bold : R.style.AppTheme6);}
        if (Main.font_size==7) { setTheme(Main.font_bold ? R.style.AppTheme7Bold : R.style.AppTheme7);}
        if (Main.font_size==8) { setTheme(Main.font_bold ? R.style.AppTheme8Bold : R.style.AppTheme8);}
        if (Main.font_size==9) { setTheme(Main.font_bold ? R.style.AppTheme9Bold : R.style.AppTheme9);}
        if (Main.font_size==10) { setTheme(Main.font_bold ? R.style.AppTheme10Bold : R.style.AppTheme10);}
        if (Main.font_size==11) { setTheme(Main.font_bold ? R.style.AppTheme11Bold : R.style.AppTheme11);}
        if (Main.font_size==12) { setTheme(Main.font_bold ? R.style.AppTheme12Bold : R.style.AppTheme12);}
        if (Main.font_size==13) { setTheme(Main.font_bold ? R.style.AppTheme13Bold : R.style.AppTheme13);}
        if (Main.font_size==14) { setTheme(Main.font_bold ? R.style.AppTheme14Bold : R.style.AppTheme14);}
        if (Main.font_size==15) { setTheme(Main.font_bold ? R.style.AppTheme15Bold : R.style.AppTheme15);}
        if (Main.font_size==16) { setTheme(Main.font_bold ? R.style.AppTheme16Bold : R.style.AppTheme16);}
        if (Main.font_size==17) { setTheme(Main.font_bold ? R.style.AppTheme17Bold : R.style.AppTheme17);}
        if (Main.font_size==18) { setTheme(Main.font_bold ? R.style.AppTheme18Bold : R.style.AppTheme18);}
    }

    /**
     * Fills labels and hints in Russian for my_lang 0 or Ukrainian for 1; any other value keeps
     * the texts defined in the layout.
     */
    public void load_lang(){
        if (Main.my_lang==0) {
            root_rating_title.setText("Рейтинг");
            b_root_rating_ok.setText("Выполнить");
            b_root_rating_back.setText("Назад");
            b_root_rating_check.setText("Проверить");
            b_root_rating_log.setText("Журнал");
            root_rating_car.setHint("Позывной");
            root_rating_value.setHint("Рейтинг");
            root_rating_plus.setText("Добавить рейтинг");
            root_rating_minus.setText("Снять рейтинг");
            root_rating_all.setText("Установить всем");
        }
        if (Main.my_lang==1) {
            root_rating_title.setText("Рейтинг");
            b_root_rating_ok.setText("Виконати");
            b_root_rating_back.setText("Назад");
            b_root_rating_check.setText("Перевірити");
            b_root_rating_log.setText("Журнал");
            root_rating_car.setHint("Позивний");
            root_rating_value.setHint("Рейтинг");
            root_rating_plus.setText("Добавити рейтинг");
            root_rating_minus.setText("Зняти рейтинг");
            root_rating_all.setText("Встановити всім");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before the layout is inflated so that the chosen font size and
        // weight reach every view.
        load_theme();
        setContentView(R.layout.activity_root_rating);
        // Keeps the display awake while this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 portrait; other values
            // leave the orientation unchanged.
            if (Main.screen_type==0) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
            if (Main.screen_type==1) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
            if (Main.screen_type==2) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        } catch (Exception e) {}

        activity_root_rating=(RelativeLayout) findViewById(R.id.activity_root_rating);
        root_rating_title=(Button) findViewById(R.id.root_rating_title);
        b_root_rating_back=(Button) findViewById(R.id.b_root_rating_back);
        b_root_rating_center=(Button) findViewById(R.id.b_root_rating_center);
        b_root_rating_ok=(Button) findViewById(R.id.b_root_rating_ok);
        b_root_rating_check=(Button) findViewById(R.id.b_root_rating_check);
        b_root_rating_log=(Button) findViewById(R.id.b_root_rating_log);
        root_rating_car=(EditText) findViewById(R.id.root_rating_car);
        root_rating_value=(EditText) findViewById(R.id.root_rating_value);
        root_rating_plus=(CheckBox) findViewById(R.id.root_rating_plus);
        root_rating_minus=(CheckBox) findViewById(R.id.root_rating_minus);
        root_rating_all=(CheckBox) findViewById(R.id.root_rating_all);
        // The form starts in add mode, the same state the clear button restores.
        root_rating_plus.setChecked(true);
        root_rating_minus.setChecked(false);
        root_rating_all.setChecked(false);

        try {
            // Errors while setting the texts are ignored, so the screen still opens with the
            // layout's own labels.
            load_lang();
        } catch (Exception e) {}

        // Day and night branches style the same views in the same way; only the colours and the
        // drawables with or without the _day suffix differ, so a new view needs a line in both.
        if (Main.Theme_Day) {
            activity_root_rating.setBackgroundColor(Main.theme_fon_color_day);
            root_rating_title.setBackgroundResource(R.drawable.title_header_day);
            root_rating_title.setTextColor(Main.theme_text_color_day);
            b_root_rating_back.setBackgroundResource(R.drawable.title_header_day);
            b_root_rating_back.setTextColor(Main.theme_text_color_day);
            b_root_rating_center.setBackgroundResource(R.drawable.title_header_day);
            b_root_rating_center.setTextColor(Main.theme_text_color_day);
            b_root_rating_ok.setBackgroundResource(R.drawable.title_header_day);
            b_root_rating_ok.setTextColor(Main.theme_text_color_day);
            b_root_rating_check.setBackgroundResource(R.drawable.title_header_day);
            b_root_rating_check.setTextColor(Main.theme_text_color_day);
            b_root_rating_log.setBackgroundResource(R.drawable.title_header_day);
            b_root_rating_log.setTextColor(Main.theme_text_color_day);
            root_rating_plus.setBackgroundColor(Main.theme_fon_color_day);
            root_rating_plus.setTextColor(Main.theme_text_color_day);
            root_rating_minus.setBackgroundColor(Main.theme_fon_color_day);
            root_rating_minus.setTextColor(Main.theme_text_color_day);
            root_rating_all.setBackgroundColor(Main.theme_fon_color_day);
            root_rating_all.setTextColor(Main.theme_text_color_day);
            root_rating_car.setBackgroundResource(R.drawable.text_bottom_day);
            root_rating_car.setTextColor(Main.theme_text_color_day);
            root_rating_car.setHintTextColor(Main.theme_hint_color_day);
            root_rating_value.setBackgroundResource(R.drawable.text_bottom_day);
            root_rating_value.setTextColor(Main.theme_text_color_day);
            root_rating_value.setHintTextColor(Main.theme_hint_color_day);
        }
        else {
            activity_root_rating.setBackgroundColor(Main.theme_fon_color_night);
            root_rating_title.setBackgroundResource(R.drawable.title_header);
            root_rating_title.setTextColor(Main.theme_text_color_night);
            b_root_rating_back.setBackgroundResource(R.drawable.title_header);
            b_root_rating_back.setTextColor(Main.theme_text_color_night);
            b_root_rating_center.setBackgroundResource(R.drawable.title_header);
            b_root_rating_center.setTextColor(Main.theme_text_color_night);
            b_root_rating_ok.setBackgroundResource(R.drawable.title_header);
            b_root_rating_ok.setTextColor(Main.theme_text_color_night);
            b_root_rating_check.setBackgroundResource(R.drawable.title_header);
            b_root_rating_check.setTextColor(Main.theme_text_color_night);
            b_root_rating_log.setBackgroundResource(R.drawable.title_header);
            b_root_rating_log.setTextColor(Main.theme_text_color_night);
            root_rating_plus.setBackgroundColor(Main.theme_fon_color_night);
            root_rating_plus.setTextColor(Main.theme_text_color_night);
            root_rating_minus.setBackgroundColor(Main.theme_fon_color_night);
            root_rating_minus.setTextColor(Main.theme_text_color_night);
            root_rating_all.setBackgroundColor(Main.theme_fon_color_night);
            root_rating_all.setTextColor(Main.theme_text_color_night);
            root_rating_car.setBackgroundResource(R.drawable.text_bottom);
            root_rating_car.setTextColor(Main.theme_text_color_night);
            root_rating_car.setHintTextColor(Main.theme_hint_color_night);
            root_rating_value.setBackgroundResource(R.drawable.text_bottom);
            root_rating_value.setTextColor(Main.theme_text_color_night);
            root_rating_value.setHintTextColor(Main.theme_hint_color_night);
        }

        // A Handler made without a Looper binds to the thread running onCreate, the main thread,
        // so handleMessage may update views and call finish directly.
        main_handler = new Handler()
        {
            public void handleMessage(Message msg){
                String cmd=msg.obj.toString();
                // An empty text is ignored; for other text, every check below is a plain substring
                // search, not an XML parse.
                if (cmd.length()!=0) {
                    try {
                        // Checked first and returns at once, so any text containing close, even
                        // inside a reply that also has a cmd tag, ends the screen with no dialog.
                        if (cmd.indexOf("close") != -1) {
                            finish();
                            return;
                        }
                        // The four tag tests are separate ifs, not else-ifs, so a text carrying
                        // several tags would open one dialog per tag, each showing the same info
                        // part taken by Main.get_xml.
                        if (cmd.indexOf("<cmd>check</cmd>") != -1) {
                            String info = Main.get_xml(cmd, "info");
                            try {
                               show_info(info);
                            } catch (Exception e) {}
                        }
                        if (cmd.indexOf("<cmd>plus</cmd>") != -1) {
                            String info = Main.get_xml(cmd, "info");
                            try {
                                show_info(info);
                            } catch (Exception e) {}
                        }
                        if (cmd.indexOf("<cmd>minus</cmd>") != -1) {
                            String info = Main.get_xml(cmd, "info");
                            try {
                                show_info(info);
                            } catch (Exception e) {}
                        }
                        // Unlike the three tests above, this one has no inner try, so an error
                        // here falls to the outer catch.
                        if (cmd.indexOf("<cmd>all</cmd>") != -1) {
                            String info = Main.get_xml(cmd, "info");
                            show_info(info);
                        }
                    } catch (Exception e) {}
                }
            }
        };
    }

    /**
     * The three mode handlers each set one fixed combination, keeping exactly one box checked;
     * clicking an already checked box leaves it checked, because the handler sets it back to true.
     */
    public void root_rating_plus_click(View v){
        root_rating_plus.setChecked(true);
        root_rating_minus.setChecked(false);
        root_rating_all.setChecked(false);
    }

    public void root_rating_minus_click(View v){
        root_rating_plus.setChecked(false);
        root_rating_minus.setChecked(true);
        root_rating_all.setChecked(false);
    }

    public void root_rating_all_click(View v){
        root_rating_plus.setChecked(false);
        root_rating_minus.setChecked(false);
        root_rating_all.setChecked(true);
    }

    /**
     * Only the length is tested, so any five characters pass and four or six bring up the prompt.
     * For example 12345 sends set_root_rating<cmd>check</cmd><car>12345</car>, and a toast
     * confirms the send before any reply arrives.
     */
    public void b_root_rating_check_click(View v){
        if (root_rating_car.getText().length()!=5) {
            if (Main.my_lang==0) {Main.show_message("Введите позывной");}
            if (Main.my_lang==1) {Main.show_message("Введіть позивний");}
        }
        else {
            Main.send_cmd("set_root_rating<cmd>check</cmd><car>"+root_rating_car.getText().toString()+"</car>");
            if (Main.my_lang==0) {Main.show_message("Запрос отправлен");}
            if (Main.my_lang==1) {Main.show_message("Запит відправлено");}
        }
    }

    /**
     * Returns the form to the state onCreate sets up: both fields empty and the add mode checked.
     */
    public void b_root_rating_center_click(View v){
        try {
            root_rating_car.setText("");
            root_rating_value.setText("");
            root_rating_plus.setChecked(true);
            root_rating_minus.setChecked(false);
            root_rating_all.setChecked(false);
        } catch (Exception e) {}
    }

    /**
     * The value must be non-empty but is sent exactly as typed, with no number check. Without the
     * all mode, a five-character call sign is also needed; then plus sends, for example,
     * set_root_rating<cmd>plus</cmd><car>12345</car><rating>5</rating>, and minus sends the same
     * with minus.
     */
    public void b_root_rating_ok_click(View v){
        if (root_rating_value.getText().length()==0) {
            if (Main.my_lang==0) {Main.show_message("Введите рейтинг");}
            if (Main.my_lang==1) {Main.show_message("Введіть рейтинг");}
        }
        else {
            if (!root_rating_all.isChecked()) {
                if (root_rating_car.getText().length()!=5) {
                    if (Main.my_lang==0) {Main.show_message("Введите позывной");}
                    if (Main.my_lang==1) {Main.show_message("Введіть позивний");}
                }
                else {
                    // Plus and minus are tested separately, so if both boxes were checked, both
                    // commands would be sent one after the other.
                    if (root_rating_plus.isChecked()) {
                        Main.send_cmd("set_root_rating<cmd>plus</cmd><car>"+root_rating_car.getText().toString()+"</car><rating>"+root_rating_value.getText().toString()+"</rating>");
                        if (Main.my_lang==0) {Main.show_message("Запрос отправлен");}
                        if (Main.my_lang==1) {Main.show_message("Запит відправлено");}
                    }
                    if (root_rating_minus.isChecked()) {
                        Main.send_cmd("set_root_rating<cmd>minus</cmd><car>"+root_rating_car.getText().toString()+"</car><rating>"+root_rating_value.getText().toString()+"</rating>");
                        if (Main.my_lang==0) {Main.show_message("Запрос отправлен");}
                        if (Main.my_lang==1) {Main.show_message("Запит відправлено");}
                    }
                }
            }
            else {
                // The call sign is cleared before any command is built, so in this branch a plus
                // or minus command would carry an empty car tag. While the mode boxes stay
                // exclusive, only the all test below is true here, so only the confirmation dialog
                // appears.
                root_rating_car.setText("");
                if (root_rating_plus.isChecked()) {
                    Main.send_cmd("set_root_rating<cmd>plus</cmd><car>"+root_rating_car.getText().toString()+"</car><rating>"+root_rating_value.getText().toString()+"</rating>");
                    if (Main.my_lang==0) {Main.show_message("Запрос отправлен");}
                    if (Main.my_lang==1) {Main.show_message("Запит відправлено");}
                }
                if (root_rating_minus.isChecked()) {
                    Main.send_cmd("set_root_rating<cmd>minus</cmd><car>"+root_rating_car.getText().toString()+"</car><rating>"+root_rating_value.getText().toString()+"</rating>");
                    if (Main.my_lang==0) {Main.show_message("Запрос отправлен");}
                    if (Main.my_lang==1) {Main.show_message("Запит відправлено");}
                }
                if (root_rating_all.isChecked()) {
                    // Nothing is sent yet; the all command goes out only when the user confirms in
                    // the dialog.
                    set_rating_all_query();
                }
            }
        }
    }

    /**
     * Uses the same five-character rule as the check button, but this command is built
     * differently: a pipe separates the command name from the car tag, and no cmd tag is added, so
     * main_handler's tag tests do not pick out any reply to it.
     */
    public void b_root_rating_log_click(View v){
        if (root_rating_car.getText().length()!=5) {
            if (Main.my_lang==0) {Main.show_message("Введите позывной");}
            if (Main.my_lang==1) {Main.show_message("Введіть позивний");}
        }
        else {
            Main.send_cmd("get_root_car_rating_log|<car>"+root_rating_car.getText().toString()+"</car>");
            if (Main.my_lang==0) {Main.show_message("Запрос отправлен");}
            if (Main.my_lang==1) {Main.show_message("Запит відправлено");}
        }
    }

    /**
     * finish leads to onStop, which sets active back to false.
     */
    public void b_root_rating_back_click(View v){
        finish();
    }
}
