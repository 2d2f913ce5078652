/*
 * Shows a form where the user types a question and sends it as a poll command through
 * Main.send_cmd. onCreate picks a style from Main's font settings before inflating the layout,
 * then stores the views in static fields so the other methods, and any code holding the class, can
 * reach them. It labels those views by Main.my_lang and colours them by Main.Theme_Day. The send
 * handler rejects empty text, flattens line breaks and tabs into spaces, wraps the text in a
 * tagged command and closes the screen.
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

public class root_opros extends Activity {

    /**
     * True from onStart or onResume until onStop, so other code can check whether this screen is
     * on display without holding an instance.
     */
    public static boolean active=false;
    /**
     * These view fields are static and are filled in onCreate, so a newer instance overwrites
     * whatever an older one stored.
     */
    public static RelativeLayout root_opros_Form;
    public static Button root_opros_title;
    public static Button b_opros_back;
    public static Button b_opros_send;
    public static Button b_opros_center;
    public static EditText t_opros;

    @Override
    public void onStart()
    {
        super.onStart();
        active=true;
    }
    @Override
    public void onStop()
    {
        super.onStop();
        active=false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        active=true;

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared views only if they still belong to this instance; if a newer instance
        // has already run onCreate, its views are left in place.
        if (root_opros_Form != null && root_opros_Form.getContext() == this) {
            root_opros_Form = null;
            root_opros_title = null;
            b_opros_back = null;
            b_opros_send = null;
            b_opros_center = null;
            t_opros = null;
        }
    }

    /**
     * Opens the message activity, passing the title and text as the extras "msg_title" and
     * "msg_text".
     */
    public void show_msg(String msg_title,String msg_text)
    {
        Intent intent_msg = new Intent(this, message.class);
        intent_msg.putExtra("msg_title", msg_title);
        intent_msg.putExtra("msg_text", msg_text);
        root_opros.this.startActivity(intent_msg);
    }


    /**
     * Maps Main.font_size 1 to 18 onto a style, using the Bold variant when Main.font_bold is set;
     * size 2 maps to the base AppTheme. Any other size leaves the theme unchanged. setTheme takes
     * effect only on views inflated afterwards, which is why onCreate calls this before
     * setContentView.
     */
    public void load_theme()
    {
        if (Main.font_size==1)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme1);
            else this.setTheme(R.style.AppTheme1Bold);
        }
        if (Main.font_size==2)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme);
            else this.setTheme(R.style.AppThemeBold);
        }
        if (Main.font_size==3)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme3);
            else this.setTheme(R.style.AppTheme3Bold);
        }
        if (Main.font_size==4)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme4);
            else this.setTheme(R.style.AppTheme4Bold);
        }
        if (Main.font_size==5)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme5);
            else this.setTheme(R.style.AppTheme5Bold);
        }
        if (Main.font_size==6)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme6);
            else this.setTheme(R.style.AppTheme6Bold);
        }
        if (Main.font_size==7)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme7);
            else this.setTheme(R.style.AppTheme7Bold);
        }
        if (Main.font_size==8)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme8);
            else this.setTheme(R.style.AppTheme8Bold);
        }
        if (Main.font_size==9)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme9);
            else this.setTheme(R.style.AppTheme9Bold);
        }
        if (Main.font_size==10)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme10);
            else this.setTheme(R.style.AppTheme10Bold);
        }
        if (Main.font_size==11)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme11);
            else this.setTheme(R.style.AppTheme11Bold);
        }
        if (Main.font_size==12)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme12);
            else this.setTheme(R.style.AppTheme12Bold);
        }
        if (Main.font_size==13)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme13);
            else this.setTheme(R.style.AppTheme13Bold);
        }
        if (Main.font_size==14)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme14);
            else this.setTheme(R.style.AppTheme14Bold);
        }
        if (Main.font_size==15)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme15);
            else this.setTheme(R.style.AppTheme15Bold);
        }
        if (Main.font_size==16)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme16);
            else this.setTheme(R.style.AppTheme16Bold);
        }
        if (Main.font_size==17)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme17);
            else this.setTheme(R.style.AppTheme17Bold);
        }
        if (Main.font_size==18)
        {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme18);
            else this.setTheme(R.style.AppTheme18Bold);
        }

    }

    /**
     * replaceAll treats each pattern as a regex, so "\n" and "\\n" both match a newline, and the
     * "\r\n" patterns find nothing once the single characters are gone. For example "a\r\nb"
     * becomes "a  b" with two spaces, not one. The caller's text stays on a single line inside the
     * command string.
     */
    public static String correct_str(String res)
    {
        String res_1=res.replaceAll("\n"," ").replaceAll("\t"," ").replaceAll("\\n"," ").replaceAll("\\t"," ").replaceAll("\\r"," ").replaceAll("\r"," ").replaceAll("\r\n"," ").replaceAll("\\r\\n"," ");
        return res_1;
    }



    /**
     * Language 0 sets Russian texts and 1 sets Ukrainian ones; any other value keeps the texts
     * from the layout. The view fields must already be assigned, so this runs only after the
     * findViewById calls.
     */
    public void load_lang()
    {

        if (Main.my_lang==0)  {
            root_opros_title.setText("Создать опрос");
            t_opros.setHint("Вопрос");
            b_opros_back.setText("Назад");
            b_opros_send.setText("Создать");
        }
        if (Main.my_lang==1)  {
            root_opros_title.setText("Cтворити опитування");
            t_opros.setHint("Питання");
            b_opros_back.setText("Назад");
            b_opros_send.setText("Створити");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView so the chosen font size and weight apply to the inflated
        // views.
        load_theme();

        setContentView(R.layout.activity_root_opros);
        // Keeps the display awake while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Screen type 0 follows the sensor, 1 forces landscape and 2 forces portrait; other
            // values keep the default, and any exception here is ignored.
            if (Main.screen_type == 0) { this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
            if (Main.screen_type == 1) { this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }
            if (Main.screen_type == 2) { this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  }
        }catch (Exception ex){  }

        root_opros_Form=(RelativeLayout)this.findViewById(R.id.root_opros_Form);
        root_opros_title=(Button)this.findViewById(R.id.root_opros_title);
        b_opros_back=(Button)this.findViewById(R.id.b_opros_back);
        b_opros_send=(Button)this.findViewById(R.id.b_opros_send);
        b_opros_center=(Button)this.findViewById(R.id.b_opros_center);
        t_opros=(EditText) this.findViewById(R.id.t_opros);

        // A failure while setting texts is swallowed, so the screen still opens with the layout's
        // own texts.
        try {
            load_lang();
        }catch (Exception ex)
        {

        }

        // The day flag chooses the light background, header drawables and colours for every view,
        // including the centre button; otherwise the night set is used.
        if (Main.Theme_Day)
        {
            root_opros_Form.setBackgroundColor(Main.theme_fon_color_day);

            root_opros_title.setBackgroundResource(R.drawable.title_header_day);
            root_opros_title.setTextColor(Main.theme_text_color_day);

            b_opros_back.setBackgroundResource(R.drawable.title_header_day);
            b_opros_back.setTextColor(Main.theme_text_color_day);

            b_opros_send.setBackgroundResource(R.drawable.title_header_day);
            b_opros_send.setTextColor(Main.theme_text_color_day);

            b_opros_center.setBackgroundResource(R.drawable.title_header_day);
            b_opros_center.setTextColor(Main.theme_text_color_day);

            t_opros.setBackgroundResource(R.drawable.text_bottom_day);
            t_opros.setTextColor(Main.theme_text_color_day);
            t_opros.setHintTextColor(Main.theme_hint_color_day);
        } else
        {
            root_opros_Form.setBackgroundColor(Main.theme_fon_color_night);

            root_opros_title.setBackgroundResource(R.drawable.title_header);
            root_opros_title.setTextColor(Main.theme_text_color_night);

            b_opros_back.setBackgroundResource(R.drawable.title_header);
            b_opros_back.setTextColor(Main.theme_text_color_night);

            b_opros_send.setBackgroundResource(R.drawable.title_header);
            b_opros_send.setTextColor(Main.theme_text_color_night);

            b_opros_center.setBackgroundResource(R.drawable.title_header);
            b_opros_center.setTextColor(Main.theme_text_color_night);

            t_opros.setBackgroundResource(R.drawable.text_bottom);
            t_opros.setTextColor(Main.theme_text_color_night);
            t_opros.setHintTextColor(Main.theme_hint_color_night);
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.root_opros, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here and does nothing.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Closes the form without sending anything; the View parameter is the signature Android needs
     * for a click handler bound by name.
     */
    public void b_opros_back_click(View v)
    {
        this.finish();
    }


    public void b_opros_send_click(View v)
    {
        // Only a length of zero is rejected, so text made only of spaces still passes; a language
        // other than 0 or 1 shows no message but still returns.
        if (t_opros.getText().toString().length()==0)
        {

            if (Main.my_lang==0)   Main.show_message("Введите вопрос");
            if (Main.my_lang==1)   Main.show_message("Введіть питання");
            return;
        }


        String opros= correct_str(t_opros.getText().toString());

        // For example, the text "Ready?\nYes" is sent as "send_root_opros|<opros>Ready?
        // Yes</opros>".
        Main.send_cmd("send_root_opros"+"|"+"<opros>"+opros+"</opros>");
        // Closes the form right after handing off the command, without waiting for any reply.
        this.finish();
    }



}
