/*
 * Shows an incoming reservation offer on its own screen and lets the user accept or decline it.
 * onCreate applies the font theme, orientation and day or night colours from settings held in
 * Main. It then renders the text after the first "|" of the "reserv" intent extra as HTML, using
 * the inner tag handler for custom background tags and the image getter for drawable resource ids.
 * Other code can close the screen by posting a message containing "close" to the static
 * main_handler, and can read the static active flag. Accepting sends Main.send_cmd a command built
 * from the reservation type and id stored in Main.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xml.sax.XMLReader;

/* окно на которое приходит информация о брони */

public class reserv_manual extends Activity {

    /**
     * Replaced in every onCreate, so it always points at the most recently created instance. Any
     * message whose obj text contains "close" finishes that instance; msg.obj must not be null,
     * because handleMessage calls toString on it.
     */
    public static Handler main_handler;
    public static Message main_message;
    public static String main_query_id = "";
    /**
     * True from onStart or onResume until onStop, so other code can tell whether this screen is
     * currently shown.
     */
    public static boolean active = false;

    /**
     * Static view references that are reassigned in each onCreate; load_lang and the theme
     * colouring rely on them being looked up first.
     */
    public static Button reserv_title, b_reserv_no, b_reserv_yes, b_reserv_center;
    public static TextView l_reserv;
    public static Window form_reserv;
    public static RelativeLayout reserv_manual_Form;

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
     * The empty body makes the back key do nothing, so the screen leaves only through the yes or
     * no buttons or a "close" message.
     */
    @Override
    public void onBackPressed() {
/*
убираем кнопку "назад"
*/
    }

    /**
     * Picks one style from Main.font_size (1 to 18) and Main.font_bold, for example size 3 with
     * bold true gives AppTheme3Bold, while size 2 maps to the unnumbered AppTheme. Any other size
     * leaves the theme unchanged. It must run before setContentView so the inflated views use the
     * chosen style.
     */
    public void load_theme()
{
    //загрузка темы (размера шрифта)
    if (Main.font_size==1)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme1); } else {setTheme(R.style.AppTheme1Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==2)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme); } else {setTheme(R.style.AppThemeBold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==3)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme3); } else {setTheme(R.style.AppTheme3Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==4)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme4); } else {setTheme(R.style.AppTheme4Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==5)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme5); } else {setTheme(R.style.AppTheme5Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==6)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme6); } else {setTheme(R.style.AppTheme6Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==7)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme7); } else {setTheme(R.style.AppTheme7Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==8)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme8); } else {setTheme(R.style.AppTheme8Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==9)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme9); } else {setTheme(R.style.AppTheme9Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==10)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme10); } else {setTheme(R.style.AppTheme10Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==11)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme11); } else {setTheme(R.style.AppTheme11Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==12)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme12); } else {setTheme(R.style.AppTheme12Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==13)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme13); } else {setTheme(R.style.AppTheme13Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==14)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme14); } else {setTheme(R.style.AppTheme14Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==15)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme15); } else {setTheme(R.style.AppTheme15Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==16)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme16); } else {setTheme(R.style.AppTheme16Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==17)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme17); } else {setTheme(R.style.AppTheme17Bold); };
    }
    //загрузка темы (размера шрифта)
    if (Main.font_size==18)
    {
        if (Main.font_bold==false) {setTheme(R.style.AppTheme18); } else {setTheme(R.style.AppTheme18Bold); };
    }

}

    /**
     * Only languages 0 and 1 are handled; any other value keeps the texts from the layout.
     * b_reserv_center is not relabelled here.
     */
    public void load_lang() {
        if (Main.my_lang==0) {
            reserv_title.setText("Бронирование заказа");
            b_reserv_yes.setText("ДА");
            b_reserv_no.setText("НЕТ");
        }
        if (Main.my_lang==1) {
            reserv_title.setText("Бронювання замовлення");
            b_reserv_yes.setText("ТАК");
            b_reserv_no.setText("НІ");
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before the layout is inflated, because a theme set afterwards would not affect
        // the views already created.
        load_theme();

        this.setContentView(R.layout.activity_reserv_manual);

        // Keeps the display awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {

            form_reserv = this.getWindow();

        } catch (Exception ignored) {};

//разворот в разных режимах
        try {
            // Values other than 0, 1 and 2 leave the orientation at its default.
            if (Main.screen_type==0)
            {
//автоповорот
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type==1)
            {
//альбомная ориентация
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type==2)
            {
// портретная ориентация
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ignored) {};

        // These lookups must come before load_lang and the colouring below, which use the static
        // fields. reserv_title is a Button used as the header.
        reserv_manual_Form = (RelativeLayout)this.findViewById(R.id.reserv_manual_Form);

        b_reserv_no = (Button) this.findViewById(R.id.b_reserv_no);
        b_reserv_yes = (Button) this.findViewById(R.id.b_reserv_yes);

        b_reserv_center = (Button) this.findViewById(R.id.b_reserv_center);
        reserv_title = (Button) this.findViewById(R.id.reserv_title);

        l_reserv = (TextView) this.findViewById(R.id.l_reserv);
        // Lets a long reservation text scroll inside the TextView instead of being cut off.
        l_reserv.setMovementMethod(new ScrollingMovementMethod());


        try {
            load_lang();
        } catch (Exception ignored) {};

        // Every view gets the same header drawable and text colour for the chosen theme. The form
        // and the message area share one background colour.
        if (Main.Theme_Day)
        {
            reserv_manual_Form.setBackgroundColor(Main.theme_fon_color_day);

            reserv_title.setBackgroundResource(R.drawable.title_header_day);
            reserv_title.setTextColor(Main.theme_text_color_day);

            b_reserv_center.setBackgroundResource(R.drawable.title_header_day);
            b_reserv_center.setTextColor(Main.theme_text_color_day);

            b_reserv_yes.setBackgroundResource(R.drawable.title_header_day);
            b_reserv_yes.setTextColor(Main.theme_text_color_day);

            b_reserv_no.setBackgroundResource(R.drawable.title_header_day);
            b_reserv_no.setTextColor(Main.theme_text_color_day);

            l_reserv.setBackgroundColor(Main.theme_fon_color_day);
            l_reserv.setTextColor(Main.theme_text_color_day);


        } else

        {
            reserv_manual_Form.setBackgroundColor(Main.theme_fon_color_night);

            reserv_title.setBackgroundResource(R.drawable.title_header);
            reserv_title.setTextColor(Main.theme_text_color_night);

            b_reserv_center.setBackgroundResource(R.drawable.title_header);
            b_reserv_center.setTextColor(Main.theme_text_color_night);

            b_reserv_yes.setBackgroundResource(R.drawable.title_header);
            b_reserv_yes.setTextColor(Main.theme_text_color_night);

            b_reserv_no.setBackgroundResource(R.drawable.title_header);
            b_reserv_no.setTextColor(Main.theme_text_color_night);

            l_reserv.setBackgroundColor(Main.theme_fon_color_night);
            l_reserv.setTextColor(Main.theme_text_color_night);


        }



// подставляем текст сообщения о свободной брони


        String cmd = getIntent().getExtras().getString("reserv","");

        // Drops everything up to and including the first "|", so "reserv|<b>Street</b>" becomes
        // "<b>Street</b>". Without a "|", indexOf returns -1 and the whole string is kept. The
        // intent must carry extras, otherwise getExtras() returns null before this line.
        String z_cmd = cmd.toString().substring(cmd.indexOf("|") + 1, cmd.length());


        // Unknown tags such as pg go to my_html_tag, and img sources go to my_html_img.
        l_reserv.setText(Html.fromHtml(z_cmd, new reserv_manual.my_html_img(), new reserv_manual.my_html_tag()));


//поток для обработки команд пришедших из центрального потока
        main_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                String main_query = "";

                // The command text is matched by substring, so any message containing "close"
                // anywhere closes the window.
                main_query = msg.obj.toString();


                // Empty messages are ignored.
                if (!(main_query.length() == 0)) {
                    // команды

                    if ((main_query.indexOf("close")!=-1))
                    {
                        // закрываем окно если пришла такая команда

                        finish();

                    }


                }
            }
        };

    }


    /**
     * Inflates the vopros menu into the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vopros, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Declining closes the screen without sending anything.
     */
    public void b_reserv_no_click(View v)
    {
        this.finish();
    }

    /**
     * For type 0, it sends "set_reserv_lock_zakaz|" plus Main.main_lock_id. For type 1, it sends
     * "set_reserv_pred_zakaz|" plus Main.main_pred_id, e.g. "set_reserv_pred_zakaz|57" for id 57.
     * In both cases it then closes. For any other type nothing is sent and the screen stays open.
     */
    public void b_reserv_yes_click(View v)
    {

// свободная запись на бронь
        if (Main.main_reserv_type==0)
        {
        Main.send_cmd("set_reserv_lock_zakaz|" + Main.main_lock_id);
        this.finish();
        }

// свободная запись на предварительный заказ
        if (Main.main_reserv_type==1)
        {
        Main.send_cmd("set_reserv_pred_zakaz|" + Main.main_pred_id);
        this.finish();
        }

    }


    /**
     * Html calls handleTag for each tag it does not know, once when the tag opens and once when it
     * closes. The eight tags pg, pr, pb, pv, po, py, pd and pq each map to a background colour
     * that depends on the day or night theme. All other tags are ignored.
     */
    public class my_html_tag implements Html.TagHandler
    {

        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader)
        {

            if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb")
                    || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py")
                    || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq"))
            {
                // цвет фона по умолчанию - черный
                int s_color = Color.BLACK;

                // If parsing fails, s_color stays black. The colour is computed again on the
                // closing call, and only the closing call's colour is used for the final span.
                try {
                    // цвета для дневной темы
                    if (Main.Theme_Day)
                    {
                        if (tag.equalsIgnoreCase("pg")) { s_color = Color.parseColor("#a1cea2"); }
                        if (tag.equalsIgnoreCase("pr")) { s_color = Color.parseColor("#fc8a8a"); }
                        if (tag.equalsIgnoreCase("pb")) { s_color = Color.parseColor("#8acafc"); }
                        if (tag.equalsIgnoreCase("pv")) { s_color = Color.parseColor("#b7b6ef"); }
                        if (tag.equalsIgnoreCase("po")) { s_color = Color.parseColor("#ffc993"); }
                        if (tag.equalsIgnoreCase("py")) { s_color = Color.parseColor("#e2e2aa"); }
                        if (tag.equalsIgnoreCase("pd")) { s_color = Color.parseColor("#8bd6d0"); }
                        if (tag.equalsIgnoreCase("pq")) { s_color = Color.parseColor("#7bd9e0"); }
                    }
                    else
                    // цвета для ночной темы
                    {
                        if (tag.equalsIgnoreCase("pg")) { s_color = Color.parseColor("#47a34a"); }
                        if (tag.equalsIgnoreCase("pr")) { s_color = Color.parseColor("#db6262"); }
                        if (tag.equalsIgnoreCase("pb")) { s_color = Color.parseColor("#04cafe"); }
                        if (tag.equalsIgnoreCase("pv")) { s_color = Color.parseColor("#8785c6"); }
                        if (tag.equalsIgnoreCase("po")) { s_color = Color.parseColor("#FF8000"); }
                        if (tag.equalsIgnoreCase("py")) { s_color = Color.parseColor("#e2e2aa"); }
                        if (tag.equalsIgnoreCase("pd")) { s_color = Color.parseColor("#009187"); }
                        if (tag.equalsIgnoreCase("pq")) { s_color = Color.parseColor("#62b4ba"); }
                    }
                } catch (Exception ignored) {};

                processBackground(opening, output, s_color);
            }

        }

        /**
         * On an opening tag it places a zero-length SPAN_MARK_MARK marker at the current end of
         * the text. On a closing tag it finds the latest such marker, removes it, and spans the
         * text added since then. For example, a marker at 5 and a close at length 12 colour
         * characters 5 to 11. If no text was added in between, no span is left.
         */
        private void processBackground(boolean opening, Editable output,
                                       int color)
        {

            try {
                int len = output.length();


                if (opening)
                {
                    output.setSpan(new BackgroundColorSpan(color), len, len,
                            Spannable.SPAN_MARK_MARK);
                }
                else
                {

                    Object obj = getLast(output, BackgroundColorSpan.class);
                    int where = output.getSpanStart(obj);

                    output.removeSpan(obj);

                    // Skips empty ranges, so a tag pair with no text between them adds nothing.
                    if (where != len)
                    {
                        output.setSpan(new BackgroundColorSpan(color), where, len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception ignored) {};
        }

        /**
         * Scans the spans from the end of the array returned by getSpans and returns the first one
         * whose flags are exactly SPAN_MARK_MARK. Finished spans are set as
         * SPAN_EXCLUSIVE_EXCLUSIVE, so they never match, and a closing tag pairs with the most
         * recent open marker. It returns null when there is no match or an exception occurs.
         */
        private Object getLast(Editable text, Class kind)
        {
            try {
                Object obj = null;
                Object[] objs = text.getSpans(0, text.length(), kind);

                if (objs.length == 0)
                {
                    return null;
                }
                else
                {
                    for (int i = objs.length; i > 0; i--)
                    {
                        if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK)
                        {
                            obj = objs[i - 1];
                            break;
                        }
                    }
                    return obj;
                }
            } catch (Exception e) {
                return null;
            }

        }
    }

    /**
     * Treats each img src as a decimal drawable resource id. A non-numeric src or a missing
     * resource makes it return null.
     */
    public class my_html_img implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {

            Drawable d=null;

            try {
                // номер ресурса картинки передается в source
                int aa=Integer.parseInt(source);
                d=getResources().getDrawable(aa);

                // Bounds must be set for the drawable to be laid out; they use its intrinsic size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

            } catch (Resources.NotFoundException e) {
                // файл не найден
            } catch (NumberFormatException e) {

            } catch (Exception ignored) {};

            return d;
        }
    }




}
