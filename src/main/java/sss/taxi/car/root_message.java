/*
 * Shows a form for writing a text message to one driver, one dispatcher, all drivers or all
 * dispatchers. Its theme, orientation, language and colours come from static settings in Main.
 * Picking a category sends a request command through Main.send_cmd for the two single-recipient
 * categories, or clears and detaches the recipient suggestions for the two broadcast ones. The
 * send button checks the fields in a fixed order, builds one tagged command string, sends it
 * through Main.send_cmd and closes the screen.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * The views are kept in public static fields, so they can be reached without an instance; each
 * onCreate overwrites them with the newest instance's views, and they are null until the first
 * onCreate.
 */
public class root_message extends Activity {
    /**
     * Set true in onStart and onResume and false in onStop, so it reads true only while the screen
     * is started.
     */
    public static boolean active = false;
    public static Button root_message_title;
    public static Button b_message_back;
    public static Button b_message_send;
    public static Button b_message_center;
    public static AutoCompleteTextView m_category;
    public static AutoCompleteTextView m_user;
    public static EditText m_message;
    public static RelativeLayout root_message_Form;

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
     * Opens the message activity and passes the title and text as the extras msg_title and
     * msg_text.
     */
    public void show_msg(String title, String msg) {
        Intent i = new Intent(this, message.class);
        i.putExtra("msg_title", title);
        i.putExtra("msg_text", msg);
        startActivity(i);
    }

    /**
     * Must run before setContentView so the chosen style applies to the inflated views.
     * Main.font_size 1 to 18 picks a style, and Main.font_bold picks its Bold variant; size 2 maps
     * to the unnumbered AppTheme, so size 2 with bold gives AppThemeBold. Any other size leaves
     * the activity's default theme.
     */
    public void load_theme(){
        if (Main.font_size == 1)
            setTheme(Main.font_bold? R.style.AppTheme1Bold : R.style.AppTheme1);
        if (Main.font_size == 2)
            setTheme(Main.font_bold? R.style.AppThemeBold : R.style.AppTheme);
        if (Main.font_size == 3)
            setTheme(Main.font_bold? R.style.AppTheme3Bold : R.style.AppTheme3);
        if (Main.font_size == 4)
            setTheme(Main.font_bold? R.style.AppTheme4Bold : R.style.AppTheme4);
        if (Main.font_size == 5)
            setTheme(Main.font_bold? R.style.AppTheme5Bold : R.style.AppTheme5);
        if (Main.font_size == 6)
            setTheme(Main.font_bold? R.style.AppTheme6Bold : R.style.AppTheme6);
        if (Main.font_size == 7) setTheme(Main.font_bold? R.style.AppTheme7Bold : R.style.AppTheme7);
        if (Main.font_size == 8)
            setTheme(Main.font_bold? R.style.AppTheme8Bold : R.style.AppTheme8);
        if (Main.font_size == 9)
            setTheme(Main.font_bold? R.style.AppTheme9Bold : R.style.AppTheme9);
        if (Main.font_size == 10)
            setTheme(Main.font_bold? R.style.AppTheme10Bold : R.style.AppTheme10);
        if (Main.font_size == 11)
            setTheme(Main.font_bold? R.style.AppTheme11Bold : R.style.AppTheme11);
        if (Main.font_size == 12)
            setTheme(Main.font_bold? R.style.AppTheme12Bold : R.style.AppTheme12);
        if (Main.font_size == 13)
            setTheme(Main.font_bold? R.style.AppTheme13Bold : R.style.AppTheme13);
        if (Main.font_size == 14)
            setTheme(Main.font_bold? R.style.AppTheme14Bold : R.style.AppTheme14);
        if (Main.font_size == 15)
            setTheme(Main.font_bold? R.style.AppTheme15Bold : R.style.AppTheme15);
        if (Main.font_size == 16)
            setTheme(Main.font_bold? R.style.AppTheme16Bold : R.style.AppTheme16);
        if (Main.font_size == 17)
            setTheme(Main.font_bold? R.style.AppTheme17Bold : R.style.AppTheme17);
        if (Main.font_size == 18)
            setTheme(Main.font_bold? R.style.AppTheme18Bold : R.style.AppTheme18);
    }

    /**
     * Only my_lang 0 (Russian) and 1 (Ukrainian) change the texts; other values keep the layout's
     * own texts. The views must already be found, so onCreate calls this only after the
     * findViewById block.
     */
    public void load_lang(){
        if (Main.my_lang == 0){ //Русский
            root_message_title.setText("Отправить сообщение");
            b_message_send.setText("Отправить");
            b_message_back.setText("Назад");
            m_category.setHint("Категория");
            m_user.setHint("Кому");
            m_message.setHint("Сообщение");
        }
        if (Main.my_lang == 1){ //Українська
            root_message_title.setText("Надіслати повідомлення");
            b_message_send.setText("Відправити");
            b_message_back.setText("Назад");
            m_category.setHint("Категорія");
            m_user.setHint("Кому");
            m_message.setHint("Повідомлення");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before the layout is inflated.
        load_theme();

        setContentView(R.layout.activity_root_message);
        // Keeps the display on while this screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; other values
        // keep the default orientation. Any exception from these calls is ignored.
        try {
            if (Main.screen_type == 0)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {}

        root_message_Form = (RelativeLayout) findViewById(R.id.root_message_Form);
        root_message_title = (Button) findViewById(R.id.root_message_title);
        b_message_back = (Button) findViewById(R.id.b_message_back);
        b_message_send = (Button) findViewById(R.id.b_message_send);
        b_message_center = (Button) findViewById(R.id.b_message_center);
        m_category = (AutoCompleteTextView) findViewById(R.id.m_category);
        m_user = (AutoCompleteTextView) findViewById(R.id.m_user);
        m_message = (EditText) findViewById(R.id.m_message);

        // A failure while setting the texts is ignored, so the form still opens with the layout's
        // default texts.
        try {
            load_lang();
        } catch (Exception ignored) {}

        // Theme_Day picks the day drawables and day colours; otherwise the night drawables and
        // night colours are used for the same views.
        if (Main.Theme_Day){
            root_message_Form.setBackgroundColor(Main.theme_fon_color_day);
            root_message_title.setBackgroundResource(R.drawable.title_header_day);
            root_message_title.setTextColor(Main.theme_text_color_day);
            b_message_back.setBackgroundResource(R.drawable.title_header_day);
            b_message_back.setTextColor(Main.theme_text_color_day);
            b_message_send.setBackgroundResource(R.drawable.title_header_day);
            b_message_send.setTextColor(Main.theme_text_color_day);
            b_message_center.setBackgroundResource(R.drawable.title_header_day);
            b_message_center.setTextColor(Main.theme_text_color_day);

            m_category.setBackgroundResource(R.drawable.text_bottom_day);
            m_category.setTextColor(Main.theme_text_color_day);
            m_category.setHintTextColor(Main.theme_hint_color_day);
            m_user.setBackgroundResource(R.drawable.text_bottom_day);
            m_user.setTextColor(Main.theme_text_color_day);
            m_user.setHintTextColor(Main.theme_hint_color_day);
            m_message.setBackgroundResource(R.drawable.text_bottom_day);
            m_message.setTextColor(Main.theme_text_color_day);
            m_message.setHintTextColor(Main.theme_hint_color_day);
        }
        else {
            root_message_Form.setBackgroundColor(Main.theme_fon_color_night);
            root_message_title.setBackgroundResource(R.drawable.title_header);
            root_message_title.setTextColor(Main.theme_text_color_night);
            b_message_back.setBackgroundResource(R.drawable.title_header);
            b_message_back.setTextColor(Main.theme_text_color_night);
            b_message_send.setBackgroundResource(R.drawable.title_header);
            b_message_send.setTextColor(Main.theme_text_color_night);
            b_message_center.setBackgroundResource(R.drawable.title_header);
            b_message_center.setTextColor(Main.theme_text_color_night);

            m_category.setBackgroundResource(R.drawable.text_bottom);
            m_category.setTextColor(Main.theme_text_color_night);
            m_category.setHintTextColor(Main.theme_hint_color_night);
            m_user.setBackgroundResource(R.drawable.text_bottom);
            m_user.setTextColor(Main.theme_text_color_night);
            m_user.setHintTextColor(Main.theme_hint_color_night);
            m_message.setBackgroundResource(R.drawable.text_bottom);
            m_message.setTextColor(Main.theme_text_color_night);
            m_message.setHintTextColor(Main.theme_hint_color_night);
        }

        //Категории получателей
        final String c_list[] = new String[4];
        // Labels are filled in the same order for both languages: single driver, single
        // dispatcher, all drivers, all dispatchers. The click handlers and the send check match
        // these label texts.
        if (Main.my_lang == 0) {//ru
            c_list[0] = "Водителю";
            c_list[1] = "Диспетчеру";
            c_list[2] = "Всем водителям";
            c_list[3] = "Всем диспетчерам";
        }
        if (Main.my_lang == 1) {//ua
            c_list[0] = "Водієві";
            c_list[1] = "Диспетчеру";
            c_list[2] = "Всім водіям";
            c_list[3] = "Всім диспетчерам";
        }

        // Main.theme_list_color_now is passed as the layout resource for each drop-down row.
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(this, Main.theme_list_color_now, c_list);
        // Threshold 1 means typing one character is enough to filter the list. The touch listener
        // below opens the full list even when the field is empty.
        m_category.setThreshold(1);
        m_category.setAdapter(adapter3);
        m_category.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                m_category.showDropDown();
                // Returning false lets the touch go on to the field's normal handling, so focus
                // and the cursor still work.
                return false;
            }
        });

        m_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            boolean click = false; String selected;

            // The category is found by substring match on the picked label in either language, and
            // each label meets exactly one branch. For example, picking the all-drivers label in
            // Ukrainian only meets the third branch: m_user is emptied and its adapter removed, so
            // no recipient suggestions appear. The single-driver and single-dispatcher labels
            // instead clear m_user and send a request for the matching list.
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position != -1) {
                    String cmd = parentView.getItemAtPosition(position).toString();
                    if ((cmd.indexOf("Диспетчеру")) != -1 || (cmd.indexOf("Диспетчеру")) != -1) {
                        Main.send_cmd("get_root_users");
                        m_user.setText("");
                    }
                    if ((cmd.indexOf("Водителю")) != -1 || (cmd.indexOf("Водієві")) != -1) {
                        Main.send_cmd("get_root_cars");
                        m_user.setText("");
                    }
                    if ((cmd.indexOf("Всем водителям")) != -1 || (cmd.indexOf("Всім водіям")) != -1) {
                        m_user.setText("");
                        m_user.setAdapter(null);
                    }
                    if ((cmd.indexOf("Всем диспетчерам")) != -1 || (cmd.indexOf("Всім диспетчерам")) != -1) {
                        m_user.setText("");
                        m_user.setAdapter(null);
                    }
                }
                // The keyboard is hidden after every pick, including when position is -1.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_category.getWindowToken(), 0);
            }
        });

        // Same as for the category field: a touch opens the current recipient list, if an adapter
        // is set.
        m_user.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                m_user.showDropDown();
                return false;
            }
        });

        m_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            boolean click = false; String selected;

            // Picking a recipient only hides the keyboard; the chosen text stays in m_user and is
            // read when sending.
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_user.getWindowToken(), 0);
            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.root_message, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the category, recipient and message. After this, sending fails at the first check
     * until a category is picked again.
     */
    public void b_message_center_click(View v){
        m_category.setText("");
        m_user.setText("");
        m_message.setText("");
    }

    public void b_message_back_click(View v){
        finish();
    }

    /**
     * The checks run in this order and stop at the first failure, showing a message in the current
     * language: category empty, then recipient empty for a single-driver or single-dispatcher
     * category, then message empty. Broadcast categories pass with an empty recipient.
     */
    public void b_message_send_click(View v){
        if (m_category.length()==0){
            if (Main.my_lang == 0) Main.show_message("Выберите категорию");
            if (Main.my_lang == 1) Main.show_message("Оберіть категорію");
            return;
        }
        if (((m_category.getText().toString().indexOf("Водителю")) > -1 || (m_category.getText().toString().indexOf("Водієві")) > -1) && m_user.length()==0){
            if (Main.my_lang == 0) Main.show_message("Выберите позывной");
            if (Main.my_lang == 1) Main.show_message("Виберіть позивний");
            return;
        }
        if (((m_category.getText().toString().indexOf("Диспетчеру")) > -1 || (m_category.getText().toString().indexOf("Диспетчеру")) > -1) && m_user.length()==0){
            if (Main.my_lang == 0) Main.show_message("Выберите диспетчера");
            if (Main.my_lang == 1) Main.show_message("Виберіть диспетчера");
            return;
        }
        if (m_message.getText().toString().length()==0){
            if (Main.my_lang == 0) Main.show_message("Введите сообщение");
            if (Main.my_lang == 1) Main.show_message("Введіть повідомлення");
            return;
        }

        String s_msg = m_message.getText().toString();
        // Each CRLF or LF becomes <br>, so the text fits on one line of the command. For example
        // "a\r\nb\nc" becomes "a<br>b<br>c". A lone CR is left unchanged, and any exception leaves
        // the text as it was.
        try{ s_msg=s_msg.replaceAll("(\\r\\n|\\n)", "<br>");} catch (Exception ignored) {}
        // The payload is "send_root_message|" followed by the category, user and msg tags holding
        // the raw field texts, with Main.my_account appended straight after the closing msg tag
        // and no separator. For example, category label X, user "12" and text "hi" give
        // send_root_message|<category>X</category><user>12</user><msg>hi</msg> followed by the
        // account value.
        Main.send_cmd("send_root_message|<category>"+m_category.getText().toString()+"</category><user>"
                +m_user.getText().toString()+"</user><msg>"+s_msg+"</msg>"+Main.my_account);
        // The screen closes right after the command is passed to Main.send_cmd, without waiting
        // for any reply.
        finish();

    }

}
