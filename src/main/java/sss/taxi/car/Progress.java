/*
 * Shows a connection-progress log and closes itself once Main reports a connection. Other code
 * drives it by posting Messages to the static progress_handler, whose obj text carries a cmd field
 * and an optional info field. A cmd containing "close" finishes the screen, and one containing
 * "msg" appends info to p_log. The lifecycle methods keep the static active flag and
 * Main.start_progress in step, and the cancel button only sets Main.recovery_cancel for other code
 * to act on.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Progress extends Activity {
    /**
     * Null until onCreate runs. It is created on the UI thread without an explicit Looper, so
     * handleMessage runs there and may touch views.
     */
    public static Handler progress_handler;
    public static RelativeLayout Progress_Form;
    static boolean active=false;
    public static TextView p_log;
    public static Button b_cancel;
    @Override
    public void onStart() {
        super.onStart();  // Всегда вызывайте одноименный метод суперкласса
        active=true;
    }
    @Override
    public void onStop() {
        super.onStop();  // Всегда вызывайте одноименный метод суперкласса

        active=false;
        // Cleared on every stop, so start_progress is false whenever this screen is not visible.
        Main.start_progress=false;
    }
    protected void onResume (){
        super.onResume();
        active=true;
        // If the connection came up while the screen was in the background, it closes as soon as
        // it returns.
        if(Main.connected)
        {
            Main.start_progress=false;
            finish();

        }

    }
    /**
     * Maps font_size 1 to 18 and font_bold to a style. For example, size 2 with bold off gives
     * AppTheme, and size 2 with bold on gives AppThemeBold. Any other size leaves the theme from
     * the manifest.
     */
    public void load_theme()
    {
        if(Main.font_size==1) setTheme(( Main.font_bold==false)?R.style.AppTheme1:R.style.AppTheme1Bold);
        if(Main.font_size==2) setTheme(( Main.font_bold==false)?R.style.AppTheme:R.style.AppThemeBold);
        if(Main.font_size==3) setTheme(( Main.font_bold==false)?R.style.AppTheme3:R.style.AppTheme3Bold);
        if(Main.font_size==4) setTheme(( Main.font_bold==false)?R.style.AppTheme4:R.style.AppTheme4Bold);
        if(Main.font_size==5) setTheme(( Main.font_bold==false)?R.style.AppTheme5:R.style.AppTheme5Bold);
        if(Main.font_size==6) setTheme(( Main.font_bold==false)?R.style.AppTheme6:R.style.AppTheme6Bold);
        if(Main.font_size==7) setTheme(( Main.font_bold==false)?R.style.AppTheme7:R.style.AppTheme7Bold);
        if(Main.font_size==8) setTheme(( Main.font_bold==false)?R.style.AppTheme8:R.style.AppTheme8Bold);
        if(Main.font_size==9) setTheme(( Main.font_bold==false)?R.style.AppTheme9:R.style.AppTheme9Bold);
        if(Main.font_size==10) setTheme(( Main.font_bold==false)?R.style.AppTheme10:R.style.AppTheme10Bold);
        if(Main.font_size==11) setTheme(( Main.font_bold==false)?R.style.AppTheme11:R.style.AppTheme11Bold);
        if(Main.font_size==12) setTheme(( Main.font_bold==false)?R.style.AppTheme12:R.style.AppTheme12Bold);
        if(Main.font_size==13) setTheme(( Main.font_bold==false)?R.style.AppTheme13:R.style.AppTheme13Bold);
        if(Main.font_size==14) setTheme(( Main.font_bold==false)?R.style.AppTheme14:R.style.AppTheme14Bold);
        if(Main.font_size==15) setTheme(( Main.font_bold==false)?R.style.AppTheme15:R.style.AppTheme15Bold);
        if(Main.font_size==16) setTheme(( Main.font_bold==false)?R.style.AppTheme16:R.style.AppTheme16Bold);
        if(Main.font_size==17) setTheme(( Main.font_bold==false)?R.style.AppTheme17:R.style.AppTheme17Bold);
        if(Main.font_size==18) setTheme(( Main.font_bold==false)?R.style.AppTheme18:R.style.AppTheme18Bold);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView, or the inflated views ignore the chosen
        // style.
        load_theme();
        setContentView(R.layout.activity_progress);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {

            // screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait. Other
            // values keep the default orientation.
            if (Main.screen_type == 0)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){}
        Progress_Form=(RelativeLayout)findViewById(R.id.Progress_Form);
        p_log=(TextView)findViewById(R.id.p_log);
        b_cancel=(Button)findViewById(R.id.b_cancel);
        setTitle("RegSat Taxi");
        progress_handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be non-null, or toString throws inside the handler.
                String in = msg.obj.toString();
                String cmd=Main.get_xml(in,"cmd");
                // Messages with no cmd field are ignored.
                if(cmd.length()==0) return;
                // Both tests use "contains", so a cmd holding both words finishes the screen and
                // still appends the text.
                if(cmd.indexOf("close")!=-1)
                {
                    Main.start_progress=false;
                    finish();
                }
                if(cmd.indexOf("msg")!=-1)
                {
                    // Once the log passes 350 characters it is wiped before the next line. For
                    // example, 360 existing characters leave only the new line.
                    if(p_log.getText().length()>350)p_log.setText("");
                    // The trailing <br> becomes a line break. Joining the Spanned value to a
                    // String turns it into plain text, so only the text and line breaks of the
                    // HTML remain.
                    Spanned txt=Html.fromHtml(Main.get_xml(in,"info")+"<br>");
                    p_log.setText(p_log.getText().toString()+txt);
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.progress, menu);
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
            // Settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void b_test_click(View v)
    {
    }
    /**
     * The screen stays open. Only the flag and the label change, and other code must read
     * recovery_cancel and send "close".
     */
    public void b_cancel_click(View v)
    {
        Main.recovery_cancel=true;
        p_log.setText("Отмена подключения...");
    }
}
