/*
 * Shows a scrollable HTML text passed in the launching intent's "dogovor" extra, styled from
 * display settings held in Main. onCreate first picks a style from Main.font_size and
 * Main.font_bold, then inflates the layout, sets orientation from Main.screen_type and binds views
 * into static fields. It then renders the text after the first '|' and colors the views for day or
 * night mode. Lifecycle callbacks keep the static active flag in step with visibility, and
 * onDestroy clears the static view references only while they still belong to the instance being
 * destroyed.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class dogovor extends Activity {
    /**
     * Static view references are shared across instances, so each new onCreate overwrites those of
     * any earlier instance.
     */
    public static RelativeLayout dogovor_Form;
    public static Button b_dogovor_back,b_dogovor_exit,dogovor_title;


    public static TextView l_dogovor;

    public static String main_query_id="";
    public static Handler main_handler;
    public static Message main_message;

    /**
     * True from onStart or onResume until onStop, so other code can check whether this screen is
     * currently shown.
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
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the statics when an older one is destroyed.
        // Comparing l_dogovor with this instance's own view means the fields are nulled only if
        // they still point here, leaving the newer instance's views intact.
        if (l_dogovor != null && l_dogovor == findViewById(R.id.l_dogovor)) {
            dogovor_Form = null;
            b_dogovor_back = null;
            b_dogovor_exit = null;
            dogovor_title = null;
            l_dogovor = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        active=true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Maps font sizes 1 to 18, each with a plain or bold variant, to a style, e.g. size 3 with
     * bold gives AppTheme3Bold. Any other size matches no branch and keeps the theme declared for
     * the activity.
     */
    public void load_theme() {
        if (Main.font_size==1) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme1); } else {this.setTheme(R.style.AppTheme1Bold);}}
        if (Main.font_size==2) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme); } else {this.setTheme(R.style.AppThemeBold);}}
        if (Main.font_size==3) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme3); } else {this.setTheme(R.style.AppTheme3Bold);}}
        if (Main.font_size==4) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme4); } else {this.setTheme(R.style.AppTheme4Bold);}}
        if (Main.font_size==5) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme5); } else {this.setTheme(R.style.AppTheme5Bold);}}
        if (Main.font_size==6) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme6); } else {this.setTheme(R.style.AppTheme6Bold);}}
        if (Main.font_size==7) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme7); } else {this.setTheme(R.style.AppTheme7Bold);}}
        if (Main.font_size==8) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme8); } else {this.setTheme(R.style.AppTheme8Bold);}}
        if (Main.font_size==9) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme9); } else {this.setTheme(R.style.AppTheme9Bold);}}
        if (Main.font_size==10) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme10); } else {this.setTheme(R.style.AppTheme10Bold);}}
        if (Main.font_size==11) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme11); } else {this.setTheme(R.style.AppTheme11Bold);}}
        if (Main.font_size==12) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme12); } else {this.setTheme(R.style.AppTheme12Bold);}}
        if (Main.font_size==13) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme13); } else {this.setTheme(R.style.AppTheme13Bold);}}
        if (Main.font_size==14) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme14); } else {this.setTheme(R.style.AppTheme14Bold);}}
        if (Main.font_size==15) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme15); } else {this.setTheme(R.style.AppTheme15Bold);}}
        if (Main.font_size==16) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme16); } else {this.setTheme(R.style.AppTheme16Bold);}}
        if (Main.font_size==17) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme17); } else {this.setTheme(R.style.AppTheme17Bold);}}
        if (Main.font_size==18) {if (Main.font_bold==false) {this.setTheme(R.style.AppTheme18); } else {this.setTheme(R.style.AppTheme18Bold);}}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views pick up its text
        // size and weight.
        this.load_theme();
        setContentView(R.layout.activity_dogovor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Type 0 follows the sensor, 1 forces landscape and 2 forces portrait. Any other value
            // leaves the default orientation, and any exception from these calls is swallowed.
            if (Main.screen_type==0) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
            if (Main.screen_type==1) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
            if (Main.screen_type==2) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        }
        catch (Exception e) {
        }


        // These static fields point at the views of the most recently created instance until it is destroyed.
        dogovor_Form = (RelativeLayout)findViewById(R.id.dogovor_Form);
        b_dogovor_back = (Button)findViewById(R.id.b_dogovor_back);
        b_dogovor_exit = (Button)findViewById(R.id.b_dogovor_exit);
        dogovor_title = (Button)findViewById(R.id.dogovor_title);

        l_dogovor = (TextView) findViewById(R.id.l_dogovor);
        // Lets the text view scroll long content by itself, without an enclosing ScrollView.
        l_dogovor.setMovementMethod(new ScrollingMovementMethod());

        // The activity must be started with extras holding "dogovor". getExtras returns null when
        // there are none, and that would throw here, outside the try.
        String cmd = getIntent().getExtras().getString("dogovor");

        try {
            // the HTML text follows the first '|'
            String z_cmd = cmd.toString().substring(cmd.indexOf("|")+1,cmd.length());
            l_dogovor.setText(Html.fromHtml(z_cmd));
        } catch (Exception e) {

        }

        // Both branches style the same views; only the colors from Main and the header and
        // back-icon drawables differ between day and night.
        if (Main.Theme_Day) {
            dogovor_Form.setBackgroundColor(Main.theme_fon_color_day);
            dogovor_title.setBackgroundResource(R.drawable.title_header_day); dogovor_title.setTextColor(Main.theme_text_color_day);
            b_dogovor_back.setBackgroundResource(R.drawable.title_header_day); b_dogovor_back.setTextColor(Main.theme_text_color_day);
            b_dogovor_exit.setBackgroundResource(R.drawable.title_header_day); b_dogovor_exit.setTextColor(Main.theme_text_color_day);
            l_dogovor.setBackgroundColor(Main.theme_fon_color_day); l_dogovor.setTextColor(Main.theme_text_color_day);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back_day);
            // Passing the drawable as the top argument places the back icon above the button's
            // label.
            b_dogovor_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
        } else {
            dogovor_Form.setBackgroundColor(Main.theme_fon_color_night);
            dogovor_title.setBackgroundResource(R.drawable.title_header); dogovor_title.setTextColor(Main.theme_text_color_night);
            b_dogovor_back.setBackgroundResource(R.drawable.title_header);  b_dogovor_back.setTextColor(Main.theme_text_color_night);
            b_dogovor_exit.setBackgroundResource(R.drawable.title_header);  b_dogovor_exit.setTextColor(Main.theme_text_color_night);
            l_dogovor.setBackgroundColor(Main.theme_fon_color_night); l_dogovor.setTextColor(Main.theme_text_color_night);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back);
            b_dogovor_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vopros, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here but triggers no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Closes the screen the same way the back key does in onBackPressed.
     */
    public void b_dogovor_back_click(View view) {
        finish();
    }

}
