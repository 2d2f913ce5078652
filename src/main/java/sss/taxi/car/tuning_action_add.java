/*
 * Lists actions from Main's catalog (the parallel lists action_cmd_list, action_name_list and
 * action_ico_list) that are not yet in Main.my_action_list. Tapping a row asks for confirmation
 * and then appends that action's cmd to Main.my_action_list. onCreate applies the theme, inflates
 * the layout, stores the views in static fields and only then builds the list, because
 * load_list_main needs act_add_list to be set. onResume rebuilds the list and the title, so the
 * screen reflects the shared list whenever it returns. The two inner classes are an Html tag
 * handler that paints background-colour spans for short custom tags and an image getter that
 * resolves numeric resource ids.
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
import android.text.style.BackgroundColorSpan;
import android.util.Log;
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

public class tuning_action_add extends Activity {

    public tuning_action_add() {
    }

    /**
     * View references are static and assigned in onCreate; load_lang and load_list_main read them,
     * and the try blocks around their calls absorb the failure if the views are not set yet.
     */
    public static RelativeLayout Act_Add_Form;
    public static Button act_add_title;
    public static Button b_act_add_back;
    public static Button b_act_add_log;
    public static ListView act_add_list;
    public static SimpleAdapter main_adapter;
    /**
     * Rebuilt by each load_list_main call, parallel to the adapter rows: index i in both lists is
     * row i, which is how the click handler maps a position back to a cmd and a display name.
     */
    public static ArrayList<String> temp_cmd_list = null;
    public static ArrayList<String> temp_name_list = null;
    public static Handler main_handler;
    /**
     * Set true in onStart and onResume and false in onStop, so it is true while the screen is
     * visible.
     */
    public static boolean active = false;
    public static Message main_message;

    public void onStart() {
        super.onStart();
        active = true;
    }

    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Rebuilding here shows any change made to Main.my_action_list while the screen was hidden.
     * Each step has its own try block, so a failure in the list still lets the title update.
     */
    protected void onResume() {
        super.onResume();
        active = true;
        try {
            load_list_main();
        } catch (Exception e) {
        }
        try {
            load_lang();
        } catch (Exception e) {
        }
    }

    /**
     * Picks one of 36 styles from Main.font_size (1 to 18) and Main.font_bold, e.g. size 3 with
     * bold gives AppTheme3Bold. Size 2 maps to the unnumbered AppTheme. Any other size leaves the
     * activity's declared theme in place. It must run before setContentView, because a theme only
     * affects views inflated after it is set.
     */
    public void load_theme() {
        if (Main.font_size == 1) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme1);
            else
                setTheme(R.style.AppTheme1Bold);
        }
        if (Main.font_size == 2) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme);
            else
                setTheme(R.style.AppThemeBold);
        }
        if (Main.font_size == 3) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme3);
            else
                setTheme(R.style.AppTheme3Bold);
        }
        if (Main.font_size == 4) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme4);
            else
                setTheme(R.style.AppTheme4Bold);
        }
        if (Main.font_size == 5) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme5);
            else
                setTheme(R.style.AppTheme5Bold);
        }
        if (Main.font_size == 6) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme6);
            else
                setTheme(R.style.AppTheme6Bold);
        }
        if (Main.font_size == 7) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme7);
            else
                setTheme(R.style.AppTheme7Bold);
        }
        if (Main.font_size == 8) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme8);
            else
                setTheme(R.style.AppTheme8Bold);
        }
        if (Main.font_size == 9) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme9);
            else
                setTheme(R.style.AppTheme9Bold);
        }
        if (Main.font_size == 10) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme10);
            else
                setTheme(R.style.AppTheme10Bold);
        }
        if (Main.font_size == 11) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme11);
            else
                setTheme(R.style.AppTheme11Bold);
        }
        if (Main.font_size == 12) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme12);
            else
                setTheme(R.style.AppTheme12Bold);
        }
        if (Main.font_size == 13) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme13);
            else
                setTheme(R.style.AppTheme13Bold);
        }
        if (Main.font_size == 14) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme14);
            else
                setTheme(R.style.AppTheme14Bold);
        }
        if (Main.font_size == 15) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme15);
            else
                setTheme(R.style.AppTheme15Bold);
        }
        if (Main.font_size == 16) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme16);
            else
                setTheme(R.style.AppTheme16Bold);
        }
        if (Main.font_size == 17) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme17);
            else
                setTheme(R.style.AppTheme17Bold);
        }
        if (Main.font_size == 18) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme18);
            else
                setTheme(R.style.AppTheme18Bold);
        }
    }

    /**
     * Builds a confirmation dialog whose message is HTML with the action's display name. The font
     * colour follows the day or night theme and the wording follows language index 0 or 1. With
     * any other language value the message and both button labels stay empty strings.
     */
    public void menu_add(final String menu_cmd, final String menu_info) {
        String msg = "";
        String b_yes = "";
        String b_no = "";
        String f_color = "";
        if (Main.Theme_Day == true)
            f_color = "black";
        else
            f_color = "white";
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

        AlertDialog alertDialog = null;
        if (Main.Theme_Day == true)
            alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
        else
            alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).create();

        try {
            // A window feature can only be requested before the dialog is shown, hence its place
            // before show().
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ee) {
        }
        alertDialog.setMessage(Html.fromHtml(msg));
        // The "yes" label sits in the slot that setButton2 fills (BUTTON_NEGATIVE) and "no" in the
        // setButton slot (BUTTON_POSITIVE). The text sizing further down resizes both, so the
        // order is not visible in the text size.
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Appends without its own duplicate check; the row click handler checks membership
                // before opening this dialog. Reloading afterwards removes the newly added action
                // from the displayed rows.
                Main.my_action_list.add(menu_cmd);
                try {
                    load_list_main();
                } catch (Exception e) {
                }
                dialog.cancel();
            }
        });

        alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
        // Called after show(); it stops a touch outside the dialog from dismissing it, so only the
        // two buttons close it.
        alertDialog.setCanceledOnTouchOutside(false);
        try {
            // The message TextView and the buttons exist only after show() has built the dialog,
            // which is why this styling comes last.
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(24);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22);
        } catch (Exception ee) {
        }
    }

    /**
     * Filters the catalog against the user's list with a nested scan, comparing cmd strings. For
     * example, catalog cmds [a, b, c] with my_action_list [b] give rows for a and c, and
     * temp_cmd_list becomes [a, c]. Tapping position 1 therefore yields c.
     */
    public void load_list_main() {
        temp_cmd_list = null;
        temp_name_list = null;
        temp_cmd_list = new ArrayList<String>();
        temp_name_list = new ArrayList<String>();

        try {
            List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
            // The three Main.action_* lists are read with the same index i, so they must have
            // equal lengths in matching order.
            for (int i = 0; i < Main.action_name_list.size(); ++i) {
                // only list actions not already present in the user's action list
                boolean find = false;
                String cmd = Main.action_cmd_list.get(i);
                for (int j = 0; j < Main.my_action_list.size(); ++j) {
                    // An action counts as present when a saved entry equals its cmd.
                    if (Main.my_action_list.get(j).equals(cmd))
                        find = true;
                }
                if (find == false) {
                    temp_cmd_list.add(Main.action_cmd_list.get(i));
                    temp_name_list.add(Main.action_name_list.get(i));
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("title", Main.action_name_list.get(i));
                    // Icons are resource ids stored as strings. When SimpleAdapter binds a string
                    // to an ImageView, it uses a string that parses as an integer as an image
                    // resource id.
                    hm.put("icon", Integer.toString(Main.action_ico_list.get(i)));
                    aList.add(hm);
                }
            }

            String[] sfrm = {"title", "icon"};
            // Keys and view ids pair by position: "title" goes to R.id.title and "icon" goes to
            // R.id.list_image.
            int[] sto = {R.id.title, R.id.list_image};
            if (Main.Theme_Day == true)
                main_adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.row_layout_day, sfrm, sto);
            else
                main_adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.row_layout, sfrm, sto);
            act_add_list.setAdapter(main_adapter);
            main_adapter.notifyDataSetChanged();
            // The listener is registered again on each reload. It reads the static temp lists when
            // a row is clicked, so it always uses the most recent build.
            act_add_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (position >= 0) {
                        try {
                            final String menu_cmd = temp_cmd_list.get(position);
                            final String menu_info = temp_name_list.get(position);
                            // Membership is checked again at click time, because my_action_list
                            // may have changed since the rows were built. If the action is already
                            // present, a short message replaces the dialog.
                            boolean find = false;
                            for (int i = 0; i < Main.my_action_list.size(); ++i) {
                                if (Main.my_action_list.get(i).equals(menu_cmd))
                                    find = true;
                            }
                            if (find == true) {
                                if (Main.my_lang == 0)
                                    Main.show_message("Уже добавлено");
                                if (Main.my_lang == 1)
                                    Main.show_message("Вже додано");
                            } else {
                                menu_add(menu_cmd, menu_info);
                            }
                        } catch (Exception error) {
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Only language values 0 and 1 set the title; any other value leaves the layout's text
     * unchanged.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {
            act_add_title.setText("Добавить");
        }
        if (Main.my_lang == 1) {
            act_add_title.setText("Добавити");
        }
    }

    /**
     * The order matters here: the theme comes before inflation, the views are looked up before
     * anything uses them, and the list is loaded last because it needs act_add_list.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_theme();
        setContentView(R.layout.activity_tuning_action_add);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; other
            // values keep the default orientation.
            if (Main.screen_type == 0)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        Act_Add_Form = (RelativeLayout) findViewById(R.id.Act_Add_Form);
        act_add_list = (ListView) findViewById(R.id.act_add_list);
        act_add_title = (Button) findViewById(R.id.act_add_title);
        b_act_add_back = (Button) findViewById(R.id.b_act_add_back);
        b_act_add_log = (Button) findViewById(R.id.b_act_add_log);
        try {
            load_lang();
        } catch (Exception e) {
        }
        // The day and night branches style the same views; only the resources, the colours from
        // Main and the divider shade differ.
        if (Main.Theme_Day == true) {
            Act_Add_Form.setBackgroundColor(Main.theme_fon_color_day);

            act_add_title.setBackgroundResource(R.drawable.title_header_day);
            act_add_title.setTextColor(Main.theme_text_color_day);

            b_act_add_back.setBackgroundResource(R.drawable.title_header_day);
            b_act_add_back.setTextColor(Main.theme_text_color_day);

            b_act_add_log.setBackgroundResource(R.drawable.title_header_day);
            b_act_add_log.setTextColor(Main.theme_text_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            // The drawable goes in the top slot, so the back icon sits above the button text.
            b_act_add_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            act_add_list.setDivider(sage);
            // A one-pixel divider drawn with a dark grey that differs slightly between the two
            // themes.
            act_add_list.setDividerHeight(1);
        } else {
            Act_Add_Form.setBackgroundColor(Main.theme_fon_color_night);

            act_add_title.setBackgroundResource(R.drawable.title_header);
            act_add_title.setTextColor(Main.theme_text_color_night);

            b_act_add_back.setBackgroundResource(R.drawable.title_header);
            b_act_add_back.setTextColor(Main.theme_text_color_night);

            b_act_add_log.setBackgroundResource(R.drawable.title_header);
            b_act_add_log.setTextColor(Main.theme_text_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_act_add_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            act_add_list.setDivider(sage);
            act_add_list.setDividerHeight(1);
        }
        try {
            load_list_main();
        } catch (Exception e) {
        }
    }

    /**
     * Back simply finishes the activity. Any additions are already in Main.my_action_list, because
     * the dialog's "yes" handler writes them immediately.
     */
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception e) {
        }
    }


    /**
     * Public and taking a View, which is the signature a layout's android:onClick attribute
     * requires; it behaves like the system back key.
     */
    public void b_act_add_back_click(View v) {
        try {
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Responds only to the eight tags pg, pr, pb, pv, po, py, pd and pq, case-insensitively, and
     * ignores every other tag. Each tag maps to a background colour that depends on
     * Main.Theme_Day.
     */
    public class my_html_tag implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") || tag.equalsIgnoreCase("pv") ||
                    tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) {
                // Black is the fallback if no branch sets a colour or if parsing throws.
                int s_color = Color.BLACK;
                try {
                    if (Main.Theme_Day) {
                        if (tag.equalsIgnoreCase("pg"))
                            s_color = Color.parseColor("#a1cea2");
                        if (tag.equalsIgnoreCase("pr"))
                            s_color = Color.parseColor("#fc8a8a");
                        if (tag.equalsIgnoreCase("pb"))
                            s_color = Color.parseColor("#8acafc");
                        if (tag.equalsIgnoreCase("pv"))
                            s_color = Color.parseColor("#b7b6ef");
                        if (tag.equalsIgnoreCase("po"))
                            s_color = Color.parseColor("#ffc993");
                        if (tag.equalsIgnoreCase("py"))
                            s_color = Color.parseColor("#e2e2aa");
                        if (tag.equalsIgnoreCase("pd"))
                            s_color = Color.parseColor("#8bd6d0");
                        if (tag.equalsIgnoreCase("pq"))
                            s_color = Color.parseColor("#7bd9e0");
                    } else {
                        if (tag.equalsIgnoreCase("pg"))
                            s_color = Color.parseColor("#47a34a");
                        if (tag.equalsIgnoreCase("pr"))
                            s_color = Color.parseColor("#db6262");
                        if (tag.equalsIgnoreCase("pb"))
                            s_color = Color.parseColor("#04cafe");
                        if (tag.equalsIgnoreCase("pv"))
                            s_color = Color.parseColor("#8785c6");
                        if (tag.equalsIgnoreCase("po"))
                            s_color = Color.parseColor("#FF8000");
                        if (tag.equalsIgnoreCase("py"))
                            s_color = Color.parseColor("#e2e2aa");
                        if (tag.equalsIgnoreCase("pd"))
                            s_color = Color.parseColor("#009187");
                        if (tag.equalsIgnoreCase("pq"))
                            s_color = Color.parseColor("#62b4ba");
                    }
                } catch (Exception ee) {
                }
                // Called for both the opening and the closing tag. The colour is only applied on
                // the closing call, in place of the span laid down by the opening call.
                processBackground(opening, output, s_color);
            }
        }

        // opening tag leaves a marker span; closing tag replaces it with the real span over the enclosed text
        private void processBackground(boolean opening, Editable output, int s_color) {
            try {
                int len = output.length();
                if (opening) {
                    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    // Example: for "<pg>ab</pg>", the opening call marks position 0 and the
                    // closing call sees length 2. The marker is replaced by a span covering 0 to
                    // 2.
                    Object obj = getLast(output, BackgroundColorSpan.class);
                    int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    // An empty tag pair leaves where equal to len, so only the marker is removed
                    // and no zero-length span is added.
                    if (where != len) {
                        output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception ee) {
            }
        }

        /**
         * Walks the span array from its end and returns the first span still flagged
         * SPAN_MARK_MARK. Finished spans are set EXCLUSIVE_EXCLUSIVE, so they are never matched
         * again. It returns null when there are no spans of the kind or none is still a marker.
         */
        private Object getLast(Editable text, Class kind) {
            try {
                Object[] objs = text.getSpans(0, text.length(), kind);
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
            } catch (Exception ee) {
            }
            return null;
        }
    }

    /**
     * Treats each img source as a decimal resource id and loads that drawable from the app's
     * resources.
     */
    public class my_html_img implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            try {
                try {
                    d = getResources().getDrawable(Integer.parseInt(source));
                    // Html only draws an image within the bounds set on its drawable, so the
                    // intrinsic size is applied here.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    // A missing resource or a non-numeric source is logged and the method returns
                    // null.
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    Log.e("log_tag", "Source string not a valid resource ID.", e);
                }
            } catch (Exception e) {
            }
            return d;
        }
    }
}
