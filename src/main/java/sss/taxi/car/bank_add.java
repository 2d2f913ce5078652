/*
 * Shows the card top-up amounts described by Main.pay_list_xml and, when the user taps one, sends
 * a "set_pay_now" command through Main.send_cmd and closes. Values are read from that XML text
 * with Main.get_xml(source, tag): the top level holds "count", "card", "phone", "email", "token"
 * and numbered entries, and each entry holds an amount "n" and an optional "c". Row positions map
 * to entry numbers, so the list has to be built in the same order that the click handler reads it
 * back. The log button sends a separate request and leaves the screen open.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Vector;

public class bank_add extends Activity {
    /**
     * Set in onStart and onResume and cleared in onStop, so other code can tell whether this
     * screen is showing.
     */
    static boolean active = false;
    public static Button b_bank_add_back,b_bank_add_log,bank_add_title;
    /**
     * Static list, adapter and row data belong to the last created instance; pay_ls holds the
     * styled row texts.
     */
    public static ListView pay_list;
    public static ArrayAdapter<String> pay_adapter;
    public static Vector pay_ls;
    public static RelativeLayout bank_add_Form;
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
        active = true;
    }
    public  void show_msg(String msg_title,String msg_text)
    {
        Intent msg = new Intent(this,message.class);
        msg.putExtra("msg_title", msg_title);
        msg.putExtra("msg_text", msg_text);
        startActivity(msg);
    }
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
    public void load_lang(){
        // Only the title is translated: 0 Russian, 1 Ukrainian, and other values keep the layout
        // text.
        if (Main.my_lang==0) bank_add_title.setText("Пополнить картой");
        if (Main.my_lang==1) bank_add_title.setText("Поповнити картою");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before the layout is inflated so the inflated views use it.
        load_theme();
        setContentView(R.layout.activity_bank_add);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // The orientation is chosen from Main.screen_type (0 sensor, 1 landscape, 2 portrait),
            // and any error is ignored.
            if (Main.screen_type==0) this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type==1) this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type==2) this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){}

        bank_add_Form = (RelativeLayout) findViewById(R.id.bank_add_Form);
        b_bank_add_back = (Button) findViewById(R.id.b_bank_add_back);
        b_bank_add_log = (Button) findViewById(R.id.b_bank_add_log);
        bank_add_title = (Button) findViewById(R.id.bank_add_title);
        pay_list = (ListView) findViewById(R.id.pay_list) ;

        try {
            load_lang();
        }catch (Exception e){}
        if (Main.Theme_Day) {
            bank_add_Form.setBackgroundColor(Main.theme_fon_color_day);
            b_bank_add_back.setBackgroundResource(R.drawable.title_header_day);
            b_bank_add_back.setTextColor(Main.theme_text_color_day);

            b_bank_add_log.setBackgroundResource(R.drawable.title_header_day);
            b_bank_add_log.setTextColor(Main.theme_text_color_day);

            bank_add_title.setBackgroundResource(R.drawable.title_header_day);
            bank_add_title.setTextColor(Main.theme_text_color_day);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back_day );
            b_bank_add_back.setCompoundDrawablesWithIntrinsicBounds( null, img_b_back, null, null);

            Drawable img_b_log = getApplicationContext().getResources().getDrawable( R.drawable.b_log_day );
            b_bank_add_log.setCompoundDrawablesWithIntrinsicBounds( null, img_b_log, null, null);

            // A 1 pixel divider, darker on the day theme and lighter on the night theme.
            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            pay_list.setDivider(sage);
            pay_list.setDividerHeight(1);
        }
        else {
            bank_add_Form.setBackgroundColor(Main.theme_fon_color_night);
            b_bank_add_back.setBackgroundResource(R.drawable.title_header);
            b_bank_add_back.setTextColor(Main.theme_text_color_night);

            b_bank_add_log.setBackgroundResource(R.drawable.title_header);
            b_bank_add_log.setTextColor(Main.theme_text_color_night);

            bank_add_title.setBackgroundResource(R.drawable.title_header);
            bank_add_title.setTextColor(Main.theme_text_color_night);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            pay_list.setDivider(sage);
            pay_list.setDividerHeight(1);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back );
            b_bank_add_back.setCompoundDrawablesWithIntrinsicBounds( null, img_b_back, null, null);

            Drawable img_b_log = getApplicationContext().getResources().getDrawable( R.drawable.b_log );
            b_bank_add_log.setCompoundDrawablesWithIntrinsicBounds( null, img_b_log, null, null);
        }
        try {
            // pay_ls is created before anything else in the try can throw, so the adapter below
            // always gets a list, possibly empty or partly filled if parsing stops early.
            pay_ls = new Vector();
            String s_pay_data;
            String pay_name  ;
            String pay_name_card ;

            // The card text is shown next to every amount whose entry has a non-empty "c".
            String pay_card = Main.get_xml(Main.pay_list_xml, "card");
            Main.get_xml(Main.pay_list_xml, "phone");
            Main.get_xml(Main.pay_list_xml, "email");
            Main.get_xml(Main.pay_list_xml, "token");
            String pay_summa_count = Main.get_xml(Main.pay_list_xml, "count");
            // With no "count" tag the list stays empty; a count that is not a number throws
            // NumberFormatException, which the outer catch swallows.
            if (pay_summa_count.length()>0){
                int i_pay_summa_count = Integer.parseInt(pay_summa_count);
                // Entries run from 1 up to count minus one, so a count of "4" adds rows for
                // entries 1, 2 and 3, in that order.
                for (int i_p = 1;i_p<i_pay_summa_count;i_p++){
                    s_pay_data = Main.get_xml(Main.pay_list_xml, Integer.toString(i_p));
                    pay_name  = Main.get_xml(s_pay_data, "n");
                    // An amount "n" of "200" is shown as "200 UAH".
                    pay_name = pay_name + " UAH";
                    pay_name_card = "";
                    // The card is wrapped in a blue font tag, with a darker blue on the day theme.
                    if (Main.get_xml(s_pay_data, "c").length()>0) {
                        String c_open="<font color='#04cafe'>";
                        String c_close="</font>";
                        if (Main.Theme_Day) {
                            c_open="<font color='#0066cc'>";
                            c_close="</font>";
                        }
                        pay_name_card = c_open+pay_card+c_close;
                    }
                    String c;
                    // The amount text is grey: dark on the day theme and light on the night theme.
                    // Both branches below build the same markup.
                    if (Main.Theme_Day) c="<font color='#252525'>";else c="<font color='#b1b1b1'>";
                    String c_close="</font>";
                    if (Main.Theme_Day) pay_ls.add(Html.fromHtml(c + pay_name + c_close +" " + pay_name_card)) ;
                    else pay_ls.add(Html.fromHtml(c + pay_name + c_close +" "+pay_name_card)) ;
                }
            }
        }catch (Exception e){}

        // Main.theme_list_color_now is passed as the row layout resource, so the rows follow the
        // current theme.
        pay_adapter = new ArrayAdapter<String>(this, Main.theme_list_color_now,pay_ls);
        pay_list.setAdapter(pay_adapter);
        pay_list.setOnItemClickListener(new AdapterView.OnItemClickListener( ) {
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                // Row position p maps to entry p+1, matching the build loop that starts at 1;
                // tapping the first row reads entry "1".
                if(position!=-1)  {
                    int pay_id = 0;
                    pay_id = position+1;
                    String s_data = Main.get_xml(Main.pay_list_xml, Integer.toString(pay_id));
                    String pay_summa  = Main.get_xml(s_data, "n");

                    String pay_card = Main.get_xml(Main.pay_list_xml, "card");
                    String pay_phone = Main.get_xml(Main.pay_list_xml, "phone");
                    String pay_email = Main.get_xml(Main.pay_list_xml, "email");
                    String pay_token = Main.get_xml(Main.pay_list_xml, "token");
                    String my_data = "";
                    // The entry's own "c" flag decides whether the card, phone, email and token
                    // from the top level are sent. For amount "200" the command starts
                    // "set_pay_now|<summa>200</summa><card>".
                    if (Main.get_xml(s_data, "c").length()>0) {
                        //отправили с картой
                        my_data = "set_pay_now|<summa>"+pay_summa+"</summa><card>"+pay_card+"</card><phone>"+pay_phone+"</phone><email>"+pay_email+"</email><token>"+pay_token+"</token>";


                    } else {

                        // Without "c" the same tags are sent, but empty, so the command keeps one
                        // fixed shape.
                        my_data = "set_pay_now|<summa>"+pay_summa+"</summa><card></card><phone></phone><email></email><token></token>";

                    }
                    //отправили и завершили окно
                    Main.send_cmd(my_data);
                    // The screen closes right after sending; nothing here waits for a reply.
                    finish();
                }}
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bank_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Closes the screen without sending anything.
     */
    public void b_bank_add_back_click(View v) {
        finish();

    }
    /**
     * Sends the fixed request "get_pay_log|13" and stays on this screen; any reply is handled
     * outside this class.
     */
    public void b_bank_add_log_click(View v) {
        // Выбрали кнопку
        String xml = "get_pay_log|13";
        Main.send_cmd(xml);

    }

}
