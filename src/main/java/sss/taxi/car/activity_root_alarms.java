/*
 * An Android screen that shows the alarm entries held in parallel static lists on Main and
 * switches one ListView between three modes. In check mode a tap flips the entry's active flag and
 * sends a set_root_alarm command. In edit mode a tap opens the root_alarm screen for that row. In
 * delete mode a tap sends a delete command and removes that index from every parallel list.
 * onCreate must set the theme before inflating the layout, and must bind the static widget fields
 * before load_lang and load_check_list use them; a Handler published as main_handler lets other
 * code ask the screen to close or reload.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class activity_root_alarms extends Activity {


    /**
     * Set to this instance's handler at the end of onCreate, so code outside the activity can post
     * "close" or "reload" strings to it; it is null before onCreate and after onDestroy clears it.
     */
    public static Handler main_handler;

    /**
     * This instance's own handler, kept so onDestroy can tell whether main_handler still belongs
     * to this instance or to a newer one.
     */
    private Handler own_handler;

    public static Message main_message;

    /**
     * Widgets and adapters are public static, so they stay reachable from outside the activity;
     * onDestroy nulls them so they do not keep the destroyed views alive.
     */
    public static Button alarms_title;
    public static Button b_alarms_back;
    public static Button b_alarms_help;
    public static Button b_alarms_ok;
    public static ListView alarms_list;
    /**
     * The three adapters double as mode markers: the edit and delete click handlers compare
     * alarms_list.getAdapter() against them to decide which mode is showing.
     */
    public static ArrayAdapter<String> check_adapter;
    public static SimpleAdapter edit_adapter;

    public static SimpleAdapter delete_adapter;
    public static Button b_alarms_add;
    public static Button b_alarms_edit;
    public static Button b_alarms_delete;
    public static RelativeLayout activity_root_alarms_2;
    public static String cmd;


    /**
     * Row sources for the edit and delete adapters; each is a fresh copy of Main.a_name_list,
     * rebuilt on every load so its size matches the current entry count.
     */
    public static Vector edit_list=null;
    public static Vector delete_list=null;

    /**
     * The row layout resource picked by the last load_edit_list or load_delete_list; the adapters'
     * getView reads it each time a row is drawn.
     */
    public static int row_layout_right_now=0;

    /**
     * True from onStart (and again in onResume) until onStop, so code outside the activity can
     * tell whether this screen is currently visible.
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
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the shared statics only if main_handler is still this instance's handler; if a
        // newer instance has already replaced it, wiping the fields here would break that newer
        // instance.
        if (main_handler == own_handler) {
            main_handler.removeCallbacksAndMessages(null);
            main_handler = null;
            alarms_list = null;
            activity_root_alarms_2 = null;
            alarms_title = b_alarms_back = b_alarms_help = b_alarms_ok = b_alarms_add = b_alarms_edit = b_alarms_delete = null;
            check_adapter = null;
            edit_adapter = delete_adapter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active=true;
        try{
            // Rebuilding in check mode each time the screen comes back shows state changed
            // elsewhere, for example after the root_alarm editor closes, and always returns the
            // list from edit or delete mode to check mode.
            this.load_check_list();
        }catch (Exception e){}
    }

    /**
     * Launches the root_alarm screen unless root_alarm.active is already true, so repeated taps do
     * not stack several copies; the caller sets Main.a_id_active first to pick the entry.
     */
    public void show_root_alarm(){
        try {
            if (!root_alarm.active) {
                Intent intent = new Intent(activity_root_alarms.this, root_alarm.class);
                startActivity(intent);
            }
        }catch (Exception e){};
    }

    /**
     * Opens the message activity, passing the title and body as the extras "msg_title" and
     * "msg_text".
     */
    public void show_msg(String msg_title,String msg_text){
        Intent intent = new Intent(activity_root_alarms.this, message.class);
        intent.putExtra("msg_title",msg_title);
        intent.putExtra("msg_text",msg_text);
        startActivity(intent);
    }


    /**
     * From/to mappings for the SimpleAdapters, sized to the entry count but never filled; the
     * overridden getView ignores them and sets the row contents itself.
     */
    public static String[] temp_str_list=null;
    public static int[] temp_int_list=null;


    /**
     * Check mode: builds a string adapter over the alarm names, installs a toggle click listener,
     * then marks each row checked from Main.a_status_list; the listener must be replaced here
     * because edit and delete modes install their own.
     */
    public void load_check_list(){

        try {
            // Main.theme_checklist_color_now is used as the row layout resource; getView only
            // overrides the text color so day and night themes stay readable.
            check_adapter=new ArrayAdapter<String>(this, Main.theme_checklist_color_now, Main.a_name_list) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Get the Item from ListView
                    TextView tv = (TextView) super.getView(position, convertView, parent);

                    if(Main.Theme_Day) {
                        tv.setTextColor(Main.theme_text_color_day);
                    }
                    else
                    {
                        tv.setTextColor(Main.theme_text_color_night);
                    }

                    return tv;
                }
            };
        }catch (Exception e){}
        // This runs outside the try, so if the adapter could not be built, a null or stale
        // check_adapter is installed and the exception reaches the caller, which every caller
        // catches.
        alarms_list.setAdapter(check_adapter);



        alarms_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    String ac;
                    String ai;
                    String as;
                    String ah;
                    String af;
                    String at;

                    // The status is flipped before the message is built, so <as> carries the new
                    // value: an active entry at position 2 becomes false and sends
                    // <ac>deactive</ac> with <as>0</as>, while an inactive one sends
                    // <ac>active</ac> with <as>1</as>.
                    if (Main.a_status_list.get(position)) {
                        Main.a_status_list.set(position, false);

                        ac = "<ac>deactive</ac>";
                        ai = "<ai>" + Main.a_id_list.get(position).toString() + "</ai>";
                        if (Main.a_status_list.get(position)) {
                            as = "<as>1</as>";
                        } else {
                            as = "<as>0</as>";
                        }

                        if (Main.a_hide_list.get(position)) {
                            ah = "<ah>1</ah>";
                        } else {
                            ah = "<ah>0</ah>";
                        }
                        // The firm and text values are inserted raw between the tags, so the
                        // command always carries the full record (id, status, hide flag, firm,
                        // text) and not just the changed flag.
                        af = "<af>" + Main.a_firma_list.get(position).toString() + "</af>";
                        at = "<at>" + Main.a_text_list.get(position).toString() + "</at>";
                        // Command shape:
                        // "set_root_alarm|<ac>..</ac><ai>id</ai><as>0|1</as><ah>0|1</ah><af>firm</af><at>text</at>";
                        // any index error from the parallel lists is swallowed, leaving the tap
                        // without effect.
                        Main.send_cmd("set_root_alarm|" + ac + ai + as + ah + af + at);

                    } else {
                        Main.a_status_list.set(position, true);

                        ac = "<ac>active</ac>";
                        ai = "<ai>" + Main.a_id_list.get(position).toString() + "</ai>";
                        if (Main.a_status_list.get(position)) {
                            as = "<as>1</as>";
                        } else {
                            as = "<as>0</as>";
                        }

                        if (Main.a_hide_list.get(position)) {
                            ah = "<ah>1</ah>";
                        } else {
                            ah = "<ah>0</ah>";
                        }
                        af = "<af>" + Main.a_firma_list.get(position).toString() + "</af>";
                        at = "<at>" + Main.a_text_list.get(position).toString() + "</at>";
                        Main.send_cmd("set_root_alarm|" + ac + ai + as + ah + af + at);

                    }


                }catch (Exception e){}




            }
        });

        try{
            int count=Main.a_id_list.size();
            // The loop runs over the size of a_id_list but reads a_status_list, so the two lists
            // must stay the same length; a shorter status list throws and leaves the remaining
            // rows unchanged.
            for(int i=0;i<count;i++){
                if(Main.a_status_list.get(i)){
                    alarms_list.setItemChecked(i,true);

                }
                else{
                    alarms_list.setItemChecked(i,false);
                }
            }
        }catch (Exception e){}

    }



    /**
     * Edit mode: shows each entry with an edit icon and "date-firm / text" markup; tapping a row
     * selects it through Main.a_id_active and opens the editor.
     */
    public void load_edit_list(){

        edit_list=null;
        edit_list=new Vector();

        ArrayList<HashMap<String,String>> list_imgNname=new ArrayList<HashMap<String,String>>();
        temp_str_list = new String[Main.a_name_list.size()];
        temp_int_list =new int[Main.a_name_list.size()];



        // Only the count of edit_list matters; its elements are never bound because getView reads
        // Main's lists by position.
        for(int i=0;i<Main.a_name_list.size();i++){
            edit_list.add(Main.a_name_list.get(i));

        }
        // The day layout is chosen when Main.Theme_Day is true; the value is stored in a static
        // field that getView reads later.
        if(Main.Theme_Day) {
            row_layout_right_now=R.layout.row_layout_right_day;
        }
        else{
            row_layout_right_now=R.layout.row_layout_right;
        }



        edit_adapter=new SimpleAdapter(getBaseContext(),(List)edit_list,row_layout_right_now,temp_str_list,temp_int_list){
            // A new row is inflated on every call instead of reusing convertView, so each row is
            // built fully from the current data.
            public View getView(final int position,View convertView,ViewGroup parent){
                final LayoutInflater inflater=(LayoutInflater)activity_root_alarms.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView=inflater.inflate(row_layout_right_now, parent,false);
                final TextView title=(TextView)rowView.findViewById(R.id.title);
                final ImageView list_image=(ImageView)rowView.findViewById(R.id.list_image);
                try {
                    // Positions past the end of a_id_list keep the bare inflated row, which avoids
                    // an IndexOutOfBounds if the shared lists shrink while the adapter still
                    // reports the old count.
                    if(position<Main.a_id_list.size()) {

                        if (Main.Theme_Day) {
                            list_image.setImageResource(R.drawable.b_edit32_day);
                            title.setTextColor(Main.theme_text_color_day);
                        } else {

                            list_image.setImageResource(R.drawable.b_edit32);
                            title.setTextColor(Main.theme_text_color_night);
                        }

                        // For example, date "12.05", firm "A" and text "Late" render as "12.05-A"
                        // on one line and "Late" below, because Html.fromHtml turns <br> into line
                        // breaks.
                        title.setText(Html.fromHtml(Main.a_data_list.get(position)+"-"+Main.a_firma_list.get(position)+"<br>"+ Main.a_text_list.get(position)+"<br>"));

                    }
                }catch (Exception e){}

                return  rowView;

            }
        };


        alarms_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                if(position<=Main.a_id_list.size()) {
                    // The row index becomes the active alarm id for the editor; b_alarms_add_click
                    // uses -1 instead, and that value is the only difference between adding and
                    // editing.
                    Main.a_id_active=position;
                    try{
                        Main.a_id_active=position;
                        show_root_alarm();
                    }catch (Exception e){}
                    // Refreshing redraws the rows, so any changes already made to Main's lists
                    // show up.
                    edit_adapter.notifyDataSetChanged();

                }
                }catch (Exception e){}
            }
        });

        alarms_list.setAdapter(edit_adapter);

        edit_adapter.notifyDataSetChanged();

    }



    /**
     * Delete mode: same row drawing as edit mode but with a delete icon; a tap removes the entry
     * on the server side and locally, then rebuilds this list.
     */
    public void load_delete_list(){

        delete_list=null;
        delete_list=new Vector();

        ArrayList<HashMap<String,String>> list_imgNname=new ArrayList<HashMap<String,String>>();
        temp_str_list = new String[Main.a_name_list.size()];
        temp_int_list =new int[Main.a_name_list.size()];



        for(int i=0;i<Main.a_name_list.size();i++){
            delete_list.add(Main.a_name_list.get(i));

        }

        if(Main.Theme_Day) {
            row_layout_right_now=R.layout.row_layout_right_day;
        }
        else{
            row_layout_right_now=R.layout.row_layout_right;
        }

        // Same row-building approach as the edit adapter: fresh inflation, a bounds check against
        // a_id_list, and HTML "date-firm<br>text<br>" text.
        delete_adapter=new SimpleAdapter(getBaseContext(),(List)delete_list,row_layout_right_now,temp_str_list,temp_int_list){
            public View getView(final int position,View convertView,ViewGroup parent){
                final LayoutInflater inflater=(LayoutInflater)activity_root_alarms.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView=inflater.inflate(row_layout_right_now, parent,false);
                final TextView title=(TextView)rowView.findViewById(R.id.title);
                final ImageView list_image=(ImageView)rowView.findViewById(R.id.list_image);
                try {
                    if(position<Main.a_id_list.size()) {
                        if (Main.Theme_Day) {
                            list_image.setImageResource(R.drawable.b_del32_day);
                            title.setTextColor(Main.theme_text_color_day);
                        } else {

                            list_image.setImageResource(R.drawable.b_del32);
                            title.setTextColor(Main.theme_text_color_night);
                        }
                        title.setText(Html.fromHtml(Main.a_data_list.get(position)+"-"+Main.a_firma_list.get(position)+"<br>"+ Main.a_text_list.get(position)+"<br>"));
                    }
                }catch (Exception e){}

                return  rowView;

            }
        };

        alarms_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                if(position<=Main.a_id_list.size()) {
                    String ac = Main.a_id_list.get(position);

                    ac = "<ac>delete</ac>";
                    String ai = "<ai>" + Main.a_id_list.get(position).toString() + "</ai>";
                    // The delete command carries only the action and id:
                    // "set_root_alarm|<ac>delete</ac><ai>id</ai>".
                    Main.send_cmd("set_root_alarm|" + ac + ai);

                    // drop the alarm locally and rebuild the list
                    Main.a_id_list.remove(position);
                    // All seven parallel lists lose the same index so they stay aligned; with
                    // three entries, tapping row 1 leaves two, and the entry that was at index 2
                    // moves to index 1.
                    Main.a_data_list.remove(position);
                    Main.a_name_list.remove(position);
                    Main.a_status_list.remove(position);
                    Main.a_hide_list.remove(position);
                    Main.a_text_list.remove(position);
                    Main.a_firma_list.remove(position);

                    // The adapter is rebuilt rather than just notified because delete_list and the
                    // mapping arrays were sized to the old count.
                    load_delete_list();
                }
                }catch (Exception e){}
            }
        });



        alarms_list.setAdapter(delete_adapter);

        delete_adapter.notifyDataSetChanged();

    }




    /**
     * Must run before setContentView: it picks a style from Main.font_size (1 to 18) and
     * Main.font_bold, for example size 7 with bold gives AppTheme7Bold, while size 2 maps to the
     * unnumbered AppTheme; any size outside 1 to 18 leaves the default theme.
     */
    public void load_theme(){

        if (Main.font_size == 1) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme1);
            } else {
                setTheme(R.style.AppTheme1Bold);
            }
        }
        if (Main.font_size == 2) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme);
            } else {
                setTheme(R.style.AppThemeBold);
            }
        }
        if (Main.font_size == 3) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme3);
            } else {
                setTheme(R.style.AppTheme3Bold);
            }
        }
        if (Main.font_size == 4) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme4);
            } else {
                setTheme(R.style.AppTheme4Bold);
            }
        }
        if (Main.font_size == 5) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme5);
            } else {
                setTheme(R.style.AppTheme5Bold);
            }
        }
        if (Main.font_size == 6) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme6);
            } else {
                setTheme(R.style.AppTheme6Bold);
            }
        }
        if (Main.font_size == 7) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme7);
            } else {
                setTheme(R.style.AppTheme7Bold);
            }
        }
        if (Main.font_size == 8) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme8);
            } else {
                setTheme(R.style.AppTheme8Bold);
            }
        }
        if (Main.font_size == 9) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme9);
            } else {
                setTheme(R.style.AppTheme9Bold);
            }
        }
        if (Main.font_size == 10) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme10);
            } else {
                setTheme(R.style.AppTheme10Bold);
            }
        }
        if (Main.font_size == 11) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme11);
            } else {
                setTheme(R.style.AppTheme11Bold);
            }
        }
        if (Main.font_size == 12) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme12);
            } else {
                setTheme(R.style.AppTheme12Bold);
            }
        }
        if (Main.font_size == 13) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme13);
            } else {
                setTheme(R.style.AppTheme13Bold);
            }
        }
        if (Main.font_size == 14) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme14);
            } else {
                setTheme(R.style.AppTheme14Bold);
            }
        }
        if (Main.font_size == 15) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme15);
            } else {
                setTheme(R.style.AppTheme15Bold);
            }
        }
        if (Main.font_size == 16) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme16);
            } else {
                setTheme(R.style.AppTheme16Bold);
            }
        }
        if (Main.font_size == 17) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme17);
            } else {
                setTheme(R.style.AppTheme17Bold);
            }
        }
        if (Main.font_size == 18) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme18);
            } else {
                setTheme(R.style.AppTheme18Bold);
            }
        }


    }

    /**
     * Sets labels for my_lang 0 and 1; other values keep the texts from the layout, and the delete
     * and help buttons are not relabeled here.
     */
    public void load_lang(){
        //RU
        if(Main.my_lang==0) {
            alarms_title.setText("Уведомление");
            b_alarms_add.setText("Добавить");
            b_alarms_edit.setText("Изменить");
            b_alarms_back.setText("Назад");
            // The unicode escape gives the label in the same script as the surrounding Russian
            // texts.
            b_alarms_ok.setText("\u041e\u041a");
        }

        //UA
        if(Main.my_lang==1) {
            alarms_title.setText("Сповіщення");
            b_alarms_add.setText("Добавити");
            b_alarms_edit.setText("Редагувати");
            b_alarms_back.setText("Назад");
            b_alarms_ok.setText("OK");
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_theme();
        setContentView(R.layout.activity_root_alarms);
        // The screen stays on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        try {
            // screen_type 0 follows the sensor, 1 locks landscape, 2 locks portrait; other values
            // keep the manifest default.
            if(Main.screen_type==0){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            if(Main.screen_type==1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            if(Main.screen_type==2){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){}

        // Every static widget field is bound here, before load_lang, the theme styling and
        // load_check_list, all of which dereference them.
        activity_root_alarms_2=(RelativeLayout) findViewById(R.id.activity_root_alarms);

        alarms_list=(ListView) findViewById(R.id.alarms_list);

        alarms_title=(Button) findViewById(R.id.alarms_title);
        b_alarms_back=(Button) findViewById(R.id.b_alarms_back);
        b_alarms_help=(Button) findViewById(R.id.b_alarms_help);
        b_alarms_ok=(Button) findViewById(R.id.b_alarms_ok);

        b_alarms_add=(Button) findViewById(R.id.b_alarms_add);
        b_alarms_edit=(Button) findViewById(R.id.b_alarms_edit);
        b_alarms_delete=(Button) findViewById(R.id.b_alarms_delete);

        try {
            load_lang();
        }catch (Exception e){


        }

        // Day and night branches style the same widgets and differ only in colors, header
        // drawables and icons; icons go on the left for add, the right for edit, and the top for
        // delete and help.
        if (Main.Theme_Day) {

            activity_root_alarms_2.setBackgroundColor(Main.theme_fon_color_day);
            alarms_title.setBackgroundResource(R.drawable.title_header_day);
            alarms_title.setTextColor(Main.theme_text_color_day);
            b_alarms_back.setBackgroundResource(R.drawable.title_header_day);
            b_alarms_back.setTextColor(Main.theme_text_color_day);
            b_alarms_help.setBackgroundResource(R.drawable.title_header_day);
            b_alarms_help.setTextColor(Main.theme_text_color_day);

            b_alarms_ok.setBackgroundResource(R.drawable.title_header_day);
            b_alarms_ok.setTextColor(Main.theme_text_color_day);
            b_alarms_add.setBackgroundResource(R.drawable.title_header_day);
            b_alarms_add.setTextColor(Main.theme_text_color_day);
            b_alarms_edit.setBackgroundResource(R.drawable.title_header_day);
            b_alarms_edit.setTextColor(Main.theme_text_color_day);
            b_alarms_delete.setBackgroundResource(R.drawable.title_header_day);
            b_alarms_delete.setTextColor(Main.theme_text_color_day);

            Drawable img_b_alarms_add = getApplicationContext().getResources().getDrawable(R.drawable.b_filter_add2_day);
            b_alarms_add.setCompoundDrawablesWithIntrinsicBounds(img_b_alarms_add, null, null, null);

            Drawable img_b_alarms_edit = getApplicationContext().getResources().getDrawable(R.drawable.b_filter_edit2_day);
            b_alarms_edit.setCompoundDrawablesWithIntrinsicBounds(null, null, img_b_alarms_edit, null);

            Drawable img_b_alarms_delete = getApplicationContext().getResources().getDrawable(R.drawable.b_filter_delete2_day);
            b_alarms_delete.setCompoundDrawablesWithIntrinsicBounds(null, img_b_alarms_delete, null, null);

            Drawable img_b_alarms_help = getApplicationContext().getResources().getDrawable(R.drawable.b_activate_day);
            b_alarms_help.setCompoundDrawablesWithIntrinsicBounds(null, img_b_alarms_help, null, null);

            // The divider is a 1 px flat gray line, darker in the day theme than in the night
            // theme.
            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            alarms_list.setDivider(sage);
            alarms_list.setDividerHeight(1);

        }
        else
        {

            activity_root_alarms_2.setBackgroundColor(Main.theme_fon_color_night);
            alarms_title.setBackgroundResource(R.drawable.title_header);
            alarms_title.setTextColor(Main.theme_text_color_night);
            b_alarms_back.setBackgroundResource(R.drawable.title_header);
            b_alarms_back.setTextColor(Main.theme_text_color_night);
            b_alarms_help.setBackgroundResource(R.drawable.title_header);
            b_alarms_help.setTextColor(Main.theme_text_color_night);
            b_alarms_ok.setBackgroundResource(R.drawable.title_header);
            b_alarms_ok.setTextColor(Main.theme_text_color_night);
            b_alarms_add.setBackgroundResource(R.drawable.title_header);
            b_alarms_add.setTextColor(Main.theme_text_color_night);
            b_alarms_edit.setBackgroundResource(R.drawable.title_header);
            b_alarms_edit.setTextColor(Main.theme_text_color_night);
            b_alarms_delete.setBackgroundResource(R.drawable.title_header);
            b_alarms_delete.setTextColor(Main.theme_text_color_night);


            Drawable img_b_alarms_add = getApplicationContext().getResources().getDrawable(R.drawable.b_filter_add2);
            b_alarms_add.setCompoundDrawablesWithIntrinsicBounds(img_b_alarms_add, null, null, null);

            Drawable img_b_alarms_edit = getApplicationContext().getResources().getDrawable(R.drawable.b_filter_edit2);
            b_alarms_edit.setCompoundDrawablesWithIntrinsicBounds(null, null, img_b_alarms_edit, null);

            Drawable img_b_alarms_delete = getApplicationContext().getResources().getDrawable(R.drawable.b_filter_delete2);
            b_alarms_delete.setCompoundDrawablesWithIntrinsicBounds(null, img_b_alarms_delete, null, null);

            Drawable img_b_alarms_help = getApplicationContext().getResources().getDrawable(R.drawable.b_activate);
            b_alarms_help.setCompoundDrawablesWithIntrinsicBounds(null, img_b_alarms_help, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            alarms_list.setDivider(sage);
            alarms_list.setDividerHeight(1);


        }


        try{
            // The first list shown is always check mode.
            this.load_check_list();
        }catch (Exception e){}


        // Assigning both fields from one handler links onDestroy's ownership check to this exact
        // instance.
        main_handler = own_handler = new Handler() {
            public void handleMessage(Message msg) {

                String cmd = msg.obj.toString();

                if (!cmd.isEmpty()) {
                    try {
                        // Matching uses indexOf, so any text containing "close" finishes the
                        // screen, and "close" wins over "reload" when both appear; anything else
                        // is ignored.
                        if (cmd.indexOf("close") != -1) {
                            activity_root_alarms.this.finish();
                        } else {
                            if (cmd.indexOf("reload") != -1) {
                                activity_root_alarms.this.load_check_list();
                            }
                        }
                    }catch (Exception e){};
                }
            }};


    }


    /**
     * Help button: re-reads Main's lists in check mode and shows a localized "data updated"
     * notice; languages other than 0 and 1 get no notice.
     */
    public void b_alarms_help_click(View v){
        try{
            this.load_check_list();
        }catch (Exception e){}

        if(Main.my_lang==0) {
            Main.show_message("Данные обновлены");
        }
        if(Main.my_lang==1) {
            Main.show_message("Дані оновлені");
        }
    }


    public void b_alarms_add_click(View v){
        try{
            // -1 marks a new entry for the root_alarm screen, in contrast to the row index the
            // edit click stores.
            Main.a_id_active=-1;
            show_root_alarm();
        }catch (Exception e){}

    }

    public void b_alarms_edit_click(View v){
        try{
            // Toggles between check and edit: from edit mode it goes back to check mode, and from
            // check or delete mode it opens edit mode; pressing twice from check mode returns to
            // check mode.
            if(alarms_list.getAdapter()!=check_adapter && alarms_list.getAdapter()!=delete_adapter){

                this.load_check_list();
            }
            else{
                this.load_edit_list();

            }
        }catch (Exception e){}

    }


    public void b_alarms_del_click(View v){
        try{
            // Same toggle for delete: from delete mode it returns to check mode, and from check or
            // edit mode it opens delete mode.
            if(alarms_list.getAdapter()!=check_adapter && alarms_list.getAdapter()!=edit_adapter){

                this.load_check_list();
            }
            else{
                this.load_delete_list();

            }
        }catch (Exception e){}

    }

    /**
     * OK and back both just finish; changes are sent as they happen in the click handlers, so
     * there is nothing to save here.
     */
    public void b_alarms_ok_click(View v){
        try{
            this.finish();
        }catch (Exception e){}

    }

    public void b_alarms_back_click(View v){
        try{
            this.finish();
        }catch (Exception e){}

    }


}
