/*
 * Shows the car's order filters from Main's shared lists in one ListView that switches between
 * three modes. In check mode a tap turns a filter on or off, in edit mode a tap opens filter_edit,
 * and in delete mode a tap removes the filter. Each tap that changes a filter also sends a
 * _set_car_filter_ command through Main.send_cmd. The screen shares its views, adapters and
 * handler through static fields, so other code can post to main_handler or test which adapter is
 * showing. Leaving through Back or the back button saves the filters, updates Main's center button
 * and reloads orders before the screen finishes. The file also holds static helpers that format
 * seconds as clock text and describe a filter's time window and days.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class filters extends Activity {

    /**
     * Replaced in onCreate by a handler that finishes this screen when a message's text contains
     * "close"; onDestroy swaps in a plain Handler that ignores messages.
     */
    public static Handler main_handler;
    public static Message main_message;
    public static int filter_mode=0;
    public static String cmd;
    /**
     * True between onStart and onStop and set again in onResume, so other code can tell whether
     * the screen is visible.
     */
    public static boolean active=false;
    /**
     * Row layout shared by the edit and delete adapters; each getView reads it when it draws, so
     * the list loaded most recently sets the layout for both.
     */
    public static int row_layout_right_now=0;

    public static Button filters_title;
    public static Button bf_add;
    public static Button bf_edit;
    public static Button bf_back;
    public static Button bf_delete;
    public static ListView filters_list;
    public static ArrayAdapter<String> check_adapter;
    public static SimpleAdapter edit_adapter;
    public static SimpleAdapter delete_adapter;
    public static RelativeLayout activity_filters;


    public static Vector edit_list;
    public static Vector delete_list;
    /**
     * Sized to the filter count but left with null and zero entries; both SimpleAdapters override
     * getView and fill rows themselves, so these from/to arrays never bind any data.
     */
    public static String[] temp_str_list = null;
    public static int[] temp_int_list = null;
    public static Vector filters_name_list;
    public static Vector filters_id_list;

    @Override
    public void onStart() {
        super.onStart();
        // Marks the screen as visible again on each start.
        active=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on every stop, including when filter_edit or the message screen covers this one.
        active=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that set the static views clears them, so a newer screen keeps its own.
        if (activity_filters != null && activity_filters.getContext() == this) {
            // A plain Handler drops every message, so a later "close" posted to main_handler no
            // longer reaches this finished instance.
            main_handler = new Handler();
            activity_filters = null;
            filters_list = null;
            filters_title = null;
            bf_add = null;
            bf_edit = null;
            bf_back = null;
            bf_delete = null;
            check_adapter = null;
            edit_adapter = null;
            delete_adapter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active=true;
        // Reloading on every resume shows names changed in filter_edit, and it also puts the list
        // back into check mode whatever mode it was in before.
        try {  load_check_list(); }catch (Exception e){}
    }

    /**
     * Puts the list into check mode: one row per name in Main.p_filters_name_list, with the
     * checked state taken from Main.p_filters_active_list at the same index. The two lists must
     * stay aligned and the same length.
     */
    public void load_check_list()
    {
        try
        {
            // Main.theme_checklist_color_now supplies the row layout; if building the adapter
            // throws, check_adapter keeps its earlier value and that older adapter is set below.
            check_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, Main.p_filters_name_list) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Only the text color depends on the day/night theme; the base ArrayAdapter
                    // fills in the text.
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    if(Main.Theme_Day){ textView.setTextColor(Main.theme_text_color_day); }else{ textView.setTextColor(Main.theme_text_color_night); }
                    return textView;
                }
            };
        }catch (Exception e){}
        filters_list.setAdapter(check_adapter);

        filters_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    // The flag is flipped in Main's list before get_filter_xml is called, and the
                    // command is filter_deactive for a filter that was on and filter_active for
                    // one that was off.
                    if(Main.p_filters_active_list.get(position)==true)
                    {
                        Main.p_filters_active_list.set(position, false);
                        Main.send_cmd("_set_car_filter_|<cmd>filter_deactive</cmd>|"+Main.get_filter_xml(position));
                    }
                    else
                    {
                        Main.p_filters_active_list.set(position, true);
                        Main.send_cmd("_set_car_filter_|<cmd>filter_active</cmd>|"+Main.get_filter_xml(position));
                    }

                }catch (Exception e){}
            }
        });

        // Sets the checked state for each row from the active flags, so after a reload the list
        // shows what Main holds and not what was tapped before.
        try
        {
            int count=Main.p_filters_active_list.size();
            for (int i=0;i<count;i++)
            {
                if(Main.p_filters_active_list.get(i)==true){filters_list.setItemChecked(i, true);}else{filters_list.setItemChecked(i, false);}
            }

        }catch (Exception e){}
    }


    /**
     * Puts the list into edit mode. Names are copied into edit_list so the row count stays fixed
     * for this adapter, while each row's text is read again from Main.p_filters_name_list when
     * drawn.
     */
    public void load_edit_list()
    {
        edit_list=null;
        edit_list = new Vector();
        List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
        temp_str_list = new String[Main.p_filters_name_list.size()];
        temp_int_list = new int[Main.p_filters_name_list.size()];

        for (int i = 0; i < Main.p_filters_name_list.size(); i++ ) { edit_list.add(Main.p_filters_name_list.get(i)); }
        // Picks the layout before the adapter is built, because getView reads this shared field.
        if(Main.Theme_Day){ row_layout_right_now=R.layout.row_layout_right_day; }else{ row_layout_right_now=R.layout.row_layout_right; }
        edit_adapter = new SimpleAdapter(getBaseContext(), edit_list, row_layout_right_now, temp_str_list, temp_int_list)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                LayoutInflater inflater = (LayoutInflater) filters.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each call inflates a new row for the current layout and does not reuse
                // convertView.
                View rowView = inflater.inflate(row_layout_right_now, parent, false);
                TextView title = (TextView)rowView.findViewById(R.id.title);
                ImageView list_image = (ImageView)rowView.findViewById(R.id.list_image);
                try
                {
                    // Guards against Main's list shrinking after the snapshot was taken; such a
                    // row is still returned but keeps the layout's own text and image.
                    if(position<Main.p_filters_name_list.size())
                    {
                        if(Main.Theme_Day)
                        {
                            list_image.setImageResource(R.drawable.t_edit_day);
                            title.setTextColor(Main.theme_text_color_day);
                        }
                        else
                        {
                            list_image.setImageResource(R.drawable.t_edit);
                            title.setTextColor(Main.theme_text_color_night);
                        }
                        title.setText(Main.p_filters_name_list.get(position));
                    }
                }catch (Exception e){}
                return rowView;
            }
        };

        filters_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    if(position<=Main.p_filters_name_list.size())
                    {
                        // Action 1 with a row index asks filter_edit to edit that filter;
                        // bf_add_click sends action 0 with id -1 for a new one.
                        Main.filters_action=1;
                        Main.filters_id=position;
                        show_filter_edit();
                        edit_adapter.notifyDataSetChanged();
                    }

                }catch (Exception e){}
            }
        });

        filters_list.setAdapter(edit_adapter);
        edit_adapter.notifyDataSetChanged();

    }

    /**
     * Puts the list into delete mode, built the same way as the edit list but with the delete
     * icon; a tap removes that filter at once, with no confirmation step.
     */
    public void load_delete_list()
    {
        delete_list=null;
        delete_list = new Vector();
        List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
        temp_str_list = new String[Main.p_filters_name_list.size()];
        temp_int_list = new int[Main.p_filters_name_list.size()];

        for (int i = 0; i < Main.p_filters_name_list.size(); i++ ) { delete_list.add(Main.p_filters_name_list.get(i)); }
        if(Main.Theme_Day){ row_layout_right_now=R.layout.row_layout_right_day; }else{ row_layout_right_now=R.layout.row_layout_right; }
        delete_adapter = new SimpleAdapter(getBaseContext(), delete_list, row_layout_right_now, temp_str_list, temp_int_list)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                LayoutInflater inflater = (LayoutInflater) filters.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(row_layout_right_now, parent, false);
                TextView title = (TextView)rowView.findViewById(R.id.title);
                ImageView list_image = (ImageView)rowView.findViewById(R.id.list_image);
                try
                {
                    if(position<Main.p_filters_name_list.size())
                    {
                        if(Main.Theme_Day)
                        {
                            list_image.setImageResource(R.drawable.b_fl_delete_day);
                            title.setTextColor(Main.theme_text_color_day);
                        }
                        else
                        {
                            list_image.setImageResource(R.drawable.b_fl_delete);
                            title.setTextColor(Main.theme_text_color_night);
                        }
                        title.setText(Main.p_filters_name_list.get(position));
                    }
                }catch (Exception e){}
                return rowView;
            }
        };

        filters_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    // Returns only for positions past the end; the same index is then used for the
                    // server command and for every list removal below.
                    if(position>Main.p_filters_name_list.size())
                    {
                        return;
                    }

                }catch (Exception e){return;}

                // send delete request to server
                try {Main.send_cmd("_set_car_filter_|<cmd>filter_delete</cmd>|"+Main.get_filter_xml(position));}catch (Exception e){}


                // Removes the same index from all 24 parallel lists so that each filter's fields
                // stay aligned. If one removal throws, the removals after it are skipped.
                try
                {
                    Main.p_filters_name_list.remove(position);
                    Main.p_filters_active_list.remove(position);
                    Main.p_filters_minimalka_list.remove(position);
                    Main.p_filters_km_list.remove(position);
                    Main.p_filters_one_list.remove(position);
                    Main.p_filters_podacha_city_list.remove(position);
                    Main.p_filters_sector_from_list.remove(position);
                    Main.p_filters_sector_to_list.remove(position);
                    Main.p_filters_autobery_list.remove(position);
                    Main.p_filters_type_list.remove(position);
                    Main.p_filters_free_list.remove(position);
                    Main.p_filters_pred_list.remove(position);
                    Main.p_filters_autorun_list.remove(position);
                    Main.p_filters_partner_zakaz_list.remove(position);
                    Main.p_filters_beznal_list.remove(position);
                    Main.p_filters_nal_list.remove(position);
                    Main.p_filters_class_min_list.remove(position);
                    Main.p_filters_podacha_free_list.remove(position);
                    Main.p_filters_class_eco_list.remove(position);
                    Main.p_filters_params_list.remove(position);
                    Main.p_filters_time_active_list.remove(position);
                    Main.p_filters_time_from_list.remove(position);
                    Main.p_filters_time_to_list.remove(position);
                    Main.p_filters_time_day_list.remove(position);
                }catch (Exception e){}

                // Rebuilding gives new snapshot arrays and a new adapter, so the list shrinks by
                // one row and later taps map to the new indexes.
                try {load_delete_list();}catch (Exception e){}

            }
        });

        filters_list.setAdapter(delete_adapter);
        delete_adapter.notifyDataSetChanged();

    }

    /**
     * Opens filter_edit, which reads Main.filters_action and Main.filters_id; callers set both
     * before calling this.
     */
    public void show_filter_edit()
    {
        try
        {
            Intent intent5 = new Intent(this, filter_edit.class);
            startActivity(intent5);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Picks the style from Main.font_size from 1 to 18, with a bold variant when Main.font_bold is
     * set. Any other size leaves the style unchanged. For example size 3 with bold on selects
     * AppTheme3Bold.
     */
    public void load_theme()
    {
        if(Main.font_size==1) { if(Main.font_bold==false) { setTheme(R.style.AppTheme1); } else { setTheme(R.style.AppTheme1Bold); }}
        if(Main.font_size==2) { if(Main.font_bold==false) { setTheme(R.style.AppTheme); } else { setTheme(R.style.AppThemeBold); }}
        if(Main.font_size==3) { if(Main.font_bold==false) { setTheme(R.style.AppTheme3); } else { setTheme(R.style.AppTheme3Bold); }}
        if(Main.font_size==4) { if(Main.font_bold==false) { setTheme(R.style.AppTheme4); } else { setTheme(R.style.AppTheme4Bold); }}
        if(Main.font_size==5) { if(Main.font_bold==false) { setTheme(R.style.AppTheme5); } else { setTheme(R.style.AppTheme5Bold); }}
        if(Main.font_size==6) { if(Main.font_bold==false) { setTheme(R.style.AppTheme6); } else { setTheme(R.style.AppTheme6Bold); }}
        if(Main.font_size==7) { if(Main.font_bold==false) { setTheme(R.style.AppTheme7); } else { setTheme(R.style.AppTheme7Bold); }}
        if(Main.font_size==8) { if(Main.font_bold==false) { setTheme(R.style.AppTheme8); } else { setTheme(R.style.AppTheme8Bold); }}
        if(Main.font_size==9) { if(Main.font_bold==false) { setTheme(R.style.AppTheme9); } else { setTheme(R.style.AppTheme9Bold); }}
        if(Main.font_size==10) { if(Main.font_bold==false) { setTheme(R.style.AppTheme10); } else { setTheme(R.style.AppTheme10Bold); }}
        if(Main.font_size==11) { if(Main.font_bold==false) { setTheme(R.style.AppTheme11); } else { setTheme(R.style.AppTheme11Bold); }}
        if(Main.font_size==12) { if(Main.font_bold==false) { setTheme(R.style.AppTheme12); } else { setTheme(R.style.AppTheme12Bold); }}
        if(Main.font_size==13) { if(Main.font_bold==false) { setTheme(R.style.AppTheme13); } else { setTheme(R.style.AppTheme13Bold); }}
        if(Main.font_size==14) { if(Main.font_bold==false) { setTheme(R.style.AppTheme14); } else { setTheme(R.style.AppTheme14Bold); }}
        if(Main.font_size==15) { if(Main.font_bold==false) { setTheme(R.style.AppTheme15); } else { setTheme(R.style.AppTheme15Bold); }}
        if(Main.font_size==16) { if(Main.font_bold==false) { setTheme(R.style.AppTheme16); } else { setTheme(R.style.AppTheme16Bold); }}
        if(Main.font_size==17) { if(Main.font_bold==false) { setTheme(R.style.AppTheme17); } else { setTheme(R.style.AppTheme17Bold); }}
        if(Main.font_size==18) { if(Main.font_bold==false) { setTheme(R.style.AppTheme18); } else { setTheme(R.style.AppTheme18Bold); }}
    }

    /**
     * Sets the title for language 0 or 1; any other value keeps the text from the layout.
     */
    public void load_lang()
    {
        if (Main.my_lang==0)
        {
            filters_title.setText("Фильтры");
        }
        if (Main.my_lang==1)
        {
            filters_title.setText("Фільтри");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set before setContentView, because the views take their look from the
        // theme in force when they are inflated.
        load_theme();
        setContentView(R.layout.activity_filters);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try{
            // Screen type 0 follows the sensor, 1 forces landscape, 2 forces portrait; other
            // values keep the default.
            if(Main.screen_type==0){ setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); }
            if(Main.screen_type==1){ setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }
            if(Main.screen_type==2){ setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); } }catch (Exception e){}

        // These static fields are what the mode switches and onDestroy's ownership check rely on,
        // so they must be assigned before any list is loaded.
        activity_filters = (RelativeLayout) findViewById(R.id.activity_filters);
        filters_list = (ListView) findViewById(R.id.filters_list);
        filters_title = (Button) findViewById(R.id.filters_title);
        bf_back = (Button) findViewById(R.id.bf_back);
        bf_add = (Button) findViewById(R.id.bf_add);
        bf_edit = (Button) findViewById(R.id.bf_edit);
        bf_delete = (Button) findViewById(R.id.bf_delete);

        // Runs before the lock check below, so a lock message overwrites the normal title.
        try{load_lang();} catch (Exception e) {}

        if(Main.Theme_Day)
        {
            activity_filters.setBackgroundColor(Main.theme_fon_color_day);

            filters_title.setBackgroundResource(R.drawable.title_header_day);
            filters_title.setTextColor(Main.theme_text_color_day);
            bf_back.setBackgroundResource(R.drawable.title_header_day);
            bf_back.setTextColor(Main.theme_text_color_day);
            bf_add.setBackgroundResource(R.drawable.title_header_day);
            bf_add.setTextColor(Main.theme_text_color_day);
            bf_edit.setBackgroundResource(R.drawable.title_header_day);
            bf_edit.setTextColor(Main.theme_text_color_day);
            bf_delete.setBackgroundResource(R.drawable.title_header_day);
            bf_delete.setTextColor(Main.theme_text_color_day);


            // Each button gets its icon above its text in the day variant.
            Drawable img_b_add = getApplicationContext().getResources().getDrawable(R.drawable.b_add3_day);
            bf_add.setCompoundDrawablesWithIntrinsicBounds(null, img_b_add, null, null);
            Drawable img_b_del = getApplicationContext().getResources().getDrawable(R.drawable.b_filter_delete2_day);
            bf_delete.setCompoundDrawablesWithIntrinsicBounds(null, img_b_del, null, null);
            Drawable img_b_edit = getApplicationContext().getResources().getDrawable(R.drawable.t_edit_day);
            bf_edit.setCompoundDrawablesWithIntrinsicBounds(null, img_b_edit, null, null);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            bf_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);


            // Dark gray one-pixel divider for the day theme; the night branch uses a lighter gray.
            ColorDrawable sage = new ColorDrawable(Color.rgb(50,50,50));
            filters_list.setDivider(sage);
            filters_list.setDividerHeight(1);
        }
        else
        {
            activity_filters.setBackgroundColor(Main.theme_fon_color_night);


            filters_title.setBackgroundResource(R.drawable.title_header);
            filters_title.setTextColor(Main.theme_text_color_night);
            bf_back.setBackgroundResource(R.drawable.title_header);
            bf_back.setTextColor(Main.theme_text_color_night);
            bf_add.setBackgroundResource(R.drawable.title_header);
            bf_add.setTextColor(Main.theme_text_color_night);
            bf_edit.setBackgroundResource(R.drawable.title_header);
            bf_edit.setTextColor(Main.theme_text_color_night);
            bf_delete.setBackgroundResource(R.drawable.title_header);
            bf_delete.setTextColor(Main.theme_text_color_night);


            Drawable img_b_add = getApplicationContext().getResources().getDrawable(R.drawable.b_add3);
            bf_add.setCompoundDrawablesWithIntrinsicBounds(null, img_b_add, null, null);
            Drawable img_b_del = getApplicationContext().getResources().getDrawable( R.drawable.b_filter_delete2);
            bf_delete.setCompoundDrawablesWithIntrinsicBounds(null, img_b_del, null, null);
            Drawable img_b_edit = getApplicationContext().getResources().getDrawable(R.drawable.t_edit);
            bf_edit.setCompoundDrawablesWithIntrinsicBounds(null, img_b_edit, null, null);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            bf_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);


            ColorDrawable sage = new ColorDrawable(Color.rgb(78,78,78));
            filters_list.setDivider(sage);
            filters_list.setDividerHeight(1);
        }

        // When Main.filter_lock is set, only the title text and background change here; the list
        // and buttons are still set up and stay usable.
        if(Main.filter_lock==true)
        {
            try
            {
                if (Main.my_lang==0){filters_title.setText(Html.fromHtml("Ваша фирма отключила фильтры."));}
                if (Main.my_lang==1){filters_title.setText(Html.fromHtml("Ваша фірма відключила фільтри."));}

                if(Main.Theme_Day){ filters_title.setBackgroundResource(R.drawable.b_button_alarm_day); }else{ filters_title.setBackgroundResource(R.drawable.b_button_alarm); }
            }
            catch (Exception e)
            {

            }
        }

        try
        {
            // Opens in check mode; onResume loads the same list again right after.
            load_check_list();
        }
        catch (Exception e)
        {

        }

        // Assigned last in onCreate, so a "close" message can only reach this screen once its
        // views are set up.
        main_handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                String msg_for_write = msg.obj.toString();
                if (msg_for_write.length()!=0)
                {
                    try
                    {
                        // Any message whose text contains "close" finishes the screen; messages
                        // with other text, or with empty text, are ignored.
                        if(msg_for_write.indexOf("close")!=-1)
                        {
                            finish();
                            return;
                        }

                    }catch (Exception e){}
                }
            }
        };



    }
    /**
     * Shows text in the message screen under the extras msg_title and msg_text.
     */
    public void show_msg(String msg_title, String msg_text)
    {
        Intent intent5 = new Intent(this, message.class);
        intent5.putExtra("msg_title", msg_title);
        intent5.putExtra("msg_text", msg_text);
        startActivity(intent5);
    }
    /**
     * Updates Main.b_center to show whether filters are active, asks Main to reload orders, then
     * closes this screen. Each step before finish is caught on its own, so a failure in one still
     * lets the screen close.
     */
    public void filter_reload()
    {
        try
        {
            if (Main.filters_active == true)
            {
                if (Main.Theme_Day) { Main.b_center.setBackgroundResource(R.drawable.b_button_alarm_day); } else{ Main.b_center.setBackgroundResource(R.drawable.b_button_alarm); }
            }
            else
            {
                if(Main.Theme_Day) { Main.b_center.setBackgroundResource(R.drawable.b_button_deactive_day); } else{ Main.b_center.setBackgroundResource(R.drawable.b_button_deactive); }
            }
        }catch (Exception e){}
        try
        {
            Main.filter_reload_zakaz();
        }catch (Exception e){}
        finish();

    }
    @Override
    public void onBackPressed()
    {
        // Saves first, so the order reload in filter_reload works with the stored filter state.
        Main.filter_save();
        filter_reload();

    }


    /**
     * Same path as Back: save, then reload and close.
     */
    public void bf_back_click(View v)
    {
        Main.filter_save();
        filter_reload();
    }
    /**
     * Starts a new filter: id -1 with action 0 tells filter_edit that no existing row is meant.
     */
    public void bf_add_click(View v)
    {
        Main.filters_id=-1;
        Main.filters_action=0;
        show_filter_edit();
    }
    /**
     * Toggles edit mode by checking which static adapter the list holds: from check or delete mode
     * it goes to edit mode, and from edit mode back to check mode.
     */
    public void bf_edit_click(View v)
    {
        try
        {
            if(filters_list.getAdapter()==check_adapter||filters_list.getAdapter()==delete_adapter)
            {
                load_edit_list();
            }
            else
            {
                load_check_list();
            }
        }
        catch (Exception e){}

    }
    /**
     * Toggles delete mode the same way: from check or edit mode it goes to delete mode, and from
     * delete mode back to check mode.
     */
    public void bf_delete_click(View v)
    {
        try
        {
            if(filters_list.getAdapter()==check_adapter||filters_list.getAdapter()==edit_adapter)
            {
                load_delete_list();
            }
            else
            {
                load_check_list();
            }
        }
        catch (Exception e){}
    }
    /**
     * Returns the part of x above its floor, always in [0, 1); for example 2.75 gives 0.75 and
     * -1.25 gives 0.75.
     */
    public static double frac(double x)
    {
        return x - Math.floor(x);
    }
    /**
     * Formats a count of seconds as HH:MM:SS with each part padded to two digits. For example 3725
     * gives sec 5, minutes 62, min 2, hours 1, so "01:02:05". Hours are not wrapped at 24, so
     * 90000 gives "25:00:00".
     */
    public static String inttotime(int tsec)
    {
        String ftime ="";
        String s_tsec ="";
        String s_tmin ="";
        String s_thours ="";
        try
        {
            int sec = tsec%60;
            int tmin= tsec/60;
            int min = tmin%60;
            int hours = tmin/60;

            if(sec<10)
            {
                s_tsec = "0"+Integer.toString(sec);
            }
            else
            {
                s_tsec = Integer.toString(sec);
            }

            if(min<10)
            {
                s_tmin = "0"+Integer.toString(min);
            }
            else
            {
                s_tmin = Integer.toString(min);
            }

            if(hours<10)
            {
                s_thours = "0"+Integer.toString(hours);
            }
            else
            {
                s_thours = Integer.toString(hours);
            }

            ftime = s_thours + ":" + s_tmin + ":" + s_tsec;

        }catch (Exception e){}

        return ftime;
    }

    /**
     * Same split as inttotime but returns only HH:MM; seconds are computed and then dropped, so
     * 59700 gives "16:35".
     */
    public static String inttotime2(int tsec)
    {
        String ftime ="";
        String s_tsec ="";
        String s_tmin ="";
        String s_thours ="";
        try
        {
            int sec = tsec%60;
            int tmin= tsec/60;
            int min = tmin%60;
            int hours = tmin/60;

            if(sec<10)
            {
                s_tsec = "0"+Integer.toString(sec);
            }
            else
            {
                s_tsec = Integer.toString(sec);
            }

            if(min<10)
            {
                s_tmin = "0"+Integer.toString(min);
            }
            else
            {
                s_tmin = Integer.toString(min);
            }

            if(hours<10)
            {
                s_thours = "0"+Integer.toString(hours);
            }
            else
            {
                s_thours = Integer.toString(hours);
            }

            ftime = s_thours + ":" + s_tmin;

        }catch (Exception e){}

        return ftime;
    }

    /**
     * Builds a description such as "16:35-16:40 " followed by day abbreviations. day_list holds
     * tokens like "3~", where 1 is Monday and 7 is Sunday. Days are matched by substring and
     * always appended in order 1 to 7, whatever order the list has. Only Sunday's abbreviation
     * differs between language 0 and 1, and any other language gets the times alone.
     */
    public static String time_convert(int t_from, int t_to, String day_list)
    {
        String ftime ="";

        try
        {
            ftime = inttotime2(t_from)+"-"+inttotime2(t_to)+" ";

            if (Main.my_lang==0)
            {
                if (day_list.indexOf("1~")!=-1){ftime=ftime+"Пн.";}
                if (day_list.indexOf("2~")!=-1){ftime=ftime+"Вт.";}
                if (day_list.indexOf("3~")!=-1){ftime=ftime+"Ср.";}
                if (day_list.indexOf("4~")!=-1){ftime=ftime+"Чт.";}
                if (day_list.indexOf("5~")!=-1){ftime=ftime+"Пт.";}
                if (day_list.indexOf("6~")!=-1){ftime=ftime+"Сб.";}
                if (day_list.indexOf("7~")!=-1){ftime=ftime+"Вс.";}
            }
            if (Main.my_lang==1)
            {
                if (day_list.indexOf("1~")!=-1){ftime=ftime+"Пн.";}
                if (day_list.indexOf("2~")!=-1){ftime=ftime+"Вт.";}
                if (day_list.indexOf("3~")!=-1){ftime=ftime+"Ср.";}
                if (day_list.indexOf("4~")!=-1){ftime=ftime+"Чт.";}
                if (day_list.indexOf("5~")!=-1){ftime=ftime+"Пт.";}
                if (day_list.indexOf("6~")!=-1){ftime=ftime+"Сб.";}
                if (day_list.indexOf("7~")!=-1){ftime=ftime+"Нд.";}
            }


        }catch (Exception e){}

        return ftime;
    }
    /**
     * Builds a report on whether the current time falls in the window 16:35:00 to 16:40:00 and
     * shows it in the message screen, using the same window test and formatting as the helpers
     * above.
     */
    public void bf_center_click(View v)
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String s_time_now = format.format(calendar.getTime());
        String s_time_null = "00:00:00";
        String s_time_max = "23:59:59";

        String s_time_from = "16:35:00";
        String s_time_to = "16:40:00";

        int time_from =0;
        int time_to =0;
        int time_now =0;
        int time_max =0;

        try
        {
            // Parsing "HH:mm:ss" puts each value on the same base date, so subtracting the parsed
            // "00:00:00" gives seconds since midnight and the time zone offset cancels out.
            // 16:35:00 becomes 59700, 16:40:00 becomes 60000, and 23:59:59 becomes 86399.
            Date d_time_now = format.parse(s_time_now);
            Date d_time_from = format.parse(s_time_from);
            Date d_time_to = format.parse(s_time_to);
            Date d_time_null = format.parse(s_time_null);
            Date d_time_max = format.parse(s_time_max);


            time_from = (int) ((d_time_from.getTime() - d_time_null.getTime()) / 1000);
            time_to = (int) ((d_time_to.getTime() - d_time_null.getTime()) / 1000);
            time_now = (int) ((d_time_now.getTime() - d_time_null.getTime()) / 1000);
            time_max = (int) ((d_time_max.getTime() - d_time_null.getTime()) / 1000);
        }
        catch (Exception e){}

        // For example Sunday gives DAY_OF_WEEK 1, which becomes day_now 7 below.
        int day_week = 0;
        int day_now = 0;
        day_week = calendar.get(Calendar.DAY_OF_WEEK);
        //Пн=2 Вт=3 Ср=4 Чт=5 Пт=6 Сб=7 Вс=1
        //в листе 1-7 => 1-пн....7 вс

        if (day_week==2){ day_now = 1; }
        if (day_week==3){ day_now = 2; }
        if (day_week==4){ day_now = 3; }
        if (day_week==5){ day_now = 4; }
        if (day_week==6){ day_now = 5; }
        if (day_week==7){ day_now = 6; }
        if (day_week==1){ day_now = 7; }


        boolean check_time = false;

        // A window with from below to is a plain range, both ends included; for 59700 to 60000 a
        // time of 59800 passes.
        if (time_from<time_to)
        {
            if((time_now>=time_from)&&(time_now<=time_to))
            {
                check_time=true;
            }
            else
            {
                check_time=false;
            }
        }
        else
        {
            // Otherwise the window wraps past midnight. For example from 79200 (22:00) to 21600
            // (06:00), a time of 3600 passes because it is at or below to. When from equals to,
            // every time passes.
            if((time_now>=time_from)||(time_now<=time_to))
            {
                check_time=true;
            }
            else
            {
                check_time=false;
            }
        }

        String s_check_time = "";
        if (check_time==true){s_check_time ="true";} else {s_check_time ="false"; }

        // The <br> tags are line breaks for the message screen. The "~1~" added to day_now always
        // adds Monday to the day text, so on a Wednesday "3~1~" shows Monday's abbreviation and
        // then Wednesday's.
        String res = "day="+String.valueOf(day_now)+"<br>"+
                "time_now="+String.valueOf(time_now)+"<br><br>"+
                "time_from="+String.valueOf(time_from)+"<br>"+
                "time_to="+String.valueOf(time_to)+"<br>"+
                "time_max="+String.valueOf(time_max)+"<br>"+
                "time_now="+s_time_now+"<br>"+
                "check_time="+s_check_time+"<br><br><br>"+
                "t_now="+inttotime2(time_now)+"<br>"+
                "t_from="+inttotime2(time_from)+"<br>"+
                "t_to="+inttotime2(time_to)+"<br>"+
                "t_max="+inttotime2(time_max)+"<br>"+
                "d="+time_convert(time_from, time_to, String.valueOf(day_now)+"~1~");





        show_msg("",res);
    }

}
