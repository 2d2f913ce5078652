/*
 * An Android screen for composing an SMS that is handed to the app's command channel rather than
 * sent from the phone. In onCreate it reads shared settings from Main (font size and weight,
 * language, orientation, day or night colours) to style itself, then stores its widgets in public
 * static fields that the click handlers work on. The four link buttons fill the message box with a
 * stored app link taken from Main.root_links. The send button checks the number and text, passes
 * one command string to Main.send_cmd and closes the screen. load_theme has to run before
 * setContentView, and load_lang only after the widgets are found.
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
import android.widget.EditText;
import android.widget.RelativeLayout;

public class root_sms extends Activity {

    /**
     * Static widget references are reassigned by each new instance's onCreate, so they always
     * point at the latest screen created.
     */
    public static RelativeLayout root_sms_Form;
    public static Button root_sms_title;
    public static Button b_link_car_android;
    public static Button b_link_car_iphone;
    public static Button b_link_client_android;
    public static Button b_link_client_iphone;
    public static Button b_sms_back;
    public static Button b_sms_send;
    public static Button b_sms_center;
    public static EditText s_mobil;
    public static EditText s_message;

    /**
     * Set true in onStart and onResume and false in onStop, so it is true only while this screen
     * is visible.
     */
    public static boolean active = false;

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active= false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    /**
     * Starts the message activity, passing the title and text as the extras "msg_title" and
     * "msg_text".
     */
    public void show_msg(String T,String M)
    {
        Intent sss_Intent;
        sss_Intent = new Intent(root_sms.this, message.class);
        sss_Intent.putExtra("msg_title", T);
        sss_Intent.putExtra("msg_text", M);
        root_sms.this.startActivity(sss_Intent);
    }

    /**
     * Picks one of 18 size styles, each with a bold twin; for example font_size 3 with font_bold
     * true gives AppTheme3Bold, and size 2 maps to the unnumbered AppTheme. A size outside 1 to 18
     * sets nothing and leaves the manifest theme.
     */
    public void load_theme(){
        if(Main.font_size==1) {setTheme(!Main.font_bold ? R.style.AppTheme1 : R.style.AppTheme1Bold);}
        if(Main.font_size==2) {setTheme(!Main.font_bold ? R.style.AppTheme : R.style.AppThemeBold);}
        if(Main.font_size==3) {setTheme(!Main.font_bold ? R.style.AppTheme3 : R.style.AppTheme3Bold);}
        if(Main.font_size==4) {setTheme(!Main.font_bold ? R.style.AppTheme4 : R.style.AppTheme4Bold);}
        if(Main.font_size==5) {setTheme(!Main.font_bold ? R.style.AppTheme5 : R.style.AppTheme5Bold);}
        if(Main.font_size==6) {setTheme(!Main.font_bold ? R.style.AppTheme6 : R.style.AppTheme6Bold);}
        if(Main.font_size==7) {setTheme(!Main.font_bold ? R.style.AppTheme7 : R.style.AppTheme7Bold);}
        if(Main.font_size==8) {setTheme(!Main.font_bold ? R.style.AppTheme8 : R.style.AppTheme8Bold);}
        if(Main.font_size==9) {setTheme(!Main.font_bold ? R.style.AppTheme9 : R.style.AppTheme9Bold);}
        if(Main.font_size==10) {setTheme(!Main.font_bold ? R.style.AppTheme10 : R.style.AppTheme10Bold);}
        if(Main.font_size==11) {setTheme(!Main.font_bold ? R.style.AppTheme11 : R.style.AppTheme11Bold);}
        if(Main.font_size==12) {setTheme(!Main.font_bold ? R.style.AppTheme12 : R.style.AppTheme12Bold);}
        if(Main.font_size==13) {setTheme(!Main.font_bold ? R.style.AppTheme13 : R.style.AppTheme13Bold);}
        if(Main.font_size==14) {setTheme(!Main.font_bold ? R.style.AppTheme14 : R.style.AppTheme14Bold);}
        if(Main.font_size==15) {setTheme(!Main.font_bold ? R.style.AppTheme15 : R.style.AppTheme15Bold);}
        if(Main.font_size==16) {setTheme(!Main.font_bold ? R.style.AppTheme16 : R.style.AppTheme16Bold);}
        if(Main.font_size==17) {setTheme(!Main.font_bold ? R.style.AppTheme17 : R.style.AppTheme17Bold);}
        if(Main.font_size==18) {setTheme(!Main.font_bold ? R.style.AppTheme18 : R.style.AppTheme18Bold);}

    }

    /**
     * Language 0 gives Russian texts and 1 gives Ukrainian; any other value keeps the layout's own
     * texts. b_sms_center is never relabelled here. The widget fields must already be assigned, or
     * the first setText throws.
     */
    public void load_lang(){
        if (Main.my_lang==0){
            root_sms_title.setText("Отправить SMS");
            s_mobil.setHint("Мобильный");
            s_message.setHint("Сообщение");
            b_link_client_android.setText("Программа для клиента Android");
            b_link_client_iphone.setText("Программа для клиента iPhone");
            b_link_car_android.setText("Программа для водителя Android");
            b_link_car_iphone.setText("Программа для водителя iPhone");
            b_sms_back.setText("Назад");
            b_sms_send.setText("Отправить");
        }
        if (Main.my_lang==1){
            root_sms_title.setText("Відправити SMS");
            s_mobil.setHint("Мобільний");
            s_message.setHint("Повідомлення");
            b_link_client_android.setText("Програма для клієнта Android");
            b_link_client_iphone.setText("Програма для клієнта iPhone");
            b_link_car_android.setText("Програма для водія Android");
            b_link_car_iphone.setText("Програма для водія iPhone");
            b_sms_back.setText("Назад");
            b_sms_send.setText("Відправити");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme only affects views inflated after it, so it must come before setContentView.
        load_theme();
        setContentView(R.layout.activity_root_sms);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; any other
            // value keeps the default. A failure here is swallowed so the screen still opens.
            if (Main.screen_type == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception E) {
        }

        // Each cast must match the view type declared for that id in activity_root_sms, or it
        // throws ClassCastException.
        root_sms_Form = (RelativeLayout)findViewById(R.id.root_sms_Form);
        root_sms_title = (Button)findViewById(R.id.root_sms_title);
        b_link_car_android = (Button)findViewById(R.id.b_link_car_android);
        b_link_car_iphone = (Button)findViewById(R.id.b_link_car_iphone);
        b_link_client_android = (Button)findViewById(R.id.b_link_client_android);
        b_link_client_iphone = (Button)findViewById(R.id.b_link_client_iphone);
        b_sms_back = (Button)findViewById(R.id.b_sms_back);
        b_sms_send = (Button)findViewById(R.id.b_sms_send);
        b_sms_center = (Button)findViewById(R.id.b_sms_center);
        s_mobil = (EditText)findViewById(R.id.s_mobil);
        s_message = (EditText)findViewById(R.id.s_message);


        try {
            // Wrapped so that a missing view or other error leaves the default labels instead of
            // closing the screen.
            load_lang();
        } catch (Exception E) {
        }

        // Day mode gives every button the title_header_day drawable and both edit boxes
        // text_bottom_day; night mode uses the undecorated drawables. Each branch sets text
        // colours, and the edit boxes also get a hint colour.
        if (Main.Theme_Day) {
            root_sms_Form.setBackgroundColor(Main.theme_fon_color_day);

            root_sms_title.setBackgroundResource(R.drawable.title_header_day);  root_sms_title.setTextColor(Main.theme_text_color_day);
            b_link_car_android.setBackgroundResource(R.drawable.title_header_day); b_link_car_android.setTextColor(Main.theme_text_color_day);
            b_link_car_iphone.setBackgroundResource(R.drawable.title_header_day); b_link_car_iphone.setTextColor(Main.theme_text_color_day);
            b_link_client_android.setBackgroundResource(R.drawable.title_header_day); b_link_client_android.setTextColor(Main.theme_text_color_day);
            b_link_client_iphone.setBackgroundResource(R.drawable.title_header_day); b_link_client_iphone.setTextColor(Main.theme_text_color_day);
            b_sms_back.setBackgroundResource(R.drawable.title_header_day); b_sms_back.setTextColor(Main.theme_text_color_day);
            b_sms_send.setBackgroundResource(R.drawable.title_header_day); b_sms_send.setTextColor(Main.theme_text_color_day);
            b_sms_center.setBackgroundResource(R.drawable.title_header_day); b_sms_center.setTextColor(Main.theme_text_color_day);

            s_mobil.setBackgroundResource(R.drawable.text_bottom_day); s_mobil.setTextColor(Main.theme_text_color_day); s_mobil.setHintTextColor(Main.theme_hint_color_day);
            s_message.setBackgroundResource(R.drawable.text_bottom_day); s_message.setTextColor(Main.theme_text_color_day); s_message.setHintTextColor(Main.theme_hint_color_day);

        }else{
            root_sms_Form.setBackgroundColor(Main.theme_fon_color_night);
            root_sms_title.setBackgroundResource(R.drawable.title_header);  root_sms_title.setTextColor(Main.theme_text_color_night);
            b_link_car_android.setBackgroundResource(R.drawable.title_header); b_link_car_android.setTextColor(Main.theme_text_color_night);
            b_link_car_iphone.setBackgroundResource(R.drawable.title_header); b_link_car_iphone.setTextColor(Main.theme_text_color_night);
            b_link_client_android.setBackgroundResource(R.drawable.title_header); b_link_client_android.setTextColor(Main.theme_text_color_night);
            b_link_client_iphone.setBackgroundResource(R.drawable.title_header); b_link_client_iphone.setTextColor(Main.theme_text_color_night);
            b_sms_back.setBackgroundResource(R.drawable.title_header); b_sms_back.setTextColor(Main.theme_text_color_night);
            b_sms_send.setBackgroundResource(R.drawable.title_header); b_sms_send.setTextColor(Main.theme_text_color_night);
            b_sms_center.setBackgroundResource(R.drawable.title_header); b_sms_center.setTextColor(Main.theme_text_color_night);

            s_mobil.setBackgroundResource(R.drawable.text_bottom); s_mobil.setTextColor(Main.theme_text_color_night); s_mobil.setHintTextColor(Main.theme_hint_color_night);
            s_message.setBackgroundResource(R.drawable.text_bottom); s_message.setTextColor(Main.theme_text_color_night); s_message.setHintTextColor(Main.theme_hint_color_night);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the root_sms menu resource; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.root_sms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action, and every other item goes to the
        // default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The click handlers take a View, which is the form Android requires for onClick methods named
     * in a layout. This one empties both fields.
     */
    public void b_sms_center_click(View v){
        s_message.setText("");
        s_mobil.setText("");
    }

    /**
     * Looks up "client_android" with Main.get_xml and overwrites the message text even when the
     * result is empty. An empty result then shows a prompt, in the current language, to enter the
     * app links in the program.
     */
    public void b_link_client_android_click(View v){
        String res = Main.get_xml(Main.root_links,"client_android");
        s_message.setText( res );
        if (res.length()==0){ if (Main.my_lang == 0) {Main.show_message("Введите в программе ссылки на приложения.");}
            if (Main.my_lang == 1) {Main.show_message("Введіть в програмі посилання на додатки.");} }
    }

    /**
     * Same flow as the client Android button, using the "client_iphone" key.
     */
    public void b_link_client_iphone_click(View v){
        String res = Main.get_xml(Main.root_links,"client_iphone");
        s_message.setText( res );
        if (res.length()==0){ if (Main.my_lang == 0) {Main.show_message("Введите в программе ссылки на приложения.");}
            if (Main.my_lang == 1) {Main.show_message("Введіть в програмі посилання на додатки.");} }
    }

    /**
     * Same flow, using the "car_android" key.
     */
    public void b_link_car_android_click(View v){
        String res = Main.get_xml(Main.root_links,"car_android");
        s_message.setText( res );
        if (res.length()==0){ if (Main.my_lang == 0) {Main.show_message("Введите в программе ссылки на приложения.");}
            if (Main.my_lang == 1) {Main.show_message("Введіть в програмі посилання на додатки.");} }
    }

    /**
     * Same flow, using the "car_iphone" key.
     */
    public void b_link_car_iphone_click(View v){
        String res = Main.get_xml(Main.root_links,"car_iphone");
        s_message.setText( res );
        if (res.length()==0){ if (Main.my_lang == 0) {Main.show_message("Введите в программе ссылки на приложения.");}
            if (Main.my_lang == 1) {Main.show_message("Введіть в програмі посилання на додатки.");} }
    }

    /**
     * Closes this screen and returns to the one below it in the back stack.
     */
    public void b_sms_back_click(View v){
        finish();
    }

    /**
     * The number is checked first, so only one prompt shows at a time. It must be exactly 10
     * characters: "0501234567" passes, while "+380501234567" (13) fails. When my_lang is neither 0
     * nor 1, a failed check shows nothing and the screen stays open.
     */
    public void b_sms_send_click(View v){
        if (s_mobil.getText().toString().length() != 10) {
            if (Main.my_lang == 0) {Main.show_message("Введите мобильный");}
            if (Main.my_lang == 1) {Main.show_message("Введіть мобільний") ;}
        } else if (s_message.getText().toString().length() == 0) {
            if (Main.my_lang == 0) {Main.show_message("Введите сообщение");}
            if (Main.my_lang == 1) {Main.show_message("Введіть повідомлення");}
        } else {
            // For number 0501234567 and text Hi, the command is
            // "send_root_sms|<mobil>0501234567</mobil><msg>Hi</msg>" with Main.my_account appended
            // directly, with no separator. Both values are inserted as typed. The screen closes
            // right after the call, whatever send_cmd then does with the command.
            Main.send_cmd("send_root_sms|<mobil>"+s_mobil.getText().toString()+"</mobil><msg>"+s_message.getText().toString()+"</msg>"+Main.my_account);
            finish();
        }
    }
}
