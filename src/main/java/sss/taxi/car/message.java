/*
 * Shows one received message on its own screen and, when the launch allows it, lets the user write
 * a reply. onCreate first applies a font theme chosen from settings held on Main, then reads the
 * text, title and reply flag from the launching intent's extras, colours the views for day or
 * night mode and renders the text as HTML. HTML rendering uses my_html_tag, which turns a set of
 * short custom tags into background colour spans, and my_html_img, which loads image sources as
 * resource ids. The reply button opens show_new_message, whose dialog flattens the typed text with
 * correct_str and hands it to Main.send_cmd.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xml.sax.XMLReader;

public class message extends Activity {
    /**
     * The views are held in static fields that onCreate reassigns on every creation, so they
     * always point at the layout of the most recently created instance.
     */
    public static Button message_title;
    public static RelativeLayout message_Form;
    public static Button b_mes_back;
    public static Button b_mes_new;
    public static TextView l_message;
    /**
     * Set true in onStart and onResume and false in onStop, so it is true only while this screen
     * is started.
     */
    static boolean active = false;
    /**
     * Reply flag read from the msg_answer extra. Being static, it keeps its previous value when a
     * launch carries no extras, because the read in onCreate then throws and is skipped.
     */
    public static boolean answer = false;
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
     * Turns every line break and tab into a space so the text fits on one line. For example
     * "a\r\nb" becomes "a\r b" after the newline pass and then "a  b" with two spaces after the
     * carriage return pass. A null msg throws here.
     */
    public static String correct_str(String msg) {
        String strr = msg;
        strr = strr.replaceAll("\n", " ");
        strr = strr.replaceAll("\t", " ");
        strr = strr.replaceAll("\\n", " ");
        strr = strr.replaceAll("\\t", " ");
        strr = strr.replaceAll("\r", " ");
        strr = strr.replaceAll("\\r", " ");
        strr = strr.replaceAll("\r\n", " ");
        strr = strr.replaceAll("\\r\\n", " ");
        return strr;
    }

    /**
     * Builds and shows the reply dialog: a five-line text box with a send button and a cancel
     * button. Any exception while building it is swallowed, so no dialog appears.
     */
    public void show_new_message() {
        AlertDialog alertDialog;
        String b_ok = "";
        String b_cancel = "";
        try {
            // Only language codes 0 and 1 set the button labels; any other code leaves both labels
            // empty.
            if (Main.my_lang == 0) {
                b_ok = "Отправить";
                b_cancel = "Отмена";
            }
            if (Main.my_lang == 1) {
                b_ok = "Відправити";
                b_cancel = "Відміна";
            }
            // Day mode picks the light dialog theme and the matching white box with black text;
            // any other value picks the dark theme.
            if (Main.Theme_Day == true) {
                alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
            } else {
                alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).create();
            }
            final EditText input = new EditText(this);
            if (Main.Theme_Day == true) {
                input.setBackgroundColor(Color.WHITE);
                input.setTextColor(Color.BLACK);
            } else {
                input.setBackgroundColor(Color.rgb(40, 40, 40));
                input.setTextColor(Color.WHITE);
            }
            input.setPadding(15, 15, 15, 15);
            // The multi-line flag together with setSingleLine(false) and a fixed five lines gives
            // a box that wraps and grows no taller than five lines, with the text anchored at the
            // top left.
            input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            input.setSingleLine(false);
            input.setLines(5);
            input.setMaxLines(5);
            input.setGravity(Gravity.TOP | Gravity.LEFT);
            alertDialog.setView(input);
            alertDialog.setButton(b_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The text is flattened before the length check, so a text made only of line
                    // breaks becomes spaces and still counts as non-empty. A text that is empty
                    // after flattening only shows a prompt to enter a message and sends nothing.
                    String message_text = input.getText().toString();
                    message_text = correct_str(message_text);
                    if (message_text.length() == 0) {
                        if (Main.my_lang == 0) {
                            Main.show_message("Введите сообщение");
                        }
                        if (Main.my_lang == 1) {
                            Main.show_message("Введіть повідомлення");
                        }
                    }
                    if (message_text.length() > 0) {
                        // The command is a pipe-separated string with the flattened text as its
                        // last field. Flattening first keeps line breaks out of the command.
                        Main.send_cmd("_sys_send_msg_|Всем|Диспетчеру|" + message_text);
                        if (Main.my_lang == 0) {
                            Main.show_message("Сообщение отправлено");
                        }
                        if (Main.my_lang == 1) {
                            Main.show_message("Повідомлення відправлено");
                        }
                    }
                }
            });
            // setButton2 is the older API for the negative button, which the text-size change
            // below reads back as BUTTON_NEGATIVE.
            alertDialog.setButton2(b_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            // The dialog creates its buttons only during show(), so getButton is called after
            // show() to resize them to 20.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(20);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(20);
        } catch (Exception e) {
        }
    }

    /**
     * Maps font_size 1 to 18 and font_bold onto a matching style. Each size has a plain and a bold
     * variant. Any other size leaves the activity's default theme in place.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must run before setContentView so the inflated views pick up the chosen font
        // style.
        load_theme();
        setContentView(R.layout.activity_message);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait. Other
            // values keep the manifest setting.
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
        String msg_text = "";
        String msg_title = "";
        // If the intent has no extras, the first read throws and all three values keep their
        // defaults. A missing string key gives null rather than an exception, and the title check
        // below handles that case.
        try {
            msg_text = getIntent().getExtras().getString("msg_text");
            msg_title = getIntent().getExtras().getString("msg_title");
            answer = getIntent().getExtras().getBoolean("msg_answer");
        } catch (Exception e) {
        }
        message_Form = (RelativeLayout) findViewById(R.id.message_Form);
        b_mes_back = (Button) findViewById(R.id.b_mes_back);
        b_mes_new = (Button) findViewById(R.id.b_mes_new);
        message_title = (Button) findViewById(R.id.message_title);
        l_message = (TextView) findViewById(R.id.l_message);
        // This scrolling method is later replaced by LinkMovementMethod, which extends it, so the
        // text both scrolls and has clickable links.
        l_message.setMovementMethod(new ScrollingMovementMethod());
        if (Main.Theme_Day == true) {
            message_Form.setBackgroundColor(Main.theme_fon_color_day);
            message_title.setBackgroundResource(R.drawable.title_header_day);
            message_title.setTextColor(Main.theme_text_color_day);
            b_mes_back.setBackgroundResource(R.drawable.title_header_day);
            b_mes_back.setTextColor(Main.theme_text_color_day);
            b_mes_new.setBackgroundResource(R.drawable.title_header_day);
            b_mes_new.setTextColor(Main.theme_text_color_day);
            l_message.setBackgroundColor(Main.theme_fon_color_day);
            l_message.setTextColor(Main.theme_text_color_day);
            Drawable img_b_back;
            img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_mes_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            // The compose icon appears only when replies are allowed. Otherwise the button's top
            // drawable is cleared, and b_mes_new_click also does nothing.
            if (answer == true) {
                Drawable img_b_new;
                img_b_new = getApplicationContext().getResources().getDrawable(R.drawable.b_write_day);
                b_mes_new.setCompoundDrawablesWithIntrinsicBounds(null, img_b_new, null, null);
            } else {
                Drawable img_b_new;
                img_b_new = getApplicationContext().getResources().getDrawable(R.drawable.b_write_day);
                b_mes_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            message_Form.setBackgroundColor(Main.theme_fon_color_night);
            message_title.setBackgroundResource(R.drawable.title_header);
            message_title.setTextColor(Main.theme_text_color_night);
            b_mes_back.setBackgroundResource(R.drawable.title_header);
            b_mes_back.setTextColor(Main.theme_text_color_night);
            b_mes_new.setBackgroundResource(R.drawable.title_header);
            b_mes_new.setTextColor(Main.theme_text_color_night);
            l_message.setBackgroundColor(Main.theme_fon_color_night);
            l_message.setTextColor(Main.theme_text_color_night);
            Drawable img_b_back;
            img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_mes_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            if (answer == true) {
                Drawable img_b_new;
                img_b_new = getApplicationContext().getResources().getDrawable(R.drawable.b_write);
                b_mes_new.setCompoundDrawablesWithIntrinsicBounds(null, img_b_new, null, null);
            } else {
                Drawable img_b_new;
                img_b_new = getApplicationContext().getResources().getDrawable(R.drawable.b_write);
                b_mes_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        }
        String msg = "";
        // A null title makes toString throw, so msg stays empty and the language-based default
        // title is used below.
        try {
            msg = msg_title.toString();
        } catch (Exception e) {
        }
        if (msg_title != null && msg_title.length() != 0) {
            message_title.setText(msg);
        } else {
            // A null or empty title falls back to a default word for language 0 or 1. Any other
            // language code leaves the layout's title text.
            if (Main.my_lang == 0) {
                message_title.setText("Сообщение");
            }
            if (Main.my_lang == 1) {
                message_title.setText("Повідомлення");
            }
        }
        try {
            l_message.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
        try {
            // If this transformation throws, the unmodified text is rendered instead.
            msg_text = Main.correct_zakaz(msg_text);
        } catch (Exception e) {
        }
        if (msg_text != null && msg_text.length() != 0) {
            // Parses the text as HTML, with image tags resolved by my_html_img and unknown tags
            // passed to my_html_tag. Null or empty text leaves the layout's default content.
            l_message.setText(Html.fromHtml(msg_text.toString(), new my_html_img(), new my_html_tag()));
        }
    }

    /**
     * Html calls handleTag once when a custom tag opens and once when it closes. Each pair becomes
     * one background colour span over the text between them.
     */
    public class my_html_tag implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Only these eight tag names are handled; any other unknown tag is ignored and its
            // text shown unstyled.
            if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py")|| tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) {
                // Black is the fallback if colour parsing throws. The colour is recomputed from
                // the tag name on the closing call, and each tag has one colour for day mode and
                // one for night mode.
                int s_color = Color.BLACK;
                try {
                    if (Main.Theme_Day == true) {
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
                } catch (Exception e) {

                }
                processBackground(opening, output, s_color);
            }
        }

        /**
         * On opening, a zero-length span is placed at the current end of the output as a marker.
         * On closing, the most recent marker is swapped for a real span from the marker's position
         * to the current end. For example, with "ab" output when the tag opens, the marker sits at
         * 2. If "cd" follows, the closing call at length 4 colours positions 2 to 4.
         */
        private void processBackground(boolean opening, Editable output, int s_color) {
            try {
                int len = output.length();
                if (opening) {
                    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    // Only SPAN_MARK_MARK spans count as open markers, so finished spans are never
                    // reused. Nested tags close innermost first because the last marker is taken.
                    // A closing tag with no marker ends in an exception that the catch swallows.
                    Object obj = getLast(output, BackgroundColorSpan.class);
                    int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    // A tag pair with no text between them leaves no span at all.
                    if (where != len) {
                        output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Returns the last span of the given type still flagged SPAN_MARK_MARK, or null when there
         * is none or the lookup throws.
         */
        private Object getLast(Editable text, Class kind) {
            try {
                Object[] objs = text.getSpans(0, text.length(), kind);
                if (objs.length == 0) {
                    return null;
                }
                // Walks the span array from its end, so the marker found last in the returned
                // order wins.
                for (int i = objs.length; i > 0; i--) {
                    if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i - 1];
                    }
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }

    }

    /**
     * The src value of an image tag is read as a decimal drawable resource id, so images can come
     * only from the app's own resources.
     */
    public class my_html_img implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            try {
                try {
                    d = getResources().getDrawable(Integer.parseInt(source));
                    // Html does not show a drawable without bounds, so the image is sized to its
                    // intrinsic width and height.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    // A missing resource or a src that is not an integer is logged, and null is
                    // returned.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.message, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action. Other items go to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tapping the reply button opens the compose dialog only when the launch allowed replies.
     */
    public void b_mes_new_click(View v) {
        if (answer == true) {
            show_new_message();
        }
    }

    /**
     * Closes this screen; the resulting onStop sets active to false.
     */
    public void b_mes_back_click(View v) {
        finish();
    }
}
