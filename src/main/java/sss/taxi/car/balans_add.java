/*
 * Screen for entering a promo code. onCreate sets the font theme from Main's settings before
 * inflating the layout, fixes the orientation and binds the views into static fields. It then sets
 * the texts for the current language and the day or night colours. The send handler checks that
 * the code is not empty, passes it to Main.send_cmd as one pipe-separated command and closes the
 * screen, while the back handler only closes it. The static active flag tracks visibility from
 * onStart or onResume until onStop.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class balans_add extends Activity {
    /**
     * Static, so it is shared by every instance of this screen. It is set true in onStart and
     * onResume and false in onStop, so it reads true only while the activity is started.
     */
    public static  boolean active = false;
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
    @Override
    protected void onResume() {
        super.onResume();
        active=true;
    }
    /**
     * Starts the message activity, passing the title and text as the msg_title and msg_text
     * extras.
     */
    public void show_msg(String title,String text)
    {
        Intent msg = new Intent(this,message.class);
        msg.putExtra("msg_title",title);
        msg.putExtra("msg_text",text);
        startActivity(msg);
    }






    /**
     * Picks a style from Main.font_size (1 to 18) and Main.font_bold; for example, size 3 with
     * bold on gives AppTheme3Bold, and size 2 maps to the unnumbered AppTheme. A size outside 1 to
     * 18 matches no branch and leaves the activity's default theme. It must run before
     * setContentView, since setTheme does not restyle views that are already inflated.
     */
    public void load_theme()
    {
        if (Main.font_size==1)
        {

            setTheme(Main.font_bold == false ?  R.style.AppTheme1 : R.style.AppTheme1Bold);
        }

        if (Main.font_size==2){setTheme(Main.font_bold == false ?  R.style.AppTheme : R.style.AppThemeBold);    }
        if (Main.font_size==3){setTheme(Main.font_bold == false ?  R.style.AppTheme3 : R.style.AppTheme3Bold);  }
        if (Main.font_size==4){setTheme(Main.font_bold == false ?  R.style.AppTheme4 : R.style.AppTheme4Bold);  }
        if (Main.font_size==5){setTheme(Main.font_bold == false ?  R.style.AppTheme5 : R.style.AppTheme5Bold);  }
        if (Main.font_size==6){setTheme(Main.font_bold == false ?  R.style.AppTheme6 : R.style.AppTheme6Bold);  }
        if (Main.font_size==7){setTheme(Main.font_bold == false ?  R.style.AppTheme7 : R.style.AppTheme7Bold);  }
        if (Main.font_size==8){setTheme(Main.font_bold == false ?  R.style.AppTheme8 : R.style.AppTheme8Bold);  }
        if (Main.font_size==9){setTheme(Main.font_bold == false ?  R.style.AppTheme9 : R.style.AppTheme9Bold);  }
        if (Main.font_size==10){setTheme(Main.font_bold == false ?  R.style.AppTheme10 : R.style.AppTheme10Bold);  }
        if (Main.font_size==11){setTheme(Main.font_bold == false ?  R.style.AppTheme11 : R.style.AppTheme11Bold);  }
        if (Main.font_size==12){setTheme(Main.font_bold == false ?  R.style.AppTheme12 : R.style.AppTheme12Bold);  }
        if (Main.font_size==13){setTheme(Main.font_bold == false ?  R.style.AppTheme13 : R.style.AppTheme13Bold);  }
        if (Main.font_size==14){setTheme(Main.font_bold == false ?  R.style.AppTheme14 : R.style.AppTheme14Bold);  }
        if (Main.font_size==15){setTheme(Main.font_bold == false ?  R.style.AppTheme15 : R.style.AppTheme15Bold);  }
        if (Main.font_size==16){setTheme(Main.font_bold == false ?  R.style.AppTheme16 : R.style.AppTheme16Bold);  }
        if (Main.font_size==17){setTheme(Main.font_bold == false ?  R.style.AppTheme17 : R.style.AppTheme17Bold);  }
        if (Main.font_size==18){setTheme(Main.font_bold == false ?  R.style.AppTheme18 : R.style.AppTheme18Bold);  }
    }






    /**
     * Sets the title and send-button text for language 0 or 1; any other value keeps the layout's
     * own text. It dereferences the static view fields, so it only works after onCreate has bound
     * them.
     */
    public void load_lang()
    {
        if (Main.my_lang==0)
        {
            promocode_title.setText("Промокод");
            b_promocode_send.setText("Пополнить");
        }
        if (Main.my_lang==1)
        {
            promocode_title.setText("Промокод");
            b_promocode_send.setText("Поповнити");
        }
    }
    /**
     * Static view references, rebound on each onCreate, so they point at the views of the most
     * recently created instance.
     */
    public static RelativeLayout balans_add_Form;
    public static TextView l_code;
   public static Button b_promocode_back,b_promocode_send,promocode_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme comes first because the layout inflated on the next line takes its text sizes
        // from it.
        load_theme();
        setContentView(R.layout.activity_balans_add);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Orientation comes from Main.screen_type: 0 follows the sensor, 1 forces landscape and 2
        // forces portrait, while other values keep the default. Any exception here is ignored.
        try {
            //set screen mode
            if (Main.screen_type == 0)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){}



        balans_add_Form =(RelativeLayout) findViewById(R.id.balans_add_Form);
        b_promocode_back = (Button) findViewById(R.id.b_promocode_back);
        b_promocode_send = (Button) findViewById(R.id.b_promocode_send);
        promocode_title = (Button) findViewById(R.id.promocode_title);
        l_code = (TextView) findViewById(R.id.l_code);

        // A failure while setting the texts is swallowed, so the screen still opens with the
        // layout's texts.
        try{load_lang();}catch (Exception e){}
        // Both branches style the same set of views, so a view added to one branch needs its
        // counterpart in the other.
        if (Main.Theme_Day==true) {
            balans_add_Form.setBackgroundColor(Main.theme_fon_color_day);
            promocode_title.setBackgroundResource(R.drawable.title_header_day);
            promocode_title.setTextColor(Main.theme_text_color_day);
            b_promocode_back.setBackgroundResource(R.drawable.title_header_day);
            b_promocode_back.setTextColor(Main.theme_text_color_day);
            b_promocode_send.setBackgroundResource(R.drawable.title_header_day);
            b_promocode_send.setTextColor(Main.theme_text_color_day);
            l_code.setBackgroundResource(R.drawable.text_bottom_day);
            l_code.setTextColor(Main.theme_text_color_day);
            l_code.setHintTextColor(Main.theme_hint_color_day);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            // The back icon goes in the top slot of the compound drawables, so it sits above the
            // button's text.
            b_promocode_back.setCompoundDrawablesWithIntrinsicBounds( null,img_b_back,null, null );
        }
        else
        {            balans_add_Form.setBackgroundColor(Main.theme_fon_color_night);
            promocode_title.setBackgroundResource(R.drawable.title_header);
            promocode_title.setTextColor(Main.theme_text_color_night);
            b_promocode_back.setBackgroundResource(R.drawable.title_header);
            b_promocode_back.setTextColor(Main.theme_text_color_night);
            b_promocode_send.setBackgroundResource(R.drawable.title_header);
            b_promocode_send.setTextColor(Main.theme_text_color_night);
            l_code.setBackgroundResource(R.drawable.text_bottom);
            l_code.setTextColor(Main.theme_text_color_night);
            l_code.setHintTextColor(Main.theme_hint_color_night);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_promocode_back.setCompoundDrawablesWithIntrinsicBounds( null,img_b_back,null, null );
        }


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.balans_add, menu);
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
            // The settings item is reported as handled but triggers no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter, which is the signature Android needs for a handler
     * named in a layout's onClick attribute.
     */
    public void b_promocode_back_click(View v)
    {
        finish();
    }

    public void b_promocode_send_click(View v)
    {
        // An empty field shows a prompt in the current language and keeps the screen open.
        if (l_code.length()==0)
        {
            if (Main.my_lang==0) Main.show_message("Введите промокод");
            if (Main.my_lang==1) Main.show_message("Введіть промокод");
            return;
        }

        // For the code ABC12 the command is _car_chek_code_|ABC12. The screen closes right after
        // sending, without waiting for any reply.
        Main.send_cmd("_car_chek_code_|" + l_code.getText().toString());
        finish();
    }
}
