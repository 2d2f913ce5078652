/*
 * Shows a list of wait entries that arrive in the launching intent and lets the user pick one to
 * use. The intent extra "wait_list" carries id, time and name fields, each a '~'-separated list
 * that Main.get_xml extracts; index i in all three lists describes the same entry. These are kept
 * as three parallel static Vectors, and the list adapter is backed by name_list. Tapping a row
 * copies that entry into wait_id, wait_time and wait_name and opens a confirmation dialog whose
 * Yes button sends a set_wait_use command and closes the screen. Row text is rendered as HTML
 * through my_html_tag, which turns the custom tags pg to pq into background colours, and
 * my_html_img, which treats image sources as numeric resource ids; theme, language and orientation
 * all come from static Main settings.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class wait extends Activity {
    public static RelativeLayout wait_Form;
    public static ListView wait_list;
    public static ArrayAdapter<String> wait_adapter;
    public static Button wait_title;
    public static Button b_wait_back;
    public static Button b_wait_log;
    /**
     * Set true in onStart and onResume and false in onStop, so it is true while this screen is
     * visible.
     */
    public static boolean active = false;
    /**
     * Holds the selected entry's id, copied from id_list by the row click listener and read by the
     * Yes handler in wait_query; wait_time and wait_name follow the same rule.
     */
    public static String wait_id = "";
    public static String wait_time = "";
    public static String wait_name = "";
    /**
     * id_list, time_list and name_list are parallel: an entry is added to all three or to none, so
     * one index addresses the same entry in each.
     */
    public static Vector id_list;
    public static Vector time_list;
    public static Vector name_list;
    public static Handler main_handler;
    public static Message main_message;
    public static String test = "";

    /**
     * Marks the screen visible as soon as it starts, before it comes to the foreground.
     */
    public void onStart() {
        super.onStart();
        active = true;
    }

    public void onStop() {
        super.onStop();
        active = false;
    }

    protected void onResume() {
        super.onResume();
        active = true;
    }

    /**
     * Picks one of 36 theme styles from Main.font_size (1 to 18) and Main.font_bold; for example,
     * size 3 with bold set gives AppTheme3Bold. Any size outside 1 to 18 matches no branch and
     * keeps the default theme. It has to run before setContentView, because setTheme only affects
     * views inflated after it.
     */
    public void load_theme() {
        if (Main.font_size == 1) setTheme(!Main.font_bold ? R.style.AppTheme1 : R.style.AppTheme1Bold);
        if (Main.font_size == 2) setTheme(!Main.font_bold ? R.style.AppTheme : R.style.AppThemeBold);
        if (Main.font_size == 3) setTheme(!Main.font_bold ? R.style.AppTheme3 : R.style.AppTheme3Bold);
        if (Main.font_size == 4) setTheme(!Main.font_bold ? R.style.AppTheme4 : R.style.AppTheme4Bold);
        if (Main.font_size == 5) setTheme(!Main.font_bold ? R.style.AppTheme5 : R.style.AppTheme5Bold);
        if (Main.font_size == 6) setTheme(!Main.font_bold ? R.style.AppTheme6 : R.style.AppTheme6Bold);
        if (Main.font_size == 7) setTheme(!Main.font_bold ? R.style.AppTheme7 : R.style.AppTheme7Bold);
        if (Main.font_size == 8) setTheme(!Main.font_bold ? R.style.AppTheme8 : R.style.AppTheme8Bold);
        if (Main.font_size == 9) setTheme(!Main.font_bold ? R.style.AppTheme9 : R.style.AppTheme9Bold);
        if (Main.font_size == 10) setTheme(!Main.font_bold ? R.style.AppTheme10 : R.style.AppTheme10Bold);
        if (Main.font_size == 11) setTheme(!Main.font_bold ? R.style.AppTheme11 : R.style.AppTheme11Bold);
        if (Main.font_size == 12) setTheme(!Main.font_bold ? R.style.AppTheme12 : R.style.AppTheme12Bold);
        if (Main.font_size == 13) setTheme(!Main.font_bold ? R.style.AppTheme13 : R.style.AppTheme13Bold);
        if (Main.font_size == 14) setTheme(!Main.font_bold ? R.style.AppTheme14 : R.style.AppTheme14Bold);
        if (Main.font_size == 15) setTheme(!Main.font_bold ? R.style.AppTheme15 : R.style.AppTheme15Bold);
        if (Main.font_size == 16) setTheme(!Main.font_bold ? R.style.AppTheme16 : R.style.AppTheme16Bold);
        if (Main.font_size == 17) setTheme(!Main.font_bold ? R.style.AppTheme17 : R.style.AppTheme17Bold);
        if (Main.font_size == 18) setTheme(!Main.font_bold ? R.style.AppTheme18 : R.style.AppTheme18Bold);
    }

    /**
     * Asks whether to use the selected wait time, for example "Использовать 15 мин.?" when
     * wait_time is "15" and my_lang is 0. Text colour is black on the day theme and white
     * otherwise so it shows against the dialog background. A my_lang other than 0 or 1 leaves the
     * message and both button labels empty.
     */
    public void wait_query() {
        AlertDialog alertDialog;
        String msg = "", b_yes = "", b_no = "";
        String f_color;
        if (Main.Theme_Day)
            f_color = "black";
        else
            f_color = "white";
        if (Main.my_lang == 0) {
            msg = "<font color=" + f_color + "><br>Использовать " + wait_time + " мин.?<br></font>";
            b_yes = "Да";
            b_no = "Нет";
        }
        if (Main.my_lang == 1) {
            msg = "<font color=" + f_color + "><br>Використати " + wait_time + " хв.?<br></font>";
            b_yes = "Так";
            b_no = "Ні";
        }
        // Chooses the dialog theme constant by day or night mode.
        if (Main.Theme_Day)
            alertDialog = new AlertDialog.Builder(wait.this, 3).create();
        else
            alertDialog = new AlertDialog.Builder(wait.this, 2).create();
        // Must be called before show; any failure is ignored and the dialog keeps its default
        // window.
        try {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        alertDialog.setMessage(Html.fromHtml(msg));
        // The Yes button sends the stored entry wrapped in tags, for example id 7, time 15, name X
        // gives "set_wait_use|<id>7</id><time>15</time><name>X</name>". The values are inserted as
        // they are, without escaping. After the notice it calls finish(), so the list closes once
        // a choice is sent.
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String t_str = "<id>" + wait_id + "</id>";
                t_str = t_str + "<time>" + wait_time + "</time>";
                t_str = t_str + "<name>" + wait_name + "</name>";
                Main.send_cmd("set_wait_use|" + t_str);
                if (Main.my_lang == 0) Main.show_message("Запрос отправлен");
                if (Main.my_lang == 1) Main.show_message("Запит відправлено");
                dialog.cancel();
                finish();
            }
        });
        // No only dismisses the dialog, leaving the list open for another choice.
        alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
        // With this set, tapping outside does not close the dialog; only the buttons do.
        alertDialog.setCanceledOnTouchOutside(false);
        // Sizing happens after show, because the message view and buttons exist only once the
        // dialog has been shown. If a view is missing, the exception is swallowed and default
        // sizes remain.
        try {
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(24);
            Button b1 = alertDialog.getButton(DialogInterface.BUTTON1);
            b1.setTextSize(22);
            Button b2 = alertDialog.getButton(DialogInterface.BUTTON2);
            b2.setTextSize(22);
        } catch (Exception ee) {
        }
    }

    /**
     * Gives the eight custom tags pg, pr, pb, pv, po, py, pd and pq a background colour, with one
     * palette for day and another for night. Other tags are ignored. If colour parsing fails,
     * s_color stays BLACK.
     */
    public class my_html_tag implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") ||
                    tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") ||
                    tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) {
                int s_color = Color.BLACK;
                try {
                    if (Main.Theme_Day) {
                        if (tag.equalsIgnoreCase("pg")) s_color = Color.parseColor("#a1cea2");
                        if (tag.equalsIgnoreCase("pr")) s_color = Color.parseColor("#fc8a8a");
                        if (tag.equalsIgnoreCase("pb")) s_color = Color.parseColor("#8acafc");
                        if (tag.equalsIgnoreCase("pv")) s_color = Color.parseColor("#b7b6ef");
                        if (tag.equalsIgnoreCase("po")) s_color = Color.parseColor("#ffc993");
                        if (tag.equalsIgnoreCase("py")) s_color = Color.parseColor("#e2e2aa");
                        if (tag.equalsIgnoreCase("pd")) s_color = Color.parseColor("#8bd6d0");
                        if (tag.equalsIgnoreCase("pq")) s_color = Color.parseColor("#7bd9e0");
                    } else {
                        if (tag.equalsIgnoreCase("pg")) s_color = Color.parseColor("#47a34a");
                        if (tag.equalsIgnoreCase("pr")) s_color = Color.parseColor("#db6262");
                        if (tag.equalsIgnoreCase("pb")) s_color = Color.parseColor("#04cafe");
                        if (tag.equalsIgnoreCase("pv")) s_color = Color.parseColor("#8785c6");
                        if (tag.equalsIgnoreCase("po")) s_color = Color.parseColor("#FF8000");
                        if (tag.equalsIgnoreCase("py")) s_color = Color.parseColor("#e2e2aa");
                        if (tag.equalsIgnoreCase("pd")) s_color = Color.parseColor("#009187");
                        if (tag.equalsIgnoreCase("pq")) s_color = Color.parseColor("#62b4ba");
                    }
                } catch (Exception e) {
                }
                // The same method runs for the opening and closing tag; only the colour computed
                // at the closing tag ends up in the final span.
                processBackground(opening, output, s_color);
            }
        }

        /**
         * Works in two phases. An opening tag leaves a zero-length SPAN_MARK_MARK span at the
         * current end as a placeholder. A closing tag finds the latest placeholder, removes it and
         * spans the text from the placeholder's start to the current end. Example: "<pg>abc</pg>"
         * marks 0 on opening, and closing at length 3 gives a span over 0..3. An empty pair such
         * as "<pg></pg>" has where == len and adds no span. Any exception leaves the text without
         * that span.
         */
        private void processBackground(boolean opening, Editable output, int s_color) {
            try {
                int len = output.length();
                if (opening) {
                    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    Object obj = getLast(output, BackgroundColorSpan.class);
                    int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    if (where != len) {
                        output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Scans spans of the given kind from the last one back and returns the first whose flags
         * are exactly SPAN_MARK_MARK. Finished spans use SPAN_EXCLUSIVE_EXCLUSIVE and are skipped,
         * so nested tags close the innermost open placeholder first. Returns null when there is
         * none or on error.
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
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Reads an img source as an integer resource id and sets bounds to the drawable's intrinsic
     * size, which it needs in order to be drawn. A non-numeric source or unknown id is logged and
     * yields null.
     */
    public class my_html_img implements Html.ImageGetter {
        public Drawable getDrawable(String source) {
            Drawable d = null;
            try {
                int drawableId = 0;
                try {
                    drawableId = Integer.parseInt(source);
                    d = getResources().getDrawable(drawableId);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    Log.e("log_tag", "Source string not a valid resource ID.", e);
                }
            } catch (Exception e) {
            }
            return d;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme before layout, so the inflated views pick up the chosen style.
        load_theme();
        setContentView(R.layout.activity_wait);
        //отключим гашение экрана
        wait.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // screen_type 0 follows the sensor, 1 forces landscape, 2 forces portrait; any other
            // value leaves the orientation unchanged.
            if (Main.screen_type == 0)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ee) {
        }
        wait_Form = (RelativeLayout) findViewById(R.id.wait_Form);
        wait_list = (ListView) findViewById(R.id.wait_list);
        wait_title = (Button) findViewById(R.id.wait_title);
        b_wait_back = (Button) findViewById(R.id.b_wait_back);
        b_wait_log = (Button) findViewById(R.id.b_wait_log);
        if (Main.my_lang == 0) wait_title.setText("Ожидание");
        if (Main.my_lang == 1) wait_title.setText("Очікування");
        // Day and night branches set the same views with matching resources; only the colours,
        // icons and the 1-pixel divider shade differ.
        if (Main.Theme_Day) {
            wait_Form.setBackgroundColor(Main.theme_fon_color_day);
            wait_title.setBackgroundResource(R.drawable.title_header_day);
            wait_title.setTextColor(Main.theme_text_color_day);
            b_wait_back.setBackgroundResource(R.drawable.title_header_day);
            b_wait_back.setTextColor(Main.theme_text_color_day);
            b_wait_log.setBackgroundResource(R.drawable.title_header_day);
            b_wait_log.setTextColor(Main.theme_text_color_day);
            //иконка
            final Drawable img_b_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log_day);
            b_wait_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_log, null, null);
            //иконка
            final Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_wait_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            final ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            wait_list.setDivider(sage);
            wait_list.setDividerHeight(1);
        } else {
            wait_Form.setBackgroundColor(Main.theme_fon_color_night);
            wait_title.setBackgroundResource(R.drawable.title_header);
            wait_title.setTextColor(Main.theme_text_color_night);
            b_wait_back.setBackgroundResource(R.drawable.title_header);
            b_wait_back.setTextColor(Main.theme_text_color_night);
            b_wait_log.setBackgroundResource(R.drawable.title_header);
            b_wait_log.setTextColor(Main.theme_text_color_night);
            //иконка
            final Drawable img_b_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log);
            b_wait_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_log, null, null);
            //иконка
            final Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_wait_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            final ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            wait_list.setDivider(sage);
            wait_list.setDividerHeight(1);
        }
        //наполним список
        try {
            // Example: id "5~9", time "10~20" and name "A~B" give two entries, (5,10,A) and
            // (9,20,B). The loop runs once per id, so if the time or name list has fewer parts,
            // the exception is caught and only the entries added before it remain.
            String w_txt = getIntent().getExtras().getString("wait_list");
            String s_id = Main.get_xml(w_txt, "id");
            String s_time = Main.get_xml(w_txt, "time");
            String s_name = Main.get_xml(w_txt, "name");
            //очистим список
            id_list = new Vector();
            id_list.clear();
            time_list = new Vector();
            time_list.clear();
            name_list = new Vector();
            name_list.clear();
            String[] p_id_list = s_id.split("\\~");
            String[] p_time_list = s_time.split("\\~");
            String[] p_name_list = s_name.split("\\~");
            int p_count = p_id_list.length;
            for (int i = 0; i < p_count; i = i + 1) {
                String w_id = p_id_list[i];
                String w_time = p_time_list[i];
                // Names go through Main.correct_zakaz before storage. The stored text is both what
                // the row shows and what wait_name later sends.
                String w_name = Main.correct_zakaz(p_name_list[i]);
                // Entries with an empty id are skipped in all three vectors, which keeps the
                // indexes aligned.
                if (w_id.length() != 0) {
                    id_list.add(w_id);
                    time_list.add(w_time);
                    name_list.add(w_name);
                }
            }
        } catch (Exception e) {
            // After a parse failure the adapter still gets a non-null, possibly empty, list.
            if (name_list == null) name_list = new Vector();
        }
        // Shows name_list using the row layout Main.theme_list_color_now, which must contain a
        // TextView l_view. Each call inflates a new row rather than reusing convertView.
        wait_adapter = new ArrayAdapter<String>(this, Main.theme_list_color_now, name_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(Main.theme_list_color_now, parent, false);
                //покрасим полосы
                try {
                    // When Main.table_color_active is set, even positions get the row colour,
                    // which gives alternating stripes.
                    if (Main.table_color_active)
                        if (position % 2 == 0) {
                            if (Main.Theme_Day)
                                rowView.setBackgroundColor(Main.theme_row_color_day);
                            else
                                rowView.setBackgroundColor(Main.theme_row_color_night);
                        }
                } catch (Exception e) {
                }
                TextView l_view = (TextView) rowView.findViewById(R.id.l_view);
                if (Main.Theme_Day)
                    l_view.setTextColor(Main.theme_text_color_day);
                else
                    l_view.setTextColor(Main.theme_text_color_night);
                //заполняем
                try {
                    // Names are parsed as HTML with both handlers, so they may carry the colour
                    // tags and numeric img sources.
                    if (position <= id_list.size())
                        l_view.setText(Html.fromHtml(name_list.elementAt(position).toString(), new wait.my_html_img(), new wait.my_html_tag()));
                } catch (Exception ee) {
                }
                return rowView;
            }
        };
        wait_list.setAdapter(wait_adapter);
        //слушатель нажатия
        wait_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    //нажатие на элемент списка
                    if (position != -1) {
                        // The tapped position indexes all three vectors, because they were filled
                        // together.
                        if (id_list.size() > 0) {
                            //запомним выбранную запись
                            wait_id = id_list.get(position).toString();
                            wait_time = time_list.get(position).toString();
                            wait_name = name_list.get(position).toString();
                            //запросим
                            wait_query();
                        }
                    }
                } catch (Exception e) { }
            }
        });
    }

    /**
     * Only sends get_wait_log and shows a notice; nothing on this screen changes.
     */
    public void b_wait_log_click(View view) {
        try {
            Main.send_cmd("get_wait_log");
            if (Main.my_lang == 0) Main.show_message("Запрос отправлен");
            if (Main.my_lang == 1) Main.show_message("Запит відправлено");
        } catch (Exception e) { }
    }

    /**
     * The back button on screen and the system back key both just close this screen.
     */
    public void b_wait_back_click(View view) {
        //уничтожить
        finish();
    }

    @Override
    public void onBackPressed() {
        //уничтожить
        finish();
    }
}
