/*
 * Lets the user type a free-text message and send it through Main.send_cmd as a single command
 * string. onCreate applies the font theme, inflates the layout, fixes the orientation and binds
 * the static view fields. It then sets localized labels and colors every view from Main's day or
 * night palette. The send handler rejects empty input, converts line breaks to <br> and closes the
 * screen after sending; the back button handler simply closes it. active mirrors visibility
 * through the lifecycle callbacks.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class mail extends Activity {

    /**
     * True from onStart or onResume until onStop, and readable by other classes.
     */
    public static boolean active = false;
    public static android.os.Handler main_handler;
    public static Message main_message;

    /**
     * Static references to this screen's views, rebound on every onCreate so they refer to the
     * latest instance.
     */
    public static RelativeLayout mail_Form;
    public static Button b_mail_exit;
    public static Button mail_title;
    public static Button b_login_center;
    public static Button b_mail_send;
    public static EditText l_mail;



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
 * Opens the message activity with the header and body passed as the msg_title and msg_text extras.
 * It starts a new screen on top and returns at once without waiting for it.
 */
public void show_msg(String header, String msg)
    {
        Intent intent = new Intent(this,message.class);
        intent.putExtra("msg_title", header);
        intent.putExtra("msg_text", msg);
        startActivity(intent);
    }




    /**
     * Uses the same font_size-to-theme table as the other screens. Values 1..18 pick a regular or
     * bold theme by Main.font_bold, 2 maps to AppTheme, and any other value keeps the manifest
     * theme. It must run before setContentView.
     */
    public void load_theme()
    {
        if (Main.font_size == 1) setTheme(!Main.font_bold ? R.style.AppTheme1 : R.style.AppTheme1Bold);
        if (Main.font_size == 2) setTheme(!Main.font_bold ? R.style.AppTheme : R.style.AppThemeBold);
        if (Main.font_size == 3) setTheme(!Main.font_bold ? R.style.AppTheme3 : R.style.AppTheme3Bold);
        if (Main.font_size == 4) setTheme(!Main.font_bold ? R.style.AppTheme4 : R.style.AppTheme4Bold);
        if (Main.font_size == 5) setTheme(!Main.font_bold ? R.style.AppTheme5 : R.style.AppTheme5Bold);
        if (Main.font_size == 6) setTheme(!Main.font_bold ? R.style.AppTheme6 : R.style.AppTheme6Bold);
        if (Main.font_size == 7) setTheme(!Main.font_bold ? R.style.AppTheme7 : R.style.AppTheme7Bold);
        if (Main.font_size == 8) setTheme(!Main.font_bold ? R.style.AppTheme8 : R.style.AppTheme8Bold);
        if (Main.font_size == 9) setTheme(!Main.font_bold ? R.style.AppTheme9 : R.style.AppTheme9Bold);
        if (Main.font_size == 10) setTheme(!Main.font_bold ? R.style.AppTheme10 : R.style.AppTheme10Bold);
        if (Main.font_size == 11) setTheme(!Main.font_bold ? R.style.AppTheme11 : R.style.AppTheme11Bold);
        if (Main.font_size == 12) setTheme(!Main.font_bold ? R.style.AppTheme12 : R.style.AppTheme12Bold);
        if (Main.font_size == 13) setTheme(!Main.font_bold ? R.style.AppTheme13 : R.style.AppTheme13Bold);
        if (Main.font_size == 14) setTheme(!Main.font_bold ? R.style.AppTheme14 : R.style.AppTheme14Bold);
        if (Main.font_size == 15) setTheme(!Main.font_bold ? R.style.AppTheme15 : R.style.AppTheme15Bold);
        if (Main.font_size == 16) setTheme(!Main.font_bold ? R.style.AppTheme16 : R.style.AppTheme16Bold);
        if (Main.font_size == 17) setTheme(!Main.font_bold ? R.style.AppTheme17 : R.style.AppTheme17Bold);
        if (Main.font_size == 18) setTheme(!Main.font_bold ? R.style.AppTheme18 : R.style.AppTheme18Bold);
    }




    /**
     * Sets the title, the input hint and both button labels for languages 0 and 1, with the same
     * back label in both; any other value keeps the layout texts.
     */
    public void load_lang()
    {
        if (Main.my_lang==0)
        {
            mail_title.setText("Написать сообщение");
                        l_mail.setHint("Сообщение");
                        b_mail_send.setText("Отправить");
                        b_mail_exit.setText("Назад");
        }

        if (Main.my_lang==1)
        {
            mail_title.setText("Написати повідомлення");
                        l_mail.setHint("Повідомлення");
                        b_mail_send.setText("Відправити");
                        b_mail_exit.setText("Назад");
        }
     }






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        load_theme();
        // Placed after load_theme so the theme applies, and before the findViewById calls so the
        // views exist.
        setContentView(R.layout.activity_mail);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Main.screen_type picks the orientation: 0 is sensor, 1 landscape and 2 portrait.
        // Failures are swallowed so creation continues.
        try {
            if (Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }


        mail_Form = (RelativeLayout) findViewById(R.id.mail_Form);
        b_mail_exit = (Button) findViewById(R.id.b_mail_exit);
        mail_title = (Button) findViewById(R.id.mail_title);
        b_login_center = (Button) findViewById(R.id.b_login_center);
        b_mail_send = (Button) findViewById(R.id.b_mail_send);
        l_mail = (EditText) findViewById(R.id.l_mail);

        // Exceptions are ignored, so a failure here leaves the default texts and the screen still
        // opens.
        try {
            load_lang();
        } catch (Exception e) {
        }


                // Main.Theme_Day picks the palette: day colors with the *_day drawables, or
                // otherwise night colors with the plain drawables. This runs after load_lang and
                // changes only colors and backgrounds, never texts.
                if (Main.Theme_Day)
        {
        	mail_Form.setBackgroundColor(Main.theme_fon_color_day);
            mail_title.setBackgroundResource(R.drawable.title_header_day);
            mail_title.setTextColor(Main.theme_text_color_day);
            b_mail_exit.setBackgroundResource(R.drawable.title_header_day);
            b_mail_exit.setTextColor(Main.theme_text_color_day); 
            b_mail_send.setBackgroundResource(R.drawable.title_header_day);
            b_mail_send.setTextColor(Main.theme_text_color_day); 
            b_login_center.setBackgroundResource(R.drawable.title_header_day);
            b_login_center.setTextColor(Main.theme_text_color_day); 
            l_mail.setBackgroundResource(R.drawable.text_bottom_day);
            l_mail.setTextColor(Main.theme_text_color_day);    
            l_mail.setHintTextColor(Main.theme_hint_color_day);    
        	
        }
        else
    	{
        	mail_Form.setBackgroundColor(Main.theme_fon_color_night);
            mail_title.setBackgroundResource(R.drawable.title_header);
            mail_title.setTextColor(Main.theme_text_color_night);
            b_mail_exit.setBackgroundResource(R.drawable.title_header);
            b_mail_exit.setTextColor(Main.theme_text_color_night); 
            b_mail_send.setBackgroundResource(R.drawable.title_header);
            b_mail_send.setTextColor(Main.theme_text_color_night); 
            b_login_center.setBackgroundResource(R.drawable.title_header);
            b_login_center.setTextColor(Main.theme_text_color_night); 
            l_mail.setBackgroundResource(R.drawable.text_bottom);
            l_mail.setTextColor(Main.theme_text_color_night);    
            l_mail.setHintTextColor(Main.theme_hint_color_night);    
            
    	}
        

   
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.mail, menu);
        return true;
    }


    /**
     * action_settings is consumed without any action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();


        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Closes only this screen, and nothing is sent.
     */
    public void b_mail_exit_click(View v)
    {
        finish();
    }


    public void b_mail_send_click(View v)
    {
        // Empty input shows a prompt in the current language and returns without sending. With a
        // language other than 0 or 1 no prompt appears, but sending is still blocked.
        if (l_mail.getText().length()==0) 
        {
            if (Main.my_lang==0)
            {
                Main.show_message("Введите сообщение");
            }
            if (Main.my_lang==1)
            {
                Main.show_message("Введіть повідомлення");
            }
            return;
        }

        String s_msg=l_mail.getText().toString();

        try {  
            
            // Both CRLF and LF line endings become <br>, so "a\r\nb\nc" turns into "a<br>b<br>c".
            // Because \r\n is tried first, a CRLF pair yields one break, not two, and a lone "\r"
            // is left as is.
            s_msg= s_msg.replaceAll("(\\r\\n|\\n)", "<br>");             
            
        } 
        catch(Exception e) { }        
                
        	
        
        // The text is sent as a pipe-separated command with two fixed fields before it. Apart from
        // the newline conversion, the text is not escaped, so any "|" inside it passes through
        // unchanged. finish follows immediately, without waiting for a reply.
        Main.send_cmd("_sys_send_msg_|Всем|Диспетчеру|" + s_msg);
        finish();
    }



}
