/*
 * Shows a searchable list of sectors, built from the multi-line string passed in the "query_list"
 * intent extra, and sends the chosen line through Main.send_cmd before closing. onCreate applies
 * the theme from Main settings before inflating the layout and binds the views into static fields.
 * It then fills two vectors that move in step: query_list holds colored display text for the
 * adapter, and main_query_list holds the raw line at the same index. The search box's watcher
 * rebuilds both vectors from the saved cmd string on every edit. The click listener reads the raw
 * line at the tapped position.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Vector;

public class Query extends Activity {

    public static RelativeLayout Query_Form;
    public static Button b_query_exit;
    public static Button query_title;
    public static ListView l_query;
    public static EditText find_sector;
    /**
     * Display entries for the adapter, HTML-colored for the current day or night theme. They are
     * always added together with main_query_list, so equal indices describe the same line.
     */
    public static Vector query_list;
    /**
     * Raw sector lines, index-aligned with query_list; the click handler sends the entry at the
     * tapped position.
     */
    public static Vector main_query_list;
    public static ArrayAdapter<String> query_adapter;

    public static Message main_message;
    public static Handler main_handler;
    /**
     * Unparsed list text from the intent extra, kept so the search watcher can re-read every line
     * after each edit.
     */
    public static String cmd;
    /**
     * True after onStart or onResume and false after onStop; static so it can be read without a
     * reference to the activity.
     */
    public static boolean active = false;

    public void onStart()
    {
        super.onStart();                        // Всегда вызывайте суперкласс первым
        active = true;
    }

    public void onStop()
    {
        super.onStop();                        // Всегда вызывайте суперкласс первым
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    /**
     * Maps Main.font_size 1 to 18 and Main.font_bold to a style; any other size leaves the
     * activity's default theme. It must run before setContentView, because setTheme only affects
     * views inflated afterwards.
     */
    public void load_theme()
    {
        if (Main.font_size == 1) setTheme(Main.font_bold == false ? R.style.AppTheme1 : R.style.AppTheme1Bold);
        if (Main.font_size == 2) setTheme(Main.font_bold == false ? R.style.AppTheme : R.style.AppThemeBold);
        if (Main.font_size == 3) setTheme(Main.font_bold == false ? R.style.AppTheme3 : R.style.AppTheme3Bold);
        if (Main.font_size == 4) setTheme(Main.font_bold == false ? R.style.AppTheme4 : R.style.AppTheme4Bold);
        if (Main.font_size == 5) setTheme(Main.font_bold == false ? R.style.AppTheme5 : R.style.AppTheme5Bold);
        if (Main.font_size == 6) setTheme(Main.font_bold == false ? R.style.AppTheme6 : R.style.AppTheme6Bold);
        if (Main.font_size == 7) setTheme(Main.font_bold == false ? R.style.AppTheme7 : R.style.AppTheme7Bold);
        if (Main.font_size == 8) setTheme(Main.font_bold == false ? R.style.AppTheme8 : R.style.AppTheme8Bold);
        if (Main.font_size == 9) setTheme(Main.font_bold == false ? R.style.AppTheme9 : R.style.AppTheme9Bold);
        if (Main.font_size == 10) setTheme(Main.font_bold == false ? R.style.AppTheme10 : R.style.AppTheme10Bold);
        if (Main.font_size == 11) setTheme(Main.font_bold == false ? R.style.AppTheme11 : R.style.AppTheme11Bold);
        if (Main.font_size == 12) setTheme(Main.font_bold == false ? R.style.AppTheme12 : R.style.AppTheme12Bold);
        if (Main.font_size == 13) setTheme(Main.font_bold == false ? R.style.AppTheme13 : R.style.AppTheme13Bold);
        if (Main.font_size == 14) setTheme(Main.font_bold == false ? R.style.AppTheme14 : R.style.AppTheme14Bold);
        if (Main.font_size == 15) setTheme(Main.font_bold == false ? R.style.AppTheme15 : R.style.AppTheme15Bold);
        if (Main.font_size == 16) setTheme(Main.font_bold == false ? R.style.AppTheme16 : R.style.AppTheme16Bold);
        if (Main.font_size == 17) setTheme(Main.font_bold == false ? R.style.AppTheme17 : R.style.AppTheme17Bold);
        if (Main.font_size == 18) setTheme(Main.font_bold == false ? R.style.AppTheme18 : R.style.AppTheme18Bold);
    }

    /**
     * Sets the caption, back button and search hint for Main.my_lang 0 or 1; other values keep the
     * layout's own text. The views must already be bound, so onCreate calls it after findViewById.
     */
    public void load_lang()
    {
        if (Main.my_lang == 0) {
            query_title.setText("Стать в сектор");
            b_query_exit.setText("Назад");
            find_sector.setHint("Поиск сектора...");
        }
        if (Main.my_lang == 1) {
            query_title.setText("Стати в сектор");
            b_query_exit.setText("Назад");
            find_sector.setHint("Пошук сектора...");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        load_theme();
        setContentView(R.layout.activity_query);

        // 1. Отмена блокировки
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 2. Ориетация экрана
        try {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; other
            // values keep the default orientation.
            if (Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (Exception esc)
        {}
        
        Query_Form = (RelativeLayout)findViewById(R.id.Query_Form);
        l_query = (ListView) findViewById(R.id.l_query);
        query_title = (Button) findViewById(R.id.query_title);
        find_sector = (EditText) findViewById(R.id.find_sector);
        b_query_exit = (Button) findViewById(R.id.b_query_exit);

        try
        {
            load_lang();
        }
        catch (Exception esc)
        {}

        // Both branches style the same views and differ only in colors, backgrounds and a darker
        // or lighter one-pixel list divider.
        if (Main.Theme_Day == true) {
            Query_Form.setBackgroundColor(Main.theme_fon_color_day);
            query_title.setBackgroundResource(R.drawable.title_header_day);
            query_title.setTextColor(Main.theme_text_color_day);
            b_query_exit.setBackgroundResource(R.drawable.title_header_day);
            b_query_exit.setTextColor(Main.theme_text_color_day);
            find_sector.setBackgroundResource(R.drawable.text_bottom_day);
            find_sector.setTextColor(Main.theme_text_color_day);
            find_sector.setHintTextColor(Main.theme_hint_color_day);
            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            l_query.setDivider(sage);
            l_query.setDividerHeight(1);
        }
        else {
            Query_Form.setBackgroundColor(Main.theme_fon_color_night);
            query_title.setBackgroundResource(R.drawable.title_header);
            query_title.setTextColor(Main.theme_text_color_night);
            b_query_exit.setBackgroundResource(R.drawable.title_header);
            b_query_exit.setTextColor(Main.theme_text_color_night);
            find_sector.setBackgroundResource(R.drawable.text_bottom);
            find_sector.setTextColor(Main.theme_text_color_night);
            find_sector.setHintTextColor(Main.theme_hint_color_night);
            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            l_query.setDivider(sage);
            l_query.setDividerHeight(1);
        }

        try
        {
            cmd = getIntent().getExtras().getString("query_list");
            query_list = new Vector();
            main_query_list = new Vector();
            String str = "";
            int query_list_count = Main.get_line_count(cmd);
            for (int query_list_i = 0; query_list_i-1<query_list_count; query_list_i++){
                if (query_list_i != 0)
                {
                    str = Main.get_line(cmd,query_list_i);
                    if (str.length() != 0) {
                            if (Main.Theme_Day == true) query_list.add(Html.fromHtml("<font color='#252525'>" + str + "</font>")); else query_list.add(Html.fromHtml("<font color='#b1b1b1'>" + str + "</font>"));
                            main_query_list.add(str);
                    }
                }
            }
        }
        catch (Exception esc)
        {
            // If reading the extra or parsing fails, the adapter still needs a list, so an empty
            // one is created when none exists.
            if (query_list == null) query_list = new Vector();
        }
        // Main.theme_list_color_now is passed as the row layout resource for each entry.
        query_adapter = new ArrayAdapter<String>(this,Main.theme_list_color_now, query_list);

        l_query.setAdapter(query_adapter);
        l_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position -1 is ignored; any other position indexes main_query_list, which lines
                // up with the visible rows.
                if (position == -1) {return;}
                if (position != -1) {
                    String cmd = main_query_list.elementAt(position).toString();
                    // Both vectors are emptied before the command is sent and the screen closes.
                    main_query_list.removeAllElements();
                    query_list.removeAllElements();
                    // The prefix depends on Main.gps_zakaz_status: status 0 or 8 sends the raw
                    // line after _sys_net_id_query_|, and any other status sends it after
                    // _sys_net_zakaz_query_|.
                    if (Main.gps_zakaz_status == 0||Main.gps_zakaz_status == 8) Main.send_cmd("_sys_net_id_query_|" + cmd); else Main.send_cmd("_sys_net_zakaz_query_|" + cmd);
                    Query.this.finish();
                }
            }
        });

        find_sector.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds the list from cmd rather than narrowing the current one, so
                // deleting characters brings entries back.
                String find = find_sector.getText().toString();
                try {
                    l_query.smoothScrollToPosition(0);
                } catch (Exception esd) {
                }
                // An empty search restores every non-empty line, using the same loop as onCreate.
                if (find.length() == 0) {
                    query_list.removeAllElements();
                    main_query_list.removeAllElements();
                    query_adapter.notifyDataSetChanged();
                    String str = "";
                        int query_list_count = Main.get_line_count(cmd);
                        for (int query_list_i = 0; query_list_i - 1 < query_list_count; query_list_i++) {
                            if (query_list_i != 0) {
                                str = Main.get_line(cmd, query_list_i);
                                if (str.length() != 0) {
                                    if (Main.Theme_Day == true) query_list.add(Html.fromHtml("<font color='#252525'>" + str + "</font>")); else query_list.add(Html.fromHtml("<font color='#b1b1b1'>" + str + "</font>"));
                                    main_query_list.add(str);
                                }
                            }
                        }
                    query_adapter.notifyDataSetChanged();
                } else {
                    query_list.removeAllElements();
                    main_query_list.removeAllElements();
                    query_adapter.notifyDataSetChanged();
                    String str = "";
                        int query_list_count = Main.get_line_count(cmd);
                        for (int query_list_i = 0; query_list_i - 1 < query_list_count; query_list_i++) {
                            if (query_list_i != 0) {
                                str = Main.get_line(cmd, query_list_i);
                                if (str.length() != 0) {
                                    // Only the query is uppercased, not the line, so the
                                    // comparison is case-sensitive against the line's own text.
                                    find = find.toUpperCase();
                                    // A line is kept when the text after its first dash starts
                                    // with the query. Example: query "ce" becomes "CE"; the line
                                    // "12-CENTER" has its dash at index 2, so the substring is
                                    // "CENTER", which starts with "CE", and the line is kept. A
                                    // line that starts with a dash is skipped, and so is one whose
                                    // dash is its last character. A line with no dash gives
                                    // indexOf -1, so the whole line is tested.
                                    if (str.indexOf("-") != 0)
                                        if (str.indexOf("-") + 1 < str.length())
                                            if (str.substring(str.indexOf("-") + 1).indexOf(find) == 0) {
                                                if (Main.Theme_Day == true)
                                                    query_list.add(Html.fromHtml("<font color='#252525'>" + str + "</font>"));
                                                else
                                                    query_list.add(Html.fromHtml("<font color='#b1b1b1'>" + str + "</font>"));
                                                main_query_list.add(str);
                                            }
                                }
                            }
                        }

                    query_adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Static view references are cleared only when the adapter was created by this instance. A
        // newer Query that already exists when this one is destroyed therefore keeps its own
        // views.
        if (query_adapter != null && query_adapter.getContext() == this) {
            Query_Form = null;
            b_query_exit = null;
            query_title = null;
            l_query = null;
            find_sector = null;
            query_adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.query, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the screen without sending any command; it takes a View so it can act as a click
     * handler.
     */
    public void b_query_exit_click(View v)
    {
        this.finish();
    }
}
