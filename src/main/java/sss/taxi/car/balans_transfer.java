/*
 * Lets the user send part of their balance to another driver by entering that driver's call sign
 * and an amount, then sending a pipe-separated command through Main.send_cmd. The theme, font
 * size, language, orientation and colours all come from static settings on Main, and they are
 * applied in onCreate before and after the layout is inflated. Text typed into the two fields is
 * copied back to Main.bt_car and Main.bt_summa when the screen stops, and onCreate refills the
 * fields from those values. A successful send clears those saved values and closes the screen.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class balans_transfer extends Activity {
    /**
     * True from onStart or onResume until onStop, so other code can check through this static flag
     * whether the screen is visible.
     */
    public static boolean active = false;
    /**
     * These are static, so they point at the views of whichever instance last ran onCreate;
     * load_lang and the click handlers use them.
     */
    public static Button
            b_balans_transfer_back,b_balans_transfer_log,b_balans_transfer_send,balans_transfer_title;
    public static TextView l_car,l_summa;
    public RelativeLayout balans_transfer_Form;
    @Override
    public void onStart()
    {
        super.onStart();
        active = true;
    }
    /**
     * Saves the current field text into Main so that the next onCreate can restore it; the try
     * swallows any failure, for example if the fields were never found.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        active = false;
        try {
            Main.bt_car = l_car.getText().toString();
            Main.bt_summa = l_summa.getText().toString();
        }catch (Exception e){}
    }
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }
    /**
     * Opens the message activity, passing the title and text as the extras "msg_title" and
     * "msg_text".
     */
    public  void show_msg(String msg_title,String msg_text)
    {
        Intent msg = new Intent(this,message.class);
        msg.putExtra("msg_title", msg_title);
        msg.putExtra("msg_text", msg_text);
        startActivity(msg);
    }
    /**
     * Picks one of eighteen style pairs from Main.font_size, using the Bold variant when
     * Main.font_bold is set; a size outside 1 to 18 leaves the default theme. Size 2 maps to the
     * unnumbered AppTheme.
     */
    public void load_theme()
    {
        if (Main.font_size==1) setTheme (Main.font_bold ? R.style.AppTheme1Bold : R.style.AppTheme1);
        if (Main.font_size==2) setTheme (Main.font_bold ? R.style.AppThemeBold : R.style.AppTheme);
        if (Main.font_size==3) setTheme (Main.font_bold ? R.style.AppTheme3Bold : R.style.AppTheme3);
        if (Main.font_size==4) setTheme (Main.font_bold ? R.style.AppTheme4Bold : R.style.AppTheme4);
        if (Main.font_size==5) setTheme (Main.font_bold ? R.style.AppTheme5Bold : R.style.AppTheme5);
        if (Main.font_size==6) setTheme (Main.font_bold ? R.style.AppTheme6Bold : R.style.AppTheme6);
        if (Main.font_size==7) setTheme (Main.font_bold ? R.style.AppTheme7Bold : R.style.AppTheme7);
        if (Main.font_size==8) setTheme (Main.font_bold ? R.style.AppTheme8Bold : R.style.AppTheme8);
        if (Main.font_size==9) setTheme (Main.font_bold ? R.style.AppTheme9Bold : R.style.AppTheme9);
        if (Main.font_size==10) setTheme (Main.font_bold ? R.style.AppTheme10Bold : R.style.AppTheme10);
        if (Main.font_size==11) setTheme (Main.font_bold ? R.style.AppTheme11Bold : R.style.AppTheme11);
        if (Main.font_size==12) setTheme (Main.font_bold ? R.style.AppTheme12Bold : R.style.AppTheme12);
        if (Main.font_size==13) setTheme (Main.font_bold ? R.style.AppTheme13Bold : R.style.AppTheme13);
        if (Main.font_size==14) setTheme (Main.font_bold ? R.style.AppTheme14Bold : R.style.AppTheme14);
        if (Main.font_size==15) setTheme (Main.font_bold ? R.style.AppTheme15Bold : R.style.AppTheme15);
        if (Main.font_size==16) setTheme (Main.font_bold ? R.style.AppTheme16Bold : R.style.AppTheme16);
        if (Main.font_size==17) setTheme (Main.font_bold ? R.style.AppTheme17Bold : R.style.AppTheme17);
        if (Main.font_size==18) setTheme (Main.font_bold ? R.style.AppTheme18Bold : R.style.AppTheme18);
    }
    /**
     * Main.my_lang 0 selects Russian labels and 1 selects Ukrainian; any other value keeps the
     * layout's own text. It needs the static views that onCreate looks up first.
     */
    public void load_lang(){
        if (Main.my_lang==0){
            balans_transfer_title.setText("Перевод водителю");
            b_balans_transfer_send.setText("Перевести");
            l_car.setHint("Позывной");
            l_summa.setHint("Сумма");
        }
        if (Main.my_lang==1){
            balans_transfer_title.setText("Переказ водієві");
            b_balans_transfer_send.setText("Переказати");
            l_car.setHint("Позивний");
            l_summa.setHint("Сума");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView, because only views inflated after setTheme
        // pick up its font size and weight.
        load_theme();
        setContentView(R.layout.activity_balans_transfer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Main.screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait;
            // other values keep the default orientation.
            if (Main.screen_type==0) this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type==1) this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type==2) this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }catch (Exception e){}

        balans_transfer_Form = (RelativeLayout) findViewById(R.id.balans_transfer_Form);
        b_balans_transfer_back = (Button) findViewById(R.id.b_balans_transfer_back);
        b_balans_transfer_log = (Button) findViewById(R.id.b_balans_transfer_log);
        b_balans_transfer_send = (Button) findViewById(R.id.b_balans_transfer_send);
        balans_transfer_title = (Button) findViewById(R.id.balans_transfer_title);

        l_car = (TextView) findViewById(R.id.l_car);
        l_summa = (TextView) findViewById(R.id.l_summa);

        // Restores text saved by onStop. An empty saved value leaves the field's hint visible.
        if (Main.bt_car.length()>0)l_car.setText(Main.bt_car);
        if (Main.bt_summa.length()>0)l_summa.setText(Main.bt_summa);

        try {
            // Puts the cursor in the call sign field so the user can start typing at once.
            l_car.requestFocusFromTouch();
        }catch (Exception e){}
        try {
            load_lang();
        }catch (Exception e){}
        // The day and night branches apply the same steps with different backgrounds and Main
        // colours; the back button gets its icon drawn above its text.
        if (Main.Theme_Day) {
            balans_transfer_Form.setBackgroundColor(Main.theme_fon_color_day);
            
            b_balans_transfer_back.setBackgroundResource(R.drawable.title_header_day);
            b_balans_transfer_back.setTextColor(Main.theme_text_color_day);

            b_balans_transfer_send.setBackgroundResource(R.drawable.title_header_day);
            b_balans_transfer_send.setTextColor(Main.theme_text_color_day);

            b_balans_transfer_log.setBackgroundResource(R.drawable.title_header_day);
            b_balans_transfer_log.setTextColor(Main.theme_text_color_day);

            balans_transfer_title.setBackgroundResource(R.drawable.title_header_day);
            balans_transfer_title.setTextColor(Main.theme_text_color_day);

            l_car.setBackgroundResource(R.drawable.text_bottom_day);
            l_car.setTextColor(Main.theme_text_color_day);
            l_car.setHintTextColor(Main.theme_hint_color_day);

            l_summa.setBackgroundResource(R.drawable.text_bottom_day);
            l_summa.setTextColor(Main.theme_text_color_day);
            l_summa.setHintTextColor(Main.theme_hint_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back_day );
            b_balans_transfer_back.setCompoundDrawablesWithIntrinsicBounds( null, img_b_back, null, null);

        } else {
            balans_transfer_Form.setBackgroundColor(Main.theme_fon_color_night);

            b_balans_transfer_back.setBackgroundResource(R.drawable.title_header);
            b_balans_transfer_back.setTextColor(Main.theme_text_color_night);

            b_balans_transfer_log.setBackgroundResource(R.drawable.title_header);
            b_balans_transfer_log.setTextColor(Main.theme_text_color_night);

            b_balans_transfer_send.setBackgroundResource(R.drawable.title_header);
            b_balans_transfer_send.setTextColor(Main.theme_text_color_night);

            balans_transfer_title.setBackgroundResource(R.drawable.title_header);
            balans_transfer_title.setTextColor(Main.theme_text_color_night);

            l_car.setBackgroundResource(R.drawable.text_bottom);
            l_car.setTextColor(Main.theme_text_color_night);
            l_car.setHintTextColor(Main.theme_hint_color_night);

            l_summa.setBackgroundResource(R.drawable.text_bottom);
            l_summa.setTextColor(Main.theme_text_color_night);
            l_summa.setHintTextColor(Main.theme_hint_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back );
            b_balans_transfer_back.setCompoundDrawablesWithIntrinsicBounds( null, img_b_back, null, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.balans_transfer, menu);
        return true;
    }

    /**
     * The settings item is marked as handled but does nothing else.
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
    public void b_balans_transfer_back_click(View v) {
        finish();
    }
    /**
     * Stops with a message in the current language if either field is empty, so no command is ever
     * sent without both values.
     */
    public void b_balans_transfer_send_click(View v) {
        // Выбрали кнопку
        if (l_car.length() == 0) {if (Main.my_lang == 0) Main.show_message("Введите позывной"); if (Main.my_lang ==1) Main.show_message("Введіть позивний");return;}
        if (l_summa.length() == 0) {if (Main.my_lang == 0) Main.show_message("Введите сумму"); if (Main.my_lang ==1) Main.show_message("Введіть суму");return;}

        // For call sign "25" and amount "100" this builds "car_transfer_summa|Водителю|25|100|13|"
        // followed by Main.my_imei_new. The text goes into the command exactly as typed, without
        // further checks.
        String sendCommand = "car_transfer_summa|Водителю|"+l_car.getText().toString()+"|"+l_summa.getText().toString()+"|13|"+Main.my_imei_new;
        Main.send_cmd(sendCommand);

        // Clears the drafts kept in Main before the screen closes.
        Main.bt_car = "";
        Main.bt_summa = "";

        finish();
    }
}
