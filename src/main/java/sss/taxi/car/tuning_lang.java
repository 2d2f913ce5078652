/*
 * Shows a screen where the user picks the interface language from a two-row checked list and
 * stores the choice. onCreate applies a font theme from Main.font_size and Main.font_bold,
 * inflates the layout, fixes the orientation from Main.screen_type, colors the views for the day
 * or night palette, then calls load_check_list. load_check_list builds the rows, marks the saved
 * language, and wires row clicks to save a new code and rebuild the title and list. Language state
 * is shared through static fields of Main (my_lang, settings) and the static views and lists here,
 * so load_lang and load_check_list rely on onCreate having looked the views up first. A static
 * Handler lets other code close the screen by sending a message whose text contains "close".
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

/**
 * Activity for the language setting; its views, adapter and handler are static fields that
 * onCreate reassigns, so they refer to whichever instance was created last.
 */
public class tuning_lang extends Activity {

    // Текущее состояние активности
    public static boolean active = false;

    // Объявляем обрабатчик сообщений
    public static Handler main_handler;
    public static Message main_message;

    // Параметры списка
    public static List<String> main_param_name = null;
    /**
     * Language codes kept as strings, parallel to main_param_name: the row at position i stands
     * for code main_param_value.get(i), here "0" for row 0 and "1" for row 1.
     */
    public static List<String> main_param_value = null;
    /**
     * Recreated on every load_check_list call, including the reload that follows each row click.
     */
    public static ArrayAdapter<String> main_adapter;

         // ГРАФИЧЕСКИЙ ИНТЕРФЕЙС  ===================================================================

    public static RelativeLayout Lang_Form;
    public static Button lang_title; // Заголовок
    public static ListView lang_list;
    public static Button b_lang_back; // Кнопка "НАЗАД"
    public static Button b_lang_save; // Кнопка "СОХРАНИТЬ"

      // Конец ГРАФИЧЕСКОГО ИНТЕРФЕЙСА 


    // Установить признак того, что активность развернута на экране
    @Override
    public void onStart(){
        super.onStart();
        // Set in both onStart and onResume and cleared only in onStop, so the flag stays true
        // while the screen is visible, also while it is partly covered, since there is no onPause
        // override.
        active=true;
    }

    // Установить признак того, что активность свернута
    @Override
    public void onStop(){
        super.onStop();
        active=false;
    }

    // Установить признак того, что активность развернута на экране
    @Override
    protected void onResume() {
        super.onResume();
        active=true;
    }


    // ПРОЦЕДУРЫ =======================================================================================

// Класс загрузки изображения из ресурсов по его ID
    public class my_html_img implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;

            try {
                try {
                    // The source string must be a decimal integer that is taken as a drawable
                    // resource ID. Bounds are set to the image's intrinsic size because Html lays
                    // an image out by its bounds and would otherwise get an empty rectangle.
                    d = getResources().getDrawable(Integer.parseInt(source));
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    Log.e("log_tag", "Source string not a valid resource ID.", e);
                }
            } catch (Exception e) {
            }

            // Null whenever parsing or lookup fails, because d is only assigned by a successful
            // getDrawable call.
            return d;
        }
    }

   // Класс изменения заднего фона текстовой строки
    public class my_html_tag implements Html.TagHandler {

        @Override
        public void handleTag(final boolean opening, final String tag,
                              final Editable output, final XMLReader xmlReader) {

            // Html hands unknown tags to this handler; only these eight custom tags get a
            // background, and any other unknown tag is left without effect.
            if(tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") ||
                    tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") ||
                    tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) {

                // Black survives only if parsing throws, because the enclosing condition already
                // guarantees that one of the eight branches below matches.
                int s_color = Color.BLACK;

                try {
                    // Дневная тема
                    if (Main.Theme_Day == true) {
                        // Main.Theme_Day selects the light palette; each tag maps to a different
                        // value in night mode, except py, which uses the same value in both.
                        s_color =
                            (tag.equalsIgnoreCase("pg")) ? Color.parseColor("#a1cea2") :
                            (tag.equalsIgnoreCase("pr")) ? Color.parseColor("#fc8a8a") :
                            (tag.equalsIgnoreCase("pb")) ? Color.parseColor("#8acafc") :
                            (tag.equalsIgnoreCase("pv")) ? Color.parseColor("#b7b6ef") :
                            (tag.equalsIgnoreCase("po")) ? Color.parseColor("#ffc993") :
                            (tag.equalsIgnoreCase("py")) ? Color.parseColor("#e2e2aa") :
                            (tag.equalsIgnoreCase("pd")) ? Color.parseColor("#8bd6d0") :
                            (tag.equalsIgnoreCase("pq")) ? Color.parseColor("#7bd9e0") : s_color;
                    } else {
                    // Ночная тема
                        s_color =
                            (tag.equalsIgnoreCase("pg")) ? Color.parseColor("#47a34a") :
                            (tag.equalsIgnoreCase("pr")) ? Color.parseColor("#db6262") :
                            (tag.equalsIgnoreCase("pb")) ? Color.parseColor("#04cafe") :
                            (tag.equalsIgnoreCase("pv")) ? Color.parseColor("#8785c6") :
                            (tag.equalsIgnoreCase("po")) ? Color.parseColor("#FF8000") :
                            (tag.equalsIgnoreCase("py")) ? Color.parseColor("#e2e2aa") :
                            (tag.equalsIgnoreCase("pd")) ? Color.parseColor("#009187") :
                            (tag.equalsIgnoreCase("pq")) ? Color.parseColor("#62b4ba") : s_color;
                    }
                } catch (Exception e) {
                }

                // The color is worked out on both the opening and the closing call, but only the
                // closing call's color reaches the final span; the opening call only places a
                // marker.
                processBackground(opening, output, s_color);
            }

        }


        private void processBackground(final boolean opening, final Editable output,int s_color) {
            try {
                // len is the length of the text built so far, which is the position where this tag
                // occurs.
                final int len = output.length();
                if (opening) {
                    // An opening tag leaves a zero-length SPAN_MARK_MARK marker at the current
                    // end; for "<pg>ab</pg>" the opening call runs at length 0 and marks 0..0.
                    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    // On closing, the latest marker is found, its start is read and the marker
                    // removed; in the example the closing call runs at length 2, gives where 0,
                    // and a span 0..2 takes the marker's place.
                    final Object obj = getLast(output, BackgroundColorSpan.class);
                    final int where = output.getSpanStart(obj);
                    output.removeSpan(obj);

                    // A tag pair with nothing between it, where start equals end, gets no span at
                    // all.
                    if (where != len) {
                        output.setSpan(new BackgroundColorSpan(s_color), where, len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
            }
        }

    private Object getLast(Editable text, Class kind) {
            try {
            // Gathers every BackgroundColorSpan across the whole text, finished ones included, so
            // the flag test below is what tells markers apart.
            final Object[] objs = text.getSpans(0, text.length(), kind);
            if (objs.length == 0) {
                return null;
            } else {
                // Walks the array from its end so the last marker returned by getSpans is chosen;
                // spans already turned into SPAN_EXCLUSIVE_EXCLUSIVE fail the flag test and are
                // passed over.
                for (int i = objs.length; i > 0; i--) {
                    if (text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i-1];
                    }
                }
                // Reached when no marker remains, for example a closing tag with no opening one.
                return null;
            }} catch (Exception e) {
                return null;
            }
        }

    }

    // Установить тему активности по размеру и жирности шрифта
    public void load_theme() {

        // Each font size from 1 to 18 selects its own style, with the Bold variant when
        // Main.font_bold is set; size 2 uses the unnumbered AppTheme and AppThemeBold. A size
        // outside 1..18 sets no theme and leaves the activity's default in place.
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

    // Установить язык интерфейса
    public void load_lang() {

      // Русский
        if (Main.my_lang==0) {
            // Only codes 0 and 1 set the title; any other code leaves the text that the layout
            // gives it.
            lang_title.setText("Язык");
        }

      // Украинский
        if (Main.my_lang==1) {
            lang_title.setText("Мова");
        }
    }

    // Загрузка списка настройки
    public void load_check_list() {

        try {
            main_param_name = null;
            // Both lists are rebuilt from scratch on every call, so the reloads after clicks never
            // pile up extra rows.
            main_param_name = new ArrayList<String>();
            main_param_value = null;
            main_param_value = new ArrayList<String>();
            main_param_value.add("0");
            main_param_value.add("1");

      // Русский
            if (Main.my_lang==0) {
                // Row names depend on Main.my_lang as it stands on entry, before the stored value
                // is read below. Both languages list their rows in the same order, so position i
                // still matches code i.
                main_param_name.add("Русский");
                main_param_name.add("Украинский");
            }

      // Украинский
            if (Main.my_lang==1) {
                main_param_name.add("Російська");
                main_param_name.add("Українська");
            }
        } catch (Exception e) {
        }

      // Читаем текущие сохраненные параметр языка
        int get_my_lang = 1;

        try {
            // Falls back to 1 when the key is absent; the stored value also overwrites
            // Main.my_lang, so the rest of the app follows the persisted setting.
            get_my_lang = Main.settings.getInt("my_lang", 1);
            Main.my_lang = get_my_lang;
        } catch (Exception e) {
        }

        try {
            // Main.theme_checklist_color_now supplies the row layout resource. getView recolors
            // each row's text for the current day or night theme every time a row is drawn,
            // including rows reused through convertView.
            main_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, main_param_name) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    if (Main.Theme_Day==true) {
                        textView.setTextColor(Main.theme_text_color_day);
                    } else {
                        textView.setTextColor(Main.theme_text_color_night);
                    }
                    return textView;
                }
            };
        } catch (Exception e) {
        }

        // setAdapter replaces the previous adapter, so after a click the list shows the freshly
        // built rows.
        lang_list.setAdapter(main_adapter);

        lang_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                try {

                    if (pos>main_param_value.size()) { return; }

                    // The clicked position serves directly as the language code, which holds
                    // because main_param_value lists codes 0 and 1 in row order.
                    Main.my_lang=pos;
                    Main.save_param_my_lang(pos);

                    // The title is updated first. load_check_list then rebuilds the rows in the
                    // new language, re-reads "my_lang" from Main.settings, re-checks the row
                    // matching that stored value and installs a fresh click listener.
                    load_lang();
                    load_check_list();
                } catch (Exception e) {
                }
            }
        });

        main_adapter.notifyDataSetChanged();

        try {
            int i, length;

            length = main_param_value.size();

            for (i = 0; i < length; i++) {

                // The checked row follows get_my_lang, the value read from settings, not the
                // clicked position. A stored 1 checks row 1 and unchecks row 0, while a code that
                // matches no row leaves every row unchecked.
                if (Integer.parseInt(main_param_value.get(i).toString()) == get_my_lang) {
                    lang_list.setItemChecked(i, true);
                } else {
                    lang_list.setItemChecked(i, false);
                }
            }
        } catch (Exception e) {
        }

    }

    // СОЗДАТЬ АКТИВНОСТЬ -----------------------------------------------------------------------------

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView because setTheme only affects views inflated
        // after it, so the layout picks up the chosen font size and weight.
        load_theme();

        setContentView(R.layout.activity_tuning_lang);
        // Keeps the display on for as long as this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      // 0 - обычный режим (включен автоматический поворот)
      // 1 - режим "Горизонтальный" (альбомный)
      // 2 - режим "Вертикальный" (портретный)
        try {
            // A screen_type other than 0, 1 or 2 leaves the orientation as declared for the
            // activity.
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

        // The views are stored in static fields before load_lang and load_check_list run, since
        // both of them read these fields.
        Lang_Form  = (RelativeLayout) findViewById(R.id.Lang_Form);
        lang_title = (Button) findViewById(R.id.lang_title);
        lang_list  = (ListView) findViewById(R.id.lang_list);
        b_lang_back = (Button) findViewById(R.id.b_lang_back);
        b_lang_save = (Button) findViewById(R.id.b_lang_save);

        try {
            load_lang();
        } catch (Exception e) {
        }

      // Указываем цвета темы
        if (Main.Theme_Day == true) {
            Lang_Form.setBackgroundColor(Main.theme_fon_color_day);
            lang_title.setBackgroundResource(R.drawable.title_header_day);
            lang_title.setTextColor(Main.theme_text_color_day);
            b_lang_back.setBackgroundResource(R.drawable.title_header_day);
            b_lang_back.setTextColor(Main.theme_text_color_day);
            b_lang_save.setBackgroundResource(R.drawable.title_header_day);
            b_lang_save.setTextColor(Main.theme_text_color_day);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_lang_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            // One-pixel gray dividers, a darker gray on the day theme than on the night theme.
            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            lang_list.setDivider(sage);
            lang_list.setDividerHeight(1);
        } else {
            Lang_Form.setBackgroundColor(Main.theme_fon_color_night);
            lang_title.setBackgroundResource(R.drawable.title_header);
            lang_title.setTextColor(Main.theme_text_color_night);
            b_lang_back.setBackgroundResource(R.drawable.title_header);
            b_lang_back.setTextColor(Main.theme_text_color_night);
            b_lang_save.setBackgroundResource(R.drawable.title_header);
            b_lang_save.setTextColor(Main.theme_text_color_night);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_lang_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            lang_list.setDivider(sage);
            lang_list.setDividerHeight(1);
        }

// Страница: "ЯЗЫК"

// Формируем список
        try {
            // Builds the rows and marks the saved language; it has to follow the view lookups and
            // theme coloring above.
            load_check_list();
        } catch (Exception e) {
        }

// СТРАНИЦА: Настройка параметров ================================================================

         // Перехватчик сообщений
        main_handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // msg.obj is turned into text with toString, so a sender may pass any object whose
                // string form carries the command; an empty text is ignored.
                String msg_text = msg.obj.toString();
                if (msg_text.length() == 0) {
                    return;
                }

                try {

                    // This is a substring match: text containing "close" anywhere, such as
                    // "close_all", finishes this screen.
                    if (msg_text.indexOf("close") != -1) {finish();}

                } catch (Exception e) {
                }


            }
        };

        // ==========================================================================================

    }

    // ОБРАБОТЧИКИ СОБЫТИЙ НАЖАТИЯ НА КНОПКИ -------------------------------------------------------------

    public void b_tuning_lang_back_click(View v) {
        // Back only closes the screen; a language choice has already been saved at the moment its
        // row was clicked.
        finish(); }

    public void b_tuning_lang_save_click(View v) { }

}
