/*
 * Shows the car's list of messages, lets the driver write a message to the dispatcher, and hides
 * messages on the server. onCreate picks a theme from Main's font settings and colours the header
 * buttons. It then reads Main.message_xml into four index-aligned static vectors (text, id, delete
 * label, type), and an ArrayAdapter draws them row by row. Tapping a row opens the message screen,
 * or, while the delete button has delete mode switched on, sends a hide command and removes that
 * index from all four vectors. Outgoing text goes through correct_str before Main.send_cmd, and
 * the static handler lets other code finish the screen.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * All list data, view references and mode flags are static, so they belong to the class rather
 * than one instance and are shared with the handler and the anonymous listeners.
 */
public class msg extends Activity {

    /**
     * True while the screen is started or resumed and false after onStop; being public and static,
     * other code can read it to tell whether this screen is showing.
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
     * Opens the message activity with the title, text and answer flag as extras; the row tap
     * passes an empty title and false, and any failure to start it is swallowed.
     */
    public void show_msg (String title, String text, boolean answer){
        try {
            Intent NewScr = new Intent(this, message.class);
            NewScr.putExtra("msg_title", title);
            NewScr.putExtra("msg_text", text);
            NewScr.putExtra("msg_answer", answer);
            startActivity(NewScr);
        } catch (Exception e){}
    }

    /**
     * Maps Main.font_size 1 to 18 onto a style, picking the Bold variant when Main.font_bold is
     * set; for example size 2 with bold off gives AppTheme and size 5 with bold on gives
     * AppTheme5Bold. Any other size leaves the default theme in place. onCreate calls this before
     * setContentView because a theme set later does not restyle views already inflated.
     */
    public void load_theme(){
        if (Main.font_size == 1)
            setTheme(!Main.font_bold ? R.style.AppTheme1 : R.style.AppTheme1Bold);
        if (Main.font_size == 2)
            setTheme(!Main.font_bold ? R.style.AppTheme : R.style.AppThemeBold);
        if (Main.font_size == 3)
            setTheme(!Main.font_bold ? R.style.AppTheme3 : R.style.AppTheme3Bold);
        if (Main.font_size == 4)
            setTheme(!Main.font_bold ? R.style.AppTheme4 : R.style.AppTheme4Bold);
        if (Main.font_size == 5)
            setTheme(!Main.font_bold ? R.style.AppTheme5 : R.style.AppTheme5Bold);
        if (Main.font_size == 6)
            setTheme(!Main.font_bold ? R.style.AppTheme6 : R.style.AppTheme6Bold);
        if (Main.font_size == 7)
            setTheme(!Main.font_bold ? R.style.AppTheme7 : R.style.AppTheme7Bold);
        if (Main.font_size == 8)
            setTheme(!Main.font_bold ? R.style.AppTheme8 : R.style.AppTheme8Bold);
        if (Main.font_size == 9)
            setTheme(!Main.font_bold ? R.style.AppTheme9 : R.style.AppTheme9Bold);
        if (Main.font_size == 10)
            setTheme(!Main.font_bold ? R.style.AppTheme10 : R.style.AppTheme10Bold);
        if (Main.font_size == 11)
            setTheme(!Main.font_bold ? R.style.AppTheme11 : R.style.AppTheme11Bold);
        if (Main.font_size == 12)
            setTheme(!Main.font_bold ? R.style.AppTheme12 : R.style.AppTheme12Bold);
        if (Main.font_size == 13)
            setTheme(!Main.font_bold ? R.style.AppTheme13 : R.style.AppTheme13Bold);
        if (Main.font_size == 14)
            setTheme(!Main.font_bold ? R.style.AppTheme14 : R.style.AppTheme14Bold);
        if (Main.font_size == 15)
            setTheme(!Main.font_bold ? R.style.AppTheme15 : R.style.AppTheme15Bold);
        if (Main.font_size == 16)
            setTheme(!Main.font_bold ? R.style.AppTheme16 : R.style.AppTheme16Bold);
        if (Main.font_size == 17)
            setTheme(!Main.font_bold ? R.style.AppTheme17 : R.style.AppTheme17Bold);
        if (Main.font_size == 18)
            setTheme(!Main.font_bold ? R.style.AppTheme18 : R.style.AppTheme18Bold);
    }

    /**
     * Turns line breaks and tabs into spaces so the text fits into one pipe-separated command.
     * Each character is replaced on its own, so "Hi\nthere" becomes "Hi there" and "a\r\nb"
     * becomes "a", two spaces, "b".
     */
    public static String correct_str(String str){
        String sms = str;
        sms = sms.replaceAll("\n"," ");
        sms = sms.replaceAll("\t"," ");
        sms = sms.replaceAll("\\n"," ");
        sms = sms.replaceAll("\\t"," ");
        sms = sms.replaceAll("\r"," ");
        sms = sms.replaceAll("\\r"," ");
        sms = sms.replaceAll("\r\n"," ");
        sms = sms.replaceAll("\\r\\n"," ");
        return sms;
    }

    /**
     * View references are reassigned on every onCreate, so the listeners, dialogs and delete
     * toggle work on the most recently created screen.
     */
    public static ListView main_list;

    public static RelativeLayout Msg_Form;
    public static Button msg_title;
    public static Button b_msg_back;
    public static Button b_msg_delete;
    public static Button b_msg_write;

    /**
     * Built on message_list itself, so removing an element from that vector and calling
     * notifyDataSetChanged is enough to redraw the list.
     */
    public static ArrayAdapter<String> message_adapter;
    public static Vector msg_id_list;
    public static Vector msg_text_list;
    /**
     * message_list, message_id, message_del and message_type stay index-aligned: index n in each
     * describes the same row, so every removal takes the same index from all four before the
     * adapter is notified.
     */
    public static Vector message_type;
    public static Vector message_list; // сообщения
    public static Vector message_id; // id сообщений
    public static Vector message_del; // del или нет

    /**
     * Id string and index of the last tapped row; m_id is -1 until a row has been clicked, and the
     * removal code checks that before touching the vectors.
     */
    public static String msg_id = "";
    public static Integer m_id = -1; // выделенный id
    public static String cmd; // команда

    /**
     * Recreated in each onCreate; other code sends it a Message to close this screen.
     */
    public static Handler main_handler;
    public static Message main_message;

    /**
     * Builds a dialog with a five-line text box that matches the day or night theme. On send, the
     * text is flattened with correct_str; an empty result only shows a prompt, and anything else
     * is sent as _sys_send_msg_|Всем|Диспетчеру| followed by the text. Button labels are set only
     * for languages 0 and 1, so any other Main.my_lang leaves them empty.
     */
    public void show_new_message (){
        String b_ok="";
        String b_cancel="";
        try {
            if (Main.my_lang == 0) {
                b_ok="Отправить";
                b_cancel="Отмена";
            }
            if (Main.my_lang == 1) {
                b_ok="Відправити";
                b_cancel="Відміна";
            }
            AlertDialog alertDialog;
            if (Main.Theme_Day) alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
            else alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).create();
            // The EditText is created in code rather than from a layout, so its colours are set by
            // hand to match the dialog theme chosen above.
            EditText input = new EditText(this);
            if (Main.Theme_Day){
                input.setBackgroundColor(Color.WHITE);
                input.setTextColor(Color.BLACK);
            } else {
                input.setBackgroundColor(Color.rgb(40, 40, 40));
                input.setTextColor(Color.WHITE);
            }
            input.setPadding(15,15,15,15);
            input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            input.setSingleLine(false);
            input.setLines(5);
            input.setMaxLines(5);
            input.setGravity(Gravity.LEFT | Gravity.TOP);
            alertDialog.setView(input);
            alertDialog.setButton(b_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    String message_text = input.getText().toString();
                    message_text = correct_str(message_text);
                    // The check runs after correct_str, so text made only of line breaks, such as
                    // two newlines, becomes two spaces and still counts as a message.
                    if (message_text.length()==0){
                        if (Main.my_lang == 0) Main.show_message("Введите сообщение");
                        if (Main.my_lang == 1) Main.show_message("Введіть повідомлення");
                    }
                    if (message_text.length()>0){
                        Main.send_cmd("_sys_send_msg_|Всем|Диспетчеру|"+message_text);
                        if (Main.my_lang == 0) Main.show_message("Сообщение отправлено");
                        if (Main.my_lang == 1) Main.show_message("Повідомлення відправлено");
                    }
                }
            });
            alertDialog.setButton2(b_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
            });
            alertDialog.show();
            // The buttons exist only after show(), so their text size is set here; -1 and -2 are
            // the positive and negative buttons, holding the send and cancel labels.
            alertDialog.getButton(-1).setTextSize(20);
            alertDialog.getButton(-2).setTextSize(20);
        } catch (Exception e){}
    }

    /**
     * Sets the header title for language 0 or 1; any other value keeps the layout's text.
     */
    public void load_lang (){
        if (Main.my_lang == 0) msg_title.setText("Сообщения");
        if (Main.my_lang == 1) msg_title.setText("Повідомлення");
    }

    /**
     * Asks for confirmation before hiding the selected message, using the msg_id and m_id recorded
     * by the last row tap. Yes is attached with setButton2 and no with setButton, so yes is the
     * negative button (-2) and no the positive (-1).
     */
    public void hide_message(){
        String text = "";
        String b_yes = "";
        String b_no = "";
        if (Main.my_lang == 0) {
            text = "<br><br>" + "Удалить сообщение?" + "<br><br>";
            b_yes = "ДА";
            b_no = "НЕТ";
        }
        if (Main.my_lang == 1) {
            text = "<br><br>" + "Видалити повідомлення?" + "<br><br>";
            b_yes = "ТАК";
            b_no = "НІ";
        }
        AlertDialog alertDialog;
        if (Main.Theme_Day) alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
        else alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).create();
        // The no-title feature has to be requested before show(); if the request fails, the dialog
        // still shows, with its default title area.
        try {alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Exception e){}
        alertDialog.setMessage(Html.fromHtml(text));
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The hide command is sent even when m_id is -1; only the local removal needs a
                // selected row.
                String cmd = "set_car_message_hide|<id>" + msg_id + "</id>";
                Main.send_cmd(cmd);
                if (m_id != -1) {
                    try {
                        message_id.removeElementAt(m_id);
                        message_list.removeElementAt(m_id);
                        message_del.removeElementAt(m_id);
                        message_type.removeElementAt(m_id);
                        message_adapter.notifyDataSetChanged();
                        // After the removal the title shows the remaining count; for example, with
                        // 3 messages one confirmation leaves "Сообщения - 2", and removing the
                        // last one drops the count suffix.
                        if (Main.my_lang == 0) {
                            if (message_id.size() != 0)
                                msg_title.setText("Сообщения - " + String.valueOf(message_id.size()));
                            else msg_title.setText("Сообщения");
                        }
                        if (Main.my_lang == 1) {
                            if (message_id.size() != 0)
                                msg_title.setText("Повідомлення - " + String.valueOf(message_id.size()));
                            else msg_title.setText("Повідомлення");
                        }
                    } catch (Exception e){}
                }

                if (Main.my_lang == 0) Main.show_message("Запрос отправлен");
                if (Main.my_lang == 1) Main.show_message("Запит відправлено");
                dialog.cancel();

            }});
        alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }});

        alertDialog.show();
        // Touching outside the dialog does not close it, so the driver has to answer yes or no.
        alertDialog.setCanceledOnTouchOutside(false);

        try {
            // The message view and buttons are looked up only after show(), because they are
            // created then; the question is centred at size 24.
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(24);
            alertDialog.getButton(-1).setTextSize(22);
            alertDialog.getButton(-2).setTextSize(22);
        } catch (Exception e){}
    }

    /**
     * Order matters: the theme is set before setContentView, the views are found before load_lang
     * and the colouring use them, and the vectors are filled before the adapter is built on
     * message_list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_theme();
        setContentView(R.layout.activity_msg);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // message_delete is static, so it is reset here; otherwise a new visit would open still in
        // delete mode from the previous one.
        message_delete = false;

        try {
            // Main.screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; other
            // values leave the orientation unchanged.
            if (Main.screen_type == 0)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e){}

        Msg_Form = (RelativeLayout) findViewById(R.id.Msg_Form);
        msg_title = (Button) findViewById(R.id.msg_title);
        main_list = (ListView) findViewById(R.id.main_list);
        b_msg_back = (Button) findViewById(R.id.b_msg_back);
        b_msg_delete = (Button) findViewById(R.id.b_msg_delete);
        b_msg_write = (Button) findViewById(R.id.b_msg_write);

        try {load_lang();} catch (Exception e){}

        // The day and night branches differ only in colours and drawables; both draw a one-pixel
        // grey divider between rows.
        try {
            if (Main.Theme_Day){
                Msg_Form.setBackgroundColor(Main.theme_fon_color_day);
                msg_title.setBackgroundResource(R.drawable.title_header_day);
                msg_title.setTextColor(Main.theme_text_color_day);
                b_msg_back.setBackgroundResource(R.drawable.title_header_day);
                b_msg_back.setTextColor(Main.theme_text_color_day);
                b_msg_delete.setBackgroundResource(R.drawable.title_header_day);
                b_msg_delete.setTextColor(Main.theme_text_color_day);
                b_msg_write.setBackgroundResource(R.drawable.title_header_day);
                b_msg_write.setTextColor(Main.theme_text_color_day);
                Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
                b_msg_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
                Drawable img_b_del = getApplicationContext().getResources().getDrawable(R.drawable.b_filter_delete2_day);
                b_msg_delete.setCompoundDrawablesWithIntrinsicBounds(null, img_b_del, null, null);
                Drawable img_b_write = getApplicationContext().getResources().getDrawable(R.drawable.t_edit_day);
                b_msg_write.setCompoundDrawablesWithIntrinsicBounds(null, img_b_write, null, null);
                ColorDrawable sage = new ColorDrawable( Color.rgb(50,50,50)); // серый цвет разделителя
                main_list.setDivider(sage);
                main_list.setDividerHeight(1);
            } else {
                Msg_Form.setBackgroundColor(Main.theme_fon_color_night);
                msg_title.setBackgroundResource(R.drawable.title_header);
                msg_title.setTextColor(Main.theme_text_color_night);
                b_msg_back.setBackgroundResource(R.drawable.title_header);
                b_msg_back.setTextColor(Main.theme_text_color_night);
                b_msg_delete.setBackgroundResource(R.drawable.title_header);
                b_msg_delete.setTextColor(Main.theme_text_color_night);
                b_msg_write.setBackgroundResource(R.drawable.title_header);
                b_msg_write.setTextColor(Main.theme_text_color_night);
                Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
                b_msg_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
                Drawable img_b_del = getApplicationContext().getResources().getDrawable(R.drawable.b_filter_delete2);
                b_msg_delete.setCompoundDrawablesWithIntrinsicBounds(null, img_b_del, null, null);
                Drawable img_b_write = getApplicationContext().getResources().getDrawable(R.drawable.t_edit);
                b_msg_write.setCompoundDrawablesWithIntrinsicBounds(null, img_b_write, null, null);
                ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78)); // серый цвет разделителя
                main_list.setDivider(sage);
                main_list.setDividerHeight(1);
            }
        } catch (Exception e){}

        // The vectors are recreated before parsing, so a missing or non-numeric count leaves an
        // empty list rather than rows from an earlier visit.
        try {
            message_list = new Vector();  // список сообщений
            message_id = new Vector();    // список id сообщений
            message_del = new Vector();    // стирать или нет
            message_type = new Vector();  // список типов сообщений
            String s_count = Main.get_xml(Main.message_xml, "count");
            if (s_count.length() > 0) {
                int count = Integer.parseInt(s_count);
                if (count > 0) {
                    if (Main.my_lang == 0) msg_title.setText("Сообщения - " + s_count);
                    if (Main.my_lang == 1) msg_title.setText("Повідомлення - " + s_count);
                    String s_id = "";
                    String s_type = "";
                    String s_text = "";
                    String s_del = "";
                    // Items are numbered from 1 to count inclusive, with the id under iN, the text
                    // under mN and the type under uN; with count 2 it reads i1, m1, u1, then i2,
                    // m2, u2.
                    for (int i = 1; i < count + 1; i++) {
                        s_id = Main.get_xml(Main.message_xml, "i" + Integer.toString(i));
                        s_text = Main.get_xml(Main.message_xml, "m" + Integer.toString(i));
                        s_text = Main.correct_zakaz(s_text);
                        s_type = Main.get_xml(Main.message_xml, "u" + Integer.toString(i));
                        message_list.add(s_text);
                        message_id.add(s_id);
                        message_type.add(s_type);
                        // Each row gets its own entry of the localised delete label, so
                        // message_del stays the same length as the other three vectors.
                        if (Main.my_lang == 0) s_del = Main.correct_zakaz ("<r1>Удалить<r2>");
                        if (Main.my_lang == 1) s_del = Main.correct_zakaz ("<r1>Видалити<r2>");
                        message_del.add(s_del);
                    }
                }
            }
        } catch (Exception e){}

        try {
            // getView inflates a new row from Main.theme_list_color_now on every call instead of
            // reusing convertView, so each styling choice below starts from the layout defaults.
            message_adapter = new ArrayAdapter<String>(this, Main.theme_list_color_now, message_list) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View rowView = inflater.inflate(Main.theme_list_color_now, parent, false);
                    try {
                        // With Main.table_color_active on, rows whose type starts with "0" get the
                        // theme's row colour; other rows keep the layout background.
                        if (Main.table_color_active && message_type.elementAt(position).toString().indexOf("0") == 0) {
                            if (Main.Theme_Day) rowView.setBackgroundColor (Main.theme_row_color_day);
                            else rowView.setBackgroundColor(Main.theme_row_color_night);
                        }
                    } catch(Exception e){}
                    TextView l_view = (TextView) rowView.findViewById(R.id.l_view);

                    try {
                        if (position <= message_list.size()) {
                            if (!message_delete) {
                                // A type starting with "1" is right-aligned with padding 10 left
                                // and 35 right; every other type is left-aligned with 35 left and
                                // 50 right.
                                if (message_type.elementAt(position).toString().indexOf("1") == 0){
                                    try{
                                        l_view.setGravity(Gravity.RIGHT);
                                        l_view.setPadding(10, 0, 35, 0);
                                    }catch(Exception e){}
                                    l_view.setText(Html.fromHtml(message_list.elementAt(position).toString()));
                                } else{
                                    try{
                                        l_view.setGravity(Gravity.LEFT);
                                        l_view.setPadding(35, 0, 50, 0);
                                    }catch(Exception e){}
                                    l_view.setText(Html.fromHtml(message_list.elementAt(position).toString()));
                                }
                            } else
                                l_view.setText(Html.fromHtml(message_del.elementAt(position).toString()+"<br>"+message_list.elementAt(position).toString()));
                        }
                    } catch (Exception e){}

                    return rowView;
                }
            };
            // A tap first records msg_id and m_id, so both the delete path here and hide_message
            // see the tapped row.
            main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (position <= message_id.size()) {
                            msg_id = message_id.get(position).toString();
                            m_id = position;
                            String msg_text = message_list.get(position).toString();
                            if (message_delete){
                                // Messages whose text contains "(Всем)" are never hidden from
                                // here; the driver only gets a notice that the message is pinned.
                                if (msg_text.indexOf("(Всем)") == -1) {
                                    String cmd = "set_car_message_hide|<id>" + msg_id + "</id>";
                                    Main.send_cmd(cmd);
                                    if (m_id != -1) {
                                        message_id.removeElementAt(m_id);
                                        message_list.removeElementAt(m_id);
                                        message_del.removeElementAt(m_id);
                                        message_type.removeElementAt(m_id);
                                        message_adapter.notifyDataSetChanged();
                                        if (Main.my_lang == 0) {
                                            if (message_id.size() != 0)
                                                msg_title.setText("Сообщения - " + String.valueOf(message_id.size()));
                                            else msg_title.setText("Сообщения");
                                        }
                                        if (Main.my_lang == 1) {
                                            if (message_id.size() != 0)
                                                msg_title.setText("Повідомлення - " + String.valueOf(message_id.size()));
                                            else msg_title.setText("Повідомлення");
                                        }
                                    }
                                } else {
                                    if (Main.my_lang == 0) Main.show_message("Сообщение закреплено");
                                    if (Main.my_lang == 1) Main.show_message("Повідомлення закріплено");
                                }
                            } else {
                                // Outside delete mode the tap opens the full text in the message
                                // screen with an empty title and msg_answer set to false.
                                msg_text = message_list.get(position).toString();
                                show_msg("", msg_text, false);
                            }
                        }
                    } catch (Exception e){}
                }
            });
        } catch (Exception e) { }
        main_list.setAdapter(message_adapter);
        message_adapter.notifyDataSetChanged();
        // Selecting the position equal to the item count scrolls the list to its end, so the last
        // rows are in view.
        try {main_list.setSelection(message_adapter.getCount());} catch (Exception e){}

        // Any message whose obj text contains "close" finishes this screen; obj is turned into a
        // string before the length check, so senders must set it.
        main_handler = new Handler() {
            @Override
            public void handleMessage (Message amessage) {
                String cmd = amessage.obj.toString();
                if (cmd.length()!=0)
                    try {
                        if (cmd.indexOf("close")!=-1){
                            finish();
                        }
                    } catch (Exception e){}
            }
        };
    }

    /**
     * Same as the three-argument version but without the msg_answer extra.
     */
    public void show_msg (String title, String text){
        try {
            Intent NewScr = new Intent(this, message.class);
            NewScr.putExtra("msg_title", title);
            NewScr.putExtra("msg_text", text);
            startActivity(NewScr);
        } catch (Exception e){}
    }

    /**
     * True while delete mode is on; getView and the row tap both read it, and b_msg_delete_click
     * switches it.
     */
    public static boolean message_delete = false;

    // назад
	public void b_msg_back_click(View v) {
        finish();
    }

    // написать сообщение
    public void b_msg_write_click (View v){
        // A failure while building the dialog is ignored, and the screen stays as it was.
        try {show_new_message();} catch (Exception e){}
    }

    // удаление сообщения
    public void b_msg_delete_click (View v){
        // Switches delete mode and redraws every visible row, so the delete labels appear or
        // disappear at once.
        if (!message_delete) message_delete = true;
        else message_delete = false;
        message_adapter.notifyDataSetChanged();
    }
}
