/*
 * Shows a checklist of on/off settings, restores each row's check from the stored settings when
 * the screen opens, and writes every tap straight back into static flags and save calls on Main.
 * onCreate applies the font theme before inflating the layout, binds the static view fields and
 * colors them for day or night mode. It then runs load_list, which fills two parallel lists
 * (setting keys and display labels), attaches the adapter and click listener, and sets each row's
 * check from Main.settings. Other code can close the screen by posting a message containing
 * "close" to the static main_handler, and can read active to see whether the screen is started.
 * Two inner helpers supply an Html tag handler for colored background tags and an image getter
 * that loads drawables by numeric resource id.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class tuning_other extends Activity {

    /**
     * View references are static and assigned in onCreate, so get_id and the list listener reach
     * the current screen's widgets through them; they are null until the first onCreate has run.
     */
    public static RelativeLayout Other_Form;
    public static Button other_title;
    public static ListView other_list;
    public static Button b_other_back;
    public static Button b_other_save;

    /**
     * Assigned in onCreate; a message whose obj text contains "close" finishes this activity.
     * main_message is never assigned in this class.
     */
    public static Handler main_handler;
    public static Message main_message;

    /**
     * Parallel lists built by load_list: the key at index i of main_param_value belongs to the row
     * labelled by index i of main_param_name, so both must be appended in the same order.
     */
    public static List<String> main_param_name = null;
    public static List<String> main_param_value = null;

    public static ArrayAdapter<String> main_adapter;

    /**
     * True from onStart or onResume until onStop, so other code can tell whether this screen is
     * currently started.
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
    protected void onResume() {
        super.onResume();
        active = true;
    }

    /**
     * Picks one of 36 styles from Main.font_size (1 to 18) and Main.font_bold; for example size 3
     * with bold off selects AppTheme3. Any other size leaves the activity's existing theme. It
     * must run before setContentView, because setTheme only affects views inflated after it.
     */
    public void load_theme() {

        if (Main.font_size == 1) {
            if (!Main.font_bold) setTheme(R.style.AppTheme1);
            if (Main.font_bold) setTheme(R.style.AppTheme1Bold);
        }

        if (Main.font_size == 2) {
            if (!Main.font_bold) setTheme(R.style.AppTheme);
            if (Main.font_bold) setTheme(R.style.AppThemeBold);
        }

        if (Main.font_size == 3) {
            if (!Main.font_bold) setTheme(R.style.AppTheme3);
            if (Main.font_bold) setTheme(R.style.AppTheme3Bold);
        }

        if (Main.font_size == 4) {
            if (!Main.font_bold) setTheme(R.style.AppTheme4);
            if (Main.font_bold) setTheme(R.style.AppTheme4Bold);
        }

        if (Main.font_size == 5) {
            if (!Main.font_bold) setTheme(R.style.AppTheme5);
            if (Main.font_bold) setTheme(R.style.AppTheme5Bold);
        }

        if (Main.font_size == 6) {
            if (!Main.font_bold) setTheme(R.style.AppTheme6);
            if (Main.font_bold) setTheme(R.style.AppTheme6Bold);
        }

        if (Main.font_size == 7) {
            if (!Main.font_bold) setTheme(R.style.AppTheme7);
            if (Main.font_bold) setTheme(R.style.AppTheme7Bold);
        }

        if (Main.font_size == 8) {
            if (!Main.font_bold) setTheme(R.style.AppTheme8);
            if (Main.font_bold) setTheme(R.style.AppTheme8Bold);
        }

        if (Main.font_size == 9) {
            if (!Main.font_bold) setTheme(R.style.AppTheme9);
            if (Main.font_bold) setTheme(R.style.AppTheme9Bold);
        }

        if (Main.font_size == 10) {
            if (!Main.font_bold) setTheme(R.style.AppTheme10);
            if (Main.font_bold) setTheme(R.style.AppTheme10Bold);
        }

        if (Main.font_size == 11) {
            if (!Main.font_bold) setTheme(R.style.AppTheme11);
            if (Main.font_bold) setTheme(R.style.AppTheme11Bold);
        }

        if (Main.font_size == 12) {
            if (!Main.font_bold) setTheme(R.style.AppTheme12);
            if (Main.font_bold) setTheme(R.style.AppTheme12Bold);
        }

        if (Main.font_size == 13) {
            if (!Main.font_bold) setTheme(R.style.AppTheme13);
            if (Main.font_bold) setTheme(R.style.AppTheme13Bold);
        }

        if (Main.font_size == 14) {
            if (!Main.font_bold) setTheme(R.style.AppTheme14);
            if (Main.font_bold) setTheme(R.style.AppTheme14Bold);
        }

        if (Main.font_size == 15) {
            if (!Main.font_bold) setTheme(R.style.AppTheme15);
            if (Main.font_bold) setTheme(R.style.AppTheme15Bold);
        }

        if (Main.font_size == 16) {
            if (!Main.font_bold) setTheme(R.style.AppTheme16);
            if (Main.font_bold) setTheme(R.style.AppTheme16Bold);
        }

        if (Main.font_size == 17) {
            if (!Main.font_bold) setTheme(R.style.AppTheme17);
            if (Main.font_bold) setTheme(R.style.AppTheme17Bold);
        }

        if (Main.font_size == 18) {
            if (!Main.font_bold) setTheme(R.style.AppTheme18);
            if (Main.font_bold) setTheme(R.style.AppTheme18Bold);
        }

    }

    /**
     * Sets only the title text; with a language code other than 0 or 1 the title keeps the text
     * from the layout.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {other_title.setText("Другие");}
        if (Main.my_lang == 1) {other_title.setText("Інші");}
    }

    /**
     * Returns the last index whose key contains param_value as a substring, or 0 when nothing
     * matches or the list is still null (the exception is swallowed). For example
     * get_id("my_busy_sound_off") scans the nine keys and returns 2. Because a missing key falls
     * back to row 0, a new key must be added to main_param_value before restore code looks it up.
     */
    public static int get_id(String param_value) {

        int result=0;

        try {
            for (int i = 0; i < main_param_value.size(); i++) {
                if (main_param_value.get(i).indexOf(param_value)!=-1) result = i;
            }
        } catch (Exception e) {}

        return result;
    }

    /**
     * Rebuilds keys and labels from scratch, binds them to other_list, installs the tap handler,
     * then restores every row's check from Main.settings; the restore must come after setAdapter,
     * since check positions refer to the adapter's rows.
     */
    public void load_list() {

        try {
            main_param_name = null;
            main_param_name = new ArrayList<String>();

            main_param_value = null;
            main_param_value = new ArrayList<String>();

            // Key order fixes the row order: each key here needs its label at the same position in
            // both language blocks below.
            main_param_value.add("my_zakaz_rating_off");
            main_param_value.add("my_zakaz_sound_off");
            main_param_value.add("my_busy_sound_off");
            main_param_value.add("my_satel_control");
            main_param_value.add("my_otkaz_filter");
            main_param_value.add("new_zakaz_top");
            main_param_value.add("new_partner_zakaz_down");
            main_param_value.add("show_zakaz_class_all");
            main_param_value.add("map_old");

            // With a language code other than 0 or 1 no labels are added, so the adapter gets an
            // empty list and no rows appear even though nine keys exist.
            if (Main.my_lang == 0) {
                main_param_name.add("Оценка клиента, после каждого заказа");
                main_param_name.add("Отключать звук эфира (если на заказе)");
                main_param_name.add("Отключать звук эфира (если занят)");
                main_param_name.add("Контроль спутников");
                main_param_name.add("Показывать автоотказы по фильтрам");
                main_param_name.add("Новые заказы всегда сверху");
                main_param_name.add("Партнерские заказы всегда снизу");
                main_param_name.add("Показывать заказы классом выше");
                main_param_name.add("Старая карта (минимальная)");
            }

            if (Main.my_lang == 1) {
                main_param_name.add("Оцінка клієнта після кожного замовлення");
                main_param_name.add("Вимикати звук ефіру (якщо на замовленні)");
                main_param_name.add("Вимикати звук ефіру (якщо зайнятий)");
                main_param_name.add("Контроль супутників");
                main_param_name.add("Показувати автовідмови по фільтрам");
                main_param_name.add("Нові замовлення завжди зверху");
                main_param_name.add("Партнерські замовлення завжди знизу");
                main_param_name.add("Показувати замовлення класом вище");
                main_param_name.add("Стара карта (мінімальна)");
            }

        } catch (Exception e) {}

        try {
            // Row layout comes from Main.theme_checklist_color_now; getView reuses the default
            // TextView row and only overrides its text color for the current mode, so recycled
            // rows are recolored on every bind.
            main_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, main_param_name){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text = (TextView) view;
                    if (Main.Theme_Day) text.setTextColor(Main.theme_text_color_day);
                    else text.setTextColor(Main.theme_text_color_night);
                    return view;
                }
            };
        } catch (Exception e) {}

        other_list.setAdapter(main_adapter);

        // Each tap maps the row's key to one Main flag and its save call, reading the check state
        // that the ListView has already toggled for that row before it calls this listener.
        other_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position!=-1) {

                    try {

                        // This row is inverted: a checked row stores my_zakaz_rating_off as false
                        // and saves 0, and an unchecked row stores true and saves 1. Every other
                        // row stores true and saves 1 when checked.
                        if (main_param_value.get(position).toString().indexOf("my_zakaz_rating_off")!=-1) {
                            if (other_list.isItemChecked(position)) {Main.my_zakaz_rating_off=false; Main.save_param_my_zakaz_rating_off(0);}
                            else {Main.my_zakaz_rating_off=true; Main.save_param_my_zakaz_rating_off(1);}
                        }

                        // Keys are matched with indexOf, so a key containing another key as a
                        // substring would fire both branches; none of the nine current keys
                        // contains another.
                        if (main_param_value.get(position).toString().indexOf("my_busy_sound_off")!=-1) {
                            if (other_list.isItemChecked(position)) {Main.my_busy_sound_off=true; Main.save_param_my_busy_sound_off(1);}
                            else {Main.my_busy_sound_off=false; Main.save_param_my_busy_sound_off(0);}
                        }

                        if (main_param_value.get(position).toString().indexOf("my_zakaz_sound_off")!=-1) {
                            if (other_list.isItemChecked(position)) {Main.my_zakaz_sound_off=true; Main.save_param_my_zakaz_sound_off(1);}
                            else {Main.my_zakaz_sound_off=false; Main.save_param_my_zakaz_sound_off(0);}
                        }

                        if (main_param_value.get(position).toString().indexOf("my_satel_control")!=-1) {
                            if (other_list.isItemChecked(position)) {Main.my_satel_control=true; Main.save_param_my_satel_control(1);}
                            else {
                                Main.my_satel_control=false; Main.save_param_my_satel_control(0);
                                // Turning satellite control off also hides Main.gps_title_diag;
                                // this call has its own try, so a failure there is ignored after
                                // the flag and save have already been done.
                                try {Main.gps_title_diag.setVisibility(View.GONE);} catch (Exception e) {}
                            }
                        }

                        if (main_param_value.get(position).toString().indexOf("my_otkaz_filter")!=-1) {
                            if (other_list.isItemChecked(position)) {Main.my_otkaz_filter=true; Main.save_param_my_otkaz_filter(1);}
                            else {Main.my_otkaz_filter=false; Main.save_param_my_otkaz_filter(0);}
                        }

                        if (main_param_value.get(position).toString().indexOf("new_zakaz_top")!=-1) {
                            if (other_list.isItemChecked(position)) {Main.new_zakaz_top=true; Main.save_param_new_zakaz_top(1);}
                            else {Main.new_zakaz_top=false; Main.save_param_new_zakaz_top(0);}
                        }

                        if (main_param_value.get(position).toString().indexOf("new_partner_zakaz_down")!=-1) {
                            if (other_list.isItemChecked(position)) {Main.new_partner_zakaz_down=true; Main.save_param_new_partner_zakaz_down(1);}
                            else {Main.new_partner_zakaz_down=false; Main.save_param_new_partner_zakaz_down(0);}
                        }

                        if (main_param_value.get(position).toString().indexOf("show_zakaz_class_all")!=-1) {
                            if (other_list.isItemChecked(position)) {Main.show_zakaz_class_all=true; Main.save_param_show_zakaz_class_all(1);}
                            else {Main.show_zakaz_class_all=false; Main.save_param_show_zakaz_class_all(0);}
                        }

                        if (main_param_value.get(position).toString().indexOf("map_old")!=-1) {
                            if (other_list.isItemChecked(position)) {Main.map_old_active=true; Main.save_param_map_old(1);}
                            else {Main.map_old_active=false; Main.save_param_map_old(0);}
                        }

                    } catch (Exception e) {}
                }
            }
        });

        // Refreshes the list before the saved checks are applied below.
        main_adapter.notifyDataSetChanged();

        try {

            // Restores each row from Main.settings and resyncs the matching Main flag.
            // my_satel_control and my_otkaz_filter default to 1 and all other keys to 0, so with
            // nothing saved rows 0, 3 and 4 start checked. The rating row is checked when its
            // stored value is 0, matching the inverted tap handling above.
            int my_zakaz_rating_off = Main.settings.getInt("my_zakaz_rating_off", 0);
            int my_zakaz_rating_off_id = get_id("my_zakaz_rating_off");
            if (my_zakaz_rating_off==0) {other_list.setItemChecked(my_zakaz_rating_off_id, true); Main.my_zakaz_rating_off=false;}
            else {other_list.setItemChecked(my_zakaz_rating_off_id, false); Main.my_zakaz_rating_off=true;}

            int my_zakaz_sound_off = Main.settings.getInt("my_zakaz_sound_off", 0);
            int my_zakaz_sound_off_id = get_id("my_zakaz_sound_off");
            if (my_zakaz_sound_off==1) {other_list.setItemChecked(my_zakaz_sound_off_id, true); Main.my_zakaz_sound_off=true;}
            else {other_list.setItemChecked(my_zakaz_sound_off_id, false); Main.my_zakaz_sound_off=false;}

            int my_busy_sound_off = Main.settings.getInt("my_busy_sound_off", 0);
            int my_busy_sound_off_id = get_id("my_busy_sound_off");
            if (my_busy_sound_off==1) {other_list.setItemChecked(my_busy_sound_off_id, true); Main.my_busy_sound_off=true;}
            else {other_list.setItemChecked(my_busy_sound_off_id, false); Main.my_busy_sound_off=false;}

            // Default 1 means this option counts as on until a value has been saved.
            int my_satel_control = Main.settings.getInt("my_satel_control", 1);
            int my_satel_control_id = get_id("my_satel_control");
            if (my_satel_control==1) {other_list.setItemChecked(my_satel_control_id, true); Main.my_satel_control=true;}
            else {other_list.setItemChecked(my_satel_control_id, false); Main.my_satel_control=false;}

            int my_otkaz_filter = Main.settings.getInt("my_otkaz_filter", 1);
            int my_otkaz_filter_id = get_id("my_otkaz_filter");
            if (my_otkaz_filter==1) {other_list.setItemChecked(my_otkaz_filter_id, true); Main.my_otkaz_filter=true;}
            else {other_list.setItemChecked(my_otkaz_filter_id, false); Main.my_otkaz_filter=false;}

            int new_zakaz_top = Main.settings.getInt("new_zakaz_top", 0);
            int new_zakaz_top_id = get_id("new_zakaz_top");
            if (new_zakaz_top==1) {other_list.setItemChecked(new_zakaz_top_id, true); Main.new_zakaz_top=true;}
            else {other_list.setItemChecked(new_zakaz_top_id, false); Main.new_zakaz_top=false;}

            int new_partner_zakaz_down = Main.settings.getInt("new_partner_zakaz_down", 0);
            int new_partner_zakaz_down_id = get_id("new_partner_zakaz_down");
            if (new_partner_zakaz_down==1) {other_list.setItemChecked(new_partner_zakaz_down_id, true); Main.new_partner_zakaz_down=true;}
            else {other_list.setItemChecked(new_partner_zakaz_down_id, false); Main.new_partner_zakaz_down=false;}

            int show_zakaz_class_all = Main.settings.getInt("show_zakaz_class_all", 0);
            int show_zakaz_class_all_id = get_id("show_zakaz_class_all");
            if (show_zakaz_class_all==1) {other_list.setItemChecked(show_zakaz_class_all_id, true); Main.show_zakaz_class_all=true;}
            else {other_list.setItemChecked(show_zakaz_class_all_id, false); Main.show_zakaz_class_all=false;}

            int map_old = Main.settings.getInt("map_old", 0);
            int map_old_id = get_id("map_old");
            if (map_old==1) {other_list.setItemChecked(map_old_id, true); Main.map_old_active=true;}
            else {other_list.setItemChecked(map_old_id, false); Main.map_old_active=false;}

        } catch (Exception e) {}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        load_theme();

        setContentView(R.layout.activity_tuning_other);

        // Keeps the display awake while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // screen_type 1 forces landscape and 2 forces portrait; any value other than 0, 1 or 2
        // leaves the orientation unchanged.
        try {
            if (Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); //авто
            if (Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}

        // Lookups happen only after setContentView, and load_lang and load_list below depend on
        // these static fields being set.
        Other_Form = (RelativeLayout) findViewById(R.id.Other_Form);
        other_title = (Button) findViewById(R.id.other_title);
        other_list = (ListView) findViewById(R.id.other_list);
        b_other_back = (Button) findViewById(R.id.b_other_back);
        b_other_save = (Button) findViewById(R.id.b_other_save);

        try {load_lang();} catch (Exception ex) {}

        // The day and night branches differ only in the resources and colors they use: header
        // drawable, text color, back-button icon and a one-pixel divider, which is lighter gray at
        // night.
        if (Main.Theme_Day)
        {
            Other_Form.setBackgroundColor(Main.theme_fon_color_day);
            other_title.setBackgroundResource(R.drawable.title_header_day);
            other_title.setTextColor(Main.theme_text_color_day);
            b_other_back.setBackgroundResource(R.drawable.title_header_day);
            b_other_back.setTextColor(Main.theme_text_color_day);
            b_other_save.setBackgroundResource(R.drawable.title_header_day);
            b_other_save.setTextColor(Main.theme_text_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_other_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back , null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            other_list.setDivider(sage);
            other_list.setDividerHeight(1);
        }
        else
        {
            Other_Form.setBackgroundColor(Main.theme_fon_color_night);
            other_title.setBackgroundResource(R.drawable.title_header);
            other_title.setTextColor(Main.theme_text_color_night);
            b_other_back.setBackgroundResource(R.drawable.title_header);
            b_other_back.setTextColor(Main.theme_text_color_night);
            b_other_save.setBackgroundResource(R.drawable.title_header);
            b_other_save.setTextColor(Main.theme_text_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_other_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back , null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            other_list.setDivider(sage);
            other_list.setDividerHeight(1);
        }

        // Any exception while filling the list is swallowed, leaving the screen open with whatever
        // rows were set up.
        try {load_list();} catch (Exception ex) {}

        // Assigned last in onCreate, so until then main_handler still holds the handler of an
        // earlier instance, or null. Messages are handled on the thread that created it.
        main_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be non-null; its text is tested for the substring "close", so any
                // text containing it, for example "close_all", finishes the screen.
                String aResponse = msg.obj.toString();

                if (aResponse.length()!=0) {

                    try{if (aResponse.indexOf("close") != -1) finish();} catch (Exception ex) {}

                }
            }
        };

    }

    /**
     * Html.TagHandler for eight custom tags, pg, pr, pb, pv, po, py, pd and pq, each painting its
     * enclosed text with a background color from a day or night palette; any other tag falls
     * through untouched.
     */
    public class my_html_tag implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            if (tag.equalsIgnoreCase("pg") ||
                    tag.equalsIgnoreCase("pr") ||
                    tag.equalsIgnoreCase("pb") ||
                    tag.equalsIgnoreCase("pv") ||
                    tag.equalsIgnoreCase("po") ||
                    tag.equalsIgnoreCase("py") ||
                    tag.equalsIgnoreCase("pd") ||
                    tag.equalsIgnoreCase("pq")) {

                // Black stays in use if no branch sets a color or parsing throws.
                int s_color = Color.BLACK;

                try {

                    // Each tag has a fixed hex color with separate palettes for day and night
                    // mode; py uses the same color in both.
                    if (Main.Theme_Day) {
                        if (tag.equalsIgnoreCase("pg")) {
                            s_color = Color.parseColor("#a1cea2");
                        }
                        if (tag.equalsIgnoreCase("pr")) {
                            s_color = Color.parseColor("#fc8a8a");
                        }
                        if (tag.equalsIgnoreCase("pb")) {
                            s_color = Color.parseColor("#8acafc");
                        }
                        if (tag.equalsIgnoreCase("pv")) {
                            s_color = Color.parseColor("#b7b6ef");
                        }
                        if (tag.equalsIgnoreCase("po")) {
                            s_color = Color.parseColor("#ffc993");
                        }
                        if (tag.equalsIgnoreCase("py")) {
                            s_color = Color.parseColor("#e2e2aa");
                        }
                        if (tag.equalsIgnoreCase("pd")) {
                            s_color = Color.parseColor("#8bd6d0");
                        }
                        if (tag.equalsIgnoreCase("pq")) {
                            s_color = Color.parseColor("#7bd9e0");
                        }
                    } else {
                        if (tag.equalsIgnoreCase("pg")) {
                            s_color = Color.parseColor("#47a34a");
                        }
                        if (tag.equalsIgnoreCase("pr")) {
                            s_color = Color.parseColor("#db6262");
                        }
                        if (tag.equalsIgnoreCase("pb")) {
                            s_color = Color.parseColor("#04cafe");
                        }
                        if (tag.equalsIgnoreCase("pv")) {
                            s_color = Color.parseColor("#8785c6");
                        }
                        if (tag.equalsIgnoreCase("po")) {
                            s_color = Color.parseColor("#FF8000");
                        }
                        if (tag.equalsIgnoreCase("py")) {
                            s_color = Color.parseColor("#e2e2aa");
                        }
                        if (tag.equalsIgnoreCase("pd")) {
                            s_color = Color.parseColor("#009187");
                        }
                        if (tag.equalsIgnoreCase("pq")) {
                            s_color = Color.parseColor("#62b4ba");
                        }
                    }

                } catch (Exception e) {}

                // Called for both the opening and the closing tag; the color passed on closing is
                // the one that ends up on the text.
                processBackground(opening, output, s_color);
            }

        }

        // Opening tag leaves a zero-length marker span; closing tag replaces it with the real span
        private void processBackground(final boolean opening, final Editable output, int s_color) {
            // For output "ab", an opening tag sets a marker at 2..2; after "cd" is appended, the
            // closing tag finds that marker, removes it and sets the color span over 2..4. When
            // the tags enclose nothing, where equals len and only the marker is removed.
            try {
                final int len = output.length();
                if (opening) {
                    // SPAN_MARK_MARK keeps the zero-length marker at its offset when text is
                    // inserted there, so its start stays where the tag opened.
                    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spanned.SPAN_MARK_MARK);
                } else {
                    final Object obj = getLast(output, BackgroundColorSpan.class);
                    final int where = output.getSpanStart(obj);

                    output.removeSpan(obj);

                    if (where != len) {
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading over text
                        // appended after the closing tag.
                        output.setSpan(new BackgroundColorSpan(s_color), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {}
        }

        /**
         * Walks the spans of the given type from the end of the array and returns the first one
         * whose flags are exactly SPAN_MARK_MARK. Finished color spans carry
         * SPAN_EXCLUSIVE_EXCLUSIVE and are skipped, so only pending markers are returned; null
         * when there are none.
         */
        private Object getLast(final Editable text, final Class kind) {
            try {
                final Object[] objs = text.getSpans(0, text.length(), kind);

                if (objs.length == 0) {
                    return null;
                } else {
                    for (int i = objs.length; i > 0; i--) {
                        if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                            return objs[i - 1];
                        }
                    }
                    return null;
                }
            } catch (Exception e) {}
            return null;
        }

    }

    /**
     * Html.ImageGetter that treats the img source as a decimal resource id and sets the drawable's
     * bounds to its intrinsic size so Html can lay it out; a non-numeric source or unknown id is
     * logged and yields null.
     */
    public class my_html_img implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {

            Drawable d = null;

            try {

                try {
                    int id;
                    id = Integer.parseInt(source);

                    d = getResources().getDrawable(id);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    Log.e("log_tag", "Source string not a valid resource ID.", e);
                }

            } catch (Exception e) {}

            return d;
        }

    }

    /**
     * Closes the screen; each setting was already saved when its row was tapped, so nothing is
     * written here.
     */
    public void b_tuning_other_back_click(View v)
    {

        finish();
    }

    public void b_tuning_other_save_click(View v)
    {
    }

}
