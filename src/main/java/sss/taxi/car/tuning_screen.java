/*
 * Settings screen where the user picks the screen orientation and sets up automatic day/night
 * theme switching by a daily time window. onCreate applies the font-size theme before inflating
 * the layout, binds views into static fields, sets labels and day or night colors, fills the
 * orientation list, then loads the saved theme settings into the checkbox and time fields. Picking
 * a list row saves and applies the orientation at once. The theme settings are written only by
 * save_setting, which runs on the back button or system back just before the screen finishes. Two
 * inner helpers serve Html parsing: one paints custom tags as colored backgrounds, the other loads
 * drawables by resource id.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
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
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class tuning_screen extends Activity {

    /**
     * Assigned in onCreate, so this static always points at the handler of the most recently
     * created instance; a message whose obj text contains close makes that instance finish.
     */
    public static Handler main_handler;
    public static Message main_message;

    public static RelativeLayout Screen_Form;

    /**
     * Parallel lists filled by load_list: the name at index i labels a row, and the value at index
     * i is the orientation code that row stands for.
     */
    public static List<String> main_param_name = null;
    public static List<String> main_param_value = null;

    public static ListView screen_list;

    public static Button screen_title;
    public static Button b_screen_back;
    public static Button b_screen_save;

    public static Button theme_title;
    public static CheckBox b_auto_theme_checkbox;
    public static Button b_theme_time_from;
    public static Button b_theme_time_to;
    public static EditText t_theme_time_from;
    public static EditText t_theme_time_to;

    public static ArrayAdapter<String> main_adapter;

    /**
     * True from onStart or onResume until onStop, so code holding only the static fields can check
     * whether this screen is currently started.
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
     * Must run before setContentView, as onCreate does, because setTheme only affects views
     * inflated after it. Each font_size from 1 to 18 maps to a pair of styles, chosen plain or
     * bold by Main.font_bold; size 2 maps to the unnumbered AppTheme pair, and any other size
     * leaves the activity's default theme in place.
     */
    public void load_theme() {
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
     * Needs the title, checkbox and time label fields already bound by findViewById, so it must
     * follow the lookups in onCreate. my_lang 0 gives Russian texts and 1 Ukrainian; any other
     * value keeps the texts from the layout.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {
            screen_title.setText("Ориентация экрана");
            theme_title.setText("День или Ночь");

            b_theme_time_from.setText("День С:");
            b_theme_time_to.setText("День По:");

            b_auto_theme_checkbox.setText("Автоматический режим");
        }
        if (Main.my_lang == 1) {
            screen_title.setText("Орієнтація екрану");
            theme_title.setText("День або ніч");

            b_theme_time_from.setText("День З:");
            b_theme_time_to.setText("День По:");

            b_auto_theme_checkbox.setText("Автоматичний режим");
        }
    }

    /**
     * Rebuilds the orientation rows, installs the adapter and click listener, then checks the row
     * matching the saved screen_type. A row's position doubles as its orientation code, so the
     * entries must stay in the order auto, landscape, portrait to match codes 0, 1 and 2, which
     * onCreate and the click handler translate into orientation constants.
     */
    public void load_list() {

        try {
            main_param_name = null;
            main_param_name = new ArrayList<String>();
            main_param_value = null;
            main_param_value = new ArrayList<String>();
            main_param_value.add("0");
            main_param_value.add("1");
            main_param_value.add("2");
            // With a my_lang other than 0 or 1 the name list stays empty and the list shows no
            // rows.
            if (Main.my_lang == 0) {
                main_param_name.add("Авто");
                main_param_name.add("Альбомная");
                main_param_name.add("Книжная");
            }
            if (Main.my_lang == 1) {
                main_param_name.add("Авто");
                main_param_name.add("Альбомна");
                main_param_name.add("Книжкова");
            }
        } catch (Exception ignored) {
        }

        try {
            // Main.theme_checklist_color_now is passed as the row layout resource; getView
            // recolors every row's text on each bind, so row text follows Main.Theme_Day at the
            // time the row is drawn.
            main_adapter = new ArrayAdapter<String>(tuning_screen.this, Main.theme_checklist_color_now, main_param_name) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView tv = (TextView) super.getView(position, convertView, parent);
                    if (Main.Theme_Day) {
                        tv.setTextColor(Main.theme_text_color_day);
                    } else {
                        tv.setTextColor(Main.theme_text_color_night);
                    }
                    return tv;
                }
            };
        } catch (Exception ignored) {
        }

        screen_list.setAdapter(main_adapter);
        screen_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The position is stored directly as screen_type, saved through
                // Main.save_screen_type and applied right away. For example, tapping the third row
                // stores 2 and locks the screen to portrait; the first row, 0, returns control to
                // the sensor.
                if (position != -1) {
                    try {
                        Main.screen_type = position;
                        Main.save_screen_type(Main.screen_type);
                        if (Main.screen_type == 0) {
                            tuning_screen.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                        if (Main.screen_type == 1) {
                            tuning_screen.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        if (Main.screen_type == 2) {
                            tuning_screen.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        main_adapter.notifyDataSetChanged();

        // Reads the stored type back from Main.settings, defaulting to 0 (auto) when nothing has
        // been saved, and copies it into Main.screen_type.
        int get_screen_type = Main.settings.getInt("screen_type", 0);
        Main.screen_type = get_screen_type;

        try {
            // Checks exactly the row whose value parses to the stored type and unchecks every
            // other row; a stored 1, for instance, leaves only the landscape row checked.
            int s = main_param_value.size();
            for (int i = 0; i < s; i++) {
                if (Integer.parseInt(main_param_value.get(i).toString()) == get_screen_type) {
                    screen_list.setItemChecked(i, true);
                } else {
                    screen_list.setItemChecked(i, false);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Order matters here: theme first, then layout, then view lookups, because load_lang, the
     * color block and load_list all work through the static view fields set below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        load_theme();

        setContentView(R.layout.activity_tuning_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Applies whatever orientation Main.screen_type already holds. load_list later reloads the
        // stored value into Main.screen_type but does not reapply it to the window.
        try {
            if (Main.screen_type == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type == 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type == 2) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ignored) {
        }

        // Views are kept in static fields, so they remain reachable after onCreate returns and are
        // overwritten by each new instance's onCreate.
        Screen_Form = findViewById(R.id.Screen_Form);
        screen_title = findViewById(R.id.screen_title);
        screen_list = findViewById(R.id.screen_list);

        b_screen_back = findViewById(R.id.b_screen_back);
        b_screen_save = findViewById(R.id.b_screen_save);

        theme_title = findViewById(R.id.theme_title);
        b_auto_theme_checkbox = findViewById(R.id.b_auto_theme_checkbox);
        b_theme_time_from = findViewById(R.id.b_theme_time_from);
        b_theme_time_to = findViewById(R.id.b_theme_time_to);
        t_theme_time_from = findViewById(R.id.t_theme_time_from);
        t_theme_time_to = findViewById(R.id.t_theme_time_to);


        try {
            load_lang();
        } catch (Exception ignored) {
        }

        // Both time fields get this one fixed text color in the day branch and in the night
        // branch, unlike the labels and buttons, which take the theme text colors from Main.
        int color_text_day = Color.argb(255, 212, 74, 74);
        int color_text = Color.argb(255, 212, 74, 74);

        // The day branch uses the _day drawables and day colors; the night branch mirrors it with
        // the plain drawables, the night colors and a lighter list divider.
        if (Main.Theme_Day) {
            Screen_Form.setBackgroundColor(Main.theme_fon_color_day);

            screen_title.setBackgroundResource(R.drawable.title_header_day);
            screen_title.setTextColor(Main.theme_text_color_day);

            theme_title.setBackgroundResource(R.drawable.title_header_day);
            theme_title.setTextColor(Main.theme_text_color_day);

            b_screen_back.setBackgroundResource(R.drawable.title_header_day);
            b_screen_back.setTextColor(Main.theme_text_color_day);

            b_screen_save.setBackgroundResource(R.drawable.title_header_day);
            b_screen_save.setTextColor(Main.theme_text_color_day);

            // The back icon is placed in the top slot of the button, above its text, sized by the
            // drawable's intrinsic bounds.
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_screen_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            b_auto_theme_checkbox.setBackgroundColor(Main.theme_fon_color_day);
            b_auto_theme_checkbox.setTextColor(Main.theme_text_color_day);

            b_theme_time_from.setBackgroundResource(R.drawable.text_bottom_day);
            b_theme_time_from.setTextColor(Main.theme_text_color_day);
            b_theme_time_to.setBackgroundResource(R.drawable.text_bottom_day);
            b_theme_time_to.setTextColor(Main.theme_text_color_day);

            t_theme_time_from.setBackgroundResource(R.drawable.text_bottom_day);
            t_theme_time_from.setTextColor(color_text_day);
            t_theme_time_from.setHintTextColor(Main.theme_hint_color_day);

            t_theme_time_to.setBackgroundResource(R.drawable.text_bottom_day);
            t_theme_time_to.setTextColor(color_text_day);
            t_theme_time_to.setHintTextColor(Main.theme_hint_color_day);

            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            screen_list.setDivider(sage);
            screen_list.setDividerHeight(1);

        } else {
            Screen_Form.setBackgroundColor(Main.theme_fon_color_night);

            screen_title.setBackgroundResource(R.drawable.title_header);
            screen_title.setTextColor(Main.theme_text_color_night);

            theme_title.setBackgroundResource(R.drawable.title_header);
            theme_title.setTextColor(Main.theme_text_color_night);

            b_screen_back.setBackgroundResource(R.drawable.title_header);
            b_screen_back.setTextColor(Main.theme_text_color_night);

            b_screen_save.setBackgroundResource(R.drawable.title_header);
            b_screen_save.setTextColor(Main.theme_text_color_night);

            b_auto_theme_checkbox.setBackgroundColor(Main.theme_fon_color_night);
            b_auto_theme_checkbox.setTextColor(Main.theme_text_color_night);

            b_theme_time_from.setBackgroundResource(R.drawable.text_bottom);
            b_theme_time_from.setTextColor(Main.theme_text_color_night);
            b_theme_time_to.setBackgroundResource(R.drawable.text_bottom);
            b_theme_time_to.setTextColor(Main.theme_text_color_night);

            t_theme_time_from.setBackgroundResource(R.drawable.text_bottom);
            t_theme_time_from.setTextColor(color_text);
            t_theme_time_from.setHintTextColor(Main.theme_hint_color_night);

            t_theme_time_to.setBackgroundResource(R.drawable.text_bottom);
            t_theme_time_to.setTextColor(color_text);
            t_theme_time_to.setHintTextColor(Main.theme_hint_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_screen_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            screen_list.setDivider(sage);
            screen_list.setDividerHeight(1);
        }


        try {
            load_list();
        } catch (Exception ignored) {
        }

        try {
            // theme_time_auto is stored as an int where 1 means on; any other value, including the
            // default 0 when nothing is stored, turns automatic switching off. Missing times also
            // default to 0.
            int get_main_theme_auto = Main.settings.getInt("theme_time_auto", 0);
            if (get_main_theme_auto == 1) {
                Main.main_theme_auto = true;
            }else{
                Main.main_theme_auto = false;
            }
            Main.main_theme_time_from = Main.settings.getInt("theme_time_from", 0);
            Main.main_theme_time_to = Main.settings.getInt("theme_time_to", 0);
        } catch (Exception ignored) {
        }

        try {
            if (Main.main_theme_auto) {
                b_auto_theme_checkbox.setChecked(true);
            } else {
                b_auto_theme_checkbox.setChecked(false);
            }
            // A stored time of 0 is shown as an empty field, and save_setting writes 0 for an
            // empty field, so an empty entry survives a save and reload as empty.
            if (Main.main_theme_time_from == 0) {
                t_theme_time_from.setText("");
            } else {
                t_theme_time_from.setText(Main.inttotime2(Main.main_theme_time_from));
            }
            if (Main.main_theme_time_to == 0) {
                t_theme_time_to.setText("");
            } else {
                t_theme_time_to.setText(Main.inttotime2(Main.main_theme_time_to));
            }
        } catch (Exception ignored) {
        }

        // Only a non-empty obj text containing close has any effect; an empty text is skipped and
        // any other text is ignored.
        main_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String Message = msg.obj.toString();
                if (Message.length() == 0) {
                } else {
                    try {
                        int pos_close;
                        pos_close = Message.indexOf("close");
                        if (pos_close != -1) {
                            tuning_screen.this.finish();
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        };

    }

    /**
     * Writes the checkbox state and both time fields to storage. An empty field is saved as 0;
     * otherwise its text is normalized and converted by Main.timetoint. The two saves after the
     * try block run even if conversion threw, so they store whatever Main holds at that moment,
     * which may still be the value loaded in onCreate.
     */
    public void save_setting() {
        try {
            if (b_auto_theme_checkbox.isChecked()) {
                Main.save_param_theme_time_auto(1);
            } else {
                Main.save_param_theme_time_auto(0);
            }
        } catch (Exception ignored) {
        }

        // Short input such as "7", "07" or "07:30" is padded to HH:MM:SS
        try {
            if (t_theme_time_from.getText().toString().length() > 0) {
                String t_from = t_theme_time_from.getText().toString();
                // The length checks run in sequence: a one-character entry already becomes eight
                // characters, so the later checks skip it, e.g. 7 becomes 07:00:00. Entries of any
                // length other than 1, 2 or 5, such as 7:30, go to Main.timetoint unchanged.
                if (t_from.length() == 1) {
                    t_from = "0" + t_from + ":00:00";
                }
                if (t_from.length() == 2) {
                    t_from = t_from + ":00:00";
                }
                if (t_from.length() == 5) {
                    t_from = t_from + ":00";
                }
                Main.main_theme_time_from = Main.timetoint(t_from);
            } else {
                Main.main_theme_time_from = 0;
            }
            // The end of the day window gets the same normalization as the start.
            if (t_theme_time_to.getText().toString().length() > 0) {
                String t_to = t_theme_time_to.getText().toString();
                if (t_to.length() == 1) {
                    t_to = "0" + t_to + ":00:00";
                }
                if (t_to.length() == 2) {
                    t_to = t_to + ":00:00";
                }
                if (t_to.length() == 5) {
                    t_to = t_to + ":00";
                }
                Main.main_theme_time_to = Main.timetoint(t_to);
            } else {
                Main.main_theme_time_to = 0;
            }
        } catch (Exception ignored) {
        }

        Main.save_param_theme_time_from(Main.main_theme_time_from);
        Main.save_param_theme_time_to(Main.main_theme_time_to);
        try {
            // Hides the soft keyboard using the from field's window token, which is the same
            // window that holds the to field, so it works whichever field had focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(t_theme_time_from.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Saving before finish means the edited theme times reach storage when leaving through this
     * button.
     */
    public void b_tuning_screen_back_click(View view) {
        save_setting();
        tuning_screen.this.finish();
    }

    /**
     * System back saves the same way, so both exits from the screen persist the theme settings.
     */
    public void onBackPressed() {
        save_setting();
        tuning_screen.this.finish();
    }

    public void b_tuning_screen_save_click(View view) {
    }

    /**
     * The label buttons only move focus into their matching time field, putting it in touch mode
     * focus so typing can start.
     */
    public void b_theme_time_from_click(View view) {
        try {
            t_theme_time_from.requestFocusFromTouch();
        } catch (Exception ignored) {
        }
    }

    public void b_theme_time_to_click(View view) {
        try {
            t_theme_time_to.requestFocusFromTouch();
        } catch (Exception ignored) {
        }
    }

    /**
     * Html.TagHandler for eight custom tags, each of which paints the text it encloses with a
     * background color, using one palette for the day theme and another for night. Any other tag
     * passed to it is ignored.
     */
    public class my_html_tag implements Html.TagHandler{
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if(tag.equalsIgnoreCase("pg") ||
                    tag.equalsIgnoreCase("pr") ||
                    tag.equalsIgnoreCase("pb") ||
                    tag.equalsIgnoreCase("pv") ||
                    tag.equalsIgnoreCase("po") ||
                    tag.equalsIgnoreCase("py") ||
                    tag.equalsIgnoreCase("pd") ||
                    tag.equalsIgnoreCase("pq")) {

                // Black remains the color if parsing throws.
                int s_color = Color.BLACK;
                try {
                    if (Main.Theme_Day) {
                        if(tag.equalsIgnoreCase("pg")) {s_color = Color.parseColor("#a1cea2");}
                        if(tag.equalsIgnoreCase("pr")) {s_color = Color.parseColor("#fc8a8a");}
                        if(tag.equalsIgnoreCase("pb")) {s_color = Color.parseColor("#8acafc");}
                        if(tag.equalsIgnoreCase("pv")) {s_color = Color.parseColor("#b7b6ef");}
                        if(tag.equalsIgnoreCase("po")) {s_color = Color.parseColor("#ffc993");}
                        if(tag.equalsIgnoreCase("py")) {s_color = Color.parseColor("#e2e2aa");}
                        if(tag.equalsIgnoreCase("pd")) {s_color = Color.parseColor("#8bd6d0");}
                        if(tag.equalsIgnoreCase("pq")) {s_color = Color.parseColor("#7bd9e0");}
                    } else {
                        if(tag.equalsIgnoreCase("pg")) {s_color = Color.parseColor("#47a34a");}
                        if(tag.equalsIgnoreCase("pr")) {s_color = Color.parseColor("#db6262");}
                        if(tag.equalsIgnoreCase("pb")) {s_color = Color.parseColor("#04cafe");}
                        if(tag.equalsIgnoreCase("pv")) {s_color = Color.parseColor("#8785c6");}
                        if(tag.equalsIgnoreCase("po")) {s_color = Color.parseColor("#FF8000");}
                        if(tag.equalsIgnoreCase("py")) {s_color = Color.parseColor("#e2e2aa");}
                        if(tag.equalsIgnoreCase("pd")) {s_color = Color.parseColor("#009187");}
                        if(tag.equalsIgnoreCase("pq")) {s_color = Color.parseColor("#62b4ba");}
                    }
                } catch (Exception ignored) {}
                // The color is worked out on both the opening and the closing call, but only the
                // closing call's color ends up on the finished span.
                processBackground(opening, output, s_color);
            }
        }

        // Opening tag leaves a zero-length marker span; closing tag replaces it with the real span
        private void processBackground(boolean opening, Editable output,int s_color) {
            try {
                int len = output.length();
                if (opening) {
                    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    Object obj = getLast(output, BackgroundColorSpan.class);
                    int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    // Worked example: with output ab, the opening tag marks position 2; after cd
                    // is appended, the closing tag sees len 4 and paints the range 2 to 4. An
                    // empty element, where the marker start equals len, leaves no span at all.
                    if (where != len) {
                        output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }catch (Exception ignored){}
        }

        /**
         * Returns the last span of the given type, in getSpans order, whose flags are exactly
         * SPAN_MARK_MARK. Finished spans carry SPAN_EXCLUSIVE_EXCLUSIVE and are skipped, so a
         * closing tag pairs with a marker that is still open. Returns null when no marker is found
         * or on any error.
         */
        private Object getLast(Editable text, Class kind) {
            try {
                Object[] objs = text.getSpans(0, text.length(), kind);
                if (objs.length == 0) {
                    return null;
                }
                for (int i = objs.length; i > 0; i--) {
                    if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i - 1];
                    }
                }
                return null;
            }catch (Exception e){return null;}
        }
    }

    /**
     * Html.ImageGetter that treats the img source as a numeric drawable resource id. Bounds are
     * set to the drawable's intrinsic size so Html can lay the image out; a non-numeric source or
     * unknown id is logged and null is returned.
     */
    public class my_html_img implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            try {
                try {
                d = getResources().getDrawable(Integer.parseInt(source));
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                Log.e("log_tag", "Source string not a valid resource ID.", e);
                }
            }catch (Exception ignored){}
            return d;
        }
    }
}
