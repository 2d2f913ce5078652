/*
 * Shows the commands from Main's parallel lists (name_list, cmd_list, ico_list) that are not yet
 * in Main.my_menu_list, and lets the user pick one and confirm adding it. onCreate applies the
 * font theme before inflating the layout, stores the views in static fields, colours them for the
 * day or night theme and builds the list; onResume rebuilds the list and the title text. A tap
 * maps the row position back through temp_cmd_list and temp_name_list, which are rebuilt in step
 * with the adapter rows, and opens a Yes/No dialog whose Yes appends the command to
 * Main.my_menu_list and rebuilds the list. Two nested helpers serve Html rendering: one paints
 * background spans for short custom tags, the other turns a numeric source into a drawable
 * resource.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.XMLReader;

public class tuning_menu_add extends Activity {

    /**
     * Adapter for the current list rows; it is replaced on every rebuild in load_list_main rather
     * than updated in place.
     */
    public static SimpleAdapter main_adapter;
    public static ListView menu_add_list;
    public static Button menu_add_title;
    public static Button b_menu_add_back;
    public static Button b_menu_add_save;
    public static RelativeLayout Menu_Add_Form;
    /**
     * Commands of the rows now shown, in row order, so index i here belongs to list position i;
     * the click handler depends on this.
     */
    public static ArrayList<String> temp_cmd_list;
    /**
     * Display names matching temp_cmd_list index by index; used as the dialog text for the tapped
     * row.
     */
    public static ArrayList<String> temp_name_list;

    public static Handler main_handler;
    public static Message main_message;

    /**
     * True between onStart/onResume and onStop, so it reads true only while this screen is
     * visible.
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



    /**
     * Rebuilds the list on each return to the screen, so commands added elsewhere to
     * Main.my_menu_list drop out; each step swallows its own exception so one failing does not
     * skip the other.
     */
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        try {
            this.load_list_main();
        } catch (Exception e) {
        }
        try {
            this.load_lang();
        } catch (Exception e) {
        }
    }

    /**
     * Must run before setContentView in onCreate, because a theme set after inflation does not
     * restyle views already created. Each font_size from 1 to 18 picks a style, and font_bold
     * picks its Bold variant; for example size 3 with bold true gives AppTheme3Bold. Size 2 maps
     * to the unnumbered AppTheme pair, and any size outside 1 to 18 leaves the manifest theme
     * unchanged.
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
     * Asks the user to confirm adding menu_cmd, showing menu_info as the text; the change happens
     * only when Yes is pressed.
     */
    public void menu_add(String menu_cmd, String menu_info) {

        // Copied into a final local so the anonymous Yes listener can capture it.
        final String f_cmd = menu_cmd;
        String msg = "";
        String b_yes = "";
        String b_no = "";

        String f_color = "";

        // Font colour contrasts with the dialog theme chosen below: black text on the light
        // dialog, white on the dark one.
        if (Main.Theme_Day) {
            f_color = "black";
        } else {
            f_color = "white";
        }
        // Only languages 0 and 1 set texts; any other value leaves the message and both button
        // labels empty.
        if (Main.my_lang == 0) {
            msg = "<font color=" + f_color + "><br>Добавить?<br>" + menu_info + "<br></font>";
            b_yes = "Да";
            b_no = "Нет";
        }
        if (Main.my_lang == 1) {
            msg = "<font color=" + f_color + "><br>Добавити?<br>" + menu_info + "<br></font>";
            b_yes = "Так";
            b_no = "Ні";
        }


        // The dialog theme follows Main.Theme_Day so it matches the screen's day or night colours.
        AlertDialog alertDialog;
// показать сообщение
        if (Main.Theme_Day) {
            alertDialog = new AlertDialog.Builder(
                    this,
                    AlertDialog.THEME_HOLO_LIGHT).create();
        } else {
            alertDialog = new AlertDialog.Builder(
                    this,
                    AlertDialog.THEME_HOLO_DARK).create();
        }
        // Requesting a window feature can throw once the window is set up, so a failure here is
        // ignored and the dialog still opens.
        try {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
        }

        // The message is built as HTML so the font tag can colour it and the br tags add blank
        // lines around the name.
        alertDialog.setMessage(Html.fromHtml(msg));
// кнопка Да
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Appends the command and then rebuilds the list, which removes the just-added row
                // and realigns temp_cmd_list with the new positions.
                Main.my_menu_list.add(f_cmd);
                try {
                    load_list_main();
                } catch (Exception e) {
                }
                dialog.cancel();
            }
        });

// кнопка Нет
        alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

// выводим диалог на экран
        alertDialog.show();
        // запрещаем скрывать диалог при клике вне окна
        alertDialog.setCanceledOnTouchOutside(false);

        // The message view and buttons exist only after show(), so this sizing must come after it;
        // a missing view throws and is swallowed, leaving default sizes. setButton2 puts Yes in
        // the BUTTON_NEGATIVE slot and setButton puts No in BUTTON_POSITIVE, so both buttons get
        // size 22.
        try {
            TextView messageText = (TextView) alertDialog
                    .findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(24);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the rows from scratch: every command in Main.cmd_list that has no exact equal in
     * Main.my_menu_list becomes a row, in source order. Index i is used in name_list, cmd_list and
     * ico_list alike, so the latter two must be at least as long as name_list; otherwise the
     * exception is swallowed and the adapter and click listener are left unchanged. Example: names
     * [A,B,C], commands [a,b,c], my_menu_list [b] gives rows A and C with temp_cmd_list [a,c].
     */
    public void load_list_main() {

        // Fresh lists are made before the loop, so a failure partway leaves them holding only the
        // rows handled so far.
        temp_cmd_list = null;
        temp_name_list = null;
        temp_cmd_list = new ArrayList<>();
        temp_name_list = new ArrayList<>();


        ListView view1;
        try {
            view1 = (ListView) findViewById(R.id.listView);
            List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < Main.name_list.size(); i++) {
                boolean find = false;
                String cmd = Main.cmd_list.get(i);

                for (int j = 0; j < Main.my_menu_list.size(); j++) {

                    // Exact match. A command counts as added only when a menu entry equals it.
                    if (Main.my_menu_list.get(j).equals(cmd)) {
                        find = true;
                    }
                }
                if (find == false) {

                    // Both temp lists are filled in the same branch as the adapter row, keeping
                    // all three in the same order.
                    temp_cmd_list.add(Main.cmd_list.get(i));
                    temp_name_list.add(Main.name_list.get(i));

                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("title", Main.name_list.get(i));
                    // The icon resource id is stored as text; SimpleAdapter binds a String to an
                    // ImageView by parsing it as a resource id.
                    hm.put("icon", Integer.toString(Main.ico_list.get(i)));
                    aList.add(hm);
                }
            }
            // ключи карт
            String[] sfrm = {"title", "icon"};
            // поля
            int[] sto = {R.id.title, R.id.list_image};

            // The row layout follows the day or night theme so the row text colours match the
            // screen background.
            if (Main.Theme_Day) {
                main_adapter = new SimpleAdapter(this.getBaseContext(), aList,
                        R.layout.row_layout_day, sfrm, sto);
            } else {
                main_adapter = new SimpleAdapter(this.getBaseContext(), aList,
                        R.layout.row_layout, sfrm, sto);
            }
            // menu_add_list is set in onCreate; if it is still null the exception ends the rebuild
            // and is swallowed.
            menu_add_list.setAdapter(main_adapter);
            main_adapter.notifyDataSetChanged();

            // The listener is set again on each rebuild; it reads the static temp lists, so it
            // always uses the latest row mapping.
            menu_add_list
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            if (position >= 0) {
                                try {
                                    String menu_cmd = temp_cmd_list
                                            .get((int) position);
                                    String menu_info = temp_name_list
                                            .get((int) position);

                                    // Checks my_menu_list again at tap time, so a command added
                                    // since the last rebuild shows the already-added message
                                    // instead of a second confirm dialog.
                                    boolean find = false;
                                    for (int i = 0; i < Main.my_menu_list.size(); i++) {
                                        if (Main.my_menu_list.get(i).equals(menu_cmd)) {
                                            find = true;
                                        }
                                    }
                                    if (find) {
                                        if (Main.my_lang == 0) {
                                            Main.show_message("Уже добавлено");
                                        }
                                        if (Main.my_lang == 1) {
                                            Main.show_message("Вже додано");
                                        }
                                    } else {
                                        menu_add(menu_cmd, menu_info);
                                    }

                                } catch (Exception e) {
                                }

                            }

                        }
                    });
        } catch (Exception e) {

        }


    }

    /**
     * Sets the title only for languages 0 and 1; any other value keeps the layout's own text.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {
            menu_add_title.setText("Добавить");
        }
        if (Main.my_lang == 1) {
            menu_add_title.setText("Добавити");
        }


    }


    /**
     * Order matters: theme first, then layout, then view lookup, then theme colours, then the
     * list, since each step uses what the one before set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_theme();
        setContentView(R.layout.activity_tuning_menu_add);

        // Keeps the display on while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; other values
        // keep the default orientation.
        try {
            if (Main.screen_type == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            if (Main.screen_type == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            if (Main.screen_type == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


        } catch (Exception e) {
        }


        // These views are stored in static fields that load_lang and load_list_main read later, so
        // this must run before either of them.
        Menu_Add_Form = (RelativeLayout) findViewById(R.id.Menu_Add_Form);
        menu_add_list = (ListView) findViewById(R.id.menu_add_list);
        menu_add_title = (Button) findViewById(R.id.menu_add_title);
        b_menu_add_back = (Button) findViewById(R.id.b_menu_add_back);
        b_menu_add_save = (Button) findViewById(R.id.b_menu_add_save);

        try {
            this.load_lang();
        } catch (Exception e) {
        }


        // Day theme uses the light header drawables, day text colour and a dark grey divider; the
        // night branch below uses the other drawables and a slightly lighter grey.
        if (Main.Theme_Day) {
            //////////////////////////////////////дневная тема .....

            Menu_Add_Form.setBackgroundColor(Main.theme_fon_color_day);

            menu_add_title.setBackgroundResource(R.drawable.title_header_day);
            menu_add_title.setTextColor(Main.theme_text_color_day);

            b_menu_add_back.setBackgroundResource(R.drawable.title_header_day);
            b_menu_add_back.setTextColor(Main.theme_text_color_day);

            b_menu_add_save.setBackgroundResource(R.drawable.title_header_day);
            b_menu_add_save.setTextColor(Main.theme_text_color_day);

            // The back icon is placed above the button text, at the top drawable position.
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_menu_add_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            menu_add_list.setDivider(sage);
            // Divider height is set after setDivider so the one-pixel line is kept.
            menu_add_list.setDividerHeight(1);

        } else {///////////////////////////////////////ночная тема .....
            Menu_Add_Form.setBackgroundColor(Main.theme_fon_color_night);

            menu_add_title.setBackgroundResource(R.drawable.title_header);
            menu_add_title.setTextColor(Main.theme_text_color_night);

            b_menu_add_back.setBackgroundResource(R.drawable.title_header);
            b_menu_add_back.setTextColor(Main.theme_text_color_night);

            b_menu_add_save.setBackgroundResource(R.drawable.title_header);
            b_menu_add_save.setTextColor(Main.theme_text_color_night);


            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_menu_add_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            menu_add_list.setDivider(sage);
            menu_add_list.setDividerHeight(1);

        }
        try {
            load_list_main();

        } catch (Exception e) {
        }


    }

    /**
     * Back just closes the screen; additions were already written to Main.my_menu_list when each
     * was confirmed.
     */
    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception e) {
        }
        return;
    }

    public void b_tuning_menu_add_back_click(View v) {
        try {
            finish();
        } catch (Exception e) {
        }
    }
    /**
     * Closes the screen without further work, because each confirmed addition is applied to
     * Main.my_menu_list straight away.
     */
    public void b_tuning_menu_add_save_click(View v) {
        finish();
    }


    /**
     * Handles the custom tags pg, pr, pb, pv, po, py, pd and pq during Html.fromHtml by giving the
     * enclosed text a background colour; each tag has one colour for the day theme and another for
     * night. Any other tag is ignored here and left to the default handling.
     */
    public class my_html_tag implements Html.TagHandler {
        @Override
        public void handleTag(final boolean opening, final String tag,
                              final Editable output, final XMLReader xmlReader) {
            // Opaque black is the fallback if no branch below sets a colour.
            int s_color = 0xFF000000;

            if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb")
                    || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py")
                    || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) {
                try {

                    if (Main.Theme_Day) {
                        ///////////дневная тема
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
                        ///////////ночная тема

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

                } catch (Exception e) {
                }
                // Called for both the opening and closing tag; only the colour passed at the
                // closing tag ends up on the text.
                processBackground(opening, output, s_color);
            }
        }

        /**
         * Opening adds a zero-length marker span at the current end of output. Closing finds the
         * latest marker, removes it and, if text was written since, adds a real span from the
         * marker's start to the current end. Example: for "ab<pg>cd</pg>" the marker goes at 2 and
         * the closing tag colours 2 to 4. A closing tag with no marker leaves obj null; any
         * exception that follows is swallowed.
         */
        private void processBackground(final boolean opening, final Editable output, int s_color
        ) {
            try {
                final int len = output.length();
                if (opening) {
                    output.setSpan(new android.text.style.BackgroundColorSpan(s_color),
                            len, len, Spanned.SPAN_MARK_MARK);
                } else {
                    final Object obj =
                            getLast(output,
                                    android.text.style.BackgroundColorSpan.class);
                    final int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    // An empty tag pair gets no span at all, since the marker start equals the
                    // current length.
                    if (where != len) {
                        output.setSpan(new android.text.style.BackgroundColorSpan(s_color),
                                where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Returns the last span of the given kind whose flags are exactly SPAN_MARK_MARK, or null
         * when there is none. Searching backwards pairs a closing tag with the most recent open
         * marker, so nested tags close innermost first.
         */
        private Object getLast(final Editable text, final Class kind
        ) {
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
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Resolves the src of an HTML img tag by treating it as a numeric drawable resource id taken
     * from this activity's resources.
     */
    public class my_html_img implements Html.ImageGetter {
        /**
         * The image source is a drawable resource id.
         */
        @Override
        public Drawable getDrawable(final String source) {
            android.graphics.drawable.Drawable d = null;
            try {
                final String res_id = source;
                try {
                    d = getResources().getDrawable(Integer.parseInt(res_id));
                    // Bounds are set to the drawable's own size so Html can lay it out; without
                    // bounds it would draw with zero size.
                    d.setBounds(0, 0,
                            d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    android.util.Log.e("log_tag",
                            "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    android.util.Log.e("log_tag",
                            "Source string not a valid resource ID.", e);
                }
            } catch (Exception e) {
            }
            // Null is returned when the id is not a number or the resource is missing; both cases
            // are logged before returning.
            return d;
        }
    }


}
