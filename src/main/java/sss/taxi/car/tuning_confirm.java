/*
 * Shows a settings screen with six rows, one per confirmation prompt, and keeps three things in
 * step for each row: its checked state in the list, a static flag in Main, and a stored integer.
 * onCreate applies the font theme before inflating the layout, stores the views in static fields,
 * colours them for day or night, and then calls load_list. load_list builds the row labels,
 * attaches the click listener and checks rows from Main.settings. Tapping a row copies its checked
 * state into Main and saves it as 1 or 0. Other code can close the screen by sending main_handler
 * a message whose text contains "close", and the two nested classes turn custom colour tags and
 * numeric image sources into spans and drawables for Html rendering.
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

public class tuning_confirm extends Activity {

    /**
     * Static view references let other code reach this screen. They are set in onCreate and
     * cleared in onDestroy, but only while they still point at this instance's views.
     */
    public static RelativeLayout Confirm_Form = null;
    public static Button confirm_title = null, b_confirm_back = null, b_confirm_save = null;
    /**
     * The list shows one row per entry of main_param_name; its checked rows are read in the click
     * listener and written in load_list's restore step.
     */
    public static ListView confirm_list = null;

    // Основные параметры списка настроек
    public static ArrayAdapter<String> main_adapter;
    /**
     * Row labels shown by the adapter. They are filled only for language 0 or 1, so any other
     * language leaves this list empty and the screen shows no rows.
     */
    public static List<String> main_param_name = null;
    /**
     * Setting keys in the same order as the labels, so a row's position picks its key here.
     * load_list's restore step uses the fixed indices 0 to 5 in that same order, so reordering one
     * list means reordering both.
     */
    public static List<String> main_param_value = null;

    // Для управления главным сообщением
    public static boolean active = false;
    /**
     * Created at the end of onCreate and set back to null in onDestroy, so senders must check it
     * before posting.
     */
    public static Handler main_handler = null;
    public static Message main_message = null;

    @Override
    public void onStart() {
        super.onStart();
        // active is true from onStart or onResume until onStop, so other code can tell whether
        // this screen is currently visible.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clear the shared fields if they still belong to this screen
        if (Confirm_Form != null && Confirm_Form == findViewById(R.id.Sound_Form)) {
            // A newer instance would already have replaced Confirm_Form in its own onCreate, so
            // the comparison fails and that instance's fields survive. Here, pending messages are
            // dropped so a queued close command does not reach an activity that is already
            // destroyed.
            if (main_handler != null) main_handler.removeCallbacksAndMessages(null);
            main_handler = null;
            main_adapter = null;
            Confirm_Form = null;
            confirm_title = null;
            b_confirm_back = null;
            b_confirm_save = null;
            confirm_list = null;
        }
    }

    /**
     * Picks one of 36 styles from a font size of 1 to 18 and the bold flag; size 2 uses the
     * unnumbered AppTheme pair. Any other size leaves the current theme in place. This must run
     * before setContentView, because setTheme only affects views inflated after it.
     */
    public void load_theme() {

        // Восемнадцать уровней размера шрифтов
        if (Main.font_size == 1) if (Main.font_bold == false) setTheme(R.style.AppTheme1); else setTheme(R.style.AppTheme1Bold);
        if (Main.font_size == 2) if (Main.font_bold == false) setTheme(R.style.AppTheme); else setTheme(R.style.AppThemeBold);
        if (Main.font_size == 3) if (Main.font_bold == false) setTheme(R.style.AppTheme3); else setTheme(R.style.AppTheme3Bold);
        if (Main.font_size == 4) if (Main.font_bold == false) setTheme(R.style.AppTheme4); else setTheme(R.style.AppTheme4Bold);
        if (Main.font_size == 5) if (Main.font_bold == false) setTheme(R.style.AppTheme5); else setTheme(R.style.AppTheme5Bold);
        if (Main.font_size == 6) if (Main.font_bold == false) setTheme(R.style.AppTheme6); else setTheme(R.style.AppTheme6Bold);
        if (Main.font_size == 7) if (Main.font_bold == false) setTheme(R.style.AppTheme7); else setTheme(R.style.AppTheme7Bold);
        if (Main.font_size == 8) if (Main.font_bold == false) setTheme(R.style.AppTheme8); else setTheme(R.style.AppTheme8Bold);
        if (Main.font_size == 9) if (Main.font_bold == false) setTheme(R.style.AppTheme9); else setTheme(R.style.AppTheme9Bold);
        if (Main.font_size == 10) if (Main.font_bold == false) setTheme(R.style.AppTheme10); else setTheme(R.style.AppTheme10Bold);
        if (Main.font_size == 11) if (Main.font_bold == false) setTheme(R.style.AppTheme11); else setTheme(R.style.AppTheme11Bold);
        if (Main.font_size == 12) if (Main.font_bold == false) setTheme(R.style.AppTheme12); else setTheme(R.style.AppTheme12Bold);
        if (Main.font_size == 13) if (Main.font_bold == false) setTheme(R.style.AppTheme13); else setTheme(R.style.AppTheme13Bold);
        if (Main.font_size == 14) if (Main.font_bold == false) setTheme(R.style.AppTheme14); else setTheme(R.style.AppTheme14Bold);
        if (Main.font_size == 15) if (Main.font_bold == false) setTheme(R.style.AppTheme15); else setTheme(R.style.AppTheme15Bold);
        if (Main.font_size == 16) if (Main.font_bold == false) setTheme(R.style.AppTheme16); else setTheme(R.style.AppTheme16Bold);
        if (Main.font_size == 17) if (Main.font_bold == false) setTheme(R.style.AppTheme17); else setTheme(R.style.AppTheme17Bold);
        if (Main.font_size == 18) if (Main.font_bold == false) setTheme(R.style.AppTheme18); else setTheme(R.style.AppTheme18Bold);
    }

    /**
     * Needs confirm_title already bound, so onCreate calls it after findViewById. For a language
     * other than 0 or 1, the title keeps its text from the layout.
     */
    public void load_lang() {
        // Русский
        if (Main.my_lang == 0) confirm_title.setText("Подтверждения");
        // Украинский
        if (Main.my_lang == 1) confirm_title.setText("Підтвердження");
    }

    /**
     * Must run after confirm_list is bound. It builds the labels and keys, wraps the labels in an
     * adapter, attaches the click listener, and then checks rows from the stored settings. Each
     * stage has its own try block, so a failure in one does not stop the others.
     */
    public void load_list(){
        try {
            main_param_name = null;
            main_param_name = new ArrayList<String>();

            main_param_value = null;
            main_param_value = new ArrayList<String>();
            main_param_value.add("zakaz_bery_confirm");
            main_param_value.add("zakaz_close_confirm");
            main_param_value.add("zakaz_otkaz_confirm");
            main_param_value.add("zakaz_place_confirm");
            main_param_value.add("zakaz_client_confirm");
            main_param_value.add("new_status_confirm");

            // Русский
            if (Main.my_lang == 0){
                main_param_name.add("Взятие заказа");
                main_param_name.add("Закрытие заказа");
                main_param_name.add("Отказ от заказа");
                main_param_name.add("На месте");
                main_param_name.add("Встретился");
                main_param_name.add("Статус занят");
            }

            // Украинский
            if (Main.my_lang == 1){
                main_param_name.add("Взяття замовлення");
                main_param_name.add("Закриття замовлення");
                main_param_name.add("Відмова від замовлення");
                main_param_name.add("На місці");
                main_param_name.add("Зустрівся");
                main_param_name.add("Статус зайнятий");
            }

        } catch (Exception e) {};

        // Переопределяем адаптер, задающий цвет текста элементов ListView
        try {

            // The row layout comes from Main.theme_checklist_color_now. getView recolours each row
            // every time one is produced, recycled views included, so the text follows the current
            // day or night colour.
            main_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now,  main_param_name) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    if (Main.Theme_Day) textView.setTextColor(Main.theme_text_color_day); else textView.setTextColor(Main.theme_text_color_night);
                    return textView;
                }
            };
        } catch (Exception e) {};
        confirm_list.setAdapter(main_adapter);

        // The listener does not change the check itself. It reads the state the ListView reports
        // for the tapped row and mirrors it into Main and the stored settings.
        confirm_list.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Проверяем на всяк случай
                        if (position != AdapterView.INVALID_POSITION)
                            try {

                                // Взятие заказа
                                if (main_param_value.get(position).toString().indexOf("zakaz_bery_confirm") != -1) {
                                    // Each block matches the row's key as a substring, then writes
                                    // the flag and saves 1 when checked or 0 when not. For
                                    // example, tapping row 0 so it becomes checked sets
                                    // Main.zakaz_bery_confirm to true and calls
                                    // save_param_zakaz_bery_confirm(1). Unchecking it sets false
                                    // and saves 0.
                                    if (confirm_list.isItemChecked(position) == true) {
                                        Main.zakaz_bery_confirm = true;
                                        Main.save_param_zakaz_bery_confirm(1);
                                    } else {
                                        Main.zakaz_bery_confirm = false;
                                        Main.save_param_zakaz_bery_confirm(0);
                                    }
                                }

                                // Закрытие заказа
                                if (main_param_value.get(position).toString().indexOf("zakaz_close_confirm") != -1) {
                                    if (confirm_list.isItemChecked(position) == true) {
                                        Main.zakaz_close_confirm = true;
                                        Main.save_param_zakaz_close_confirm(1);
                                    } else {
                                        Main.zakaz_close_confirm = false;
                                        Main.save_param_zakaz_close_confirm(0);
                                    }
                                }

                                // Отказ от заказа
                                if (main_param_value.get(position).toString().indexOf("zakaz_otkaz_confirm") != -1) {
                                    if (confirm_list.isItemChecked(position) == true) {
                                        Main.zakaz_otkaz_confirm = true;
                                        Main.save_param_zakaz_otkaz_confirm(1);
                                    } else {
                                        Main.zakaz_otkaz_confirm = false;
                                        Main.save_param_zakaz_otkaz_confirm(0);
                                    }
                                }

                                // На месте
                                if (main_param_value.get(position).toString().indexOf("zakaz_place_confirm") != -1) {
                                    if (confirm_list.isItemChecked(position) == true) {
                                        Main.zakaz_place_confirm = true;
                                        Main.save_param_zakaz_place_confirm(1);
                                    } else {
                                        Main.zakaz_place_confirm = false;
                                        Main.save_param_zakaz_place_confirm(0);
                                    }
                                }

                                // Встретился
                                if (main_param_value.get(position).toString().indexOf("zakaz_client_confirm") != -1) {
                                    if (confirm_list.isItemChecked(position) == true) {
                                        Main.zakaz_client_confirm = true;
                                        Main.save_param_zakaz_client_confirm(1);
                                    } else {
                                        Main.zakaz_client_confirm = false;
                                        Main.save_param_zakaz_client_confirm(0);
                                    }
                                }

                                // Смена статуса
                                if (main_param_value.get(position).toString().indexOf("new_status_confirm") != -1) {
                                    if (confirm_list.isItemChecked(position) == true) {
                                        // This row writes new_status_confirm_active, a flag whose
                                        // name differs from its key; the restore step reads the
                                        // key new_status_confirm for the same row.
                                        Main.new_status_confirm_active = true;
                                        Main.save_param_new_status_confirm(1);
                                    } else {
                                        Main.new_status_confirm_active = false;
                                        Main.save_param_new_status_confirm(0);
                                    }
                                }

                            } catch (Exception e) {}

                    }

                });
        // Asks the list to redraw its rows through the adapter, so the colours from getView are
        // applied.
        main_adapter.notifyDataSetChanged();

        // Загрузка сохранённых настроек
        try {

            // Взятие заказа
            if (Main.settings.getInt("zakaz_bery_confirm", 1) == 1) {
                // Missing keys fall back to getInt's default: 1 for taking, closing and refusing
                // an order and for the status change, and 0 for on-place and met-client. With
                // nothing saved, rows 0, 1, 2 and 5 start checked and rows 3 and 4 unchecked. Only
                // the value 1 counts as on, so a stored 2 reads as off. Each branch also resets
                // the Main flag, so the flags match the stored values whatever Main held before.
                confirm_list.setItemChecked(0, true);
                Main.zakaz_bery_confirm = true;
            } else {
                confirm_list.setItemChecked(0, false);
                Main.zakaz_bery_confirm = false;
            }

            // Закрытие заказа
            if (Main.settings.getInt("zakaz_close_confirm", 1) == 1) {
                confirm_list.setItemChecked(1, true);
                Main.zakaz_close_confirm = true;
            } else {
                confirm_list.setItemChecked(1, false);
                Main.zakaz_close_confirm = false;
            }

            // Отказ от заказа
            if (Main.settings.getInt("zakaz_otkaz_confirm", 1) == 1) {
                confirm_list.setItemChecked(2, true);
                Main.zakaz_otkaz_confirm = true;
            } else {
                confirm_list.setItemChecked(2, false);
                Main.zakaz_otkaz_confirm = false;
            }

            // На месте
            if (Main.settings.getInt("zakaz_place_confirm", 0) == 1) {
                confirm_list.setItemChecked(3, true);
                Main.zakaz_place_confirm = true;
            } else {
                confirm_list.setItemChecked(3, false);
                Main.zakaz_place_confirm = false;
            }

            // Встретился
            if (Main.settings.getInt("zakaz_client_confirm", 0) == 1) {
                confirm_list.setItemChecked(4, true);
                Main.zakaz_client_confirm = true;
            } else {
                confirm_list.setItemChecked(4, false);
                Main.zakaz_client_confirm = false;
            }

            // Смена статуса
            if (Main.settings.getInt("new_status_confirm", 1) == 1) {
                confirm_list.setItemChecked(5, true);
                Main.new_status_confirm_active = true;
            } else {
                confirm_list.setItemChecked(5, false);
                Main.new_status_confirm_active = false;
            }

        } catch (Exception e) {};
    }

    // При старте
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme goes first because the layout inflated on the next line takes its styling from
        // it.
        this.load_theme();

        setContentView(R.layout.activity_tuning_confirm);

        // No Sleep
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 0 - Sensor
        // 1 - Landscape
        // 2 - Portrait
        try {
            // Any other screen_type leaves the orientation that the activity already has.
            if (Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}

        // The root is looked up by the id Sound_Form, and onDestroy compares against the same id,
        // so the two must change together.
        Confirm_Form = (RelativeLayout) findViewById(R.id.Sound_Form);

        confirm_title = (Button) findViewById(R.id.confirm_title);
        confirm_list = (ListView) findViewById(R.id.confirm_list);
        b_confirm_back = (Button) findViewById(R.id.b_confirm_back);
        b_confirm_save = (Button) findViewById(R.id.b_confirm_save);

        Drawable img_b_back = null;

        try {
            this.load_lang();
        } catch (Exception e) {};

        // The day and night branches set the same widgets. They differ only in colours, header
        // drawables, back icon and divider grey (50 against 78 per channel), and both use a
        // one-pixel divider.
        if (Main.Theme_Day == true) {
            // День
            Confirm_Form.setBackgroundColor(Main.theme_fon_color_day);

            confirm_title.setBackgroundResource(R.drawable.title_header_day);
            confirm_title.setTextColor(Main.theme_text_color_day);

            b_confirm_back.setBackgroundResource(R.drawable.title_header_day);
            b_confirm_back.setTextColor(Main.theme_text_color_day);

            b_confirm_save.setBackgroundResource(R.drawable.title_header_day);
            b_confirm_save.setTextColor(Main.theme_text_color_day);

            img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            // With the drawable in the second (top) slot, the back icon sits above the button text
            // at its own intrinsic size.
            b_confirm_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable divider = new ColorDrawable(Color.rgb(50, 50, 50));
            confirm_list.setDivider(divider);
            confirm_list.setDividerHeight(1);
        } else {
            // Ночь
            Confirm_Form.setBackgroundColor(Main.theme_fon_color_night);

            confirm_title.setBackgroundResource(R.drawable.title_header);
            confirm_title.setTextColor(Main.theme_text_color_night);

            b_confirm_back.setBackgroundResource(R.drawable.title_header);
            b_confirm_back.setTextColor(Main.theme_text_color_night);

            b_confirm_save.setBackgroundResource(R.drawable.title_header);
            b_confirm_save.setTextColor(Main.theme_text_color_night);

            img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_confirm_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable divider = new ColorDrawable(Color.rgb(78, 78, 78));
            confirm_list.setDivider(divider);
            confirm_list.setDividerHeight(1);
        }

        try {
            // Runs after theming because the adapter's getView reads Main.Theme_Day. Anything
            // thrown out of load_list is swallowed, so onCreate still goes on to create
            // main_handler.
            this.load_list();
        } catch (Exception e) {};

        // Commands are matched by substring, so any text containing "close", such as "close_all",
        // finishes the activity. Empty text is skipped and any other text does nothing.
        main_handler = new Handler() {
            public void handleMessage(Message msg) {

                //Проверили сообщение
                String cmd = msg.obj.toString();

                //Обработка
                if (cmd.length() != 0)
                    try {

                        if ((cmd.indexOf("close") != -1)) tuning_confirm.this.finish();

                    } catch (Exception e) {};
            }
        };
    }

    // Кнопка "Назад"
    public void b_tuning_confirm_back_click(View v) {
        // Each row is already saved when tapped, so leaving the screen needs no save step.
        finish();
    }

    // Кнопка "Сохранить"
    public void b_tuning_confirm_save_click(View v) {
    }


    // Обработчик HTML тэгов
    public class my_html_tag implements Html.TagHandler {
        /**
         * Only the eight colour tags pg, pr, pb, pv, po, py, pd and pq are handled; any other tag
         * is ignored. Each tag gets a background colour chosen for day or night, and both its
         * opening and closing calls go to processBackground.
         */
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) {

                // Black stays in place if the colour lookup throws, so processBackground always
                // gets a colour value.
                int s_color = Color.BLACK;

                try {

                    // День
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
                        // Ночь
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
                };

                processBackground(opening, output, s_color);
            }
        }

        /**
         * The span is set in two steps because its end is unknown when the tag opens. For example,
         * with output "ab", an opening pg puts a zero-length mark at 2. After "cd" is appended,
         * the closing pg finds that mark, removes it and colours positions 2 to 4. If no text came
         * between the tags, where equals len and only the mark is removed.
         */
        private void processBackground(final boolean opening, final Editable output, final int s_color) {

            try {

                final int len = output.length();
                if (opening) {
                    // SPAN_MARK_MARK lets getLast tell this placeholder apart from finished spans,
                    // which use SPAN_EXCLUSIVE_EXCLUSIVE.
                    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    final Object obj = getLast(output, BackgroundColorSpan.class);
                    final int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    if (where != len) {
                        // The closing call's colour is used here. It matches the opening one
                        // because both come from the same tag name and theme.
                        output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            } catch (Exception e) {}
        }

        /**
         * Scans the spans of the given kind from the end of the array backward and returns the
         * first one still flagged as a mark. It returns null when there are no spans, no mark is
         * left, or the lookup throws.
         */
        private Object getLast(final Editable text, final Class kind) {

            try {

                final Object[] objs = text.getSpans(0, text.length(), kind);
                if (objs.length == 0) return null;
                else {
                    for (int i = objs.length; i > 0; i--) {
                        if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) return objs[i - 1];
                    }
                }
                return null;

            } catch (Exception e) {
                return null;
            }
        }
    }

    // Обработчик HTML рисунков
    public class my_html_img implements Html.ImageGetter {
        /**
         * The image source must be a decimal resource id. Bounds are set to the drawable's own
         * size so Html can lay it out. A missing id or a non-numeric source is logged, and null is
         * returned instead of a drawable.
         */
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

            } catch (Exception e) {}
            return d;
        }
    }
}
