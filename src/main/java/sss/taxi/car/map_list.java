/*
 * Lets the user choose which installed app opens map locations, and stores that choice and a
 * related checkbox setting in Main's shared state and its save_param_* methods. onCreate applies
 * the font theme before inflating the layout, binds the views to static fields, sets label text
 * and day/night colours, and restores both checkboxes. It then calls load_map, which asks the
 * package manager for activities that handle a geo: VIEW intent and lists each one's label and
 * icon. Tapping a row stores that package as the selection, and checking map_google_active clears
 * it. The back button and the system back key both save the final state before finishing.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class map_list extends Activity {

    /**
     * True from onStart until onStop, and set true again in onResume.
     */
    public static boolean active = false;
    /**
     * Layout resource for list rows, chosen in load_map from Main.Theme_Day; getView inflates it,
     * so it must be set before the adapter draws any row.
     */
    public static int row_layout_now = 0;
    public static CheckBox map_google_active;
    public static CheckBox map_zakaz_open;
    public static ListView l_map_list;
    public static SimpleAdapter main_adapter;
    public static Vector main_list, id_list;
    public static Handler main_handler;
    public static Message main_message;
    public static String cmd;
    public static Button b_map_back, b_map_save;
    public static RelativeLayout activity_map_list;
    public static Button map_list_title;
    /**
     * Holds icons by index, kept in step with main_list and id_list because all three are filled
     * in the same loop of load_map.
     */
    public static Drawable[] ico_list = null;
    /**
     * Sized to the query result but never filled, so entries stay null (and zero in
     * temp_int_list); they are only the from/to arguments for SimpleAdapter, and the overridden
     * getView does its own binding.
     */
    public static String[] temp_str_list = null;
    public static int[] temp_int_list = null;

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
     * Maps Main.font_size 1 to 18 onto a plain or bold style, 36 styles in all; any other value
     * sets no theme and leaves the default. It must run before setContentView, because setTheme
     * only affects views inflated after it.
     */
    public void load_theme() {
        if (Main.font_size == 1) {
            if (!Main.font_bold) setTheme(R.style.AppTheme1);
            else setTheme(R.style.AppTheme1Bold);
        }
        if (Main.font_size == 2) {
            if (!Main.font_bold) setTheme(R.style.AppTheme);
            else setTheme(R.style.AppThemeBold);
        }
        if (Main.font_size == 3) {
            if (!Main.font_bold) setTheme(R.style.AppTheme3);
            else setTheme(R.style.AppTheme3Bold);
        }
        if (Main.font_size == 4) {
            if (!Main.font_bold) setTheme(R.style.AppTheme4);
            else setTheme(R.style.AppTheme4Bold);
        }
        if (Main.font_size == 5) {
            if (!Main.font_bold) setTheme(R.style.AppTheme5);
            else setTheme(R.style.AppTheme5Bold);
        }
        if (Main.font_size == 6) {
            if (!Main.font_bold) setTheme(R.style.AppTheme6);
            else setTheme(R.style.AppTheme6Bold);
        }
        if (Main.font_size == 7) {
            if (!Main.font_bold) setTheme(R.style.AppTheme7);
            else setTheme(R.style.AppTheme7Bold);
        }
        if (Main.font_size == 8) {
            if (!Main.font_bold) setTheme(R.style.AppTheme8);
            else setTheme(R.style.AppTheme8Bold);
        }
        if (Main.font_size == 9) {
            if (!Main.font_bold) setTheme(R.style.AppTheme9);
            else setTheme(R.style.AppTheme9Bold);
        }
        if (Main.font_size == 10) {
            if (!Main.font_bold) setTheme(R.style.AppTheme10);
            else setTheme(R.style.AppTheme10Bold);
        }
        if (Main.font_size == 11) {
            if (!Main.font_bold) setTheme(R.style.AppTheme11);
            else setTheme(R.style.AppTheme11Bold);
        }
        if (Main.font_size == 12) {
            if (!Main.font_bold) setTheme(R.style.AppTheme12);
            else setTheme(R.style.AppTheme12Bold);
        }
        if (Main.font_size == 13) {
            if (!Main.font_bold) setTheme(R.style.AppTheme13);
            else setTheme(R.style.AppTheme13Bold);
        }
        if (Main.font_size == 14) {
            if (!Main.font_bold) setTheme(R.style.AppTheme14);
            else setTheme(R.style.AppTheme14Bold);
        }
        if (Main.font_size == 15) {
            if (!Main.font_bold) setTheme(R.style.AppTheme15);
            else setTheme(R.style.AppTheme15Bold);
        }
        if (Main.font_size == 16) {
            if (!Main.font_bold) setTheme(R.style.AppTheme16);
            else setTheme(R.style.AppTheme16Bold);
        }
        if (Main.font_size == 17) {
            if (!Main.font_bold) setTheme(R.style.AppTheme17);
            else setTheme(R.style.AppTheme17Bold);
        }
        if (Main.font_size == 18) {
            if (!Main.font_bold) setTheme(R.style.AppTheme18);
            else setTheme(R.style.AppTheme18Bold);
        }
    }

    public void show_msg(String msg_title, String msg_string, boolean msg_answer) {
        try {
            Intent intent = new Intent(this, message.class);
            intent.putExtra("msg_title", msg_title);
            intent.putExtra("msg_text", msg_string);
            intent.putExtra("msg_answer", msg_answer);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the title and checkbox labels for Main.my_lang 0 or 1; any other value keeps the text
     * from the layout.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {
            map_list_title.setText("Навигация");
            map_google_active.setText("Google карты по умолчанию");
            map_zakaz_open.setText("Открывать карту при взятии заказа");
        }
        if (Main.my_lang == 1) {
            map_list_title.setText("Навігація");
            map_google_active.setText("Google карти за умовчанням");
            map_zakaz_open.setText("Відкривати карту при взятті замовлення");
        }
    }


    /**
     * Rebuilds both Vectors and the icon array on every call, so calling it again (as
     * map_google_active_click does) yields a fresh list and adapter; any exception leaves the list
     * as it was.
     */
    public void load_map() {
        try {
            main_list = new Vector();
            id_list = new Vector();

            final Intent mapIntent = new Intent();
            mapIntent.setAction(Intent.ACTION_VIEW);
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Fixed coordinates are only needed so that the query matches activities whose filters
            // accept the geo scheme; nothing is launched with this intent.
            Uri uri = Uri.parse("geo:50.51444,30.50978?q=(primary+marker)&z=17");

            // A null type sets the data with no MIME type, so only filters that accept a typeless
            // geo: URI match.
            mapIntent.setDataAndType(uri, null);

            // Marker description for map apps that understand the de.k3b.POIS extra
            mapIntent.putExtra(Intent.EXTRA_TITLE, "Sample Taxi Marker");
            mapIntent.putExtra("de.k3b.POIS", "<poi ll='50.51444,30.50978'/>\n<poi ll='50.51444,30.50978' n='Sample Taxi Marker' \n link='http://taxi-company.example' \n d='Sample Taxi Marker'" + " />");

            // Installed apps able to show a geo: location
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(mapIntent, PackageManager.MATCH_DEFAULT_ONLY);

            new ArrayList<>();

            ico_list = null;
            temp_str_list = null;
            temp_int_list = null;

            // All three arrays get the result count as length; with zero matching apps they are
            // empty and the list shows no rows.
            ico_list = new Drawable[list.size()];
            temp_str_list = new String[list.size()];
            temp_int_list = new int[list.size()];

            for (int i = 0; i < list.size(); i++) {
                ResolveInfo ri = list.get(i);

                String package_Name = ri.activityInfo.packageName;
                // Label of the resolved activity, which is what the row shows and what gets saved
                // as map_select_name.
                String program_Name = String.valueOf(ri.activityInfo.loadLabel(getPackageManager()));

                main_list.add(program_Name);
                id_list.add(package_Name);
                // The icon comes from the application, not the activity, so several activities of
                // one app share an icon.
                ico_list[i] = ri.activityInfo.applicationInfo.loadIcon(getPackageManager());
            }

            if (Main.Theme_Day) row_layout_now = R.layout.row_layout_day;
            else row_layout_now = R.layout.row_layout;

            main_adapter = new SimpleAdapter(getBaseContext(), main_list, row_layout_now, temp_str_list, temp_int_list) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A new row is inflated on every call instead of reusing convertView; the
                    // highlight below is only ever set, never cleared, so fresh rows keep
                    // unselected items at the layout's default background.
                    View rowView = inflater.inflate(row_layout_now, parent, false);

                    TextView title = (TextView) rowView.findViewById(R.id.title);
                    ImageView list_image = (ImageView) rowView.findViewById(R.id.list_image);

                    try {

                        // Guards against the adapter asking for a position beyond the list; any
                        // other failure is swallowed and an empty row is returned.
                        if (position < main_list.size()) {
                            list_image.setImageDrawable(ico_list[position]);
                            title.setText(main_list.elementAt(position).toString());

                            // The highlight uses a prefix test: with map_select_id
                            // "com.example.maps", both "com.example.maps" and
                            // "com.example.maps.pro" would be coloured.
                            String packageName = id_list.elementAt(position).toString();

                            // Highlight the currently selected map app
                            if (Main.map_select_id.length() > 0 && packageName.indexOf(Main.map_select_id) == 0) {
                                if (Main.Theme_Day) rowView.setBackgroundColor(Main.theme_row_color_day);
                                else rowView.setBackgroundColor(Main.theme_row_color_night);
                            }
                        }
                    } catch (Exception exception) {
                    }
                    return rowView;
                }
            };

            // Each load_map call replaces the previous listener, and the new one reads the freshly
            // built Vectors.
            l_map_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        if (position <= main_list.size()) {
                            // Stores the package name and label, then saves the flag as 1 together
                            // with both strings, so the choice survives a restart.
                            Main.map_select_id = id_list.elementAt(position).toString();
                            Main.map_select_name = main_list.elementAt(position).toString();

                            Main.save_param_map_select(1);
                            Main.save_param_map_select_id(Main.map_select_id);
                            Main.save_param_map_select_name(Main.map_select_name);

                            // A specific app is now chosen, so the default-map box is cleared;
                            // notifyDataSetChanged redraws the rows so the highlight moves to the
                            // tapped item.
                            map_google_active.setChecked(false);
                            main_adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                    }
                }
            });

            l_map_list.setAdapter(main_adapter);
            main_adapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme first, so that the layout inflated next uses its font size and weight.
        load_theme();

        setContentView(R.layout.activity_map_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; any
            // other value leaves the orientation unchanged.
            if (Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // Auto Rotate
            if (Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // OnlyHorizontal
            if (Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // OnlyVertical
        } catch (Exception ex) {
        }

        // The views are bound into static fields, and load_lang, the colour setup and load_map all
        // dereference them, so this block must stay ahead of those steps.
        activity_map_list = (RelativeLayout) findViewById(R.id.activity_map_list);
        l_map_list = (ListView) findViewById(R.id.l_map_list);
        map_list_title = (Button) findViewById(R.id.map_list_title);
        b_map_back = (Button) findViewById(R.id.b_map_back);
        b_map_save = (Button) findViewById(R.id.b_map_save);
        map_google_active = (CheckBox) findViewById(R.id.map_google_active);
        map_zakaz_open = (CheckBox) findViewById(R.id.map_zakaz_open);

        try {
            load_lang();
        } catch (Exception ex) {
        }

        // Day and night differ only in the Main colours, drawables and divider shade; both draw a
        // one-pixel divider.
        if (Main.Theme_Day) {
            activity_map_list.setBackgroundColor(Main.theme_fon_color_day);
            map_list_title.setBackgroundResource(R.drawable.title_header_day);
            map_list_title.setTextColor(Main.theme_text_color_day);

            b_map_back.setBackgroundResource(R.drawable.title_header_day);
            b_map_back.setTextColor(Main.theme_text_color_day);

            b_map_save.setBackgroundResource(R.drawable.title_header_day);
            b_map_save.setTextColor(Main.theme_text_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_map_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            map_google_active.setBackgroundColor(Main.theme_fon_color_day);
            map_google_active.setTextColor(Main.theme_text_color_day);

            map_zakaz_open.setBackgroundColor(Main.theme_fon_color_day);
            map_zakaz_open.setTextColor(Main.theme_text_color_day);

            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            l_map_list.setDivider(sage);
            l_map_list.setDividerHeight(1);
        } else {
            activity_map_list.setBackgroundColor(Main.theme_fon_color_night);
            map_list_title.setBackgroundResource(R.drawable.title_header);
            map_list_title.setTextColor(Main.theme_text_color_night);

            b_map_back.setBackgroundResource(R.drawable.title_header);
            b_map_back.setTextColor(Main.theme_text_color_night);

            b_map_save.setBackgroundResource(R.drawable.title_header);
            b_map_save.setTextColor(Main.theme_text_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);

            b_map_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            map_google_active.setBackgroundColor(Main.theme_fon_color_night);
            map_google_active.setTextColor(Main.theme_text_color_night);

            map_zakaz_open.setBackgroundColor(Main.theme_fon_color_night);
            map_zakaz_open.setTextColor(Main.theme_text_color_night);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            l_map_list.setDivider(sage);
            l_map_list.setDividerHeight(1);
        }

        try {
            // With no stored value the default is 1, so on first run the box is checked and
            // Main.zakaz_map_restore is true; the checkbox and Main are updated together so they
            // agree.
            int get_zakaz_map_restore = Main.settings.getInt("zakaz_map_restore", 1);

            if (get_zakaz_map_restore == 1) {
                map_zakaz_open.setChecked(true);
                Main.zakaz_map_restore = true;
            } else {
                map_zakaz_open.setChecked(false);
                Main.zakaz_map_restore = false;
            }
        } catch (Exception ex) {
        }


        try {
            // An empty selection means no specific app is chosen, so the default-map box shows
            // checked; a null map_select_id throws, the exception is swallowed, and the box keeps
            // its layout state.
            if (Main.map_select_id.length() == 0) map_google_active.setChecked(true);
            else map_google_active.setChecked(false);
        } catch (Exception ex) {
        }

        // Last step, because it needs l_map_list bound and the theme flag in Main already read.
        load_map();
    }

    /**
     * Opens the given package at a location, where geo is put straight into both the URI and the
     * extra; for example "50.1,30.2" gives "geo:50.1,30.2?q=&z=17". setPackage restricts the
     * launch to that one app, so if the app cannot handle the intent, startActivityForResult
     * throws and the catch prints the stack trace.
     */
    public void open_map_list(String map_id2, String geo) {
        try {

            final Intent mapIntent = new Intent();
            mapIntent.setAction(Intent.ACTION_VIEW);

            Uri uri = Uri.parse("geo:" + geo + "?q=&z=17");

            mapIntent.setDataAndType(uri, null);

            mapIntent.setPackage(map_id2);
            mapIntent.putExtra(Intent.EXTRA_TITLE, "Sample Taxi Marker");
            mapIntent.putExtra("de.k3b.POIS", "<poi ll='" + geo + "'/>" + "\n<poi ll='" + geo + "' n='Sample Taxi Marker' \n link='http://taxi-company.example' \n d='Sample Taxi Marker'" + " />");

            startActivityForResult(mapIntent, 1313);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the final choice and closes: with an empty map_select_id it clears the flag, id and
     * name and saves 0; otherwise it marks the selection active and saves 1 with the stored id and
     * name. onBackPressed repeats this logic, so both must change together.
     */
    public void b_map_back_click(View view) {

        if (Main.map_select_id.length() == 0) {
            Main.map_select_active = false;
            Main.map_select_id = "";
            Main.map_select_name = "";

            Main.save_param_map_select(0);
            Main.save_param_map_select_id("");
            Main.save_param_map_select_name("");

            main_adapter.notifyDataSetChanged();
        } else {
            Main.map_select_active = true;
            Main.save_param_map_select(1);
            Main.save_param_map_select_id(Main.map_select_id);
            Main.save_param_map_select_name(Main.map_select_name);
        }

        finish();
    }


    /**
     * Copies the checkbox into Main.zakaz_map_restore and saves 1 or 0, the same values onCreate
     * reads back from "zakaz_map_restore".
     */
    public void map_zakaz_open_click(View view) {

        try {
            if (map_zakaz_open.isChecked()) {
                Main.zakaz_map_restore = true;
                Main.save_param_zakaz_map_restore(1);
            } else {
                Main.zakaz_map_restore = false;
                Main.save_param_zakaz_map_restore(0);
            }

        } catch (Exception ex) { }
    }

    /**
     * Acts only when the box becomes checked: it clears the chosen app, saves flag 0 with empty
     * strings and reloads the list so no row stays highlighted. Unchecking does nothing, so the
     * selection stays empty until a row is tapped.
     */
    public void map_google_active_click(View view) {

        try {
            if (map_google_active.isChecked()) {
                Main.map_select_active = false;
                Main.map_select_id = "";
                Main.map_select_name = "";

                Main.save_param_map_select(0);
                Main.save_param_map_select_id("");
                Main.save_param_map_select_name("");

                load_map();
            }
        } catch (Exception ex) { }
    }

    /**
     * Same saving logic as b_map_back_click, but inside a try block; it calls finish instead of
     * super.onBackPressed, so the activity closes even if saving throws.
     */
    @Override
    public void onBackPressed() {

        try {
            if (Main.map_select_id.length() == 0) {
                Main.map_select_active = false;
                Main.map_select_id = "";
                Main.map_select_name = "";

                Main.save_param_map_select(0);
                Main.save_param_map_select_id("");
                Main.save_param_map_select_name("");

                main_adapter.notifyDataSetChanged();
            } else {
                Main.map_select_active = true;
                Main.save_param_map_select(1);
                Main.save_param_map_select_id(Main.map_select_id);
                Main.save_param_map_select_name(Main.map_select_name);
            }
        } catch (Exception ex) {
        }

        finish();
    }

}
